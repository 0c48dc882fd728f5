/*
 * Checks in the background whether a newer build of the app is published, then opens the download
 * screen or reports why not. doInBackground runs checkInBackground, which calls checkForUpdate.
 * That method needs a connected network, fetches and parses the version XML, stores its fullpath,
 * version and updatetext tags in fields, and compares the published version with the installed
 * one. On RESULT_OK those fields become extras for NewApkDownloadActivity. onPostExecute then
 * passes the result code to showResultToast on the main thread.
 */
package com.syreto.myremotecontrol.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syreto.myremotecontrol.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CheckNewVersionTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = "CheckNewVersionApkTask";
	public static final String XML_URL = "https://updates.example/Uploads/tvbox/appinfo/version.xml";
	public static final int RESULT_OK = 0;
	public static final int RESULT_NO_NETWORK = 1;
	public static final int RESULT_SERVER_BUSY = 2;
	public static final int RESULT_LAST_VERSION = 3;

	private String apkUrl = null;
	private String versionName = null;
	private String updateContent = null;
	/**
	 * Fixed value that the check never sets. It is forwarded as the "size" extra, which the
	 * download screen parses with Integer.parseInt.
	 */
	private String apkSizeString = "1280000";
	private String dstFileName = null;

	private Context context;
	/**
	 * When false, showResultToast shows nothing, so a check can run silently.
	 */
	private boolean showToast = false;

	public CheckNewVersionTask(Context context, boolean bShowToast) {
		this.context = context;
		this.showToast = bShowToast;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		return checkInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResultToast(result);
	}

	/**
	 * 检测apk版本
	 * 
	 * @return state
	 */
	public int checkForUpdate(Context context) {
		// Starts as RESULT_SERVER_BUSY, so every early exit after the network test reports the
		// server as busy or the file as unusable.
		int state = RESULT_SERVER_BUSY;
		if (!isNetworkConnected(context)) {
			return RESULT_NO_NETWORK;
		}
		String xmlStr = XmlUtils.fetchString(XML_URL);
		Log.d(TAG, "xmlStr:" + xmlStr);

		// A reply of ten characters or fewer is treated the same as no reply.
		if (xmlStr == null || xmlStr.length() <= 10) {
			return state; // 服务器忙或文件不存在
		}
		Document doc = XmlUtils.parseDocument(xmlStr);
		if (doc == null) {
			return state;
		}

		Element docEle = doc.getDocumentElement();
		if (docEle == null) {
			return state;
		}

		String path = XmlUtils.getTagValue(docEle, "fullpath");
		versionName = XmlUtils.getTagValue(docEle, "version");
		updateContent = XmlUtils.getTagValue(docEle, "updatetext");
		if (path == null || path.isEmpty() || versionName == null
				|| versionName.isEmpty()) {
			return state;
		}

		apkUrl = path;
		// The file name is everything after the last slash, e.g. ".../apk/app-2.1.apk" gives
		// "app-2.1.apk". A path with no slash is kept whole because lastIndexOf gives -1 and
		// substring starts at 0. A path ending in a slash gives an empty name, which leaves the
		// state busy below.
		dstFileName = path.substring(path.lastIndexOf("/") + 1, path.length());

		String nowVersionName = getCurrentVersionName(context);

		Log.d(TAG, "mDstFileName=" + dstFileName + " ,path = " + path
				+ "  ,nowVersionName=" + nowVersionName + "  ,newVersionName="
				+ versionName + "  ,updateContent=" + updateContent
				+ "  ,newApkSizeString=" + apkSizeString);

		if (dstFileName != null && !dstFileName.isEmpty()) {
			// Equal versions and older published ones both give RESULT_LAST_VERSION. For example,
			// published "2.0" against installed "2.0.0" is not newer, because the missing third
			// part counts as 0.
			if (isNewer(versionName, nowVersionName)) {
				state = RESULT_OK;
			} else {
				state = RESULT_LAST_VERSION;
			}
		}
		return state;
	}

	/**
	 * Compares dotted version names part by part as numbers ("1.2.3" is newer than "1.2", "1.10"
	 * than "1.9"); a missing part, or a missing installed name, counts as 0.
	 */
	private static boolean isNewer(String version, String installed) {
		// Each dot-separated part is trimmed and must be a decimal integer, since Integer.parseInt
		// throws otherwise.
		String[] a = version.split("\\.");
		String[] b = installed == null ? new String[0] : installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Every part matched, so the published version is not newer.
		return false;
	}

	/**
	 * Returns the installed versionName, or null when the package lookup fails. The versionCode is
	 * only printed.
	 */
	private String getCurrentVersionName(Context context) {
		int verCode = 0;
		String verName = null;
		PackageManager pm = context.getPackageManager();
		try {
			verCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
			verName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("no");
		}
		System.out.println("verCode" + verCode + "===verName" + verName);
		return verName;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return boolean
	 */
	private boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	/**
	 * Runs on the worker thread and starts NewApkDownloadActivity from here.
	 * FLAG_ACTIVITY_NEW_TASK lets that start work from a context that is not an Activity.
	 */
	protected Integer checkInBackground(Void... params) {
		int state = checkForUpdate(context);

		Log.d(TAG, "state=" + state);
		if (state == RESULT_OK) {
			Bundle bundle = new Bundle();
			// These keys must match the ones NewApkDownloadActivity.readIntentExtras reads.
			bundle.putString("newApkUrl", apkUrl);
			bundle.putString("newVersionName", versionName);
			bundle.putString("updateContent", updateContent);
			bundle.putString("size", apkSizeString);
			bundle.putString("mDstFileName", dstFileName);

			Intent intent = new Intent(context, NewApkDownloadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		return state;
	}

	protected void showResultToast(Integer result) {
		super.onPostExecute(result);

		if (showToast) {
			switch (result) {
			// No toast on RESULT_OK, because the download screen has already been opened.
			case RESULT_OK:
				break;
			case RESULT_NO_NETWORK:
				Toast.makeText(context, R.string.no_network_connection,
						Toast.LENGTH_SHORT).show();
				break;
			case RESULT_SERVER_BUSY:
				Toast.makeText(context, R.string.server_maintenance_or_busy,
						Toast.LENGTH_SHORT).show();
				break;
			case RESULT_LAST_VERSION:
				Toast.makeText(context, R.string.update_last_version,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
