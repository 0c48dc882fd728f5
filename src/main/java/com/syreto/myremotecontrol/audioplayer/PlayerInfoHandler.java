/*
 * Turns numbered update messages into screen refreshes on the looper of the constructing thread: 1
 * progress, 2 volume bar, 3 play button, 4 labels; any other code is logged as an error.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PlayerInfoHandler extends Handler {
    final AudioPlayerActivity activity;

    PlayerInfoHandler(AudioPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.updateProgress();
                break;
            case 2:
                activity.showVolumeBar();
                break;
            case 3:
                // No break follows, so message 3 also refreshes the labels, as message 4 does.
                activity.updatePlayButton();
            case 4:
                activity.updateLabels();
                break;
            default:
                Log.e("AudioPlayerActivity",
                        "updatePlayerInfoHandler error message!");
                break;
        }
    }
}
