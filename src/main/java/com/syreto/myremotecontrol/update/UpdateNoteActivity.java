/*
 * Shows the version name and notes from the intent extras. On "update now" it forwards the package
 * URL and size to UpdatingActivity and closes itself. It reads the same extra keys
 * CheckNewVersionTask writes but passes on only newApkUrl and size. Both buttons end this screen,
 * so it never stays under the download screen.
 */
package com.syreto.myremotecontrol.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syreto.myremotecontrol.R;

public class UpdateNoteActivity extends Activity implements
		android.view.View.OnClickListener {

	private static final String TAG = "syreto UpdateActivity";

	private TextView versionText;
	private TextView noteText;
	private Button updateNowButton;
	private Button updateLaterButton;

	private String apkUrl;
	private String apkSize;
	private String versionName;
	private String updateContent;

	private String progressMessage;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_activity_update_note);

		versionText = (TextView) findViewById(R.id.text_update_version);
		noteText = (TextView) findViewById(R.id.text_update_note);

		updateNowButton = (Button) findViewById(R.id.button_update_now);
		updateNowButton.setOnClickListener(this);
		updateLaterButton = (Button) findViewById(R.id.button_update_not);
		updateLaterButton.setOnClickListener(this);

		Intent intent = getIntent();
		apkUrl = intent.getStringExtra("newApkUrl");
		versionName = intent.getStringExtra("newVersionName");
		updateContent = intent.getStringExtra("updateContent");
		apkSize = intent.getStringExtra("size");

		Log.d(TAG, "newApkUrl=" + apkUrl + "  ,newVersionName=" + versionName
				+ "  ,updateContent=" + updateContent + "  ,newApkSizeString="
				+ apkSize);

		// No label text is prefixed here, unlike in NewApkDownloadActivity. A missing extra leaves
		// the view empty.
		versionText.setText(versionName);
		noteText.setText(updateContent);

	}

	@Override
	public void onClick(View v) {
		if (v == updateLaterButton) {
			finish();
		} else if (v == updateNowButton) {
			// Only the URL and size are passed on; UpdatingActivity parses "size" as an int.
			Bundle bundle = new Bundle();
			bundle.putString("newApkUrl", apkUrl);
			bundle.putString("size", apkSize);
			Intent intent = new Intent(UpdateNoteActivity.this,
					UpdatingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

}
