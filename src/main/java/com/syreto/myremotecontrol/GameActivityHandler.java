/*
 * Reacts to connection-state messages for GameActivity. On MSG_DISCONNECTED it shows the
 * connection title and the no-device text. The codes 1 to 3 are dropped silently, MSG_CONNECTED is
 * only logged as unexpected, and any other code is logged with its number.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GameActivityHandler extends Handler {
	final GameActivity gameActivity;

	GameActivityHandler(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
		case 2:
		case 3:
			return;

		default:
			Log.e("GameActivity", (new StringBuilder("mHandler msg.what:"))
					.append(message.what).toString());
			return;

		case MyConnectionClass.MSG_DISCONNECTED:
			this.gameActivity.deviceNameView
					.setText(this.gameActivity.connection.getConnectionTitle());
			this.gameActivity.connectStateView
					.setText(this.gameActivity.getResources().getString(
							R.string.no_device_connected));
			return;

		case MyConnectionClass.MSG_CONNECTED:
			Log.e("GameActivity",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
			break;
		}

	}

}
