/*
 * Takes ACTION_INTENT broadcasts and passes their "Action" extra straight to the core's action
 * queue, doing no parsing so it returns quickly.
 */
package com.syreto.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收并入队列
 */
class ActionReceiver extends BroadcastReceiver {
    final MessageDispatchCore core;
    ActionReceiver(MessageDispatchCore dispatchCore) {
        this.core = dispatchCore;
    }
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(MessageDispatchCore.TAG, "onReceive() start");
        if (intent != null) {
            try {
                // A missing extra yields null, which enqueueAction logs and refuses instead of
                // queuing.
                String action = intent.getStringExtra("Action");
                // >====<b>添加到待处理列表中</b>====<
                core.enqueueAction(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(MessageDispatchCore.TAG, "onReceive(): intent is null!");
        }
        Log.d(MessageDispatchCore.TAG, "onReceive() end");
    }
};
