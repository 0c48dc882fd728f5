/*
 * Provides a touchpad screen that feeds touches on one image button to MouseTouchListener and
 * sends commands through the shared connection via sendCommand. While resumed it owns the
 * connection's handler and a shake runs FinishMouseCallback. onPause swaps in a no-op callback,
 * and the back button finishes through FinishClickListener.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

public class GameMouseActivity extends Activity {
    private static final String LOG_TAG = "GameMouseActivity";
    MyConnectionClass connection;

    public Handler handler = new GameMouseHandler(this);
    private SensorManagerHelper sensorHelper;

    private View.OnTouchListener touchListener = new MouseTouchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_mouse_layout);

        connection = MyConnectionClass.getInstance();

        findViewById(R.id.imageButton_mouse).setOnTouchListener(touchListener);
        ((Button) findViewById(R.id.game_mouse_back)).setOnClickListener(new FinishClickListener(this));

        sensorHelper = new SensorManagerHelper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shake callback is replaced with a no-op rather than removed, so a shake while paused
        // does nothing.
        sensorHelper.setOnShakeListener(new NoOpMouseCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connection != null) {
            // The handler is taken over on each resume, since other screens point the shared
            // connection at their own handlers.
            connection.setHandler(handler);
        }

        sensorHelper.setOnShakeListener(new FinishMouseCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void sendCommand(String cmdString) {
        if (connection != null) {
            // Commands are silently dropped when there is no connection; otherwise each one is
            // posted along with a vibration.
            connection.postCommandWithVibration(cmdString);
        }
    }
}
