package com.syreto.myremotecontrol;

import android.app.Application;

public class LehomeApplication extends Application {
    private static final String LOG_TAG = "FireasyApplication";

	/**
	 * Kept on the Application so the last menu choice outlives MainMenuFragment instances, which
	 * read and write it.
	 */
	public int lastMenuIndex = MainMenuFragment.MENU_DEVICE_CONN;

	@Override
	public void onCreate() {
		super.onCreate();
		AppSettings.getInstance().attach(this);
		// The connection starts before attitudeController is created and started, and both are stopped
		// in the same order. Android calls onTerminate only in emulated processes.
		MyConnectionClass.getInstance().start(this);
		MyConnectionClass.getInstance().attitudeController = new AttitudeController(this);
		MyConnectionClass.getInstance().attitudeController.start();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		MyConnectionClass.getInstance().stop(this);
		MyConnectionClass.getInstance().attitudeController.stop();
	}
}
