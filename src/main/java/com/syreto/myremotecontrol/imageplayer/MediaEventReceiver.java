/*
 * Handles result broadcasts for show-image and play-state requests; the payload is a JSON string
 * in the "Event" extra. Each show result settles one pending request and may move the push button
 * between its idle, busy and cancel states. Play-state results settle a stop request. Malformed
 * JSON or a missing key is logged and the broadcast dropped.
 */
package com.syreto.myremotecontrol.imageplayer;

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
    final ImagePlayerActivity activity;

    MediaEventReceiver(ImagePlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.syreto.android.mtpi.event".equals(intent.getAction())) {
            String jsonState = intent.getStringExtra("Event");

            try {
                JSONObject reader = new JSONObject(jsonState);

                String event = reader.getString("Event");
                Log.d("ImagePlayerActivity", "mMediaPlayReceiver event = " + event);

                if (event != null && event.length() > 0) {
                    if (event.equals("OnShowMultiMediaSuccess")) {
                        // Before pushing mode (playing != FLAG_OFF) this is the first push: a toast shows
                        // and pushing mode starts after 1 s. After a stop request with nothing
                        // pending, the button is restored instead.
                        activity.pendingCount--;
                        if (activity.playing != ImagePlayerActivity.FLAG_OFF) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.on_show_multimedia_success), Toast.LENGTH_SHORT).show();
                            (new Handler()).postDelayed(new ResumePlayTask(this), 1000L);
                        } else if (activity.stopFlag == ImagePlayerActivity.FLAG_ON && activity.pendingCount == 0) {
                            // Example: two pushes are pending when the user stops. The stop
                            // success arrives at count 1 and does nothing, and the last show
                            // success brings the count to 0 and restores the button here.
                            activity.resetPushButton();
                        }
                    } else if (event.equals("OnShowMultiMediaFailed")) {
                        activity.pendingCount--;
                        Toast.makeText(activity, activity.getResources().getString(R.string.on_show_multimedia_failed), Toast.LENGTH_SHORT).show();
                        // Only a failed first push, before push mode is on, restores the button;
                        // during push mode a failed page only shows the toast.
                        if (activity.playing != ImagePlayerActivity.FLAG_OFF) {
                            activity.resetPushButton();
                        }
                    } else if (event.equals("onPlayStateChangeSuccesss")) {
                        // Param is a nested JSON string whose ActionType names the request this
                        // result answers.
                        String param = reader.getString("Param");
                        JSONObject readerParam = new JSONObject(param);
                        String actionType = readerParam.getString("ActionType");
                        // A stop success waits while show results are still pending, so the last
                        // of them restores the button instead.
                        if ("OnPlayStop".equals(actionType) && activity.pendingCount == 0) {
                            activity.resetPushButton();
                        }
                    } else if (event.equals("onPlayStateChangeFailed")) {
                        String param = reader.getString("Param");
                        JSONObject readerParam = new JSONObject(param);
                        String actionType = readerParam.getString("ActionType");
                        // A failed stop leaves push mode on and the button as cancel, so tapping
                        // it sends the stop again.
                        if ("OnPlayStop".equals(actionType)) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.on_play_stop_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d("ImagePlayerActivity", "unknown event = " + event);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
