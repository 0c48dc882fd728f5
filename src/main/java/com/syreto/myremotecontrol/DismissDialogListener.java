/*
 * Dialog button listener that dismisses the dialog it belongs to, whichever button index was
 * clicked.
 */
package com.syreto.myremotecontrol;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DeviceConnectFragment fragment;

    DismissDialogListener(DeviceConnectFragment devicefragment) {
        fragment = devicefragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
