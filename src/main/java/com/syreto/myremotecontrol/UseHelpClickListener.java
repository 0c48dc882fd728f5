/*
 * On click, opens the SyretoRemoteToolsHelp screen from the settings fragment's activity as a new
 * task with an empty extras bundle.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class UseHelpClickListener implements View.OnClickListener
{
	final SettingFragment fragment;

	UseHelpClickListener(SettingFragment settingfragment)
	{
		fragment = settingfragment;
	}

	@Override
	public void onClick(View view)
	{
		Bundle bundle = new Bundle();
		Intent intent = new Intent(fragment.activity,
				SyretoRemoteToolsHelp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
}
