/*
 * Forwards touches from the pager's interceptor to the activity's gesture detector and returns
 * what the detector reports as handled.
 */
package com.syreto.myremotecontrol.imageplayer;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final ImagePlayerActivity activity;

    GestureTouchListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
