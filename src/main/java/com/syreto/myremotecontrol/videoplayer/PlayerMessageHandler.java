/*
 * Handles connection-state messages. A disconnect shows a hint toast and closes the controller, a
 * connect message is only logged as unexpected, and other message codes are ignored.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

class PlayerMessageHandler extends Handler {
	final VideoPlayerControllerActivity activity;

	PlayerMessageHandler(VideoPlayerControllerActivity act) {
		activity = act;
	}

	@Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	switch(msg.what) {
    		// device disconnected
    		case MyConnectionClass.MSG_DISCONNECTED:
				Toast.makeText(activity,
						activity.getResources().getString(R.string.device_disconnected_hint),
						Toast.LENGTH_SHORT).show();
				activity.finish();
    			break;

    		// device connected
    		case MyConnectionClass.MSG_CONNECTED:
    			// No reconnect handling is done here; the message is only logged at error level.
    			Log.e("VideoPlayerControllerActivity", "I shuold not be here! ControlFragment HANDLER_CONNECTED ");
    			break;
    	}
    }
}
