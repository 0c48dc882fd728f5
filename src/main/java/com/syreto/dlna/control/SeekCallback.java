package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Seek;

/**
 * Seek on the AV transport to the given target. Success and failure are only
 * logged; controller.callback is not told.
 */
class SeekCallback extends Seek
{
	final DlnaManager controller;
	SeekCallback(DlnaManager upnpController, Service service, String target)
	{
		super(service, target);
		controller = upnpController;
	}
	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
    {
		Log.d(DlnaManager.TAG,
            "execute sendSeek failure");
    }


	public void success(ActionInvocation actionInvocation)
	{
		Log.d(DlnaManager.TAG,
	            "execute sendSeek success");
        super.success(actionInvocation);
	}

}
