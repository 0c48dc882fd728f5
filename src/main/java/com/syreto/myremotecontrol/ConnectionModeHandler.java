/*
 * Handler for the connection mode selection activity. Its only reaction is to the connected
 * message, and even then it just logs an error; every other message code is ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ConnectionModeHandler extends Handler {
	final ConnectionModeSelectActivity activity;

	ConnectionModeHandler(ConnectionModeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyConnectionClass.MSG_CONNECTED:
			Log.e("ConnectionModeSelectActivity",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
			break;
		}
	}
}
