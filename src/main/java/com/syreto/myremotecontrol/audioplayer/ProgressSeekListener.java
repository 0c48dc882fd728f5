/*
 * Maps the position slider, read as a percentage of duration, to currentPosition and the time
 * label. While dragging only the label moves; on release the position is passed to remotePlayer
 * or, in isPaused mode, sent to the other device as seconds, and scheduleUpdate is called with a
 * delay.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.os.RemoteException;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.utils.TimeUtils;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayerActivity activity;

    ProgressSeekListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress,
            boolean fromUser) {
        if (fromUser) {
            // Update the time indicator to reflect the dragged
            // position.
            activity.currentPosition = (activity.duration * progress) / 100;
            activity.currentTimeView.setText(TimeUtils
                    .formatTime(activity.currentPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Suppress position updates while the user is moving the
        // slider.
        activity.suppressPositionUpdates();
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        activity.currentPosition = (activity.duration * bar.getProgress()) / 100;
        // Local mode passes the position to remotePlayer and calls scheduleUpdate(1000); isPaused
        // mode uses a delay of 2000 instead.
        if (!activity.isPaused) {
            try {
                activity.remotePlayer.setVolume(activity.currentPosition);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            activity.scheduleUpdate(1000);
        } else {
            if (!activity.isPlaying) {// 暂停状态，未点击播放中
                Toast.makeText(activity, "暂停状态下不可拉动进度！", Toast.LENGTH_SHORT)
                        .show();
            } else {// 暂停状态，已点击播放中
                // The seek is sent in whole seconds, so 50000 ms goes out as 50.
                ActionBroadcaster.sendPlaySeek(
                        activity.currentPosition / 1000, activity);
            }
            activity.scheduleUpdate(2000);
        }

        activity.currentTimeView.setText(TimeUtils
                .formatTime(activity.currentPosition));
    }
}
