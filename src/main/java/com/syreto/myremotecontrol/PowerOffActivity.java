/*
 * Confirmation screen for shutting down the remote device. It receives connection messages only
 * while visible, and the confirm button sends "shutdown" before the screen closes.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class PowerOffActivity extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "PowerOffActivity";
	private TextView cancelButton = null;
	private TextView confirmButton = null;
	public Handler handler = new PowerOffHandler(this);

	private MyConnectionClass connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.power_off);

		connection = MyConnectionClass.getInstance();

		cancelButton = (TextView) findViewById(R.id.syreto_shutdown_cancel);
		cancelButton.setOnClickListener(this);

		confirmButton = (TextView) findViewById(R.id.syreto_shutdown_confirm);
		confirmButton.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		// The handler is cleared on pause and set again on resume, so connection messages reach
		// this screen only while it is in front.
		if (connection != null) {
			connection.setHandler(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (connection != null) {
			connection.setHandler(handler);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Confirm writes "shutdown" directly on the UI thread, and only if connected; every click,
		// on whichever view, ends at the finish below.
		if (view == cancelButton) {
			finish();
		} else if (view == confirmButton) {
			if (connection != null) {
				connection.sendCommandWithVibration("shutdown");
			} else {
				Log.d(LOG_TAG, "power off without Service!");
			}

		}
		finish();
	}

}
