/*
 * Closes PowerOffActivity when the connection reports a disconnect. A connected message is only
 * logged as an error, and other codes are ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PowerOffHandler  extends Handler{
	final PowerOffActivity activity;

	PowerOffHandler(PowerOffActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyConnectionClass.MSG_DISCONNECTED:
			this.activity.finish();
			break;
		case MyConnectionClass.MSG_CONNECTED:
			Log.e("PowerOffActivity",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
    		break;
		default:
			break;
		}
	}
}
