/*
 * Runnable that sets the activity's stopUpdatingPosition flag back to false when executed, so
 * whoever posts it decides when.
 */
package com.syreto.myremotecontrol.audioplayer;

final class ClearSeekFlagRunnable implements Runnable {
    final AudioPlayerActivity activity;

    ClearSeekFlagRunnable(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopUpdatingPosition = false;
    }
}
