/*
 * Posted 1 s after the first push succeeds, to switch the activity into push mode.
 */
package com.syreto.myremotecontrol.imageplayer;

class ResumePlayTask implements Runnable {
    final MediaEventReceiver receiver;

    ResumePlayTask(MediaEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.resumePlayback();
    }
}
