/*
 * Lets the user drag on-screen key views, and reports each press, drag and release to the
 * connection as mapped_key_event commands. Each command carries the action code, the key index and
 * an offset. The press point is stored per key in the activity, and each drag step is measured
 * from it.
 */
package com.syreto.myremotecontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class MoveKeyTouchListener implements View.OnTouchListener {
	final MoveKeyActivity activity;

	MoveKeyTouchListener(MoveKeyActivity activity) {

		super();
		this.activity = activity;
	}
    
	/**
	 * Action codes written first in each mapped_key_event command.
	 */
	private final static int KEY_DOWN=0;
	private final static int KEY_MOVE=2;
	private final static int KEY_UP=1;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();

		// 找出当前操作的按键序号
		int index = 0 ;
		// The loop keeps the last matching index; a view not found in keyViews is treated as key
		// 0.
		for (int i = 0; i < MoveKeyActivity.KEY_COUNT; i++) {
			if (view == activity.keyViews[i]) {
				index = i;
			}
		}
		if (action == MotionEvent.ACTION_DOWN)
		{
			activity.connection.writeCommand("mapped_key_event " + KEY_DOWN + " " + index +  " " + 0 + " " + 0);
			activity.pressedX[index] = (int) event.getX();
			activity.pressedY[index] = (int) event.getY();
			Log.d("MoveKeyActivity", "action down Index:" + index + "downX:" +  activity.pressedX[index] + " downY" + activity.pressedY[index]);
		}
		if (action == MotionEvent.ACTION_MOVE)
		{
			
			// touch pos
			int y = (int) event.getY();
			int x = (int) event.getX();
			
			// Squared distance, so the > 100 test means more than 10 pixels; e.g. a 6 by 8 move
			// gives exactly 100 and is ignored.
			int moveDistence = (y - activity.pressedY[index])*(y - activity.pressedY[index])
					         + (x - activity.pressedX[index])*(x - activity.pressedX[index]);
			
			// only moving distence >100 means moving
			// because only press key may cause minor move
			if ( moveDistence> 100 )
			{
				// touch pos moved to
				int moveX = x - activity.pressedX[index];
				int moveY = y - activity.pressedY[index];
				// key moved to 
				view.setX( (int) (view.getX()+moveX) );
				view.setY( (int) (view.getY()+moveY) );
				Log.d("MoveKeyActivity","action move Index:" + index + "moveX:" + moveX + " moveY"  + moveY + " " + x +" "+y );
				// The view moves by the unscaled offset; only the offset sent to the connection is
				// scaled by scaleX and scaleY.
				moveX = (int) (moveX * activity.scaleX);
				moveY = (int) (moveY * activity.scaleY);
				activity.connection.writeCommand("mapped_key_event " + KEY_MOVE + " " + index +  " " + moveX + " " + moveY);
				Log.d("MoveKeyActivity","action move Index after:" + index + "moveX:" + moveX + " moveY"  + moveY + " " + x +" "+y );
			}
		}
		if (action == MotionEvent.ACTION_UP)
		{
			activity.connection.writeCommand("mapped_key_event " + KEY_UP + " " + index +  " " + 0 + " " + 0);
			Log.d("MoveKeyActivity","action up");
		}
		
		
		return true;
	}
	

}
