package com.syreto.dlna.control;

import android.util.Log;

class UnbindServiceRunnable implements Runnable
{
	final UpnpController controller;
	UnbindServiceRunnable(UpnpController upnpController)
	{
		controller = upnpController;
	}

	public void run()
	{
		Log.d(UpnpController.TAG, "unBindService() start ");
		// The local device stops and the listener is detached before the registry shuts down.
		// Unbinding still happens if upnpService is null.
		controller.stopLocalDevice();
		if(this.controller.upnpService != null)
		{
			this.controller.upnpService.getRegistry().removeListener(controller.deviceListener);
			this.controller.upnpService.getRegistry().shutdown();
		}
		controller.context.getApplicationContext().unbindService(controller.serviceConnection);
		controller.serviceBound = false;
        Log.d(UpnpController.TAG, "unBindService() end ");
	}
}
