package com.syreto.myremotecontrol;

import android.view.View;

/**
 * Any click on the attached view closes GameMouseActivity.
 */
class FinishClickListener implements View.OnClickListener {
	final GameMouseActivity mouseActivity;

	FinishClickListener(GameMouseActivity GameMouseActivity) {
		this.mouseActivity = GameMouseActivity;
	}

	public void onClick(View view) {
		mouseActivity.finish();
	}
}
