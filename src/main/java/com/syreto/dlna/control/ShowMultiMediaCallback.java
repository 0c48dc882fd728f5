package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;

/**
 * Sets the renderer's transport URI, with uri as the media location and uridata as its metadata.
 * The result goes to sendShowMultiMedia, and the base handlers are not called.
 */
class ShowMultiMediaCallback extends SetAVTransportURI
{
	final DlnaManager controller;
	ShowMultiMediaCallback(DlnaManager upnpController, UnsignedIntegerFourBytes instanceId, Service service, String uri, String uridata)
	{
		super(instanceId, service, uri, uridata);
		controller = upnpController;
	}
	
	public void success(ActionInvocation actionInvocation)
	{
		controller.callback.sendShowMultiMedia(true);
		Log.d(DlnaManager.TAG, "execute showMultiMedia success.");
	}
	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		controller.callback.sendShowMultiMedia(false);
		Log.d(DlnaManager.TAG, "execute showMultiMedia failed.");
	}
}
