/*
 * Makes the app's UPnP service ready before LehomeApplication's own start binds to it, and
 * destroys that service only after the app's own termination has run.
 */
package com.syreto.myremotecontrol;

/**
 * The app's process as Android starts it for these tests (src/test/resources/com/syreto/
 * myremotecontrol/robolectric.properties): LehomeApplication, with the app's UPnP service ready
 * for the bind its start makes.
 */
public class HostApplication extends LehomeApplication {

	@Override
	public void onCreate() {
		PhoneHost.serveUpnpBind(this);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		PhoneHost.destroyUpnpService();
	}
}
