/*
 * Tears down in order: stop the local device, detach deviceListener and shut down the registry if
 * a service is bound, unbind from the application context, then clear searching.
 */
package com.syreto.dlna.control;

import android.util.Log;

class UnbindServiceRunnable implements Runnable
{
	final DlnaManager controller;
	UnbindServiceRunnable(DlnaManager upnpController)
	{
		controller = upnpController;
	}

	public void run()
	{
		Log.d(DlnaManager.TAG, "unBindService() start ");
		controller.stopLocalDevice();
		// upnpService is null after onServiceDisconnected; then the registry steps are skipped but
		// the unbind still runs.
		if(this.controller.upnpService != null)
		{
			this.controller.upnpService.getRegistry().removeListener(controller.deviceListener);
			this.controller.upnpService.getRegistry().shutdown();
		}
		controller.context.getApplicationContext().unbindService(controller.serviceConnection);
		controller.searching = false;
        Log.d(DlnaManager.TAG, "unBindService() end ");
	}
}
