/*
 * Transparent overlay for mouse-style input. It draws a short trail of fading dots behind a moving
 * finger and shows an animated confirm icon where a single tap is confirmed. onTouchEvent feeds
 * each event first to a GestureDetector, then to an optional external listener, then updates the
 * touchPoints list that onDraw paints. Every TouchPoint owns a ValueAnimator whose
 * AlphaUpdateListener fades its dot and invalidates the view. Lifting the finger cancels the
 * animators and empties the list.
 */
package com.syreto.myremotecontrol;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControlMouseView extends RelativeLayout {
	Bitmap dotBitmap;
	/**
	 * Raw list of TouchPoint objects, oldest first; onTouchEvent keeps at most eight.
	 */
	List touchPoints;
	private Context context;
	private GestureDetector gestureDetector;
	private OnTouchListener touchListener;
	private ImageView sureImage;
	private ClearIconRunnable clearIconTask;

	public ControlMouseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.dotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_focus);
		this.touchPoints = new ArrayList();

		this.context = context;
		this.gestureDetector = new GestureDetector(new TapGestureListener());
		this.clearIconTask = new ClearIconRunnable();
		// A non-null background, even a fully transparent one, lets this ViewGroup's onDraw run,
		// and onDraw is where the trail is drawn.
		setBackgroundColor(0);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Iterator iterator;
		for (iterator = touchPoints.iterator(); iterator.hasNext();) {
			TouchPoint touchpoint = (TouchPoint) iterator.next();
			// The bounds put the dot's bottom-right corner on the touch point, so the bitmap sits
			// above and to the left of it.
			touchpoint.dot.setBounds((int) touchpoint.pointX
					- touchpoint.dot.getBitmap().getWidth(),
					(int) touchpoint.pointY
							- touchpoint.dot.getBitmap().getHeight(),
					(int) touchpoint.pointX, (int) touchpoint.pointY);
			touchpoint.dot.draw(canvas);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.sureImage = (ImageView) findViewById(R.id.mouse_sure_ok);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;

		float ex = ev.getX();
		float ey = ev.getY();
		gestureDetector.onTouchEvent(ev);
		// The external listener's return value is ignored; it only observes events.
		if (touchListener != null)
			touchListener.onTouch(this, ev);
		switch (ev.getAction()) {
		// Cancelling the running fades and clearing the list makes the next gesture start a fresh
		// trail.
		case MotionEvent.ACTION_UP:
			for (Iterator iterator = touchPoints.iterator(); iterator.hasNext();) {
				TouchPoint touchpoint = (TouchPoint) iterator.next();
				if (touchpoint.fadeAnimator.isRunning())
					touchpoint.fadeAnimator.cancel();
			}

			touchPoints.clear();
			invalidate();
			handled = true;
			break;

		case MotionEvent.ACTION_DOWN:
			handled = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// The first move of a gesture seeds the trail with a point at the current position, so
			// the distance test below has something to measure from.
			if (touchPoints.isEmpty()) {
				TouchPoint touchPoint = new TouchPoint(this);
				touchPoint.pointX = ex;
				touchPoint.pointY = ey;
				touchPoint.dot = new BitmapDrawable(dotBitmap);
				touchPoint.fadeAnimator.setTarget(touchPoint.dot);
				touchPoints.add(touchPoint);
			}

			// Dropping the oldest point when eight are held, before any add, keeps the list at
			// eight or fewer.
			if (touchPoints.size() == 8)
				touchPoints.remove(0);

			TouchPoint newestTouchPoint = (TouchPoint) touchPoints
					.get(touchPoints.size() - 1);
			if (newestTouchPoint != null) {
				float xdis = ex - newestTouchPoint.pointX;
				float ydis = ey - newestTouchPoint.pointY;
				// A point is added only when the finger is more than 10 pixels from the newest
				// one. From (100, 100), a move to (106, 108) is exactly 10 away and adds nothing,
				// while (106, 109) is about 10.8 away and adds a point.
				if (Math.sqrt(xdis * xdis + ydis * ydis) > 10.0D) {
					TouchPoint nexTouchpoint = new TouchPoint(this);
					nexTouchpoint.pointX = ex;
					nexTouchpoint.pointY = ey;
					nexTouchpoint.dot = new BitmapDrawable(dotBitmap);
					nexTouchpoint.fadeAnimator.setTarget(nexTouchpoint.dot);
					touchPoints.add(nexTouchpoint);
				}
			}

			// Each animator is started once; the isStarted check keeps a fade from restarting on
			// later moves.
			for (Iterator iterator = touchPoints.iterator(); iterator.hasNext();) {
				TouchPoint touchpoint = (TouchPoint) iterator.next();
				if (!touchpoint.fadeAnimator.isStarted())
					touchpoint.fadeAnimator.start();
			}

			invalidate();
			handled = true;
			break;
		}

		return handled;
	}

	/**
	 * Replaces View's listener handling: the listener is only stored here and called from
	 * onTouchEvent.
	 */
	public void setOnTouchListener(OnTouchListener touchlistener) {
		touchListener = touchlistener;
	}

	@SuppressLint("NewApi")
	class TouchPoint {
		@SuppressLint("NewApi")
		TouchPoint(ControlMouseView mousecontrolview) {
			super();
			this.fadeAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(
					context, R.animator.doc_anim);
			this.pointX = 0.0F;
			this.pointY = 0.0F;
			this.fadeAnimator.addUpdateListener(new AlphaUpdateListener(this));
		}

		public BitmapDrawable dot;
		public ValueAnimator fadeAnimator;
		public float pointX;
		public float pointY;
	}

	@SuppressLint("NewApi")
	class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		public void onAnimationUpdate(
				android.animation.ValueAnimator valueanimator) {
			// Maps the animated float to an alpha from 0 to 255 with rounding, so 0.5 gives 128.
			point.dot.setAlpha((int) (255F * ((Float) valueanimator
					.getAnimatedValue()).floatValue() + 0.5F));
			invalidate();
		}

		TouchPoint point;

		AlphaUpdateListener(TouchPoint touchpoint) {
			super();
			point = touchpoint;
		}
	}

	class ClearIconRunnable implements Runnable {
		public void run() {
			sureImage.setBackgroundDrawable(null);
		}
	}

	class TapGestureListener extends
			android.view.GestureDetector.SimpleOnGestureListener {

		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);

		}

		/**
		 * Runs only after the detector has ruled out a double tap. It restarts the icon animation,
		 * schedules its clear after 450 ms, and moves sureImage so the animation is centred on the
		 * tap: at x 300 with an 80-pixel-wide frame the left margin becomes 260. The cast requires
		 * sureImage to be a direct child of this RelativeLayout.
		 */
		public boolean onSingleTapConfirmed(MotionEvent motionevent) {

			handler.removeCallbacks(clearIconTask);
			sureImage.setBackgroundResource(R.drawable.syreto_gesture_sure);
			AnimationDrawable animationDrawable = (AnimationDrawable) sureImage
					.getBackground();
			animationDrawable.start();
			handler.postDelayed(clearIconTask, 450);

			android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) sureImage
					.getLayoutParams();
			layoutparams.leftMargin = (int) motionevent.getX()
					- animationDrawable.getIntrinsicWidth() / 2;
			layoutparams.topMargin = (int) motionevent.getY()
					- animationDrawable.getIntrinsicHeight() / 2;
			updateViewLayout(sureImage, layoutparams);
			return super.onSingleTapConfirmed(motionevent);
		}

		private Handler handler;

		TapGestureListener() {
			super();
			handler = new Handler();
		}
	}

}
