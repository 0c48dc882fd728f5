/*
 * Opens the audio player when a row of the fragment's audio list is tapped, passing the row
 * position as "audioIndex" and 0 as "currentPosition" in the intent extras.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syreto.myremotecontrol.audioplayer.AudioPlayerActivity;

class AudioItemClickListener
        implements AdapterView.OnItemClickListener {

    final MediaResourcesFragment fragment;

    AudioItemClickListener(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int audioIndex,
                            long selectAudioID) {

        Bundle bundle = new Bundle();
        // The row position, not the selectAudioID argument, identifies the track, so the list
        // order must match the order the player uses.
        bundle.putInt("audioIndex", audioIndex);
        bundle.putLong("currentPosition", 0);
        Intent intent = new Intent(fragment.activity,
                AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        fragment.startActivity(intent);

    }

}
