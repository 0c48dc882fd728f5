/*
 * When the timer fires, clears the static MyRemoteControlActivity.exitArmed flag, which ends the
 * window in which that flag was set.
 */
package com.syreto.myremotecontrol;

import java.util.TimerTask;

class HideExitHintTask extends TimerTask {
    final MyRemoteControlActivity activity;
    HideExitHintTask(MyRemoteControlActivity myremotecontrolactivity)
    {
        activity = myremotecontrolactivity;
    }
    public void run()
    {
        MyRemoteControlActivity.exitArmed = false;
    }
}
