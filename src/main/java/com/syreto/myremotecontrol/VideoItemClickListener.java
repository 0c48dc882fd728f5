/*
 * Opens the video player for the tapped row of the fragment's video list, passing the row position
 * as "videoIndex" and 0 as "currentPosition" in the intent extras.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syreto.myremotecontrol.videoplayer.VideoPlayerActivity;

class VideoItemClickListener
        implements AdapterView.OnItemClickListener {

    final MediaResourcesFragment fragment;

    VideoItemClickListener(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int videoIndex,
                            long selectVideoID) {
        Bundle bundle = new Bundle();
        // The row position is sent rather than the selectVideoID argument, so the list order must
        // match the order the player uses.
        bundle.putInt("videoIndex", videoIndex);
        bundle.putLong("currentPosition", 0);
        Intent intent = new Intent(fragment.activity,
                VideoPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        fragment.startActivity(intent);

    }

}
