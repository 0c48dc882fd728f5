/*
 * Maps the checked mode radio button to mode index 0 to 3 for switchMode. It then refreshes the
 * title even when the id matches none of the four buttons.
 */
package com.syreto.myremotecontrol;

import android.widget.RadioGroup;

class ControlModeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ControlFragment fragment;

	ControlModeCheckListener(ControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		if (checkId == R.id.key_control_indicator) {
			this.fragment.switchMode(0);
		} else if (checkId == R.id.gestrue_control_indicator) {
			this.fragment.switchMode(1);
		} else if (checkId == R.id.numb_input_indicator) {
			this.fragment.switchMode(2);
		} else if (checkId == R.id.mouse_control_indicator) {
			this.fragment.switchMode(3);
		}
		this.fragment.updateTitle();
	}
}
