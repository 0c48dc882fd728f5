/*
 * Send button: sends the input text prefixed with "TEXT " over the connection, or shows a toast if
 * there is no connection. In both cases it then clears the field and closes the activity.
 */
package com.syreto.myremotecontrol;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 发送输入文本框的内容
 * 
 *
 */
class SendTextClickListener implements android.view.View.OnClickListener {

	final InputEditActivity activity;

	SendTextClickListener(InputEditActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.connection != null) {

		    activity.connection.sendCommandWithVibration("TEXT " + activity.inputEdit.getText().toString());
			
		} else {
			Toast.makeText(activity, "service not bind！", Toast.LENGTH_SHORT)
			.show();
		}
		Log.d("InputEditActivity", "send TEXT "
				+ activity.inputEdit.getText().toString());
		activity.inputEdit.setText("");
		activity.finish();

	}
}
