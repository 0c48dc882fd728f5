/*
 * Handler that turns HttpDownloader's what codes into UI changes on the activity. Code 0 moves the
 * bar and the percent text. Code 1 shows 100%, asks the system to view the fixed path
 * /sdcard/update/SyretoRemoteControl.apk as an Android package, and closes the activity. Codes 2
 * and 3 only show a toast.
 */
package com.syreto.myremotecontrol.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class UpdatingHandler extends Handler {

    final UpdatingActivity activity;

    UpdatingHandler(UpdatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            Bundle b = msg.getData();
            int currentPercent = b.getInt("progress");
            activity.progressBar.setProgress(currentPercent);
            activity.percentageText.setText(currentPercent + "%");
            break;

        case 1:
            activity.progressBar.setProgress(100);
            activity.percentageText.setText("100%");
            new ToastUtil(activity).makeToast("下载成功！！").show();
            // The file path is fixed here, so the download must have been written to that
            // directory and file name for this view to find it.
            Intent intent = new Intent(
                    "android.intent.action.VIEW");
            intent.setDataAndType(
                    Uri.fromFile(new File(
                            "/sdcard/update/",
                            "SyretoRemoteControl.apk")),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
            activity.finish();
            break;
        case 2:
            new ToastUtil(activity).makeToast("下载失败！！").show();
            break;
        case 3:
            new ToastUtil(activity).makeToast("取消下载！！").show();
            break;
        }
    }
}
