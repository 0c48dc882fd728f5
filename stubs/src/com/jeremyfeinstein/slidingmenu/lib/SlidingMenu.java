// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a side menu
// behind the content that the content slides off to show. Only the members its callers use, built on
// Android's own FrameLayout.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** A swipe opens or closes the menu only when it starts at the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int MARGIN_DP = 48;
	private static final int ANIMATION_MS = 250;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private final int mMargin;

	private int mTouchMode = TOUCHMODE_MARGIN;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	// touch state of the current gesture
	private boolean mCanDrag;
	private boolean mDragging;
	private boolean mDownOnContent;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// the content covers the menu while it slides, so it gets the window's background
		TypedArray a = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		mAbove.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		mBehind.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/** The width of the content left in sight while the menu is open, from a dimension resource. */
	public void setBehindOffsetRes(int resID) {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.rightMargin = getContext().getResources().getDimensionPixelSize(resID);
		mBehind.setLayoutParams(params);
	}

	/** How far the menu is darkened (0..1) while the content covers it. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		animateTo(openOffset());
	}

	public void showContent() {
		mMenuShowing = false;
		animateTo(0);
	}

	/** How far the content moves right when the menu is open: the menu's own width. */
	private int openOffset() {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		return Math.max(0, getWidth() - params.rightMargin);
	}

	private void animateTo(float offset) {
		if (mAnimator != null)
			mAnimator.cancel();
		mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), offset);
		mAnimator.setDuration(ANIMATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAboveOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setAboveOffset(float offset) {
		mAbove.setTranslationX(offset);
		int open = openOffset();
		float fraction = open == 0 ? 0 : offset / open;
		// The library darkens the menu by drawing black over it at this strength, but this stub
		// lowers the menu's alpha instead, so whatever lies under this view shows through. For
		// example, with degree 0.35 a closed menu gets alpha 0.65 and a fully open one gets 1.
		mBehind.setAlpha(1 - mFadeDegree * (1 - fraction));
		mBehind.setVisibility(offset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mAnimator != null)
			mAnimator.cancel();
		setAboveOffset(mMenuShowing ? openOffset() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = mAbove.getTranslationX();
			mDragging = false;
			mDownOnContent = mMenuShowing && mDownX >= mStartOffset;
			mCanDrag = mMenuShowing || mTouchMode == TOUCHMODE_FULLSCREEN || mDownX <= mMargin;
			// while the menu is open, the strip of content in sight only closes it
			return mDownOnContent;
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		}
		return false;
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mDragging && mCanDrag && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			if (mAnimator != null)
				mAnimator.cancel();
			mBehind.setVisibility(View.VISIBLE);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mCanDrag;
		case MotionEvent.ACTION_MOVE:
			if (startsDrag(ev)) {
				float offset = mStartOffset + ev.getX() - mDownX;
				setAboveOffset(Math.max(0, Math.min(openOffset(), offset)));
			}
			break;
		case MotionEvent.ACTION_UP:
			// The library settles a slow or short drag at whichever end is nearer and goes by
			// direction only for a fling, but this stub goes by the swipe's direction alone.
			if (mDragging) {
				// the direction of the swipe decides
				if (ev.getX() > mDownX)
					showMenu();
				else
					showContent();
			} else if (mDownOnContent) {
				showContent();
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				animateTo(mMenuShowing ? openOffset() : 0);
			mDragging = false;
			break;
		}
		return true;
	}
}
