/*
 * Binds the activity to the player service: on connect it stores the binder proxy as remotePlayer,
 * hands over playIndex and starts a timer running a fresh ProgressUpdateTask every second; on
 * disconnect it only clears remotePlayer.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Timer;

class PlayerServiceConnection implements ServiceConnection {
    final AudioPlayerActivity activity;

    PlayerServiceConnection(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        HifiLog.debug("conn onServiceConnected name=" + className + ",service="
                + service);
        // Get a client-side representation of the raw service object.
        activity.remotePlayer = AudioPlayerBackService2.Stub
                .asInterface(service);
        // A RemoteException here is printed and the timer is still started, so progress polling
        // runs even if setProgress failed.
        try {
            // 将当前播放进度通知远程后台服务
            activity.remotePlayer.setProgress(activity.playIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 新建一个计时器; a reconnect cancels the previous one first
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        activity.timer = new Timer();
        // 将计时器任务设定为每一秒钟执行一次
        activity.progressTask = activity.new ProgressUpdateTask();
        // Delay 0 runs the first task at once and then every 1000 ms; a new task object is needed
        // each time because a TimerTask cannot be scheduled twice.
        activity.timer.schedule(activity.progressTask, 0, 1000);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        HifiLog.debug("conn onServiceDisconnected name=" + className);
        activity.remotePlayer = null;
    }
}
