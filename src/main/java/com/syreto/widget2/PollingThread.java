/*
 * Calls poll over and over, sleeping interval milliseconds between calls, until stopPolling clears
 * the running flag; subclasses supply poll. startPolling sets the interval and calls Thread.start,
 * so it works once per instance, and a thread that has stopped cannot be started again.
 */
package com.syreto.widget2;

import android.util.Log;

abstract public class PollingThread extends Thread {
	/**
	 * volatile so the value stopPolling writes from another thread is seen by the loop; the flag
	 * is read only between polls, so a poll in progress runs to its end.
	 */
	private volatile boolean running = true; 
    private int interval = 0; 
    private final String tag = PollingThread.class.getSimpleName(); 
 
    public synchronized void startPolling(int interval) { 
    	Log.d(tag, "startThread() start");
        this.running = true; 
        this.interval = interval; 
        super.start();
        Log.d(tag, "startThread() end");
    } 
 
    public synchronized void stopPolling() {
    	Log.d(tag, "stopThread() start");
        this.running = false; 
        Log.d(tag, "stopThread() end");
    } 
 
    @Override 
    public void run() { 
    	Log.d(tag, "run() start");
        try { 
            while (running ) { 
                poll(); 
                try { 
                    // An interval of 0 or less polls back to back with no sleep.
                    if (interval > 0) Thread.sleep(interval); 
                } catch (InterruptedException e) { 
                    e.printStackTrace(); 
                } 
            } 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
        Log.d(tag, "run() end");
    } 
 
    protected abstract void poll(); 
}
