/*
 * Message handler for SettingFragment that acts on no message. A connected message is logged as an
 * error, and every other code is ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SettingHandler  extends Handler{
	final SettingFragment fragment;

	SettingHandler(SettingFragment controlFragment) {
		this.fragment = controlFragment;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyConnectionClass.MSG_CONNECTED:
			Log.e("SettingFragment",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
    		break;
		default:
			break;
		}
	}
}
