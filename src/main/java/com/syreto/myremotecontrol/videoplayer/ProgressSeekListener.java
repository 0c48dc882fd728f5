/*
 * Lets the user drag the progress bar to seek. Dragging suspends position updates and moving the
 * thumb shows the converted time live. Releasing sends the seek and pauses updates for two
 * seconds.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.myremotecontrol.R;

import io.vov.vitamio.utils.StringUtils;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayerControllerActivity activity;

	ProgressSeekListener(VideoPlayerControllerActivity act) {
		activity = act;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("VideoPlayerControllerActivity", "onStartTrackingTouch");
		activity.stopUpdatingPosition = true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Progress runs on a 0 to 1000 scale: progress 250 with duration 120000 ms gives 30000
			// ms.
			activity.currentPosition = (progress * activity.duration) / 1000;
			if (activity.currentTimeView != null) {
				activity.currentTimeView.setText(StringUtils
						.generateTime(activity.currentPosition));
			}
			Log.d("VideoPlayerControllerActivity", "onProgressChanged");
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("VideoPlayerControllerActivity", "onStopTrackingTouch");
		// Recomputed from the final thumb position, so the time sent in whole seconds matches
		// where the drag ended.
		activity.currentPosition = (seekBar.getProgress() * activity.duration)/1000;
		// seeking is only allowed while playing
		if (activity.playState != VideoPlayerControllerActivity.STATE_PLAYING) {
			Toast.makeText(activity, R.string.no_seek_on_pause_state,
					Toast.LENGTH_SHORT).show();
		} else {
			ActionBroadcaster.sendPlaySeek((int) (activity.currentPosition / 1000),
					activity);
		}
		// The label shows the new time even when the seek was refused because playback is not
		// running.
		activity.currentTimeView.setText(StringUtils
				.generateTime(activity.currentPosition));
		activity.pauseProgressUpdates(2000);
	}
}
