/*
 * Runs the core's setup off the caller's thread. initActionAndEvent comes first, so receivers and
 * queue loops are in place before DlnaManager.init can start feeding events through the
 * EventManager wrapped around clientListener. started becomes true only after both steps, and
 * stays false if registration failed.
 */
package com.syreto.dispatch;

import android.content.Context;
import android.util.Log;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.event.EventManager;

class StartThread extends Thread {
    final MessageDispatchCore core;
    private final Context context;

    StartThread(MessageDispatchCore core, Context ctx) {
        this.core=core;
        this.context=ctx;
    }

    @Override
    public synchronized void run() {
        Log.d(MessageDispatchCore.TAG, "run() start");
        //1:初始化Action & Event 模块，包括接收和处理队列
        if (core.initActionAndEvent()) {
            //2:初始化DlnaManager
            EventManager eventManager = new EventManager(core.clientListener);
            DlnaManager.getInstance().init(context, eventManager);
            core.started = true;
        } else {
            Log.e(MessageDispatchCore.TAG,
                    "start(): _initActionAndEvent() failed!");
            core.started = false;
        }
        Log.d(MessageDispatchCore.TAG, "run() end");
    }

}
