/*
 * Done button for key placement: it sends get_mapped_xy over the connection with vibration, then
 * closes the activity.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class MoveKeyDoneClickListener implements View.OnClickListener {

    final MoveKeyActivity activity;

    MoveKeyDoneClickListener(MoveKeyActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.connection.sendCommandWithVibration("get_mapped_xy");
        activity.finish();

    }

}
