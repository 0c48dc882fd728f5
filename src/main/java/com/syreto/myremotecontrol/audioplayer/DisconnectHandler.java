/*
 * Handles connection messages for the audio player activity on the looper of the thread that
 * constructs it. A disconnect shows a short toast and then may close the activity or stop
 * playback; a connect message is only logged as an error.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

class DisconnectHandler extends Handler {
    final AudioPlayerActivity activity;

    DisconnectHandler(AudioPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MyConnectionClass.MSG_DISCONNECTED:// 断开链接 0x04
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.device_disconnected_hint),
                        Toast.LENGTH_SHORT).show();
                // Remote content ends the activity outright; otherwise playback is stopped only
                // when isPaused is set, and with isPaused false nothing more happens after the
                // toast.
                if (DlnaManager.getInstance().isRemoteContent()) {
                    activity.finish();
                } else if (activity.isPaused) {
                    activity.stopPlayback();
                }
                break;
            case MyConnectionClass.MSG_CONNECTED:
                Log.e("AudioPlayerActivity",
                        "I shuold not be here! ControlFragment HANDLER_CONNECTED ");
                break;
            default:
                break;
        }
    }
}
