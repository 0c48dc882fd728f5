/*
 * Reads the renderer's track duration and elapsed time and forwards both through
 * controller.callback: the duration, with the title held in metaDataTitle, to sendShowVideoEcho,
 * then the position to sendGetSeekEcho. A failure is only logged, so the callback hears nothing
 * for that request.
 */
package com.syreto.dlna.control;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.model.PositionInfo;

class PositionInfoCallback extends GetPositionInfo
{
	final DlnaManager controller;

	PositionInfoCallback(DlnaManager upnpController, Service service)
	{
		super(service);
		controller = upnpController;
	}
    
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s)
    {
        Log.e(DlnaManager.TAG, "getSeek execute failure");
    }

	/**
	 * The title sent is whatever metaDataTitle holds when the reply arrives, not when the request
	 * was made.
	 */
	public void received(ActionInvocation actionInvocation,
			PositionInfo positionInfo)
	{
		//节目总时长
		int duration = (int) positionInfo.getTrackDurationSeconds();
		// sendShowVideoEcho takes milliseconds (245 s becomes 245000), while sendGetSeekEcho below receives
		// plain seconds. Both values are truncated to int.
		controller.callback
				.sendShowVideoEcho(controller.metaDataTitle, duration * 1000);
		//当前播放时间
		int position = (int) positionInfo.getTrackElapsedSeconds();
		//当前播放进度
		controller.callback.sendGetSeekEcho(position);
		
	    Log.d(DlnaManager.TAG, "duration:" + duration + " position:" + position);
	}
}
