/*
 * Routes clicks on the control panel's title. With no connection it hands the click to
 * ConnectClickListener; otherwise it syncs the mode radio group to the fragment's current mode and
 * drops the mode popup below the title.
 */
package com.syreto.myremotecontrol;

import android.view.View;

/**
 * Title of the control panel: opens the device list while no device is connected, otherwise
 * checks the title and shows the mode popup with the radio of the current mode checked.
 */
class TitleClickListener implements View.OnClickListener {
	/**
	 * Indexed by the fragment's currentMode, so this order must match mode numbers 0 to 3; a mode
	 * outside that range throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] MODE_RADIOS = { R.id.key_control_indicator,
			R.id.gestrue_control_indicator, R.id.numb_input_indicator,
			R.id.mouse_control_indicator };
	final ControlFragment fragment;

	TitleClickListener(ControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (!this.fragment.connection.isConnected()) {
			new ConnectClickListener(this.fragment).onClick(view);
			return;
		}
		// Checked without the listener, so showing the popup does not switch the mode.
		this.fragment.modeRadioGroup.setOnCheckedChangeListener(null);
		this.fragment.modeRadioGroup.check(MODE_RADIOS[this.fragment.currentMode]);
		// The listener is restored at once, so the user's next pick in the popup does switch the
		// mode.
		this.fragment.modeRadioGroup
				.setOnCheckedChangeListener(this.fragment.radioListener);
		this.fragment.titleView.setChecked(true);
		this.fragment.menuPopup.showAsDropDown(this.fragment.titleView);
	}
}
