/*
 * Re-enables GameActivity's cross image view and logs it when a message with what 0 arrives; every
 * other message is ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CrossTouchHandler extends Handler {
	final GameActivity gameActivity;

	CrossTouchHandler(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			return;
		case 0:
			gameActivity.crossImageView.setEnabled(true);
			Log.e("GameActivity", "OPEN_CROSS_TOUCH_LISTENER");
			return;

		}
	}
}
