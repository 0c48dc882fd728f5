package com.syreto.dlna.control;

import android.util.Log;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.Seek;

/**
 * Seek on the AV transport, where s is the target handed to Seek. Success and failure are only
 * logged; controller.callback is not told.
 */
class SeekCallback extends Seek
{
	final UpnpController controller;
	SeekCallback(UpnpController upnpController, Service service, String s)
	{
		super(service, s);
		controller = upnpController;
	}
	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
    {
		Log.d(UpnpController.TAG,
            "execute sendSeek failure");
    }


	public void success(ActionInvocation actionInvocation)
	{
		Log.d(UpnpController.TAG,
	            "execute sendSeek success");
        super.success(actionInvocation);
	}

}
