/*
 * Handles taps on the back and push buttons. Back ends an active push before closing. Push checks
 * the connection, then starts a push or sends a stop, depending on whether push mode is on;
 * playing is FLAG_OFF while pushing.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.view.View;
import android.widget.Toast;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.myremotecontrol.R;

class ButtonClickListener implements View.OnClickListener {
    final ImagePlayerActivity activity;

    ButtonClickListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.mBack) {
            if (activity.playing == ImagePlayerActivity.FLAG_OFF) {
                ActionBroadcaster.sendPlayState("OnPlayStop", activity);
            }
            activity.finish();
        } else if (view == activity.mPushbtn) {
            // No push is attempted without a connection, and connection mode 1 only shows a hint.
            if (!activity.mConnection.isConnected()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_device_connect_more), Toast.LENGTH_SHORT)
                        .show();
            } else if (activity.mConnection.getConnectionMode() == 1) {
                Toast.makeText(activity, activity.getResources().getString(R.string.bt_mode_no_mediaplay_push_hint), Toast.LENGTH_LONG)
                        .show();
            } else if (activity.playing != ImagePlayerActivity.FLAG_OFF) {
                activity.startPlayback();
            } else {
                activity.stopPlayback();
            }
        }
    }
}
