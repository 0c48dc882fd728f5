/*
 * Shows the experience image only while the help view flow is on its last page, and hides it on
 * every other page.
 */
package com.syreto.myremotecontrol;

import android.view.View;

import org.taptwo.android.widget.ViewFlow;

class FlowSwitchListener implements ViewFlow.ViewSwitchListener {
	final SyretoRemoteToolsHelp activity;
	FlowSwitchListener(SyretoRemoteToolsHelp tchipremotetoolshelp)
    {
        activity = tchipremotetoolshelp;
    }
	@Override
	public void onSwitched(View view, int position) {
        // Positions are zero-based, so with 4 views the image appears at position 3.
        if(position == (activity.viewFlow.getViewsCount() - 1))
            activity.mExperienceImage.setVisibility(View.VISIBLE);
        else
        	activity.mExperienceImage.setVisibility(View.GONE);
	}
}
