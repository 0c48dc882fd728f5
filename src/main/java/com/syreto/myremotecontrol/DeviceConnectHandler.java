/*
 * Drives the device connection screen from connection messages. A device list update hides the
 * waiting view, refreshes the list and re-enables it. No devices or a disconnect install a fresh
 * DeviceListAdapter and disable the list. Connected reopens a menu item, ends searching, and asks
 * DlnaManager to update its remote container.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.syreto.dlna.control.DlnaManager;

class DeviceConnectHandler extends Handler {
	final DeviceConnectFragment fragment;

	DeviceConnectHandler(DeviceConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyConnectionClass.MSG_UPDATE_DEVICE_LIST:
			Log.v("", "====>HANDLER_UPDATE_DEVICELIST");
			this.fragment.waitingView.setVisibility(View.GONE);
			this.fragment.deviceListView.setVisibility(View.VISIBLE);
			this.fragment.refreshDeviceList();
			this.fragment.listView.setEnabled(true);
			this.fragment.deviceListView.onRefreshComplete();
			return;
		case MyConnectionClass.MSG_NO_DEVICES:
			this.fragment.waitingView.setVisibility(View.GONE);
			this.fragment.deviceListView.setVisibility(View.VISIBLE);
			this.fragment.listView
					.setAdapter(this.fragment.new DeviceListAdapter());
			this.fragment.listView.setEnabled(false);
			this.fragment.deviceListView.onRefreshComplete();
			return;
		case MyConnectionClass.MSG_DISCONNECTED:
			this.fragment.listView
					.setAdapter(this.fragment.new DeviceListAdapter());
			this.fragment.listView.setEnabled(false);
			this.fragment.searching = false;
			return;
		case MyConnectionClass.MSG_CONNECTED:
			
			// Only menu indexes 0, 1, 2, 3, 5 and 7 are kept. Any other index, such as 4 or 6,
			// falls back to 0, so the connected screen opens on the first item.
			int mode = this.fragment.menuFragment.selectedIndex;
			
			if (mode != 0 &&  1!=mode && 2 !=mode && 3 != mode&& 7 != mode && 5 != mode) {

				mode = 0;
			}
			
			this.fragment.menuFragment.selectMenuItem(mode,
					this.fragment.activity, true);
			this.fragment.searching = false;
			
			DlnaManager.getInstance().updateRemoteContainer();
			break;

		}
	}
}
