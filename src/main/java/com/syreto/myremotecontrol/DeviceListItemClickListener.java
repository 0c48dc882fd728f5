/*
 * Starts connecting to the tapped device. It marks the fragment as searching, asks the connection
 * to select that position, checks the row, and disables the list so no second row can be tapped
 * meanwhile.
 */
package com.syreto.myremotecontrol;

import android.view.View;
import android.widget.AdapterView;

class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceConnectFragment fragment;

	DeviceListItemClickListener(DeviceConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.fragment.searching = true;
		this.fragment.connection.selectDevice(position);
		this.fragment.listView.setItemChecked(position, true);
		this.fragment.listView.setEnabled(false);
	}
}
