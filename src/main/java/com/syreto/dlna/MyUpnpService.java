/*
 * Android UPnP service whose one change is createConfiguration, which supplies a MyUpnpAndroidImpl
 * built from this service and the given WifiManager.
 */
package com.syreto.dlna;

import android.net.wifi.WifiManager;

import com.syreto.org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import com.syreto.org.teleal.cling.android.AndroidUpnpServiceImpl;

/* 重写进行DLNA UPNP服务初始化 */
public class MyUpnpService extends AndroidUpnpServiceImpl {

	@Override
	protected AndroidUpnpServiceConfiguration createConfiguration(
			WifiManager wifiManager) {
		return new MyUpnpAndroidImpl(this, wifiManager);
	}
}
