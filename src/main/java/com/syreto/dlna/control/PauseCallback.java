/*
 * Pause request for a renderer's AV transport; the DlnaManager is kept only to reach its callback
 * when the answer comes.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Pause;

/**
 * Both outcomes go to sendPlayStateChange under "OnPlayPause", the value of UpnpActions.PLAY_PAUSE.
 * Success skips the base-class handler.
 */
class PauseCallback extends Pause
{
	final DlnaManager controller;
	PauseCallback(DlnaManager upnpController, Service service)
	{
		super(service);
		controller = upnpController;
	}
	
	/**
	 * The invocation is not examined; true means only that the action returned without error.
	 */
	public void success(ActionInvocation actionInvocation)
	{
		Log.d(DlnaManager.TAG, "execute sendPause success");
		controller.callback.sendPlayStateChange("OnPlayPause", true);
	}

	/**
	 * The response and message text are discarded, so the callback gets false with no reason
	 * attached.
	 */
	public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
	{
		controller.callback.sendPlayStateChange("OnPlayPause", false);
		Log.d(DlnaManager.TAG, "execute sendPause failure");
	}
}
