/*
 * Handles the push button of the local player's media controller. Without a connection, or in
 * connection mode 1, it only shows a toast. Otherwise it closes the local player and opens
 * VideoPlayerControllerActivity, passing the video index, position and duration so the remote
 * screen can pick up there.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syreto.myremotecontrol.R;

class PushButtonListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	PushButtonListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.connection.isConnected()) {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.no_device_connect_more),
					Toast.LENGTH_SHORT).show();
		} else if (activity.connection.getConnectionMode() == 1) {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.bt_mode_no_mediaplay_push_hint),
					Toast.LENGTH_LONG).show();
		} else {
			// finish only schedules the close, so the VideoView can still be read below for its
			// position and duration.
			activity.finish();

			Bundle bundle = new Bundle();
			activity.currentIndex = activity.videoView.getCurrentVideoIndex();
			// These keys must match the ones VideoPlayerControllerActivity.onCreate reads:
			// videoIndex, currentPosition and duration.
			bundle.putInt("videoIndex", activity.currentIndex);
			bundle.putLong("currentPosition",
					activity.videoView.getCurrentPosition());
			bundle.putLong("duration", activity.videoView.getDuration());

			Intent intent = new Intent(activity,
					VideoPlayerControllerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
