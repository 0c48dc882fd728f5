/*
 * Drains the event queue one entry per tick, reading the "Event" field of each JSON string. Every
 * type except "OnShowVideo", "OnShowAudio" and "OnShowPix" is rebroadcast unchanged on
 * EVENT_INTENT. Those three are handled here and are not broadcast. Entries that fail to parse are
 * reported and dropped, and the loop carries on.
 */
package com.syreto.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class EventThread extends MessageDispatchCore.LoopThread {
    final MessageDispatchCore core;

    EventThread(MessageDispatchCore core){
        core.super();
        this.core=core;
    }
    @Override
    protected void tick() {
        try {
            // >======<执行事件的分发>======<
            synchronized (core.eventQueue) {
                if (core.eventQueue.size() > 0) {
                    String event = core.eventQueue.get(0);
                    if ((event != null) && (event.length() > 0)) {
                        // Removal comes before parsing, so an event that fails to parse is
                        // discarded rather than retried.
                        core.eventQueue.remove(0);
                        try {
                            JSONObject data = new JSONObject(event);
                            // getString throws when "Event" is absent, and the inner catch drops
                            // the entry.
                            String eventType = data.getString("Event");
                            Log.d(MessageDispatchCore.TAG,
                                    "mEventListThread _execute() start event = "
                                            + eventType);
                            if ((eventType != null) && (eventType.length() > 0)) {

                                if (eventType.equals("OnShowVideo")) {
                                    JSONObject param = new JSONObject(
                                            data.getString("Param"));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Param", param.toString());
                                } else if (eventType.equals("OnShowAudio")) {
                                    Log.d(MessageDispatchCore.TAG, "start event = EventType.ON_SHOW_AUDIO");
                                } else if (eventType.equals("OnShowPix")) {
                                    Log.d(MessageDispatchCore.TAG, "start event = EventType.ON_SHOW_PIX");

                                } else {

                                    //发送相关广播
                                    Intent intent = new Intent(MessageDispatchCore.EVENT_INTENT);
                                    // The whole original JSON goes out as the "Event" extra, not
                                    // just its type, so receivers parse it again for any
                                    // parameters.
                                    intent.putExtra("Event", event);
                                    // core.context is set by start before StartThread launches
                                    // this loop, so it is in place by the time events arrive.
                                    core.context.sendBroadcast(intent);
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
            Log.e(MessageDispatchCore.TAG, "mEventList dead!");
        }
    }

}
