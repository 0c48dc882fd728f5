/*
 * Dialog button handler whose only action is to dismiss the dialog, whichever button was pressed.
 */
package com.syreto.myremotecontrol;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final MainMenuFragment fragment;

    CancelDialogListener(MainMenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
