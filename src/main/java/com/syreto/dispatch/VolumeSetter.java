/*
 * Runnable behind ActionBroadcaster.setVolume: it builds an "onSetVolume" action whose Param holds
 * "CurrentVolume" and broadcasts it on ACTION_INTENT. ActionThread then reads the value back with
 * getInt, and this class logs under ActionBroadcaster's tag.
 */
package com.syreto.dispatch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VolumeSetter implements Runnable {
    
    private final int volume;
    private final Context context;

    VolumeSetter(int volume, Context ctx) {
        this.volume = volume;
        this.context = ctx;
    }
    @Override
    public void run() {
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("CurrentVolume", volume);
            data.put("ActionType", "onSetVolume");
            data.put("Param", param.toString());
            intent.putExtra("Action", data.toString());
            Log.d(ActionBroadcaster.TAG, "push data:" + data.toString());
            context.sendBroadcast(intent);
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e(ActionBroadcaster.TAG, "setVolume ERR!");
        }
        
    }
    
}
