/*
 * Turns touches on a touchpad view into relative mouse moves and clicks. A press records its
 * position and sends a zero move. Each move sends the change since the previous event. A release
 * within one pixel of the press, in both axes, sends a click.
 */
package com.syreto.myremotecontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchpadListener implements View.OnTouchListener {
	private int lastX;
	private int lastY;
	private int downX;
	private int downY;
	final ControlFragment fragment;

	TouchpadListener(ControlFragment fragment) {
		this.fragment = fragment;
		this.lastX = 0;
		this.lastY = 0;
		this.downX = 0;
		this.downY = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastX = (int) event.getX();
			this.lastY = (int) event.getY();
			this.downX = (int) event.getX();
			this.downY = (int) event.getY();
			Log.v("TAG", "down" + String.valueOf(event.getX()) + " X "
					+ String.valueOf(event.getY()));
			this.fragment.connection.moveMouse(0, 0);
			break;
		case MotionEvent.ACTION_UP:
			// a release close to the press position counts as a click
			if (((int) event.getX()) - this.downX < 2
					&& ((int) event.getX()) - this.downX > -2
					&& ((int) event.getY()) - this.downY < 2
					&& ((int) event.getY()) - this.downY > -2) {
				this.fragment.sendCommand("key click 272");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas use truncated coordinates. Example: last x 100 and new x 104.7 give 4.
			// Updating lastX and lastY on every move keeps each delta relative to the previous
			// event, not the press.
			int delta_x = ((int) event.getX()) - this.lastX;
			int delta_y = ((int) event.getY()) - this.lastY;
			this.lastX = (int) event.getX();
			this.lastY = (int) event.getY();
			// A factor of 1 passes the pixel delta through unchanged.
			int re_x = 1 * delta_x;
			int re_y = 1 * delta_y;
			this.fragment.connection.moveMouse(re_x, re_y);
			Log.v("WLJ", "relative_x=" + re_x + " relative_y=" + re_y);
			break;
		}
		// Returning true consumes every event, which this view needs in order to keep receiving
		// the move and up events after a press.
		return true;
	}
}
