package com.syreto.myremotecontrol;

import com.syreto.dlna.control.DlnaManager;

/**
 * Runs on the UI thread from WifiConnection.stop and empties the device list by resetting the DLNA
 * manager.
 */
class WifiDeviceListClearer implements Runnable {
	final WifiConnection connection;

	WifiDeviceListClearer(WifiConnection wificonnection) {
		connection = wificonnection;
	}

	public void run() {
		DlnaManager.getInstance().reset();
	}
}
