/*
 * Runs the device check that DlnaClient.connect starts in the background: after a 10 ms pause it
 * asks the RemoteDevice2 for its Device and logs an error if none comes back.
 */
package com.syreto.dispatch;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;

// Checks the device in the background after a connect request
class ConnectThread extends Thread {

	private final RemoteDevice2 info;

	final DlnaClient dlna;
	ConnectThread(DlnaClient dlna, RemoteDevice2 info) {
		this.dlna = dlna;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(10L);
			if (info.getDevice() == null) {
				Log.e(DlnaClient.TAG, "connect(): get ext failed!");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
