/*
 * On click, starts ConnectionModeSelectActivity from the settings fragment's activity as a new
 * task, passing an empty extras bundle.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ConnectionModeClickListener implements View.OnClickListener {
	final SettingFragment fragment;

	ConnectionModeClickListener(SettingFragment settingfragment) {
		fragment = settingfragment;
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(fragment.activity,
				ConnectionModeSelectActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
}
