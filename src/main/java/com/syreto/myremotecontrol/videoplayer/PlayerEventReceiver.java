/*
 * Receives broadcast player events, parses their JSON payload, and writes the reported position,
 * volume and play state into the controller activity. After each update it posts a numbered
 * message to the activity's controllerHandler. Most events carry a nested Param object encoded as
 * a JSON string, so that string is parsed a second time. A playing-state echo also triggers the
 * one-time seek to the saved position and, one second later, re-enables the push button. Malformed
 * JSON is printed and the rest of that event is skipped.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.myremotecontrol.R;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerEventReceiver extends BroadcastReceiver {
	final VideoPlayerControllerActivity activity;

	PlayerEventReceiver(VideoPlayerControllerActivity act) {
		this.activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the player event action is handled; any other action returns at once.
		if(!"com.syreto.android.mtpi.event".equals(intent.getAction()))
			return;		
			
		String event = intent.getStringExtra("Event");
		try {
			JSONObject jsonEvent = new JSONObject(event);
			String eventType = jsonEvent.getString("Event");
			Log.d("VideoPlayerControllerActivity", "mMediaPlayReceiver event = " + eventType);

			if(eventType == null || eventType.length() <= 0)
				return;
			else if (eventType.equals("OnShowVideoEcho")) {
				// nothing to do
			} else if (eventType.equals("OnGetSeekEcho")) {
				JSONObject paramObj = new JSONObject(
						jsonEvent.getString("Param"));
				// Time arrives in seconds and is stored in milliseconds.
				activity.currentPosition = paramObj.getInt("Time") * 1000;
				activity.controllerHandler.sendMessage(activity.controllerHandler
						.obtainMessage(1));
				// Closes the controller once the position is within a second of the end. With
				// duration 120000 ms, Time 119 gives 119 + 1 >= 120, so the activity finishes and
				// broadcasts a stop.
				if (activity.currentPosition / 1000 + 1 >= activity.duration / 1000) {
					activity.finish();
					ActionBroadcaster.sendPlayState("OnPlayStop",
							activity);
				}
			} else if (eventType.equals("onGetVolumeEcho")) {
				JSONObject paramObj = new JSONObject(
						jsonEvent.getString("Param"));
				activity.currentVolume = paramObj.getInt("CurrentVolume");
				Log.d("VideoPlayerControllerActivity", "get curVol:" + activity.currentVolume);
				activity.controllerHandler.sendMessage(activity.controllerHandler
						.obtainMessage(2));			
			}else if (eventType.equals("OnGetPlayerStateEcho")) {
				JSONObject paramObj = new JSONObject(
						jsonEvent.getString("Param"));
				activity.playState = paramObj.getInt("State");
				Log.d("VideoPlayerControllerActivity", "get mCurrentState:" + activity.playState);
				activity.controllerHandler.sendMessage(activity.controllerHandler
						.obtainMessage(3));	
				// once playback has started, seek to the saved position a single time
				if(activity.playState == VideoPlayerControllerActivity.STATE_PLAYING && !activity.seeking){
					activity.seeking = true;
					ActionBroadcaster.sendPlaySeek((int)(activity.currentPosition / 1000),
							activity);
					// The Handler is bound to the receiving thread's looper. After 1000 ms,
					// ButtonEnableTask enables the push button.
					new Handler().postDelayed(new ButtonEnableTask(this),1000);
				}
			} else if (eventType.equals("OnShowMultiMediaSuccess")) {
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.on_show_multimedia_success),
						Toast.LENGTH_SHORT).show();
			} else if (eventType.equals("OnShowMultiMediaFailed")) {
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.on_show_multimedia_failed),
						Toast.LENGTH_SHORT).show();
				// A failed show closes the controller after the toast.
				activity.finish();
			} else {
				Log.d("VideoPlayerControllerActivity", "unknown event = " + eventType);
			}
		} catch (JSONException e) {
			// A missing key or a malformed payload prints the stack trace and stops handling this
			// event.
			e.printStackTrace();
		}
	}
}
