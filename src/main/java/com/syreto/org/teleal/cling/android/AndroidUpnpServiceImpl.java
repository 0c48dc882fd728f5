/*
 * Ties the jupnp stack's lifetime to an Android Service. onCreate takes a WiFi multicast lock,
 * then builds and starts the stack from createConfiguration. onBind hands every client the same
 * Binder, and onDestroy shuts the stack down before releasing the lock. The Binder reads
 * upnpService on each call, so it returns the stack created in onCreate.
 */
package com.syreto.org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * Runs the UPnP stack for as long as the service lives; clients bind to it and get an
 * AndroidUpnpService binder.
 */
public class AndroidUpnpServiceImpl extends Service {

	protected UpnpService upnpService;
	protected Binder binder = new Binder();
	private WifiManager.MulticastLock multicastLock;

	@Override
	public void onCreate() {
		super.onCreate();
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// SSDP discovery needs multicast packets, which WiFi drops without this lock
		multicastLock = wifiManager.createMulticastLock(getClass().getSimpleName());
		multicastLock.acquire();
		upnpService = new UpnpServiceImpl(createConfiguration(wifiManager));
		// jupnp builds the router and starts listening only in startup()
		upnpService.startup();
	}

	/**
	 * Subclasses can override this to supply a different configuration; it runs once, inside
	 * onCreate, before the stack is built.
	 */
	protected AndroidUpnpServiceConfiguration createConfiguration(
			WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Shutdown comes before the lock is released, the reverse of onCreate, so multicast
		// packets keep arriving until the stack has stopped.
		upnpService.shutdown();
		multicastLock.release();
		super.onDestroy();
	}

	protected class Binder extends android.os.Binder implements
			AndroidUpnpService {

		public Registry getRegistry() {
			return upnpService.getRegistry();
		}

		public ControlPoint getControlPoint() {
			return upnpService.getControlPoint();
		}
	}
}
