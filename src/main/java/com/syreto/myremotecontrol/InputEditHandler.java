/*
 * Handles connection messages on the text input screen: a disconnect closes the activity, a
 * connect is only logged as an error, and other messages are ignored.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class InputEditHandler extends Handler {

    final InputEditActivity activity;

    InputEditHandler(InputEditActivity activity) {

        // super() binds the handler to the creating thread's looper.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {
            case MyConnectionClass.MSG_CONNECTED:
                Log.e("InputEditActivity", "I shuold not be here! ControlFragment HANDLER_CONNECTED ");
                break;
            case MyConnectionClass.MSG_DISCONNECTED:
                activity.finish();
                break;
            default:
                break;

        }
    }
}
