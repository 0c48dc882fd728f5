/*
 * Handles discovery broadcasts for BluetoothConnection. Each found device whose name contains the
 * prefix and that is not yet bonded is appended to both lists, name and address together. Bonded
 * devices are left to initialize, which adds them only after a successful probe.
 */
package com.syreto.myremotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
	final BluetoothConnection connection;

	BluetoothDiscoveryReceiver(BluetoothConnection btconnection) {
		connection = btconnection;
	}

	/**
	 * Receives Discovery data
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Drops broadcasts still arriving after stop has unregistered this receiver.
		if(!connection.receiverRegistered)
			return;
					
		String action = intent.getAction();
		
		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the intent
			BluetoothDevice device = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Show the found device (append to end of the list
			String deviceNameFoundLocal = device.getName();
			Log.d(BluetoothConnection.TAG, "BT found device name:" + deviceNameFoundLocal);
			// A device with no reported name cannot be matched against the prefix, so it is
			// ignored.
			if (null == deviceNameFoundLocal) {
				return;
			} else if (deviceNameFoundLocal.indexOf(connection.devicePrefix) == -1) {
				return;
			}
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				synchronized (connection.deviceAdapter) {
					connection.deviceAdapter.add(device.getName());
				}
				synchronized (connection.deviceAddresses) {
					connection.deviceAddresses.add(device.getAddress());
				}
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			// The finished event is only logged. BluetoothDiscoveryStopper reports the list when
			// its timeout fires.
			Log.v(BluetoothConnection.TAG, "Receive Bluetooth ACTION_DISCOVERY_FINISHED!");
		}
	}
}
