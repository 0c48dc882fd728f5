/*
 * Touch panel for a remote control. It draws channel and volume strips at the left and right
 * edges, turns swipes in the middle into directional key commands, and turns a tap in the central
 * square into a confirm command, each sent through the activity's connection. The panel intercepts
 * every touch and passes it both to a ChannelVolGestureHandler, which gets the raw events, and to
 * a GestureDetector that calls back into this class. onInterceptTouchEvent rebuilds the strip
 * rectangles that onFling uses to ignore swipes that start on a strip. Feedback appears on the
 * sure_ok child image and a delayed task clears it after 500 ms; strip and overlay bitmaps are
 * decoded lazily and recycled on detach.
 */
package com.syreto.myremotecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ControlGesturePanel extends FrameLayout implements GestureDetector.OnGestureListener{
	
	/**
	 * These codes are also the values gestureType takes, and onDraw switches on them.
	 */
	public final static int BITMAP_GESTURE = 1;
	public final static int BITMAP_CH = 2;
	public final static int BITMAP_VOL = 3;
	public final static int BITMAP_GESTURE_BOTTOM = 4;
	public final static int BITMAP_GESTURE_LEFT = 5;
	public final static int BITMAP_GESTURE_RIGHT = 6;
	public final static int BITMAP_GESTURE_TOP = 7;
	public final static int BITMAP_CH_ADD = 8;
	public final static int BITMAP_CH_REDUCE = 9;
	public final static int BITMAP_VOL_ADD = 10;
	public final static int BITMAP_VOL_REDUCE = 11;
	
	/**
	 * Each decoded image is held only weakly, so the garbage collector may reclaim it between
	 * draws; getBitmap decodes it again once the reference has been cleared.
	 */
	WeakReference<Bitmap> gestureBitmap , chBitmap , volBitmap ,
		gestureBottomBitmap, gestureLeftBitmap, gestureRightBitmap, gestureTopBitmap,
		chAddBitmap, chReduceBitmap , volAddBitmap , volReduceBitmap;
	//gesture
	private int centerRadius = 115;
	ImageView sureImage;
	private Rect centerArea;
	/**
	 * Bounds of the channel strip at the left edge, and on the next field the volume strip at the
	 * right edge. Both stay null until onInterceptTouchEvent first runs, and onFling reads them.
	 */
	public Rect leftArea;
	public Rect rightArea;
	/**
	 * Selects which highlight onDraw lays over the strips or the centre; 0 and the codes
	 * BITMAP_GESTURE, BITMAP_CH and BITMAP_VOL draw no overlay. A new value only shows after the
	 * view is redrawn.
	 */
	public int gestureType = 0;
	/**
	 * Created on the constructing thread, so resetTask runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	private Runnable resetTask = new ClearBackgroundRunnable();
	
	/**
	 * The one-argument constructor makes this panel the OnGestureListener, so onDown, onFling and
	 * onSingleTapUp below are driven by it.
	 */
	private GestureDetector gestureDetector = 
            new GestureDetector(this);

	/**
	 * Receives every raw touch event before the gesture detector sees it; it is built with this
	 * panel and the connection.
	 */
	private ChannelVolGestureHandler touchTracker;
	
	private MyRemoteControlActivity activity;
	private MyConnectionClass connection;
	
	public ControlGesturePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public ControlGesturePanel(Context context, AttributeSet attrs,
            int defStyle) {
       super(context, attrs, defStyle);

        // The connection is taken only when the hosting context is the app's activity; otherwise
        // connection stays null and the tracker is built with null.
        if(context instanceof MyRemoteControlActivity) {
            activity = (MyRemoteControlActivity) context;
            connection = activity.getConnection();
        }

        touchTracker = new ChannelVolGestureHandler(this, connection);
    }
	
	/**
	 * Returns the bitmap for one of the BITMAP_ codes, decoding the drawable on first use or after
	 * its weak reference was cleared, and null for any other code. Each do-while repeats the
	 * decode until the fresh reference still holds a bitmap, so whenever it returns for a known
	 * code the result is non-null. The returned strong reference keeps the image alive while the
	 * caller draws it.
	 */
	Bitmap getBitmap(int type)
    {
        Bitmap bitmap = null;

        switch (type) {
		case BITMAP_GESTURE:
			if(gestureBitmap == null || gestureBitmap.get() == null) {
                do
                {
                    gestureBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.gesture));
                } while (gestureBitmap == null || gestureBitmap.get() == null) ;

            }

            bitmap = gestureBitmap.get();
			break;
		case BITMAP_CH:
			if(chBitmap == null || chBitmap.get() == null) {
                do
                {
                    chBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.ch));
                } while (chBitmap == null || chBitmap.get() == null) ;

            }

            bitmap = chBitmap.get();
			break;
		case BITMAP_VOL:
			if(volBitmap == null || volBitmap.get() == null) {
                do
                {
                    volBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.vol));
                } while (volBitmap == null || volBitmap.get() == null) ;

            }

            bitmap = volBitmap.get();
			break;
		case BITMAP_GESTURE_BOTTOM:
			if(gestureBottomBitmap == null || gestureBottomBitmap.get() == null) {
                do
                {
                    gestureBottomBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.gesture_bottom_on));
                } while (gestureBottomBitmap == null || gestureBottomBitmap.get() == null) ;

            }

            bitmap = gestureBottomBitmap.get();
			break;
		case BITMAP_GESTURE_LEFT:
			if(gestureLeftBitmap == null || gestureLeftBitmap.get() == null) {
                do
                {
                    gestureLeftBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.gesture_left_on));
                } while (gestureLeftBitmap == null || gestureLeftBitmap.get() == null) ;

            }

            bitmap = gestureLeftBitmap.get();
			break;
		case BITMAP_GESTURE_RIGHT:
			if(gestureRightBitmap == null || gestureRightBitmap.get() == null) {
                do
                {
                    gestureRightBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.gesture_right_on));
                } while (gestureRightBitmap == null || gestureRightBitmap.get() == null) ;

            }

            bitmap = gestureRightBitmap.get();
			break;
		case BITMAP_GESTURE_TOP:
			if(gestureTopBitmap == null || gestureTopBitmap.get() == null) {
                do
                {
                    gestureTopBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.gesture_top_on));
                } while (gestureTopBitmap == null || gestureTopBitmap.get() == null) ;

            }

            bitmap = gestureTopBitmap.get();
			break;
		case BITMAP_CH_ADD:
			if(chAddBitmap == null || chAddBitmap.get() == null) {
                do
                {
                    chAddBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.ch_add));
                } while (chAddBitmap == null || chAddBitmap.get() == null) ;

            }

            bitmap = chAddBitmap.get();
			break;
		case BITMAP_CH_REDUCE:
			if(chReduceBitmap == null || chReduceBitmap.get() == null) {
                do
                {
                    chReduceBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.ch_reduce));
                } while (chReduceBitmap == null || chReduceBitmap.get() == null) ;

            }

            bitmap = chReduceBitmap.get();
			break;
		case BITMAP_VOL_ADD:
			if(volAddBitmap == null || volAddBitmap.get() == null) {
                do
                {
                    volAddBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.vol_add));
                } while (volAddBitmap == null || volAddBitmap.get() == null) ;

            }

            bitmap = volAddBitmap.get();
			break;
		case BITMAP_VOL_REDUCE:
			if(volReduceBitmap == null || volReduceBitmap.get() == null) {
                do
                {
                    volReduceBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.vol_reduce));
                } while (volReduceBitmap == null || volReduceBitmap.get() == null) ;

            }

            bitmap = volReduceBitmap.get();
			break;
		default:
			break;
		}

        return bitmap;
    }

	/**
	 * Recycles every cached bitmap that is still reachable and drops the weak references.
	 */
	@Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(gestureBitmap != null && gestureBitmap.get() != null) {
            gestureBitmap.get().recycle();
        }
        if(chBitmap != null && chBitmap.get() != null) {
            chBitmap.get().recycle();
        }
        if(volBitmap != null && volBitmap.get() != null) {
            volBitmap.get().recycle();
        }
        if(gestureBottomBitmap != null && gestureBottomBitmap.get() != null) {
        	gestureBottomBitmap.get().recycle();
        }
        if(gestureLeftBitmap != null && gestureLeftBitmap.get() != null) {
        	gestureLeftBitmap.get().recycle();
        }
        if(gestureRightBitmap != null && gestureRightBitmap.get() != null) {
        	gestureRightBitmap.get().recycle();
        }
        if(gestureTopBitmap != null && gestureTopBitmap.get() != null) {
        	gestureTopBitmap.get().recycle();
        }
        if(chAddBitmap != null && chAddBitmap.get() != null) {
        	chAddBitmap.get().recycle();
        }
        if(chReduceBitmap != null && chReduceBitmap.get() != null) {
        	chReduceBitmap.get().recycle();
        }
        if(volAddBitmap != null && volAddBitmap.get() != null) {
        	volAddBitmap.get().recycle();
        }
        if(volReduceBitmap != null && volReduceBitmap.get() != null) {
        	volReduceBitmap.get().recycle();
        }
        // getBitmap decodes them again if the panel is attached once more
        gestureBitmap = chBitmap = volBitmap = gestureBottomBitmap = gestureLeftBitmap = gestureRightBitmap
        		= gestureTopBitmap = chAddBitmap = chReduceBitmap = volAddBitmap = volReduceBitmap = null;

    }

	/**
	 * Returning true claims the down event. GestureDetector reports that result, onTouchEvent
	 * returns it, and without it the view would not get the rest of the gesture that fling and tap
	 * detection need.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Draws the channel strip flush left and the volume strip flush right, each centred
	 * vertically, then one overlay chosen by gestureType. The four direction images are centred in
	 * the panel. The add and reduce images are drawn over the matching strip, add aligned with the
	 * strip's top edge and reduce with its bottom edge.
	 */
	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawBitmap(getBitmap(BITMAP_CH), 0, (getHeight() - getBitmap(BITMAP_CH).getHeight()) / 2, null);
        canvas.drawBitmap(getBitmap(BITMAP_VOL), getWidth() - getBitmap(BITMAP_VOL).getWidth(), (getHeight() - getBitmap(BITMAP_VOL).getHeight()) / 2, null);
        switch (gestureType) {
		case BITMAP_GESTURE_BOTTOM:
			canvas.drawBitmap(getBitmap(BITMAP_GESTURE_BOTTOM),
			         (getWidth() - getBitmap(BITMAP_GESTURE_BOTTOM).getWidth()) / 2, (getHeight() - getBitmap(BITMAP_GESTURE_BOTTOM).getHeight()) / 2, null);
			break;
		case BITMAP_GESTURE_LEFT:
			canvas.drawBitmap(getBitmap(BITMAP_GESTURE_LEFT),
			         (getWidth() - getBitmap(BITMAP_GESTURE_LEFT).getWidth()) / 2, (getHeight() - getBitmap(BITMAP_GESTURE_LEFT).getHeight()) / 2, null);
			break;
		case BITMAP_GESTURE_RIGHT:
			canvas.drawBitmap(getBitmap(BITMAP_GESTURE_RIGHT),
			         (getWidth() - getBitmap(BITMAP_GESTURE_RIGHT).getWidth()) / 2, (getHeight() - getBitmap(BITMAP_GESTURE_RIGHT).getHeight()) / 2, null);
			break;
		case BITMAP_GESTURE_TOP:
			canvas.drawBitmap(getBitmap(BITMAP_GESTURE_TOP),
			         (getWidth() - getBitmap(BITMAP_GESTURE_TOP).getWidth()) / 2, (getHeight() - getBitmap(BITMAP_GESTURE_TOP).getHeight()) / 2, null);
			break;
		case BITMAP_CH_ADD:
			canvas.drawBitmap(getBitmap(BITMAP_CH_ADD),
                    0, (getHeight() - getBitmap(BITMAP_CH).getHeight()) / 2, null);
			break;
		case BITMAP_CH_REDUCE:
			// Example: panel height 600, channel strip height 200 and reduce image height 80 give
			// y = (600 + 200) / 2 - 80 = 320, so the image ends at 400, the strip's bottom edge.
			canvas.drawBitmap(getBitmap(BITMAP_CH_REDUCE),
                    0, (getHeight() + getBitmap(BITMAP_CH).getHeight()) / 2 - getBitmap(BITMAP_CH_REDUCE).getHeight(), null);
			break;
		case BITMAP_VOL_ADD:
			canvas.drawBitmap(getBitmap(BITMAP_VOL_ADD),
                    (getWidth() - getBitmap(BITMAP_VOL_ADD).getWidth()), (getHeight() - getBitmap(BITMAP_VOL).getHeight()) / 2, null);
			break;
		case BITMAP_VOL_REDUCE:
			canvas.drawBitmap(getBitmap(BITMAP_VOL_REDUCE),
                    (getWidth() - getBitmap(BITMAP_VOL_REDUCE).getWidth()), (getHeight() + getBitmap(BITMAP_VOL).getHeight()) / 2 - getBitmap(BITMAP_VOL_REDUCE).getHeight(), null);
			break;
		default:
			break;
		}
        
    }

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // sure_ok has to be a child of this panel, because onFling, onSingleTapUp and the reset
        // task all use sureImage.
        sureImage = (ImageView) findViewById(R.id.sure_ok);
    }

	/**
	 * Classifies a fling by the angle of the line from its start point to its end point. Within 15
	 * degrees of horizontal and more than 100 pixels wide it is left or right; within 15 degrees
	 * of vertical and more than 100 pixels tall it is up or down. Anything else returns false and
	 * sends nothing.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Thresholds for rad, being 15 and 75 degrees expressed in radians.
		double angle15 = 0.2617993877991494d;
		double angle75 = 1.308996938995747d;
		//event is unvalid
		if(leftArea.contains((int)e1.getX(), (int)e1.getY()) ||
		   rightArea.contains((int)e1.getX(), (int)e1.getY())){
			// A fling that begins inside either strip rectangle produces no direction key.
			return false;
		}
		
		// The float division gives Infinity for a purely vertical move, so atan yields pi/2 and
		// the move counts as vertical. With no movement at all it gives NaN, every comparison
		// fails and the method returns false. Example: start (400, 300), end (550, 320): atan(20 /
		// 150) is about 0.133, under angle15, and the x distance of 150 exceeds 100, so it is a
		// right swipe.
		double rad = Math.atan(Math.abs(e1.getY() - e2.getY())/Math.abs(e1.getX() - e2.getX()));
		if(rad < angle15 && Math.abs(e1.getX() - e2.getX()) > 100){
			// Any pending clear is cancelled first, so the earlier gesture's timer cannot wipe the
			// new icon before its own 500 ms are up.
			handler.removeCallbacks(resetTask);
			// A positive difference means the finger moved toward smaller x, that is leftward.
			if(e1.getX() - e2.getX() > 0){
				//left
				sureImage.setBackgroundResource(R.drawable.gesture_left_on);
				connection.postCommandWithVibration("key click 105");
			}
			else{
				//right
				sureImage.setBackgroundResource(R.drawable.gesture_right_on);
				connection.postCommandWithVibration("key click 106");
			}
			handler.postDelayed(resetTask, 500);
		}
		else if(rad > angle75 && Math.abs(e1.getY() - e2.getY()) > 100){
			handler.removeCallbacks(resetTask);
			// A positive difference means the finger moved toward smaller y, that is upward on
			// screen.
			if(e1.getY() - e2.getY() > 0){
				//top
				sureImage.setBackgroundResource(R.drawable.gesture_top_on);
				connection.postCommandWithVibration("key click 103");
			}
			else{
				//bottom
				sureImage.setBackgroundResource(R.drawable.gesture_bottom_on);
				connection.postCommandWithVibration("key click 108");
			}
			handler.postDelayed(resetTask, 500);
		}
		else 
			return false;
		return true;
	}
	
	/**
	 * Returning true routes the events of the gesture to this panel's onTouchEvent instead of to
	 * its children. The strip rectangles are rebuilt from the current size and strip bitmaps,
	 * matching where onDraw places the strips, so a change of size is picked up when a later
	 * gesture is intercepted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// init left and right area
			leftArea = new Rect(0, (getHeight() - getBitmap(BITMAP_CH).getHeight()) / 2, getBitmap(BITMAP_CH).getWidth(), (getHeight() + getBitmap(BITMAP_CH).getHeight()) / 2); 
			rightArea = new Rect(getWidth() - getBitmap(BITMAP_VOL).getWidth(), (getHeight() - getBitmap(BITMAP_VOL).getHeight()) / 2, getWidth(), (getHeight() + getBitmap(BITMAP_VOL).getHeight()) / 2);

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		return;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		//当手指触屏但尚未松开或拖动时调用
		return;
	}

	/**
	 * Only a tap inside the square of side 2 * centerRadius around the panel centre sends the
	 * confirm command. For a 720 by 600 panel that square runs from (245, 185) to (475, 415). Any
	 * other tap returns false.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean hasUsed = false;
		centerArea = new Rect(getWidth()/2 - centerRadius , getHeight()/2 - centerRadius , getWidth()/2 + centerRadius , getHeight()/2 + centerRadius);
		if(centerArea.contains((int)e.getX(), (int)e.getY())){
			hasUsed = true;
			
			handler.removeCallbacks(resetTask);
			// syreto_gesture_sure must be an animation-list drawable, because the background is
			// cast to AnimationDrawable right after.
			sureImage.setBackgroundResource(R.drawable.syreto_gesture_sure);
			connection.postCommandWithVibration("key click 353");
			((AnimationDrawable) sureImage.getBackground()).start();
			// The reset task clears the animation 500 ms later, whether or not it has played
			// through.
			handler.postDelayed(resetTask, 500);
		}
		return hasUsed;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// The tracker sees every event, including ones the gesture detector consumes, and has no
		// effect on what this method returns.
		touchTracker.onMotionEvent(ev);
		
		return gestureDetector.onTouchEvent(ev);
	}
	
	/**
	 * Posted as resetTask. It removes the feedback image left by a fling or tap and redraws the
	 * image view.
	 */
	class ClearBackgroundRunnable implements Runnable {
		@Override
		@SuppressWarnings("deprecation")
		public void run() {
			sureImage.setBackgroundDrawable(null);
			sureImage.invalidate();
		}
	}
}
