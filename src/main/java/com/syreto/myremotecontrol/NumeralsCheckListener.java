/*
 * Copies a checkbox change onto the fragment's vibrator toggle and stores the new value as the
 * vibration setting in AppSettings.
 */
package com.syreto.myremotecontrol;

import android.widget.CompoundButton;

class NumeralsCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final SettingFragment fragment;

	NumeralsCheckListener(SettingFragment settingfragment)
	{
		fragment = settingfragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		fragment.vibratorToggle.setChecked(flag);
		AppSettings.getInstance().setVibratorOpen(flag);
	}
}
