/*
 * Runs on its own thread after a Wi-Fi device is chosen. It resolves the selected renderer's
 * address, opens the sockets through WifiConnection and publishes the writer and input stream,
 * then reports success or failure to MyConnectionClass.
 */
package com.syreto.myremotecontrol;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;
import com.syreto.dlna.control.DlnaManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;

class WifiConnectTask implements Runnable {
	final WifiConnection connection;

	WifiConnectTask(WifiConnection wificonnection) {
		connection = wificonnection;
	}

	public void run() {
		boolean flag = true;
		boolean state = false;
		try {

			RemoteDevice2 renderer = DlnaManager.getInstance().getSelectedRenderer();
			if (renderer != null) {
				// The host is taken from the renderer's model description text, which getByName
				// resolves as a host name or a literal address.
				connection.serverAddress = InetAddress.getByName(renderer
						.getDevice().getDetails().getModelDetails().getModelDescription());

				connection.deviceName=renderer.toString();
			}

			Log.v("WifiConnectionClass",
					"serverAddress_s===" + String.valueOf(connection.serverAddress));
		} catch (Exception exception) {
			flag = false;
			exception.printStackTrace();
		}
		if (connection.openSockets()) {
			try {
				connection.printWriter = new PrintWriter(connection.socket.getOutputStream(), true);
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
				Log.d("WifiConnectionClass", "new socket_9999 mOut err!");
				flag = false;
			}
			try {
				connection.inputStream = connection.socket.getInputStream();
				// state becomes true only when both streams were obtained and no earlier step
				// failed. For example, a lookup exception leaves flag false, so failure is
				// reported.
				state = flag;
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
				Log.d("WifiConnectionClass", "new socket_9999 mIn err!");
			}
		}
		MyConnectionClass.getInstance().setConnectionEnabled(state);
	}
}
