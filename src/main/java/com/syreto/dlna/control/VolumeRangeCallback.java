/*
 * Volume-range query built on the GetVolumeRange action from the volume package, whose received
 * hook gives only a maximum; that number goes to the controller's callback.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;

import com.syreto.dlna.control.volume.GetVolumeRange;

/**
 * Passes the renderer's maximum volume to sendGetVolumeRangeEcho. On failure the callback gets
 * nothing, only a log line.
 */
class VolumeRangeCallback extends GetVolumeRange
{
	final DlnaManager controller;
	VolumeRangeCallback(DlnaManager upnpController, Service service)
	{
		super(service);
		controller = upnpController;
	}

	
	/**
	 * Overrides the base failure handler, so only the log line happens and sendGetVolumeRangeEcho
	 * is not called.
	 */
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
	    Log.e(DlnaManager.TAG, "getVolumeDBRange execute failure");
	}


	@Override
	public void received(ActionInvocation actionInvocation, int maxVolume)
	{
		this.controller.callback.sendGetVolumeRangeEcho(maxVolume);
		Log.d(DlnaManager.TAG, "maxVolume:"+maxVolume);
	}
	
}
