/*
 * On a download broadcast, reloads the tracked download id from AppSettings. It opens the
 * downloaded APK only if the broadcast carries that same id and the download is complete.
 */
package com.syreto.myremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
	final MyConnectionClass connection;
	DownloadReceiver(MyConnectionClass myconnectionclass)
    {
		connection = myconnectionclass;
    }
	
	public void onReceive(Context context, Intent intent)
    {
        // A missing extra yields 0, which does not match the default of -1.
        long downloadId = intent.getLongExtra("extra_download_id", 0L);
        connection.currentDownloadId = AppSettings.getInstance().getCurrentDownloadId();
        if(downloadId == connection.currentDownloadId)
            if(connection.isDownloadComplete(downloadId))
            	connection.openDownloadedApk(connection.currentDownloadId);
    }
}
