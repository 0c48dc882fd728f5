/*
 * Finishes the connection mode selection activity when the cancel view is clicked; nothing else is
 * changed.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class ConnectionModeCancelListener implements View.OnClickListener {
	final ConnectionModeSelectActivity activity;

	ConnectionModeCancelListener(ConnectionModeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
