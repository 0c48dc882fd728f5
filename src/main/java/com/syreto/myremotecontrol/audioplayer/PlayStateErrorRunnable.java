/*
 * Runnable that shows the short play-state error toast on the receiver's activity;
 * MediaEventReceiver posts it when the back service reports STATE_ERROR.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.widget.Toast;

import com.syreto.myremotecontrol.R;

final class PlayStateErrorRunnable implements Runnable {
    final MediaEventReceiver receiver;

    PlayStateErrorRunnable(MediaEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Toast.makeText(
                receiver.activity,
                receiver.activity.getResources().getString(
                        R.string.media_playstate_error_hint),
                Toast.LENGTH_SHORT).show();
    }

}
