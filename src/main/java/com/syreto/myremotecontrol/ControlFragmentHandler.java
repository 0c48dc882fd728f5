/*
 * Reacts to connection messages for the control fragment. On disconnect it refreshes the title and
 * disables the shortcut check box; a connected message only logs an error.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ControlFragmentHandler extends Handler {
	final ControlFragment fragment;

	ControlFragmentHandler(ControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyConnectionClass.MSG_DISCONNECTED:
			this.fragment.updateTitle();
			this.fragment.shortcutCheckBox.setEnabled(false);
			break;
		case MyConnectionClass.MSG_CONNECTED:
			Log.e("ControlFragment",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
			break;
		}
	}
}
