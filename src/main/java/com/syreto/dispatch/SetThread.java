/*
 * Drains the setting queue one entry per tick, parsing each JSON string and branching on its "Set"
 * field. Each kind reads one value from the same object: "Name" for SetMediaName, "Duration" for
 * SetMediaDuration, "PlayerState" for SetMediaPlayerState, "Url" for SetMediaUrl and "Seek" for
 * SetSeek. Unknown kinds are dequeued and ignored.
 */
package com.syreto.dispatch;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SetThread extends MessageDispatchCore.LoopThread{
    final MessageDispatchCore core;
    SetThread(MessageDispatchCore core){
        core.super();
        this.core=core;
    }

    @Override
    protected void tick() {
        try {
            // >======<执行设置项的处理>======<
            synchronized (core.setQueue) {
                if (core.setQueue.size() > 0) {
                    String set = core.setQueue.get(0);
                    if ((set != null) && (set.length() > 0)) {
                        // Removed before parsing, so a malformed entry is dropped rather than
                        // retried on later ticks.
                        core.setQueue.remove(0);
                        try {
                            JSONObject data = new JSONObject(set);
                            // The type and its value sit side by side in one object here, unlike
                            // actions, which nest their values in a "Param" string.
                            String setStr = data.getString("Set");
                            if ((setStr != null) && (setStr.length() > 0)) {
                                if (setStr.equals("SetMediaName")) {
                                    // getString and getInt throw JSONException when the key is
                                    // missing or, for getInt, not numeric; the catch below drops
                                    // that entry.
                                    String name = data.getString("Name");

                                } else if (setStr.equals("SetMediaDuration")) {
                                    int duration = data.getInt("Duration");

                                } else if (setStr.equals("SetMediaPlayerState")) {
                                    int state = data.getInt("PlayerState");

                                } else if (setStr.equals("SetMediaUrl")) {
                                    String url = data.getString("Url");

                                } else if (setStr.equals("SetSeek")) {
                                    int seek = data.getInt("Seek");

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(MessageDispatchCore.TAG, "mSetListThread dead!");
        }
    }

}
