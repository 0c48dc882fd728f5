/*
 * Handles the help screen's final button. It clears the first-open flag, so isHelpNeeded reports
 * false from then on, and then closes the help activity.
 */
package com.syreto.myremotecontrol;

import android.util.Log;
import android.view.View;

class ExperienceClickListener implements View.OnClickListener {
    final SyretoRemoteToolsHelp activity;   
    ExperienceClickListener(SyretoRemoteToolsHelp tchipremotetoolshelp)
    {
        activity = tchipremotetoolshelp;
    }   
    public void onClick(View view)
    {    
        Log.d("Syreto SyretoRemoteToolsHelp", "click on begin_to_experience!");
        AppSettings.getInstance().setFirstOpen(false);
        activity.finish();
    }
}
