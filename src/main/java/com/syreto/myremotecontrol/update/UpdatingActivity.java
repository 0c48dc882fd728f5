/*
 * Downloads the package with HttpDownloader on a separate thread while this screen shows progress.
 * onCreate takes the URL and size from the intent. Only when the size is positive does it create
 * the downloader with progressHandler and start the thread, which saves the file as
 * SyretoRemoteControl.apk under /sdcard/update. Progress reaches the views through UpdatingHandler
 * on the main thread. Stopping or destroying the screen sets the downloader's cancelled flag.
 */
package com.syreto.myremotecontrol.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syreto.myremotecontrol.R;

public class UpdatingActivity extends Activity implements
		android.view.View.OnClickListener {

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILED = 3;

	private static final String TAG = "syreto UpdatingActivity";

	/**
	 * Replaced in onCreate by the newApkUrl extra.
	 */
	private String apkUrl = "https://downloads.example/uploads/apk/RemoteControl.apk";
	/**
	 * Replaced in onCreate by the parsed size extra.
	 */
	private int apkSize = 23173530;

	private HttpDownloader downloader;
	TextView percentageText;
	ProgressBar progressBar;
	private Button stopButton;

	private String apkSizeString;

	private String newApkSize;

	public Handler progressHandler = new UpdatingHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_activity_update_download);

		percentageText = (TextView) findViewById(R.id.text_percentage);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_download);
		stopButton = (Button) findViewById(R.id.button_update_stop);
		stopButton.setOnClickListener(this);

		// the package and its size as the note screen passes them on from the version check
		apkUrl = getIntent().getStringExtra("newApkUrl");
		apkSizeString = getIntent().getStringExtra("size");
		// The size extra must be a decimal integer string, or Integer.parseInt throws.
		apkSize = Integer.parseInt(apkSizeString);
		Log.d(TAG, "newApkSiez:" + apkSize + "newApkSizeString:"
				+ apkSizeString);

		// A size of 0 or less starts no download; the screen stays open with nothing progressing.
		if (apkSize <= 0) {
			Log.e(TAG, "newApkSize err! :" + apkSize);
		} else {
			downloader = new HttpDownloader(progressHandler, apkSize);
			startDownloadThread();
		}
	}

	private void startDownloadThread() {
		new Thread(new DownloadRunnable()).start();
	}

	public class DownloadRunnable implements Runnable {
		private static final String APK_FILE_NAME = "SyretoRemoteControl.apk";
		private static final String SAVE_DIR = "/sdcard/update";

		@Override
		public void run() {
			// Runs off the main thread so the network transfer does not block the UI.
			downloader.downloadFile(apkUrl, APK_FILE_NAME, SAVE_DIR);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == stopButton) {
			// Sets the cancelled flag before closing. onDestroy sets it again.
			downloader.setCancelled(true);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		downloader.setCancelled(true);
		super.onDestroy();
		Log.d(TAG, "onDestroy!");
	}

}
