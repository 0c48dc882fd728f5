/*
 * Routes taps on the controller's buttons to remote commands broadcast through ActionBroadcaster
 * and to local position and activity changes. The clicked view is matched by identity against the
 * activity's button fields.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syreto.dispatch.ActionBroadcaster;

class ControlClickListener implements View.OnClickListener {
	final VideoPlayerControllerActivity activity;

	ControlClickListener(VideoPlayerControllerActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.backButton) {
			activity.finish();
			ActionBroadcaster.sendPlayState("OnPlayStop",
					activity);
		} else if (v == activity.playPauseButton) {
			activity.sendPlayPauseEvent();
		} else if (v == activity.fastBackwardButton) {
			// Rewinds 30 s, clamped at 0. For example, 20000 ms becomes 0 and the seek sends 0
			// seconds. Progress updates are then paused for 2000 ms and the bar is redrawn from
			// the new position.
			activity.currentPosition -= 30*1000;
			if (activity.currentPosition < 0)
				activity.currentPosition = 0;
			ActionBroadcaster.sendPlaySeek((int) (activity.currentPosition / 1000),
					activity);
			activity.pauseProgressUpdates(2000);
			activity.updateProgress();
		} else if (v == activity.fastForwardButton) {
			// The forward skip is clamped to duration, so the seek never passes the end.
			activity.currentPosition += 30*1000;
			if (activity.currentPosition > activity.duration)
				activity.currentPosition = activity.duration;
			ActionBroadcaster.sendPlaySeek((int) (activity.currentPosition / 1000),
					activity);
			activity.pauseProgressUpdates(2000);
			activity.updateProgress();
		} else if (v == activity.pushButton) {
			// Hands the current video index and the position in milliseconds to
			// VideoPlayerActivity. It then closes this controller and tells the remote side that
			// playback stopped.
			Bundle bundle = new Bundle();
			bundle.putInt("videoIndex", activity.currentIndex);
			bundle.putLong("currentPosition", activity.currentPosition);
			Intent intent = new Intent(activity,
					VideoPlayerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.finish();
			ActionBroadcaster.sendPlayState("OnPlayStop",
					activity);
		} else if(v == activity.volumeButton) {
			// A hidden panel triggers a volume request instead of being shown here. Hiding the
			// panel also detaches the seek listener, so later bar changes send no volume.
			if (View.GONE == activity.volumeLayout.getVisibility()) {		
				ActionBroadcaster.sendGetVolume(activity);
			} else {
				activity.volumeLayout.setVisibility(View.GONE);			
				activity.volumeSeekBar.setOnSeekBarChangeListener(null);
			}		
		}
	}
}
