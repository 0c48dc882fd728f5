/*
 * Empties the Bluetooth device name list while holding its lock. BluetoothConnection.stop posts it
 * to run on the UI thread.
 */
package com.syreto.myremotecontrol;

class BluetoothClearListRunnable implements Runnable {
	final BluetoothConnection connection;

	BluetoothClearListRunnable(BluetoothConnection btconnection) {
		connection = btconnection;
	}

	@Override
	public void run() {
		synchronized (connection.deviceAdapter) {
			connection.deviceAdapter.clear();
		}
	}
}
