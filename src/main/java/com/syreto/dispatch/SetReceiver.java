/*
 * Counterpart of ActionReceiver for SET_INTENT: it passes the "Set" extra to enqueueSet, which
 * drops a missing or empty value. It is registered directly with setFilter in initActionAndEvent
 * rather than through registerBroadcast.
 */
package com.syreto.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SetReceiver extends BroadcastReceiver {
    final MessageDispatchCore core;

    SetReceiver(MessageDispatchCore core) {
        this.core = core;
    }
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(MessageDispatchCore.TAG, "onReceive() start");
        if (intent != null) {
            try {
                String set = intent.getStringExtra("Set");
                // >====<b>添加到待处理列表中</b>====<
                core.enqueueSet(set);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(MessageDispatchCore.TAG, "onReceive(): intent is null!");
        }
        Log.d(MessageDispatchCore.TAG, "onReceive() end");
    }
};
