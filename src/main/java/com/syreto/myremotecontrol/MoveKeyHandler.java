/*
 * Reacts to connection messages for MoveKeyActivity. A disconnect closes the activity, and a
 * mapped-key update applies the key positions again. A connected message is only logged as an
 * error, and other codes are ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MoveKeyHandler extends Handler {
	final MoveKeyActivity activity;

	MoveKeyHandler(MoveKeyActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyConnectionClass.MSG_DISCONNECTED:
			this.activity.finish();
			break;
		case MyConnectionClass.MSG_MAPPED_KEY_UPDATE:
			Log.d("MoveKeyActivity", "HANDLER_UPDATE_MAPPED_KEY_XY!");
			this.activity.applyMappedKeyPositions();
			break;
		case MyConnectionClass.MSG_CONNECTED:
			Log.e("MoveKeyActivity",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
			break;
		default:
			break;
		}
	}
}
