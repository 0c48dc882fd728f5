/*
 * Turns vertical drags on an image into mouse wheel commands, drawing a fading trail of focus
 * marks and an up or down image while the finger moves. onTouchEvent drives everything: a press
 * starts the trail, moves extend it and send "wheel N" through the connection, and a release
 * clears it. onDraw only paints the current direction image and the marks. All of the
 * GestureDetector callbacks do nothing.
 */
package com.syreto.myremotecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MouseWheelGestureView extends ImageView implements GestureDetector.OnGestureListener{
	
	final private static int DIRECTION_UP = 0;
	final private static int DIRECTION_DOWN = 1;
	final private static int DIRECTION_NONE = 2;
	
	Bitmap topBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mouse_right_slide_top);
	Bitmap bottomBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mouse_right_slide_down);
	Bitmap focusBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mouse_right_slide_focus);
	GestureDetector gestureDetector = new GestureDetector(this);
	
	BitmapDrawable topDrawable = new BitmapDrawable(this.getResources(), topBitmap);
	BitmapDrawable bottomDrawable = new BitmapDrawable(this.getResources(), bottomBitmap);
	
	/**
	 * One point of the trail: the touch position plus a drawable of its own that holds that
	 * point's bounds.
	 */
	class WheelMark
	{
		public int y;
		public int x;
		public BitmapDrawable drawable;
		WheelMark()
		{
			drawable = new BitmapDrawable(focusBitmap);
		}
	}
	/**
	 * WheelMark entries, oldest first, capped at 25 during moves. The list is emptied on release
	 * and whenever the direction flips.
	 */
	List marks = new ArrayList<WheelMark>();
	int direction = DIRECTION_NONE;
	/**
	 * The Y at which the last wheel command was sent, or the Y of the press if none has been sent
	 * since.
	 */
	int lastY = 0;

	public MouseWheelGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A connection is taken only inside MyRemoteControlActivity. Elsewhere connection stays
		// null and sendWheelCommand does nothing.
		if ( context instanceof MyRemoteControlActivity){
			this.activity = (MyRemoteControlActivity)context;
			this.connection = activity.getConnection();
		}
	}
	/**
	 * Maps 0..1 to an alpha of 0..255, rounding to the nearest value: toAlpha(1) is 255 and
	 * toAlpha(0.5) is 128.
	 */
	int toAlpha(float d)
	{
		return  (int)(0.5f + 255 * d);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ( direction != DIRECTION_NONE )
		{
			if ( direction == DIRECTION_UP )
			{
				topDrawable.draw(canvas);
			}
			else if ( direction == DIRECTION_DOWN )
			{
				bottomDrawable.draw(canvas);
			}
		}
		
		Iterator it = marks.iterator();
		while ( it.hasNext() )
		{
			WheelMark mark = (WheelMark)it.next();
			mark.drawable.draw(canvas);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		Rect rect = new Rect();
		this.getLocalVisibleRect(rect);
		// Bounds are recomputed on every event from the visible rect, so the bottom image follows
		// the view's current height.
		topDrawable.setBounds(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
		bottomDrawable.setBounds(0, rect.height() - bottomBitmap.getHeight(), bottomBitmap.getWidth(), rect.height());
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			gestureDetector.onTouchEvent(event);
			WheelMark mark = new WheelMark();
			// The first mark is centred vertically on the touch point.
			mark.drawable.setBounds(0, y - focusBitmap.getHeight() / 2, focusBitmap.getWidth(), y + focusBitmap.getHeight() / 2);
			mark.drawable.setAlpha(toAlpha(1)); // 完全不透明
			mark.y = y;
			mark.x = x;
			marks.add(mark);
			invalidate();
			lastY = y;
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			direction = DIRECTION_NONE;
			marks.clear();
			invalidate();
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dropping the oldest mark first keeps the trail at no more than 25 marks.
			if ( marks.size() == 25 ) marks.remove(0);
			WheelMark lastMark = (WheelMark)marks.get(marks.size() - 1);
			// A new mark is added only after the finger has moved more than a quarter of the focus
			// bitmap's height away from the last mark. A change of direction restarts the trail.
			if ( y - lastMark.y > focusBitmap.getHeight() / 4 ) // down的跳动  
			{
				if (direction != DIRECTION_DOWN )
				{
					direction = DIRECTION_DOWN;
					marks.clear();
				}
				WheelMark nw = new WheelMark();
				// Going down, the mark's bottom edge sits at the finger, so the mark trails above
				// it.
				nw.drawable.setBounds(0, y - focusBitmap.getHeight(), focusBitmap.getWidth(), y);
				nw.y = y;
				nw.x = x;
				marks.add(nw);
			}
			else if ( lastMark.y - y > focusBitmap.getHeight() / 4 ) // up 的跳动  
			{
				if ( direction != DIRECTION_UP )
				{
					direction = DIRECTION_UP;
					marks.clear();
				}
				WheelMark nw = new WheelMark();
				// Going up, the mark's top edge sits at the finger, so the mark trails below it.
				nw.drawable.setBounds(0, y, focusBitmap.getWidth(), y + focusBitmap.getHeight());
				nw.y = y;
				nw.x = x;
				marks.add(nw);
			}
			// Older marks fade: index i gets alpha i / size. With 4 marks they get 0, 64, 128 and
			// 191, so the newest never reaches full opacity.
			for ( int i = 0; i < marks.size(); i ++)  //Alpha blending   
			{
				WheelMark w = (WheelMark)marks.get(i);
				w.drawable.setAlpha(toAlpha(i * 1f / marks.size()));
				invalidate();
			}
			result = true;
			// One wheel step per 20 px of travel, with upward movement positive; integer division
			// truncates toward zero. Example: lastY 300 and y 255 give 45 / 20 = 2, so "wheel 2"
			// is sent and lastY becomes 255, dropping the 5 px left over. A y of 341 instead gives
			// -41 / 20 = -2.
			int value = (lastY - y) / 20;
			if ( value != 0 ){
				sendWheelCommand("wheel " + value);
				lastY = y;
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	private MyRemoteControlActivity activity;
	private MyConnectionClass connection;
	
	void sendWheelCommand(String command) {
		if (connection != null) {
			connection.sendKeyCommand(command);
		}
	}
}
