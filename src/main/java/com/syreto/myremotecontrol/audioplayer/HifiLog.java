/*
 * Static helpers that log at debug level under the tag "hifi", plus a constant exposing the
 * launcher icon resource id.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.util.Log;

import com.syreto.myremotecontrol.R;

public class HifiLog {
    public static final int LAUNCHER_ICON = R.drawable.ic_launcher;

    private static final String TAG = "hifi";

    public static void debug(String s) {
        Log.d(TAG, s);
    }

    public static void debug(String s, Exception ex) {
        Log.d(TAG, s, ex);
    }

}
