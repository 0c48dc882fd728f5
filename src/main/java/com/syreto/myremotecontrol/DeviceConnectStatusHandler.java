/*
 * Switches the device connection screen between states. Waiting shows the waiting view and hides
 * the list. Notice installs a fresh adapter, disables the list and opens the network settings
 * dialog. Searching only disables the list. Other codes are ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DeviceConnectStatusHandler extends Handler {
	final DeviceConnectFragment fragment;

	DeviceConnectStatusHandler(DeviceConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DeviceConnectFragment.STATE_SHOW_WAITING:
			this.fragment.waitingView.setVisibility(View.VISIBLE);
			this.fragment.deviceListView.setVisibility(View.GONE);
			return;
		case DeviceConnectFragment.STATE_SHOW_NOTICE:
			this.fragment.listView
					.setAdapter(this.fragment.new DeviceListAdapter());
			this.fragment.listView.setEnabled(false);
			this.fragment.showNetworkSettingDialog(this.fragment.activity);
			return;
		case DeviceConnectFragment.STATE_SEARCHING:
			this.fragment.listView.setEnabled(false);
			return;
		}
	}
}
