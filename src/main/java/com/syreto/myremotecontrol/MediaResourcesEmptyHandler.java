/*
 * Handler for the media fragment that accepts every message and acts on none; its switch has only
 * a default branch.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;

class MediaResourcesEmptyHandler
        extends Handler {
    final MediaResourcesFragment fragment;

    MediaResourcesEmptyHandler(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;
        }
    }
}
