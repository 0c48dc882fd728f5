/*
 * Closes GameMouseActivity when the connection reports MSG_DISCONNECTED. MSG_CONNECTED is logged
 * as unexpected, and all other codes, including 1 to 3, are ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GameMouseHandler extends Handler {
	final GameMouseActivity mouseActivity;

	GameMouseHandler(GameMouseActivity mouseActivity) {
		this.mouseActivity = mouseActivity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
		case 2:
		case 3:
		default:
			return;
		case MyConnectionClass.MSG_DISCONNECTED:
			mouseActivity.finish();
			return;
		case MyConnectionClass.MSG_CONNECTED:
			Log.e("GameMouseActivity",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
			break;
		}
	}

}
