/*
 * About screen that shows the app's version name, read from PackageManager. A back image closes
 * the screen, and an update button starts a CheckNewVersionTask and shows a toast that a check is
 * under way. The activity is its own click listener, so onClick tells the two views apart by
 * identity.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syreto.myremotecontrol.update.CheckNewVersionTask;

public final class SyretoRemoteToolsAbout extends Activity implements
		android.view.View.OnClickListener {
	private static final String TAG = "SyretoRemoteToolsAbout";

	private TextView titleText;
	private TextView versionText;
	private ImageView backButton;
	private String versionName;
	private Button updateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syreto_remotecontrol_app_about);

		backButton = (ImageView) findViewById(R.id.tv_detail_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText(R.string.other_about);
		// Show version name
		versionText = (TextView) findViewById(R.id.textview_app_version);
		// Must run before the text is built, because it fills versionName.
		loadVersionName();
		versionText.setText(getResources().getString(R.string.version_number)
				+ versionName);

		updateButton = (Button) findViewById(R.id.app_about_update_btn);
		updateButton.setOnClickListener(this);
	}

	private void loadVersionName() {
		PackageManager manager = this.getPackageManager();
		try {
			// Flags 0 asks only for the basic package info, which includes versionName.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		} else if (v == updateButton) {
			(new CheckNewVersionTask(this, true)).execute(new Void[0]);
			Toast.makeText(
					SyretoRemoteToolsAbout.this,
					this.getResources()
							.getString(R.string.update_check_now), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
