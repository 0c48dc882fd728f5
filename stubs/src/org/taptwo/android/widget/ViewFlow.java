// Stand-in for the ViewFlow library's ViewFlow (org.taptwo.android.widget): an AdapterView that shows
// one adapter view at a time, side by side, and pages between them by horizontal swipe. Built on
// Android's own AdapterView and Scroller.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

public class ViewFlow extends AdapterView<Adapter> {

	/** Told the page now in sight, after a swipe or a setSelection. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_MS_MAX = 400;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging;
	private float mLastMotionX;

	private Adapter mAdapter;
	private int mCurrentScreen;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/** Builds one page per adapter item and shows the one at initialPosition. */
	public void setAdapter(Adapter adapter, int initialPosition) {
		mAdapter = adapter;
		// Unlike the library, no DataSetObserver is registered here, so notifyDataSetChanged on
		// the adapter changes nothing until setAdapter is called again.
		removeAllViewsInLayout();
		// The library's ViewFlow keeps only the pages near the current one loaded, but this stub
		// builds every adapter item here at once, with no view recycling.
		for (int i = 0; i < adapter.getCount(); i++) {
			addViewInLayout(adapter.getView(i, null, this), i,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		setSelection(initialPosition);
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mCurrentScreen = position;
		scrollTo(position * getWidth(), 0);
		notifySwitched();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(getSelectedView(), mCurrentScreen);
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	/** A new width (e.g. after a rotation) lays the pages out again, the current one in sight. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (mIndicator != null)
			mIndicator.onSwitched(view, mCurrentScreen);
		if (mViewSwitchListener != null)
			mViewSwitchListener.onSwitched(view, mCurrentScreen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (!mDragging && mScroller.isFinished())
			scrollTo(mCurrentScreen * width, 0);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0,
				Math.min(SNAP_MS_MAX, Math.abs(dx)));
		invalidate();
		if (whichScreen != mCurrentScreen) {
			mCurrentScreen = whichScreen;
			notifySwitched();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop)
				mDragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mLastMotionX) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				int maxScroll = (getChildCount() - 1) * getWidth();
				int scrollX = getScrollX() + (int) (mLastMotionX - x);
				scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			if (velocityX > mMinimumVelocity)
				snapToScreen(mCurrentScreen - 1);
			else if (velocityX < -mMinimumVelocity)
				snapToScreen(mCurrentScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToScreen(mCurrentScreen);
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mDragging = false;
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
}
