/*
 * Runs the activity's delayed messages on the thread that created it: pushing the current page
 * after the page-change debounce, and hiding the title bar after the tap timeout.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syreto.dispatch.ActionBroadcaster;

class PlaybackHandler extends Handler {
    final ImagePlayerActivity activity;

    PlaybackHandler(ImagePlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // push the current image
            case ImagePlayerActivity.MSG_PLAY_NEXT:
                // Reads currentIndex when the message runs, not when it was scheduled, so the page
                // shown at that moment is pushed.
                ActionBroadcaster.sendShowPix(activity.mImagePathList.get(activity.currentIndex), activity);
                activity.pendingCount = activity.pendingCount + 1;
                break;
            // hide the title bar
            case ImagePlayerActivity.MSG_HIDE_TITLE:
                activity.titleBar.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
