package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PowerOffHandler  extends Handler{
	final PowerOffActivity activity;

	PowerOffHandler(PowerOffActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Code 4 closes the activity, code 5 only logs, and any other code is ignored.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			this.activity.finish();
			break;
		case 5:
			Log.e("PowerOffActivity",
					"I shuold not be here! ControlFragment HANDLER_CONNECTED ");
    		break;
		default:
			break;
		}
	}
}
