/*
 * Receives two kinds of broadcasts and turns them into activity state plus update messages. JSON
 * events from the other device are applied only while the activity's isPaused flag is set, and
 * play-state broadcasts from AudioPlayerBackService only while it is clear, so at any moment at
 * most one source drives the screen. Each handled case writes fields such as currentTitle,
 * duration, currentPosition, volumePercent or isPlaying first and then sends a message to
 * updateHandler, with codes 1 to 4 matching the cases of PlayerInfoHandler.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.syreto.myremotecontrol.R;

import org.json.JSONException;
import org.json.JSONObject;

class MediaEventReceiver extends BroadcastReceiver {
    final AudioPlayerActivity activity;

    MediaEventReceiver(AudioPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.syreto.android.mtpi.event".equals(action)) {
            if (activity.isPaused) {
                String eventContent = intent
                        .getStringExtra("Event");
                // Any missing key or malformed JSON throws JSONException, which abandons the rest
                // of the event after the stack trace is printed; fields set before the failing
                // lookup keep their new values, e.g. if Name is present but Time is missing,
                // currentTitle changes but no message is sent.
                try {
                    JSONObject jEvent = new JSONObject(eventContent);
                    String event = jEvent.getString("Event");
                    Log.d("AudioPlayerActivity",
                            "mMediaPlayReceiver event = " + event);
                    // An empty event name is dropped silently, without the unknown-event log.
                    if (event != null && event.length() > 0) {
                        if (event.equals("OnShowVideoEcho")) {
                            // Param holds a nested JSON object encoded as a string, so it is
                            // parsed a second time; duration is stored exactly as received, unlike
                            // the seek time below, which is scaled to milliseconds.
                            JSONObject jParam = new JSONObject(
                                    jEvent.getString("Param"));
                            activity.currentTitle = jParam.getString("Name");
                            activity.duration = jParam.getInt("Time");
                            activity.updateHandler
                                    .sendMessage(activity.updateHandler
                                            .obtainMessage(4));
                        } else if (event
                                .equals("OnGetSeekEcho")) {
                            JSONObject jParam = new JSONObject(
                                    jEvent.getString("Param"));
                            // For example a Time of 75 becomes 75000.
                            activity.currentPosition = jParam.getInt("Time") * 1000; // s-->ms
                            activity.updateHandler
                                    .sendMessage(activity.updateHandler
                                            .obtainMessage(1));
                        } else if (event
                                .equals("onGetVolumeEcho")) {
                            JSONObject jParam = new JSONObject(
                                    jEvent.getString("Param"));
                            activity.volumePercent = jParam
                                    .getInt("CurrentVolume");
                            activity.updateHandler
                                    .sendMessage(activity.updateHandler
                                            .obtainMessage(2));
                        } else if (event
                                .equals("OnGetPlayerStateEcho")) {
                            JSONObject jParam = new JSONObject(
                                    jEvent.getString("Param"));
                            int currentState = jParam.getInt("State"); // 1:playing
                            Log.d("AudioPlayerActivity",
                                    "get mCurrentState:" + currentState);
                            boolean isPlaying = currentState == 1;
                            // Message 3 is sent only when the state actually flips, so repeated
                            // echoes of the same state cause no redraw.
                            if (isPlaying != activity.isPlaying) {
                                activity.isPlaying = isPlaying;
                                activity.updateHandler
                                        .sendMessage(activity.updateHandler
                                                .obtainMessage(3));
                            }
                        } else if (event
                                .equals("OnShowMultiMediaSuccess")) {
                            Toast.makeText(
                                    activity,
                                    activity.getResources()
                                            .getString(
                                                    R.string.on_show_multimedia_success),
                                    Toast.LENGTH_SHORT).show();
                            // Controls are re-enabled one second later by DelayedResumeRunnable,
                            // posted on a Handler created here.
                            new Handler().postDelayed(new DelayedResumeRunnable(this), 1000);
                        } else if (event
                                .equals("OnShowMultiMediaFailed")) {
                            Toast.makeText(
                                    activity,
                                    activity.getResources()
                                            .getString(
                                                    R.string.on_show_multimedia_failed),
                                    Toast.LENGTH_SHORT).show();
                            activity.stopPlayback(); // just stop to reset
                        } else {
                            Log.d("AudioPlayerActivity", "unknown event = "
                                    + event);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (AudioPlayerBackService.ACTION_PLAY_STATE_CHANGED.equals(action)) {
            // In isPaused mode the local service's state is ignored, so it cannot overwrite what
            // the device events report.
            if (activity.isPaused) {
                return;
            }
            // A missing extra defaults to STATE_STOPPED, which counts as not playing and also clears
            // the title and duration below.
            int newState = intent.getIntExtra("value", AudioPlayerBackService.STATE_STOPPED);
            boolean isPlaying = newState == AudioPlayerBackService.STATE_PLAYING;
            if (isPlaying != activity.isPlaying) {
                activity.isPlaying = isPlaying;
                activity.updateHandler.sendMessage(activity.updateHandler
                        .obtainMessage(3));
            }
            // Completed and stopped reset duration and title. STATE_STOPPED is the value the back
            // service broadcasts on reset and stop.
            if (newState == AudioPlayerBackService.STATE_COMPLETED
                    || newState == AudioPlayerBackService.STATE_STOPPED) {
                activity.duration = 0;
                activity.currentTitle = "";
                activity.updateHandler.sendMessage(activity.updateHandler
                        .obtainMessage(4));
            } else if (newState == AudioPlayerBackService.STATE_ERROR) { // mediaplayer onerror status
                // The error toast is posted through PlayStateErrorRunnable on a new Handler
                // instead of being shown inline.
                new Handler().post(new PlayStateErrorRunnable(this));
            }
        }
    }
}
