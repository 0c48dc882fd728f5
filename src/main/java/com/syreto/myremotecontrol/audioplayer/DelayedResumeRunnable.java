/*
 * Runnable that re-enables the receiver's activity controls when run; MediaEventReceiver posts it
 * one second after an OnShowMultiMediaSuccess event.
 */
package com.syreto.myremotecontrol.audioplayer;

final class DelayedResumeRunnable implements Runnable {
    final MediaEventReceiver receiver;

    DelayedResumeRunnable(MediaEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.setControlsEnabled(true);
    }

}
