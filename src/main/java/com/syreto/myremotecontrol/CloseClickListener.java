/*
 * Click handler that finishes the input-edit activity it was built with, closing that screen.
 */
package com.syreto.myremotecontrol;

import android.view.View;

/**
 * 关闭当前activity
 * 
 */
class CloseClickListener implements View.OnClickListener {

	final InputEditActivity activity;

	CloseClickListener(InputEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
