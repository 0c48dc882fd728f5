/*
 * Calls toggle on the host activity. The fragment must be attached to a MyRemoteControlActivity,
 * or the cast fails.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class DeviceConnectToggleListener implements View.OnClickListener {
	final DeviceConnectFragment fragment;

	DeviceConnectToggleListener(DeviceConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		((MyRemoteControlActivity) this.fragment.getActivity()).toggle();
	}
}
