package com.syreto.myremotecontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is a helper to send key events with key repeats and vibration on
 * touch events.
 */
public class KeySimulationTouchListener
        implements View.OnTouchListener {

    /**
     * Default timing in ms: the first repeat comes 500 ms after down, then one every 100 ms.
     */
    private static final int INITIAL_DELAY = 500;
    private static final int PERIOD = 100;

    private static final String LOG_TAG = "KeySimulationTouchListner";

    private static final int STATE_DOWN = 1;
    private static final int STATE_UP = 0;
    private static final int STATE_REPEAT = 2;

    private MyRemoteControlActivity activity;
    private int initialDelay = INITIAL_DELAY;
    private int period = PERIOD;

    private Timer timer;
    private KeyRepeatTask repeatTask;
    private long downTime;
    private int keyCode;

    /**
     * Read once in the constructor. sendAbsEvent reads indices 8..19, so this needs at least 20
     * entries.
     */
    private int[] mappedKeys;

    private MyConnectionClass connection;

    /**
     * Initialize the class with a key code to send and period and initial delay
     *
     * @param keyCode      This value has the key code to be sent for the events.
     * @param period       This has the period in milliseconds for the key repeat
     * @param initialDelay This has the initial delay in milliseconds, 0 to skip the
     *                     delay
     */
    public KeySimulationTouchListener(MyConnectionClass connection, int keyCode, int period,
                                      int initialDelay) {
        // connection must be non-null, because getMappedKeys is called on it right away.
        this.connection = connection;
        this.mappedKeys = this.connection.getMappedKeys();
        this.keyCode = keyCode;
        this.period = period;
        this.initialDelay = initialDelay;
    }

    /**
     * Initialize the class with a key code to send
     *
     * @param keyCode This value has the key code to be sent for the events.
     */
    public KeySimulationTouchListener(MyConnectionClass connection, int keyCode) {
        this(connection, keyCode, PERIOD, INITIAL_DELAY);
    }

    /**
     * Send key event depending on connection type
     *
     * @param event event type, should use value STATE_UP, STATE_DOWN or STATE_REPEAT
     */
    private void sendEvent(int event) {
        // connection.enabled selects key commands. Otherwise abs commands are sent, which exist
        // only for the key codes listed in sendAbsEvent.
        if (connection.enabled) {
            sendKeyEvent(event);
        } else {
            sendAbsEvent(event);
        }
    }

    /**
     * Send key event
     *
     * @param event event type, should use value STATE_UP, STATE_DOWN or STATE_REPEAT
     */
    private void sendKeyEvent(int event) {

        if (event == STATE_DOWN) { // 按下
            connection.postCommandWithVibration("key down "
                    + keyCode);
        } else if (event == STATE_UP) { // 抬起
            connection.postCommandWithVibration("key up "
                    + keyCode);
        } else if (event == STATE_REPEAT) { // 重复
            connection.postCommandWithVibration("key repeat " + keyCode);
        }
    }

    /**
     * Send abs event
     *
     * @param event event type, should use value STATE_UP, STATE_DOWN or STATE_REPEAT
     */
    private void sendAbsEvent(int event) {
        // Each key code has its own abs slot and a fixed pair of mapped values. Any other key code
        // sends nothing in this mode.
        switch (keyCode) {
            case 314:
                connection.postCommandWithVibration("abs 6 " + event
                        + " " + mappedKeys[10] + " " + mappedKeys[11]);
                break;

            case 315:
                connection.postCommandWithVibration("abs 7 " + event
                        + " " + mappedKeys[8] + " " + mappedKeys[9]);
                break;

            case 304:
                connection.postCommandWithVibration("abs 2 " + event
                        + " " + mappedKeys[12] + " " + mappedKeys[13]);
                break;

            case 305:
                connection.postCommandWithVibration("abs 3 " + event
                        + " " + mappedKeys[14] + " " + mappedKeys[15]);
                break;

            case 306:
                connection.postCommandWithVibration("abs 4 " + event
                        + " " + mappedKeys[16] + " " + mappedKeys[17]);
                break;
            case 307:
                connection.postCommandWithVibration("abs 5 " + event
                        + " " + mappedKeys[18] + " " + mappedKeys[19]);
                break;
            default:
                break;
        }
    }

    /*
     * 重复发送按键KEY_REPEAT的任务
     */
    private class KeyRepeatTask
            extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not on the UI thread.
            sendEvent(STATE_REPEAT);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is sent before the timer starts, so the first repeat always follows it.
                sendEvent(STATE_DOWN);
                downTime = System.nanoTime();
                // 重复的任务
                if (timer != null) {
                    Log.d(LOG_TAG, "Oh My God! mTimer != null!");
                    timer.cancel();
                    timer = null;
                    repeatTask = null;
                }
                timer = new Timer();
                repeatTask = new KeyRepeatTask();
                // period must be positive and initialDelay must not be negative, or Timer.schedule
                // throws IllegalArgumentException. A delay of 0 repeats at once.
                timer.schedule(repeatTask, initialDelay, period);
                Log.d(LOG_TAG, "action down");
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelled before the up is sent, so no repeat arrives after the release.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    repeatTask = null;
                }
                sendEvent(STATE_UP);
                Log.d(LOG_TAG, "action up");
                break;

            // Other actions stop the repeats without sending an up.
            default:
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    repeatTask = null;
                }
        }
        // Returning false passes the event on to the view. Later MOVE and UP events reach this
        // listener only if the view consumes the down.
        return false;
    }
}
