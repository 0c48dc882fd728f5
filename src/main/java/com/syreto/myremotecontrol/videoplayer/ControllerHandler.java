/*
 * Routes what codes 1, 2 and 3 to the controller activity's updateProgress, showVolume and
 * updatePlayButtons, so these run on this handler's looper. Any other code is ignored.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {
	final VideoPlayerControllerActivity activity;

	ControllerHandler(VideoPlayerControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.updateProgress();
			break;

		case 2:
			activity.showVolume();
			break;

		case 3:
			activity.updatePlayButtons();
			break;
		}
	}
}
