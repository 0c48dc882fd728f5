/*
 * Consumer loop for the action queue: each tick removes at most one queued JSON string, parses it,
 * and calls the matching DlnaClient method on the renderer DlnaManager currently has selected.
 * Ticks are spaced by the interval given to startThread, which is 100 ms from initActionAndEvent,
 * so at most about ten actions run per second. The queue lock is held through parsing and the
 * client call, so enqueueAction callers wait until the current action finishes. Client failures
 * are only logged.
 */
package com.syreto.dispatch;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;
import com.syreto.dlna.control.DlnaManager;

import org.json.JSONObject;

class ActionThread extends MessageDispatchCore.LoopThread{
    final MessageDispatchCore core;
    ActionThread(MessageDispatchCore core){
        // LoopThread is an inner class of MessageDispatchCore, so its constructor has to be called
        // through an enclosing instance with this qualified super call.
        core.super();
        this.core=core;
    }
    @Override
    protected void tick() {
        try {

            // This is the same lock enqueueAction takes, so adding and removing never interleave.
            synchronized (core.actionQueue) {
                if (core.actionQueue.size() > 0) {
                    String action = core.actionQueue.get(0);
                    if (action != null) {
                        // >===<b>取出队首动作并执行</b>===<
                        Log.d(MessageDispatchCore.TAG,
                                "action _execute() action = " + action);
                        // The entry is removed before parsing, so malformed JSON or a missing key
                        // throws past this point and the bad entry is gone instead of failing
                        // again on every tick.
                        core.actionQueue.remove(0);
                        // The renderer is looked up for every action, so a change of selection
                        // applies from the next queued action on.
                        RemoteDevice2 device = DlnaManager.getInstance()
                                .getSelectedRenderer();
                        JSONObject data = new JSONObject(action);
                        // getString throws when "ActionType" is missing; the catch at the bottom
                        // then drops the entry.
                        String actionType = data.getString("ActionType");
                        // Comparisons are exact and case-sensitive; a type that matches no branch
                        // is dequeued and silently ignored.
                        if (actionType.equals("OnShowVideo")) {
                            JSONObject param = new JSONObject(
                                    data.getString("Param"));
                            // 获取参数
                            String uri = param.getString("Url");
                            String title = param.getString("Title");
                            if (!core.client.showVideo(device, uri, title)) {
                                Log.e(MessageDispatchCore.TAG,
                                        "Client showVideo ERR!");
                            }
                        } else if (actionType.equals("OnPlayStart")) {
                            // Play control types carry no Param; only the type string is needed.
                            if (!core.client.playStart(device)) {
                                Log.e(MessageDispatchCore.TAG,
                                        "Client playStart ERR!");
                            }
                        } else if (actionType.equals("OnPlayPause")) {
                            if (!core.client.playPause(device)) {
                                Log.e(MessageDispatchCore.TAG,
                                        "Client playPause ERR!");
                            }
                        } else if (actionType.equals("OnPlayStop")) {
                            if (!core.client.playStop(device)) {
                                Log.e(MessageDispatchCore.TAG,
                                        "Client playStop ERR!");
                            }
                        } else if (actionType.equals("OnPlaySeek")) {
                            // 获取参数
                            int time = new JSONObject(data.getString("Param"))
                                    .getInt("Time");
                            // "Time" is an int read from the inner Param string that sendPlaySeek
                            // built.
                            if (!core.client.playSeek(device, time)) {

                                Log.e(MessageDispatchCore.TAG,
                                        "Client playSeek ERR!");
                            }
                        } else if (actionType.equals("onGetVolumeRange")) {
                            if (!core.client.getVolumeRange(device)){
                                Log.e(MessageDispatchCore.TAG,
                                        "Client getVolumeRange ERR!");
                            }
                        } else if (actionType.equals("onGetVolume")) {
                            if (!core.client.getVolume(device))
                                Log.e(MessageDispatchCore.TAG,
                                        "Client getVolume ERR!");
                        } else if (actionType.equals("onSetVolume")) {
                            // 获取参数
                            int volume = new JSONObject(
                                    data.getString("Param"))
                                    .getInt("CurrentVolume");
                            // "CurrentVolume" comes from the Param that VolumeSetter builds.
                            if (!core.client.setVolume(device, volume)) {
                                Log.e(MessageDispatchCore.TAG,
                                        "Client setVolume ERR!");
                            }
                        } else if (actionType.equals("OnShowAudio")) {
                            JSONObject param = new JSONObject(
                                    data.getString("Param"));
                            // Only Url and Title come from the message; the remaining arguments
                            // are always these fixed values.
                            if (!core.client.showAudio(device, param.getString("Url"), param.getString("Title"), null, null, 0, false)) {
                                Log.e(MessageDispatchCore.TAG, "Client showAudio ERR!");
                            }
                        } else if (actionType.equals("OnShowPix")) {
                            JSONObject param = new JSONObject(
                                    data.getString("Param"));
                            String uri = param.getString("Url");
                            // The device is logged alongside the raw JSON so a show-picture call
                            // can be matched to the renderer it went to.
                            Log.d(MessageDispatchCore.TAG, "device:++++" + device  + "  data:" + action);
                            if (!core.client.showPix(device, uri, false)) {
                                Log.e(MessageDispatchCore.TAG, "Client showPix ERR!");
                            }
                        }
                    } else {
                        Log.e(MessageDispatchCore.TAG,
                                "_execute(): data is null!");
                    }
                }
            }
        } catch (Exception e) {
            // Catching everything here keeps the exception inside tick, so LoopThread keeps
            // looping and the next tick takes the next queued action.
            e.printStackTrace();
            Log.e(MessageDispatchCore.TAG, "mActionListThread dead!");
        }
    }

}
