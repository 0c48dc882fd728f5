/*
 * Posted with a delay when discovery starts. When it runs, it notifies MyConnectionClass of the
 * device list state and then cancels discovery on the adapter.
 */
package com.syreto.myremotecontrol;

class BluetoothDiscoveryStopper implements Runnable {

	final BluetoothConnection connection;

	BluetoothDiscoveryStopper(BluetoothConnection btconnection) {
		connection = btconnection;
	}

	@Override
	public void run() {
		MyConnectionClass.getInstance().notifyDeviceListState();
		connection.bluetoothAdapter.cancelDiscovery();
	}
}
