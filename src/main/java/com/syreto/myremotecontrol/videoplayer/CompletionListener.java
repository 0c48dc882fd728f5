/*
 * Moves the activity's VideoView to the next entry in its list when a video finishes, so playback
 * runs on through the list.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerActivity activity;

    CompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Log.d("VideoPlayerActivity", "onCompletion");
        // 自动播放下一个
        activity.videoView.next();
    }
}
