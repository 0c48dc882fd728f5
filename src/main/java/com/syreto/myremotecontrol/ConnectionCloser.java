/*
 * Thread that tears down a BluetoothConnection: it interrupts and clears the connect thread, then
 * closes the writer, input stream and socket in that order, nulling each after closing.
 */
package com.syreto.myremotecontrol;

import java.io.IOException;

class ConnectionCloser extends Thread {
	final BluetoothConnection manager;

	ConnectionCloser(BluetoothConnection manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.connectThread != null) {
			manager.connectThread.interrupt();
			manager.connectThread = null;
		}
		// If one close throws an IOException, the closes after it in this order are skipped.
		try {
			if (manager.printWriter != null) {
				manager.printWriter.close();
				manager.printWriter = null;
			}
			if (manager.inputStream != null) {
				manager.inputStream.close();
				manager.inputStream = null;
			}
			if (manager.socket != null) {
				manager.socket.close();
				manager.socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
