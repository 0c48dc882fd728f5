/*
 * Applies the volume slider, read as a percent, either to the local music stream or, in isPaused
 * mode, to the other device through ActionBroadcaster. Changes are applied live while dragging and
 * once more with the final value on release.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.media.AudioManager;
import android.util.Log;
import android.widget.SeekBar;

import com.syreto.dispatch.ActionBroadcaster;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayerActivity activity;

    VolumeSeekListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress,
            boolean fromUser) {
        if (!activity.isPaused) {
            activity.volumePercent = progress;
            // Percent is scaled to a stream index by integer division, e.g. 46 with maxVolume 15
            // gives 690 / 100 = 6.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    activity.volumePercent * activity.maxVolume / 100, 0);
        } else {
            // Remote updates go out only once the slider is at least 8 points away from the last
            // sent value, e.g. from 40 a move to 47 is skipped and 48 is sent; volumePercent keeps
            // the last sent value in between.
            if (activity.volumePercent - progress >= 8
                    || activity.volumePercent - progress <= -8) {// 滑动8下才会更改
                activity.volumePercent = progress;
                ActionBroadcaster.setVolume(activity.volumePercent, activity);
            }
        }
        Log.d("AudioPlayerActivity", "curVolPercent:"
                + activity.volumePercent + " localMachineMaxVol:"
                + activity.maxVolume);

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        Log.d("AudioPlayerActivity",
                "((((((((((((((((((((((((((((((((((((((((onStartTrackingTouch(((c");
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        Log.d("AudioPlayerActivity",
                "((((((((((((((((((((((((((((((((((((((((onStopTrackingTouch(((c");

        // Release always applies the final position, so a move smaller than the remote threshold
        // still reaches the device.
        activity.volumePercent = bar.getProgress();
        if (!activity.isPaused) {
            // 本地
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    activity.volumePercent * activity.maxVolume / 100, 0);
        } else {
            // 盒子
            ActionBroadcaster.setVolume(activity.volumePercent, activity);
        }

    }
}
