/*
 * Stop request for a renderer's AV transport; the DlnaManager is kept only to reach its callback
 * when the answer comes.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Stop;

/**
 * Both outcomes go to sendPlayStateChange under "OnPlayStop", the value of UpnpActions.PLAY_STOP.
 * Success skips the base-class handler.
 */
class StopCallback extends Stop
{
	final DlnaManager controller;
	StopCallback(DlnaManager upnpController, Service service)
	{
		super(service);
		controller = upnpController;
	}

	/**
	 * Logged first, then reported; the invocation itself is not read.
	 */
	public void success(ActionInvocation actionInvocation)
	{
		Log.d(DlnaManager.TAG, "execute sendStop success");
		controller.callback.sendPlayStateChange("OnPlayStop", true);
	}

	/**
	 * The response and message are discarded, so the callback gets false with no reason.
	 */
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		Log.d(DlnaManager.TAG, "execute sendStop failure");
		controller.callback.sendPlayStateChange("OnPlayStop", false);
	}
}
