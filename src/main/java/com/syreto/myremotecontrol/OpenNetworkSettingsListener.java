/*
 * Handles a dialog button by dismissing the dialog, raising the fragment's pendingRefresh flag,
 * and launching the system wireless settings screen.
 */
package com.syreto.myremotecontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Closes the dialog and opens the system's wireless settings. The fragment searches again when it
 * resumes.
 */
class OpenNetworkSettingsListener implements DialogInterface.OnClickListener {
    final DeviceConnectFragment fragment;
    final Context context;

    OpenNetworkSettingsListener(DeviceConnectFragment devicefragment, Context context) {
        fragment = devicefragment;
        this.context = context;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The flag is raised before the settings screen opens, so it is already set when the
        // fragment comes back.
        fragment.pendingRefresh = true;
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the settings activity start from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
