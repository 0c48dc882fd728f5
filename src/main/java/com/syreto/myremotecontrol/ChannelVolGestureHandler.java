/*
 * Turns vertical drags on the gesture panel into repeated channel or volume key commands.
 * onMotionEvent keeps a copy of the press and, on each move, records the latest point and the
 * change in vertical offset since the previous move. Once the offset from the press passes the
 * threshold, it starts one repeat thread, which calls dispatchKeyClick in a loop and sleeps for
 * repeatDelay between calls. Release or cancel interrupts that thread and clears the panel image.
 * ACTION_DOWN must arrive before any move, because the offset is measured from the stored press.
 */
package com.syreto.myremotecontrol;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

class ChannelVolGestureHandler {
	private static final String TAG = "ChannelVolEvent";
	private ControlGesturePanel panel;
	private MyConnectionClass connection;
	private MotionEvent downEvent;
	/**
	 * Change in dragOffsetY between the last two moves; negative means the finger went up, since
	 * Android's y grows downward.
	 */
	private float dragDelta;
	private float dragOffsetY;
	private float lastY;
	private float lastX;
	/**
	 * Milliseconds between repeats: 400 at first, 2200 once a channel image is chosen, and 300
	 * once a volume image is chosen.
	 */
	private int repeatDelay = 400;
	/**
	 * Stays set from the threshold crossing until release, so one gesture starts at most one
	 * repeat thread.
	 */
	private Thread repeatThread;
	private Handler handler;
	private static float SCROLL_THRESHOLD = 50.0f;

	ChannelVolGestureHandler(ControlGesturePanel panel,
			MyConnectionClass connection) {
		this.panel = panel;
		this.connection = connection;
		this.handler = new Handler();
	}

	private void dispatchKeyClick(float x, float y) {
		if (this.panel.leftArea.contains((int) this.downEvent.getX(),
				(int) this.downEvent.getY())
				&& this.panel.leftArea.contains((int) x, (int) y)) {
			// The image changes only when the last step moved more than 1 pixel, so holding still
			// keeps repeating the current direction. Example: offsets -60 then -63 give a delta of
			// -3, which selects channel add.
			if (this.dragDelta < -1.0f) {
				if (this.panel.gestureType != ControlGesturePanel.BITMAP_CH_ADD) {
					this.panel.gestureType = ControlGesturePanel.BITMAP_CH_ADD;
					this.panel.postInvalidate();
					this.repeatDelay = 2200;
				}
			} else if (this.dragDelta > 1.0f && this.panel.gestureType != ControlGesturePanel.BITMAP_CH_REDUCE) {
				this.panel.gestureType = ControlGesturePanel.BITMAP_CH_REDUCE;
				this.panel.postInvalidate();
				this.repeatDelay = 2200;
			}
			// While gestureType is still 0, nothing is sent, because no direction has been picked
			// yet.
			if (this.panel.gestureType == ControlGesturePanel.BITMAP_CH_ADD) {
				this.connection
						.postCommandWithVibration("key click 402");
				Log.d(TAG, "key click CHADD!");
			} else if (this.panel.gestureType == ControlGesturePanel.BITMAP_CH_REDUCE) {
				this.connection
						.postCommandWithVibration("key click 403");
				Log.d(TAG, "key click CHREDUCE!");
			}
		} else if (this.panel.rightArea.contains(
				(int) this.downEvent.getX(), (int) this.downEvent.getY())
				&& this.panel.rightArea.contains((int) x, (int) y)) {
			if (this.dragDelta < -1.0f) {
				if (this.panel.gestureType != ControlGesturePanel.BITMAP_VOL_ADD) {
					this.panel.gestureType = ControlGesturePanel.BITMAP_VOL_ADD;
					this.panel.postInvalidate();
					this.repeatDelay = 300;
				}
			} else if (this.dragDelta > 1.0f && this.panel.gestureType != ControlGesturePanel.BITMAP_VOL_REDUCE) {
				this.panel.gestureType = ControlGesturePanel.BITMAP_VOL_REDUCE;
				this.panel.postInvalidate();
				this.repeatDelay = 300;
			}
			if (this.panel.gestureType == ControlGesturePanel.BITMAP_VOL_ADD) {
				this.connection
						.postCommandWithVibration("key click 115");
				Log.d(TAG, "key click VOLADD!");
			} else if (this.panel.gestureType == ControlGesturePanel.BITMAP_VOL_REDUCE) {
				this.connection
						.postCommandWithVibration("key click 114");
				Log.d(TAG, "key click VOLREDUCE!");
			}
		}
	}

	@SuppressLint("Recycle")
	public void onMotionEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The old value is kept so that dragDelta can be computed after dragOffsetY is
			// overwritten.
			float old_offset = this.dragOffsetY;
			this.lastX = event.getX();
			this.lastY = event.getY();
			this.dragOffsetY = event.getY() - this.downEvent.getY();
			this.dragDelta = this.dragOffsetY - old_offset;
			if (Math.abs(this.dragOffsetY) > SCROLL_THRESHOLD
					&& this.repeatThread == null) {
				this.repeatThread = new Thread(new GestureRepeatRunnable(this));
				this.repeatThread.start();
				Log.d(TAG, "start Thread chvolRunnable!");
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A copy is stored so the press position stays readable after this event is handed
			// back to the framework.
			this.downEvent = MotionEvent.obtain(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An interrupt makes the loop's sleep throw, even if it arrives during a send, so the
			// thread returns. Clearing the field lets the next drag start a fresh thread.
			if (this.repeatThread != null && this.repeatThread.isAlive()) {
				this.repeatThread.interrupt();
			}
			this.repeatThread = null;
			this.dragOffsetY = 0.0f;
			this.panel.gestureType = 0;
			this.panel.invalidate();
			break;
		}
	}
	
	class GestureRepeatRunnable implements Runnable {
		ChannelVolGestureHandler owner;

		GestureRepeatRunnable(ChannelVolGestureHandler owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// The first command goes out at once, then the loop sleeps. lastX and lastY are
			// re-read each round, so the current finger position decides which area still applies.
			while (true) {
				this.owner.dispatchKeyClick(this.owner.lastX,
						this.owner.lastY);
				try {
					Thread.sleep((long) ChannelVolGestureHandler.this.repeatDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

}
