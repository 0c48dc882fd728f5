package com.syreto.dlna.control;

import android.util.Log;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;

/**
 * Sets the renderer's transport URI, with uri as the media location and uridata as its metadata.
 * The result goes to onShowMedia, and the base handlers are not called.
 */
class ShowMultiMediaCallback extends SetAVTransportURI
{
	final UpnpController controller;
	ShowMultiMediaCallback(UpnpController upnpController, UnsignedIntegerFourBytes instanceId, Service service, String uri, String uridata)
	{
		super(instanceId, service, uri, uridata);
		controller = upnpController;
	}
	
	public void success(ActionInvocation actionInvocation)
	{
		controller.callback.onShowMedia(true);
		Log.d(UpnpController.TAG, "execute showMultiMedia success.");
	}
	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		controller.callback.onShowMedia(false);
		Log.d(UpnpController.TAG, "execute showMultiMedia failed.");
	}
}
