/*
 * Asks a renderer's AV transport for its current state and turns it into a small integer for
 * sendGetPlayerStateEcho.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetTransportInfo;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;

/**
 * Failure is only logged; sendGetPlayerStateEcho is called only on success.
 */
class TransportInfoCallback extends GetTransportInfo
{
	final DlnaManager controller;
	TransportInfoCallback(DlnaManager upnpController, Service service)
	{
		super(service);
		controller = upnpController;
	}
	
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
    {
		Log.e(DlnaManager.TAG, "getMediaState execute failure");
    }


	public void received(ActionInvocation actionInvocation, TransportInfo transportInfo)
	{
		String s = transportInfo.getCurrentTransportState().getValue();
		// PLAYING gives 1, PAUSED_PLAYBACK 2, STOPPED 3; any other state, such as TRANSITIONING or
		// NO_MEDIA_PRESENT, keeps -1, which is still sent to the callback.
		int playerState = -1;
		if(s.equals(TransportState.PLAYING.getValue()))
			playerState = 1;
		else
			if(s.equals(TransportState.PAUSED_PLAYBACK.getValue()))
				playerState = 2;
			else
				if(s.equals(TransportState.STOPPED.getValue()))
					playerState = 3;
		Log.e(DlnaManager.TAG, "getMediaState:"+playerState );
		controller.callback.sendGetPlayerStateEcho(playerState);
	}
}
