/*
 * Builds JSON command strings and broadcasts them on ACTION_INTENT, where ActionReceiver queues
 * them for ActionThread to run against the selected renderer. Each sender puts its arguments in a
 * "Param" object and turns that object into a string. It stores that string under "Param" in an
 * outer object that also carries "ActionType", and the outer JSON travels as the "Action" extra.
 * ActionThread compares ActionType strings exactly, case included, so the lower-case "on" in the
 * volume queries must stay as it is on both sides. Volume changes are broadcast from a separate
 * thread through VolumeSetter.
 */
package com.syreto.dispatch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBroadcaster {
    /**
     * VolumeSetter also uses this tag for its log lines, so all outgoing actions log under one
     * name.
     */
    static final String TAG = ActionBroadcaster.class.getSimpleName();

    /**
     * With a null uri or title, JSONObject.put leaves that key out, and ActionThread's
     * getString("Url") or getString("Title") then throws, so the action is dropped there.
     */
    public static void sendShowVideo(String uri, String title, Context ctx) {
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("Url", uri);
            param.put("Title", title);
            data.put("ActionType", "OnShowVideo");
            // Param is stored as a string, not a nested object, so the receiver parses twice; for
            // example {"ActionType":"OnShowVideo","Param":"{\"Url\":\"u\",\"Title\":\"t\"}"}.
            data.put("Param", param.toString());
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            // The broadcast is only picked up while the core has ActionReceiver registered, which
            // is between initActionAndEvent and stop; at other times the command is lost.
            ctx.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "showVideoAction ERR!");
        }
    }

    public static void sendShowAudio(String uri, String title, Context ctx) {
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("Url", uri);
            param.put("Title", title);
            data.put("ActionType", "OnShowAudio");
            data.put("Param", param.toString());
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            ctx.sendBroadcast(intent);
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e(TAG, "showVideoAction ERR!");
        }
    }
    /**
     * OnShowPix sends only "Url", and ActionThread reads only that key for this type.
     */
    public static void sendShowPix(String uri, Context ctx) {
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("Url", uri);
            data.put("ActionType", "OnShowPix");
            data.put("Param", param.toString());
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            ctx.sendBroadcast(intent);
        } catch(JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "showImageAction ERR!");
        }

    }
    /**
     * The state string itself becomes the ActionType and no Param is sent; ActionThread acts only
     * on "OnPlayStart", "OnPlayPause" and "OnPlayStop" here, and removes any other value from the
     * queue without acting on it.
     */
    public static void sendPlayState(String state, Context ctx){
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        try {
            data.put("ActionType", state);
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            ctx.sendBroadcast(intent);
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e(TAG, "playStateChangeAction ERR!");
        }
    }
    /**
     * ActionThread reads the seconds back with getInt("Time") from the inner Param string.
     */
    public static void sendPlaySeek(int seconds, Context ctx){
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("Time", seconds);
            data.put("ActionType", "OnPlaySeek");
            data.put("Param", param.toString());
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            ctx.sendBroadcast(intent);
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e(TAG, "playSeekAction ERR!");

        }
    }
    /**
     * Query actions carry no Param and only trigger the request; no result comes back through this
     * method.
     */
    public static void sendGetVolumeRange(Context ctx){
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        try {
            data.put("ActionType", "onGetVolumeRange");
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            ctx.sendBroadcast(intent);
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e(TAG, "getVolumeRange ERR!");
        }
    }
    public static void sendGetVolume(Context ctx){
        Intent intent = new Intent(MessageDispatchCore.ACTION_INTENT);
        JSONObject data = new JSONObject();
        try {
            data.put("ActionType", "onGetVolume");
            intent.putExtra("Action", data.toString());
            Log.d(TAG, "push data:" + data.toString());
            ctx.sendBroadcast(intent);
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e(TAG, "getVolume ERR!");
        }
    }
    /**
     * Each call starts a new thread, so two quick calls may broadcast in either order, and the
     * last value applied is not guaranteed to be the last one passed.
     */
    public static void setVolume(int volume, Context ctx){
        new Thread(new VolumeSetter(volume,ctx)).start();
    }

}
