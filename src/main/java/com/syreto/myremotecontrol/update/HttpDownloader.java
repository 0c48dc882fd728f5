/*
 * Downloads a URL into a file in the given directory in 1024-byte chunks and reports progress to a
 * Handler. A message with what 0 carries the whole-number "progress" percent in its Bundle, and it
 * is sent only when that percent rises. When the method ends it sends what 1 on completion, 2 on
 * an I/O or URL error, or 3 after a cancel. The size passed to the constructor is the denominator
 * for the percent. setCancelled(true) stops the loop before its next read.
 */
package com.syreto.myremotecontrol.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

    private static final String TAG = "acme HttpDownload";
    private Handler handler;
    /**
     * Expected size in bytes; every percent is computed against this, not against the bytes the
     * server sends.
     */
    private int totalSize;

    private int downloadedSize = 0;// downloadedSize 指下载到本地的字节数

    /**
     * Last percent sent to the handler, so at most about one progress message goes out per percent
     * step.
     */
    private int lastProgress = 0;
    private int progressPercent = 0;// percent 指下载进度百分比

    /**
     * Read before every chunk, so a cancel takes effect after the current read returns.
     */
    private boolean cancelled = false;

    public HttpDownloader(Handler handler, int newApkSize) {
        this.handler = handler;
        this.totalSize = newApkSize;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Returns 1 only after a full read, and 0 for an HTTP error, an I/O or URL error, or a cancel.
     */
    public int downloadFile(String urlPath, String fileName, String path) {

        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last level of the path, so its parent must already exist.
            dir.mkdir();
        }
        File newApk = new File(path + "/" + fileName);

        URL url = null;
        HttpURLConnection uc = null;
        InputStream is = null;
        FileOutputStream os = null;
        byte[] buffer = new byte[1024];

        boolean downloadSuccess = false;
        boolean downloadFail = false;

        try {
            url = new URL(urlPath);
            try {
                uc = (HttpURLConnection) url.openConnection();
                is = uc.getInputStream();
                os = new FileOutputStream(newApk);

                uc.connect();

                int responseCode = uc.getResponseCode();
                // Error statuses return 0 without any handler message; the finally block still
                // disconnects and closes the streams.
                if (responseCode >= 400) {
                    System.out.println("nono");
                    return 0;
                } else {
                    // reads to the end of the stream, whatever the size given and the bytes each read brings
                    while (!cancelled && (is != null)) {
                        int numread = is.read(buffer);
                        if (numread <= 0) {
                            break;
                        }
                        os.write(buffer, 0, numread);

                        downloadedSize += numread;
                        Bundle b = new Bundle();

                        // The 100L makes the multiplication use long, so large files can't
                        // overflow int: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
                        // 60,000,000 = 50.
                        progressPercent = (int) ((downloadedSize * 100L) / totalSize);

                        Log.d(TAG, "progressPercentage:" + progressPercent + " downloadedSize:" + downloadedSize + " newApkSize:"
                                + totalSize);
                        // If ten reads all land at 49%, only the first one that reaches 49 sends a
                        // message.
                        if (progressPercent > (lastProgress)) {
                            b.putInt("progress", progressPercent);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.setData(b);
                            handler.sendMessage(msg);

                            lastProgress = progressPercent;
                        }
                    }
                    // The loop ends either at end of stream or on cancel; this flag records which
                    // one it was.
                    if (cancelled) {
                        downloadFail = true;
                    } else {
                        downloadSuccess = true;
                    }
                }

                uc.disconnect();
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                return 0;
            } finally {
                if (uc != null)
                    uc.disconnect();
                try {
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            return 0;
        }

        // These messages go out only after finally has closed the file, so the receiver sees a
        // complete file.
        if (downloadSuccess) {
            // Download Finish
            Message msg = new Message();
            msg.what = 1; // Finish Flag
            handler.sendMessage(msg);
        } else if (downloadFail) {
            Message msg = new Message();
            msg.what = 3; // Cancel Flag
            handler.sendMessage(msg);
            return 0;
        }

        return 1;
    }

}
