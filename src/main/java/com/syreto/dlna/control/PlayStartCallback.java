/*
 * Play request for one instance id on a renderer's AV transport; the DlnaManager is kept only to
 * reach its callback when the renderer answers.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.callback.Play;

/**
 * Play action at the given speed. Both outcomes go to sendPlayStateChange under
 * "OnPlayStart", matching UpnpActions.PLAY_START.
 */
class PlayStartCallback extends Play
{
	final DlnaManager controller;
	PlayStartCallback(DlnaManager upnpController, UnsignedIntegerFourBytes instanceId, Service service, String speed)
	{
		super(instanceId, service, speed);
		controller = upnpController;
	}
	
	/**
	 * The callback is told before the log line; the base success handler is not called.
	 */
	public void success(ActionInvocation actionInvocation)
	{
		controller.callback.sendPlayStateChange("OnPlayStart", true);
		Log.d(DlnaManager.TAG, "execute playStart success.");
	}

	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		// The response and error text are dropped; the callback sees only false.
		controller.callback.sendPlayStateChange("OnPlayStart", false);
		Log.d(DlnaManager.TAG, "execute playStart failed.");
	}
}
