/*
 * Computes, for each axis, how many remote-screen pixels match one pixel of the full-screen view,
 * then sends the open_mapped_xy command with vibration.
 */
package com.syreto.myremotecontrol;

import android.util.Log;

class MoveKeyScaleUpdater implements Runnable {
	final MoveKeyActivity activity;

	MoveKeyScaleUpdater(MoveKeyActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Divides the remote resolution by the view size, e.g. a width of 1920 over a view width
		// of 960 gives 2.
		activity.scaleX = activity.connection.getResolutionX() / activity.fullscreenContent
				.getWidth();
		activity.scaleY = activity.connection.getResolutionY() / activity.fullscreenContent
				.getHeight();
		Log.d("MoveKeyActivity", "scaleX:" + activity.scaleX + " scaleY"
				+ activity.scaleY + " TVWidthPixels"
				+ activity.connection.getResolutionX() + " TVHeightPixels"
				+ activity.connection.getResolutionY() + " ullScreenView.getWidth"
				+ activity.fullscreenContent.getWidth()
				+ " fullScreenView.getHeight"
				+ activity.fullscreenContent.getHeight());

		if (activity.connection != null) {
			activity.connection.sendCommandWithVibration("open_mapped_xy");
		}
	}
}
