/*
 * Lets one listener observe every touch event before the normal ViewPager dispatch.
 */
package com.syreto.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that first hands every touch to a listener (e.g. a gesture detector for single taps)
 * and then pages as usual.
 */
public class MyViewPager extends ViewPager {
	private OnTouchListener touchInterceptor;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchInterceptor(OnTouchListener listener) {
		touchInterceptor = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchInterceptor != null) {
			// The listener's return value is ignored, so it cannot consume an event; paging and
			// the pages' own touch handling still see every event.
			touchInterceptor.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
