/*
 * Routes every tap on the player screen by comparing the clicked view with the activity's back,
 * previous, next, play, volume and push views; a view matching none of them is ignored. All but
 * the play button branch on the activity's isPaused flag: when it is clear they act through local
 * activity methods, and when it is set they use ActionBroadcaster or the remote variants.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.media.AudioManager;
import android.view.View;
import android.widget.Toast;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.myremotecontrol.R;

class PlayerClickListener implements View.OnClickListener {
    final AudioPlayerActivity activity;

    PlayerClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backView) {
            // In isPaused mode the other side is told to stop with an OnPlayStop broadcast before
            // the screen closes.
            if (activity.isPaused) {
                ActionBroadcaster.sendPlayState("OnPlayStop", activity);
            }
            activity.finish();
        } else if (v == activity.preButton) {
            if (!activity.isPaused) {
                activity.skipTrack(false);
            } else {
                activity.playAdjacent(false);
            }
        } else if (v == activity.nextButton) {
            if (!activity.isPaused) {
                activity.skipTrack(true);
            } else {
                activity.playAdjacent(true);
            }
        } else if (v == activity.playButton) {
            activity.togglePlayPause();
        } else if (v == activity.volButton) {
            // The bar is shown only if it was hidden, and a second tap hides it.
            if (View.GONE == activity.volumeLayout.getVisibility()) { // hided
                if (!activity.isPaused) {
                    // Integer percent, e.g. stream 7 of max 15 gives 7*100/15 = 46.
                    activity.volumePercent = activity.audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC)
                            * 100 / activity.maxVolume;
                    activity.showVolumeBar();
                } else {
                    // With isPaused set the bar is not shown here; the range and volume are
                    // requested instead, and the reply comes back as an onGetVolumeEcho event that
                    // sets volumePercent and sends message 2, which shows the bar.
                    ActionBroadcaster.sendGetVolumeRange(activity);
                    ActionBroadcaster.sendGetVolume(activity);
                }
            } else {
                activity.hideVolumeBar();
            }
        } else if (v == activity.pushButton) {
            if (!activity.connection.isConnected()) {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.no_device_connect_more),
                        Toast.LENGTH_SHORT).show();
            } else if (activity.connection.getConnectionMode() == 1) {
                // A connection mode of 1 only shows a long hint; pushing needs a live connection
                // in any other mode.
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.bt_mode_no_mediaplay_push_hint),
                        Toast.LENGTH_LONG).show();
            } else {
                // The push button toggles: with isPaused clear it starts playback, otherwise it
                // stops it.
                if (!activity.isPaused) {
                    activity.startPlayback();
                } else {
                    activity.stopPlayback();
                }
            }
        }
    }
}
