/*
 * Broadcast receiver that, when a content-list refresh reports success, attaches the matching
 * adapter from the shared DlnaManager to the fragment's video, audio or picture list view. Any
 * other action is only logged.
 */
package com.syreto.myremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syreto.dlna.control.DlnaManager;

class ContentUpdateReceiver
        extends BroadcastReceiver {

    final MediaResourcesFragment fragment;

    ContentUpdateReceiver(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("MediaResourcesFragment", "received action:" + action);
        if ("com.syreto.android.update.content.success".equals(action)) {

            // 内容列表刷新完成后，adapter设置对应的内容（索引1~3或5~7）
            int index = intent.getIntExtra("contentItemAdapterIndex", -1);
            // -1 is the default returned when the extra is missing, so it marks a success
            // broadcast that carries no index.
            if (-1 == index) {
                Log.e("MediaResourcesFragment", "get contentItemAdapterIndex ERR!");
            } else if (index - 1 == 0 || index - 5 == 0) {
                // Index 1 or 5 selects video, 2 or 6 audio, and 3 or 7 pictures; e.g. index 6
                // gives 6 - 5 == 1, the audio branch. Any other index changes nothing.
                fragment.videoListView.setAdapter(DlnaManager.getInstance()
                        .getVideoListAdapter());
            } else if (index - 1 == 1 || index - 5 == 1) {
                fragment.audioListView.setAdapter(DlnaManager.getInstance()
                        .getAudioListAdapter());
            } else if (index - 1 == 2 || index - 5 == 2) {
                fragment.pictureListView.setAdapter(DlnaManager.getInstance()
                        .getPictureListAdapter());
            }
        }
    }
}
