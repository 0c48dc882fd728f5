/*
 * Configuration built by MyUpnpService: it hands the WifiManager to the base configuration and
 * keeps the creating service in owner.
 */
package com.syreto.dlna;

import android.net.wifi.WifiManager;

import com.syreto.org.teleal.cling.android.AndroidUpnpServiceConfiguration;

/* 重写进行DLNA UPNP服务初始化 */
class MyUpnpAndroidImpl extends AndroidUpnpServiceConfiguration {

	final MyUpnpService owner;

	MyUpnpAndroidImpl(MyUpnpService service,
			WifiManager wifiManager) {
		super(wifiManager);
		owner = service;
	}
}
