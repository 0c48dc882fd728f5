/*
 * Shows the details of a newer app package and downloads it through the system DownloadManager,
 * with progress shown while it runs. onCreate reads the URL, size, version, notes and file name
 * from the extras CheckNewVersionTask sends, builds the views and starts a timer. Every two
 * seconds the timer asks the downloads provider for bytes received and posts a percentage to the
 * main thread. "Update now" deletes old APK files and enqueues the download. The download id is
 * kept in currentDownloadId and in AppSettings, so a reopened screen goes straight to the progress
 * view. The stop button removes the download and closes the screen.
 */
package com.syreto.myremotecontrol.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syreto.myremotecontrol.AppSettings;
import com.syreto.myremotecontrol.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NewApkDownloadActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "syreto NewApkDownloadActivity";
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;

	public static final String EXTRA_DOWNLOAD_URI = "download_uri";
	public static final String EXTRA_DOWNLOAD_DST = "download_dst";
	public static final String EXTRA_DOWNLOAD_GAME_NAME = "download_game_name";
	public static final String EXTRA_DOWNLOAD_GAME_DESC = "download_game_desc";
	public static final String EXTRA_DOWNLOAD_GAME_PIC = "download_game_pic";
	public static final String EXTRA_GAME_PKGNAME = "game_pkgname";
	public static final String EXTRA_GAME_CLSNAME = "game_clsname";
	public static final String EXTRA_GAME_VERSION = "game_version";
	public static final String EXTRA_GAME_SIZE = "game_size";
	public static final String EXTRA_GAME_UPDATETIME = "game_updatetime";
	public static final String EXTRA_GAME_CTRLTYPE = "game_ctrltype";
	public static final String EXTRA_EMULATOR_GAME = "emulator_game";

	public static final String DOWNLOAD_DIR_NAME = "SyretoDownloads";
	/**
	 * The downloads provider is queried directly with its own column names (_id, title, uri,
	 * current_bytes, total_bytes) rather than through DownloadManager.Query.
	 */
	public static final Uri DOWNLOADS_URI = Uri
			.parse("content://downloads/my_downloads");

	private LinearLayout container;
	private FrameLayout progressFrame;
	private DownloadManager downloadManager;

	private String dstFileName = null;

	private String versionNameCache = null;
	private String sizeCache = null;
	private String updateContentCache = null;

	private String nowVersionName = null;

	private String path = null;
	private Timer progressTimer;
	private Button updateNowButton, updateLaterButton, stopButton;

	private DownloadProgressTask progressTask;
	TextView percentageText;
	ProgressBar progressBar;

	private Handler handler;

	private LinearLayout noteLayout;
	private LinearLayout progressLayout;

	private boolean paused = false;
	private Button closeButton;

	private String packageName = null;
	private String clsName = null;
	private String ctrlType = null;

	private String downloadUrl = null;
	/**
	 * Overwritten in readIntentExtras by the parsed "size" extra.
	 */
	private int newApkSize = 23173530;
	private String versionName;
	private String updateContent;
	private String fileSize;
	private TextView noteText;
	private TextView versionText;
	private Button cancelButton;

	/**
	 * -1 means no download is known. updateProgress skips any id of 0 or less.
	 */
	long currentDownloadId = -1;

	private int retryCount = 0;
	boolean firstRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstRun = true;

		// Bound to the main looper so progress computed on the timer thread can reach the views.
		handler = new Handler(getMainLooper());

		setContentView(R.layout.control_activity_update_note);
		createDownloadDir();

		// finish() only marks the activity for closing, so the rest of onCreate still runs.
		if (!readIntentExtras(getIntent())) {
			finish();
		}

		downloadManager = (DownloadManager) this
				.getSystemService(Context.DOWNLOAD_SERVICE);

		initViews();

		progressTimer = new Timer();
		progressTask = new DownloadProgressTask();
		// The first poll runs at once, then every 2000 ms on the timer's own thread until
		// onDestroy cancels it.
		progressTimer.schedule(progressTask, 0, 2000);
	}

	private void createDownloadDir() {
		File destDir = new File(
				Environment.getExternalStorageDirectory().toString()
						+ "/SyretoDownloads");
		// startDownload clears this same folder and uses it as the download destination.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	private boolean readIntentExtras(Intent intent) {
		downloadUrl = intent.getStringExtra("newApkUrl");
		fileSize = intent.getStringExtra("size");
		// The "size" extra must be a decimal integer string, or Integer.parseInt throws before the
		// null checks below run.
		newApkSize = Integer.parseInt(fileSize);
		versionName = intent.getStringExtra("newVersionName");
		updateContent = intent.getStringExtra("updateContent");
		dstFileName = intent.getStringExtra("mDstFileName");

		Log.d(TAG, "mDownloadUri=" + downloadUrl + "  ,newVersionName="
				+ versionName + "  ,updateContent=" + updateContent
				+ "  ,mDstFileName=" + dstFileName);

		// Only the URL and the file name are required. A missing version or note shows as "null"
		// after its label, because of string concatenation.
		if (downloadUrl == null || dstFileName == null) {
			Log.e(TAG, "get mDownloadUri or mDstFileName == null!");
			return false;
		} else {
			return true;
		}
	}

	private void initViews() {

		versionText = (TextView) findViewById(R.id.text_update_version);
		noteText = (TextView) findViewById(R.id.text_update_note);

		updateNowButton = (Button) findViewById(R.id.button_update_now);
		updateNowButton.setOnClickListener(this);
		updateLaterButton = (Button) findViewById(R.id.button_update_not);
		updateLaterButton.setOnClickListener(this);

		versionText.setText(this.getResources().getString(
				R.string.update_version)
				+ versionName);
		noteText.setText(this.getResources().getString(R.string.update_info)
				+ updateContent);

		percentageText = (TextView) findViewById(R.id.text_percentage);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_download);
		stopButton = (Button) findViewById(R.id.button_update_stop);
		stopButton.setOnClickListener(this);

		noteLayout = (LinearLayout) findViewById(R.id.download_note_layout);
		progressLayout = (LinearLayout) findViewById(R.id.download_progress_layout);

		// A saved id other than -1 means a download was started earlier, so the note is hidden and
		// the progress view shown at once.
		currentDownloadId = AppSettings.getInstance().getCurrentDownloadId();
		if (currentDownloadId != -1) {
			noteLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer only stops polling; the download itself goes on in DownloadManager.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
			Log.d(TAG, "Cancel mTimer!");
		}
	}

	private long queryDownloadId() {
		long result = -1;

		// Matches the title and source URL, which startDownload sets to dstFileName and
		// downloadUrl. Returns the first matching _id, or -1 if none.
		String sqlSelection = "title=? AND uri=?";

		Cursor cursor = getContentResolver().query(DOWNLOADS_URI,
				new String[] { "_id" }, sqlSelection,
				new String[] { String.valueOf(dstFileName),
						String.valueOf(downloadUrl) }, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result = cursor.getLong(0);
			}
			cursor.close();
		}

		return result;
	}

	/**
	 * Looks up the saved local file of the download and opens it with the package-archive MIME
	 * type so the system installer can handle it. Nothing happens if the id has no row or no file
	 * name.
	 */
	void openFile(long downloadId) {

		String path = null;
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(q);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				path = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			}
			cursor.close();
			if (path != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	private void cancelDownload(long downloadId) {
		// Ids of 0 or less are ignored, so a failed lookup (-1) changes nothing. Otherwise the
		// download and any file it wrote are removed, and both stored ids reset to -1.
		if (downloadId > 0) {
			downloadManager.remove(downloadId);
			AppSettings.getInstance().setCurrentDownloadId(-1);
			Log.d(TAG, "cancelDownload mCurrentDownloadId:" + currentDownloadId);
			currentDownloadId = -1;
		}
	}

	private boolean startDownload() {
		boolean result = false;

		// Without a connection a toast is shown and false returned, so onClick keeps the note view
		// visible.
		if (!isNetworkAvailable()) {
			Toast.makeText(this, R.string.no_network_connection,
					Toast.LENGTH_SHORT).show();
			return result;
		}

		String url = downloadUrl;
		final Uri downloadUri = Uri.parse(url);

		DownloadManager.Request req = new DownloadManager.Request(downloadUri);
		req.setAllowedOverRoaming(false);
		// The MIME type comes from the URL's extension, e.g. ".apk" maps to the package-archive
		// type.
		String mimeString = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		req.setMimeType(mimeString);
		req.setShowRunningNotification(true);
		req.setVisibleInDownloadsUi(true);

		// Remove previously downloaded APK files
		File destDir = new File(
				Environment.getExternalStorageDirectory().toString()
						+ "/SyretoDownloads");
		// listFiles returns null when the folder is missing or unreadable, which the loop
		// condition allows. Every .apk or .APK file is deleted so only the new package remains,
		// and failed deletes are only logged.
		File downloadedFiles[] = destDir.listFiles();
		int i = 0;
		while (downloadedFiles != null && i < downloadedFiles.length) {
			if (downloadedFiles[i].toString().endsWith(".apk")
					|| downloadedFiles[i].toString().endsWith(".APK")) {
				if (downloadedFiles[i].delete()) {
					Log.d(TAG, "delete:" + downloadedFiles[i].toString()
							+ "--- Success!");
				} else {
					Log.d(TAG, "delete:" + downloadedFiles[i].toString()
							+ "--- Failed!");
				}
			}
			i++;
		}

		// The title is set to the same file name so queryDownloadId can find this row later by
		// title and URL.
		req.setDestinationInExternalPublicDir("SyretoDownloads", dstFileName);
		req.setTitle(dstFileName);

		currentDownloadId = downloadManager.enqueue(req);
		// Also stored in AppSettings so it outlives this activity instance.
		AppSettings.getInstance().setCurrentDownloadId(currentDownloadId);
		Log.d(TAG, "startDownload mCurrentDownloadId:" + currentDownloadId);

		result = true;
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by object identity.
		if (v == updateNowButton) {
			// 开始下载
			boolean success = startDownload();
			if (success) {
				noteLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == stopButton) {
			// 取消下载
			cancelDownload(queryDownloadId());
			finish();
		} else if (v == updateLaterButton) {
			finish();
		}
	}

	class DownloadProgressTask extends TimerTask {

		@Override
		public void run() {
			updateProgress();

		}

	}

	private void updateProgress() {
		// Nothing to poll until a download id exists; the timer keeps firing meanwhile.
		if (currentDownloadId <= 0) {
			return;
		}
		final Uri uri = Uri.parse(DOWNLOADS_URI.toString() + "/"
				+ currentDownloadId);
		// These defaults of 0 out of 100 give 0% when no row is found.
		long total = 100;
		long current = 0;
		Cursor data = getContentResolver().query(uri,
				new String[] { "current_bytes", "total_bytes" }, null, null,
				null);
		if (data != null) {
			if (data.moveToNext()) {
				current = data.getLong(0);
				total = data.getLong(1);
			}
			data.close();
		}
		// A current count above the total is treated as unknown progress and shown as 0%.
		if (current > total) {
			current = 0;
			total = 100;
		}

		// For example, 5,000,000 of 20,000,000 bytes gives 100*5000000/20000000 = 25. Multiplying
		// before dividing stops integer division from rounding every partial value down to 0.
		long percentage = 100 * current / total;
		// Views change only on the main thread, through handler. ProgressUpdater receives the
		// activity, the percentage, the total and the current count.
		handler.post(new ProgressUpdater(this, percentage, total, current));
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	/**
	 * True only when the row's status is STATUS_SUCCESSFUL and its local file still exists. A
	 * missing row or file name gives false.
	 */
	final boolean isDownloadSuccessful(long downloadId) {
		boolean result = false;

		boolean isFileExist = false;
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(q);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				String filename = cursor
						.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

				if (filename != null) {
					File file = new File(filename);
					isFileExist = file.exists();
					result = isFileExist
							&& status == DownloadManager.STATUS_SUCCESSFUL;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * True only while the row's status is STATUS_RUNNING. Pending, paused, failed or missing rows
	 * give false.
	 */
	private boolean isDownloadRunning(long downloadId) {
		boolean result = false;

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(q);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				result = status == DownloadManager.STATUS_RUNNING;
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

}
