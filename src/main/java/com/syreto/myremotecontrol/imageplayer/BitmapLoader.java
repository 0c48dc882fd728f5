/*
 * Loads pictures in two decode passes. A bounds-only pass reads the width and height, sampleSize
 * picks a power-of-two reduction against the screen's pixel size, and a second pass decodes the
 * pixels at that reduction. downloadBitmap buffers the whole HTTP body in memory so the same bytes
 * can be decoded twice, while decodeScaledFile reads the file twice instead.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture (over HTTP, or from a file) and decodes it scaled down to the screen, so that
 * large photos do not exhaust the heap. Returns null on any failure.
 */
class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    static Bitmap downloadBitmap(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read timeouts of 10 seconds each; hitting either throws, and the catch
            // below turns that into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null without the body being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "downloadBitmap " + url + " : " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(context, options);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            Log.e(TAG, "downloadBitmap " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static Bitmap decodeScaledFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file is missing or is not an image, outWidth stays at -1, sampleSize returns 1,
        // and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(context, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // The largest power of two that keeps the picture at least as big as the screen.
    private static int sampleSize(Context context, BitmapFactory.Options options) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both sides must stay at or above the screen's. For example, a 4000x3000 picture on a
        // 1000x700 screen halves to 2000x1500, then to 1000x750, both still covering the screen,
        // so sample becomes 4. A further halving to 500x375 would not cover it, so 4 is returned.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels
                && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        return sample;
    }
}
