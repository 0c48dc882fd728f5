/*
 * Volume change for a renderer's rendering-control service, with the DlnaManager kept alongside.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

/**
 * SetVolume to desiredVolume. The outcome is only logged, and controller.callback is not
 * told.
 */
class SetVolumeCallback extends SetVolume
{
	final DlnaManager controller;
	/**
	 * desiredVolume goes to SetVolume unchanged; no range check happens here.
	 */
	SetVolumeCallback(DlnaManager upnpController, Service service, long desiredVolume)
	{
		super(service, desiredVolume);
		controller = upnpController;
	}

	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		Log.e(DlnaManager.TAG, "setVolume execute failure");
	}

	
	/**
	 * Success still runs the base-class handler after the log line; failure replaces the base
	 * handler entirely.
	 */
	public void success(ActionInvocation actionInvocation)
	{
		Log.d(DlnaManager.TAG, "setVolume  success");
		super.success(actionInvocation);
		
	}
}
