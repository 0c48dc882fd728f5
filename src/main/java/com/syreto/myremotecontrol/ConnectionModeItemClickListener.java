/*
 * Saves the tapped list position as the connection mode in the app settings, then clears the
 * connection's device list. List order must match the mode numbering, since the stored value is
 * the position itself.
 */
package com.syreto.myremotecontrol;

import android.view.View;
import android.widget.AdapterView;

class ConnectionModeItemClickListener implements AdapterView.OnItemClickListener {
	final ConnectionModeSelectActivity activity;

	ConnectionModeItemClickListener(ConnectionModeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppSettings.getInstance().setConnectionMode(position);
		this.activity.connection.clearDeviceList();
	}
}
