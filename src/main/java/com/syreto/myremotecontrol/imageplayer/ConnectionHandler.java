/*
 * Receives connection-state messages that the shared connection object sends to the activity's
 * handler, which onResume installs. A disconnect shows a toast, then either closes the player or
 * stops the push; the connected message is only logged.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

class ConnectionHandler extends Handler {
    final ImagePlayerActivity activity;

    ConnectionHandler(ImagePlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // connected
            case MyConnectionClass.MSG_CONNECTED:
                Log.e("ImagePlayerActivity", "I shuold not be here! ControlFragment HANDLER_CONNECTED ");
                break;
            // disconnected
            case MyConnectionClass.MSG_DISCONNECTED:
                Toast.makeText(activity, activity.getResources().getString(R.string.device_disconnected_hint), Toast.LENGTH_SHORT).show();
                // When isRemoteContent holds, a disconnect closes the player. Otherwise it only stops an
                // active push.
                if (DlnaManager.getInstance().isRemoteContent()) {
                    activity.finish();
                } else {
                    // FLAG_OFF in playing means push mode is on, so the stop request is sent only
                    // while a push is running.
                    if (activity.playing == ImagePlayerActivity.FLAG_OFF) {
                        activity.stopPlayback();
                    }
                }
                break;
            default:
                break;
        }
    }
}
