/*
 * Opens the device connection screen when the control fragment's connection is not connected;
 * while connected, clicks do nothing.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
	final ControlFragment fragment;

	ConnectClickListener(ControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (!this.fragment.connection.isConnected()) {
			DeviceConnectFragment connectFragment = new DeviceConnectFragment();
			if (connectFragment != null) {
				this.fragment.activity.showFragment(connectFragment);
			}
		}
	}
}
