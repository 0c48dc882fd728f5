package com.syreto.dlna.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.syreto.org.teleal.cling.android.AndroidUpnpService;

class UpnpServiceConnection implements ServiceConnection
{
	final DlnaManager controller;
	UpnpServiceConnection(DlnaManager upnpController)
	{
		controller = upnpController;
	}

	public void onServiceConnected(ComponentName componentName, IBinder binder)
	{
		controller.upnpService = (AndroidUpnpService)binder;
		Log.v(DlnaManager.TAG,"Connected to UPnP Service,mediaServer:"+controller.mediaServer);
		//建立本地设备
		controller.startLocalDevice();
		controller.reset();
	    //添加监听后，立即搜索一次
		controller.upnpService.getRegistry().addListener(controller.deviceListener);
		controller.upnpService.getControlPoint().search();
        // searching turns true only after the local device, listener and search are set up.
        controller.searching = true;
	}

	public void onServiceDisconnected(ComponentName componentName)
	{
		Log.d(DlnaManager.TAG, "upnpService disconnected!");
		// searching is not cleared here; UnbindServiceRunnable resets it.
		controller.upnpService = null;
		controller.mediaServer = null;
	}
	
	
}
