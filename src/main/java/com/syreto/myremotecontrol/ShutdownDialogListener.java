/*
 * Positive-button handler for the shutdown dialog; the command goes through the fragment's
 * connection field, so that field must be set when the button is pressed.
 */
package com.syreto.myremotecontrol;

import android.content.DialogInterface;

//关机确认：关闭对话框并发送shutdown命令
class ShutdownDialogListener implements DialogInterface.OnClickListener {

    final MainMenuFragment fragment;

    ShutdownDialogListener(MainMenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.connection.sendCommandWithVibration("shutdown");

    }
}
