/*
 * On click, casts the fragment's host activity to MyRemoteControlActivity and calls toggle, so the
 * fragment must be hosted by that activity.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
	final SettingFragment fragment;

	BackClickListener(SettingFragment settingfragment)
	{
		fragment = settingfragment;
	}

	public void onClick(View view)
	{
		((MyRemoteControlActivity) fragment.getActivity()).toggle();
	}
}
