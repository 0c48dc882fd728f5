/*
 * Base connection type in which every operation is a no-op: the void methods do nothing and the
 * getters return null or 0, leaving real behavior to whatever overrides them.
 */
package com.syreto.myremotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.InputStream;
import java.io.PrintWriter;

public class ConnectionBase {

	public void initialize(Context parent,
			BluetoothAdapter btAdapter) {

	}

	public void stop() {

	}

	public void connectDevice(int position) {

	}

	public void sendCommand(String command) {

	}

	public ArrayAdapter getDeviceAdapter() {
		return null;
	}
	public String getDeviceName()
	{
		return null;
	}

	public PrintWriter getWriter() {
		return null;
	}

	public InputStream getInputStream() {
		return null;
	}

	public int getDeviceCount() {
		return 0;
	}

}
