/*
 * Turns finger drags on a view into relative mouse moves, and short taps into a click command,
 * over GameMouseActivity's connection. lastX and lastY hold the previous touch point, so each move
 * event sends only the change since the last event. downX and downY keep the starting point so the
 * release can decide whether the gesture was a tap.
 */
package com.syreto.myremotecontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class MouseTouchListener implements View.OnTouchListener {

	private int downX;
	private int downY;

	private int lastX;
	private int lastY;
	final GameMouseActivity mouseActivity;

	MouseTouchListener(GameMouseActivity mouseActivity) {
		this.mouseActivity = mouseActivity;

		lastX = 0;
		lastY = 0;

		downX = 0;
		downY = 0;
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();

			downX = (int) event.getX();
			downY = (int) event.getY();
			Log.v("TAG", "down" + String.valueOf(event.getX()) + " X "
					+ String.valueOf(event.getY()));

			mouseActivity.connection.moveMouse(0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// With the last point at (100, 50) and this event at (103, 48), moveMouse receives (3,
			// -2).
			int movedX = (int) event.getX() - lastX;
			int movedY = (int) event.getY() - lastY;

			lastX = (int) event.getX();
			lastY = (int) event.getY();

			int relative_x = 1 * movedX;
			int relative_y = 1 * movedY;

			mouseActivity.connection.moveMouse(relative_x, relative_y);
			Log.v("TouchDebug", "relative_x=" + relative_x + " relative_y="
					+ relative_y);
			break;
		case MotionEvent.ACTION_UP:
			// A click is sent when x and y end within -1..1 pixels of the down point.
			if (((int) event.getX() - downX < 2)
					&& ((int) event.getX() - downX > -2)
					&& ((int) event.getY() - downY < 2)
					&& ((int) event.getY() - downY > -2)) {
				mouseActivity.sendCommand("key click 272");
			}
			break;
		}

		// Returning true consumes every event, so the view keeps receiving the MOVE and UP events
		// of the gesture.
		return true;
	}
}
