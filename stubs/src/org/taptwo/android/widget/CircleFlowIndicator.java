// Stand-in for the ViewFlow library's CircleFlowIndicator (org.taptwo.android.widget): one dot per page
// of a ViewFlow, the current one filled, drawn on Android's own View.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final float RADIUS_DP = 4;

	private final float mRadius;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(mRadius / 3);
		mInactivePaint.setColor(Color.LTGRAY);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// The library's indicator slides its filled dot along with the scroll, but this one moves
		// it only here, when a switch is reported.
		mCurrentPosition = position;
		invalidate();
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// dots of diameter 2r, r apart, plus a stroke's room round them
		int width = (int) (count() * 3 * mRadius + mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (3 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		float span = count * 3 * mRadius - mRadius;
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - span) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * mRadius, cy, mRadius,
					i == mCurrentPosition ? mActivePaint : mInactivePaint);
		}
	}
}
