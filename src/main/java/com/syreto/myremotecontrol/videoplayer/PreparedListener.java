/*
 * Once the media is prepared, sets the playback speed back to 1.0 and logs; it does not start
 * playback itself.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;
    
    PreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.setPlaybackSpeed(1.0f);
        Log.d("VideoPlayerActivity", "why start !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }
}
