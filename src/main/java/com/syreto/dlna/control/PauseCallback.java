package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Pause;

/**
 * Both outcomes go to onActionResult under "OnPlayPause", the value of UpnpActions.PLAY_PAUSE.
 * Success skips the base-class handler.
 */
class PauseCallback extends Pause
{
	final UpnpController controller;
	PauseCallback(UpnpController upnpController, Service service)
	{
		super(service);
		controller = upnpController;
	}
	
	public void success(ActionInvocation actionInvocation)
	{
		Log.d(UpnpController.TAG, "execute sendPause success");
		controller.callback.onActionResult("OnPlayPause", true);
	}

	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		controller.callback.onActionResult("OnPlayPause", false);
		Log.d(UpnpController.TAG, "execute sendPause failure");
	}
}
