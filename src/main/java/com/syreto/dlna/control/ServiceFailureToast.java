package com.syreto.dlna.control;

import android.widget.Toast;

import com.syreto.myremotecontrol.R;

class ServiceFailureToast implements Runnable
{
	final DlnaManager controller;

	ServiceFailureToast(DlnaManager upnpController)
	{
		controller = upnpController;
	}

	public void run()
	{
		// Post this to a thread with a Looper.
		Toast.makeText(controller.context, R.string.create_media_service_failed, Toast.LENGTH_SHORT).show();
	}
}
