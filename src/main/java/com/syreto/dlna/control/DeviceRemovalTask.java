/*
 * Drops a vanished media server from the controller's server adapter and keeps the selected-server
 * index on the same entry, clearing the selection and the connection's device list when the
 * selected server itself is removed.
 */
package com.syreto.dlna.control;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;
import com.syreto.myremotecontrol.MyConnectionClass;

class DeviceRemovalTask implements Runnable {

	private final RemoteDevice2 device;
	final DlnaManager.DeviceListener owner;

	DeviceRemovalTask(DlnaManager.DeviceListener owner, RemoteDevice2 device) {
		this.owner = owner;
		this.device = device;
	}

	public void run() {
		// The position is read before the remove below, so it still matches the slot the selection
		// refers to; for example, selection 3 with removed index 1 leaves selection 2.
		int index = owner.controller.mediaServerAdapter.getPosition(device);
		if (owner.controller.selectedMediaServerIndex != DlnaManager.NO_SELECTION
				&& index == owner.controller.selectedMediaServerIndex) {
			owner.controller.selectedMediaServerIndex = DlnaManager.NO_SELECTION;
			// DMS设备断开前清空DMS设备列表
			MyConnectionClass.getInstance().clearDeviceList();
		} else if (index >= 0 && index < owner.controller.selectedMediaServerIndex) {
			// a server listed before the selected one moves the selection up with the list
			owner.controller.selectedMediaServerIndex--;
		}

		Log.d(DlnaManager.TAG, "remote DMS device removed :" + device
				+ "index:" + index);
		synchronized (owner.controller.mediaServerAdapter) {
			owner.controller.mediaServerAdapter.remove(device);
		}
	}

}
