/*
 * Click listener that closes the given GameMouseActivity with finish, whatever view was clicked.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final GameMouseActivity mouseActivity;

	FinishClickListener(GameMouseActivity mouseActivity) {
		this.mouseActivity = mouseActivity;
	}

	public void onClick(View view) {
		mouseActivity.finish();
	}
}
