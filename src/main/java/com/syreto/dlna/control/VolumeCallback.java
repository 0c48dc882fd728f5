/*
 * Reads a renderer's current volume through the rendering-control GetVolume action and hands it to
 * the controller's callback.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.renderingcontrol.callback.GetVolume;

/**
 * Passes the current volume to sendGetVolumeEcho. On failure the callback gets nothing, only a log
 * line.
 */
class VolumeCallback extends GetVolume
{
	final DlnaManager controller;
	VolumeCallback(DlnaManager upnpController, Service service)
	{
		super(service);
		this.controller = upnpController;
	}

	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		Log.e(DlnaManager.TAG, "getVolume execute failure");
	}

	
	/**
	 * The value is forwarded as received, with no scaling.
	 */
	public void received(ActionInvocation actionInvocation, int currentVolume)
	{
		this.controller.callback.sendGetVolumeEcho(currentVolume);
		Log.d(DlnaManager.TAG, "currentVolume:"+currentVolume);
	}
}
