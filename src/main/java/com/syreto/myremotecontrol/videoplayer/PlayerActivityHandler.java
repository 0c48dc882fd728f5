/*
 * Handles connection messages once VideoPlayerActivity.onResume has given this handler to
 * MyConnectionClass. A disconnect shows a short toast. A connect only logs an error, because that
 * message is not expected on this screen. Any other code is ignored.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

class PlayerActivityHandler extends Handler {
    final VideoPlayerActivity activity;

    PlayerActivityHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // No UI change happens here; the log line only flags an unexpected connected message.
        case MyConnectionClass.MSG_CONNECTED:
            Log.e("VideoPlayerActivity",
                    "I shuold not be here! ControlFragment HANDLER_CONNECTED ");
            break;
        case MyConnectionClass.MSG_DISCONNECTED:
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.device_disconnected_hint),
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
