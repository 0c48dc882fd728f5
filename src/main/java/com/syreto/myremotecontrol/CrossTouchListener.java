/*
 * Turns touches on a directional-pad image into key commands sent over the activity's connection.
 * Each touch point is classified against the view centre into one of eight directions. The pad
 * image and label then switch to that direction and a down command is sent. A Timer repeats the
 * command after 500 ms and then every 100 ms, until the finger lifts or slides into another
 * direction, which first releases the old one. Diagonals are sent as their two neighbouring
 * straight directions. The pressed images are loaded by a Runnable that the constructor posts, and
 * it then sends what 0 to the caller's handler.
 */
package com.syreto.myremotecontrol;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

public class CrossTouchListener implements View.OnTouchListener {

    private static final String LOG_TAG = CrossTouchListener.class.getSimpleName();

    /**
     * Indexed by direction, but sendKeyEvent only receives the even indexes that selectDirection
     * produces, so only slots 0, 2, 4 and 6 are read.
     */
    private static final int KEY_CODES[] = {
            105, 200, 103, 201, 106, 202, 108, 203
    };

    /**
     * Indexed by DIR_* value: the eight pressed images in direction order, then the released image
     * at DIR_NORMAL. The order must match DIRECTION_LABELS and the DIR constants.
     */
    private static final int PRESSED_DRAWABLES[] = {
            R.drawable.gamepad_fragment_bt_cross_press_left,
            R.drawable.gamepad_fragment_bt_cross_press_upleft,
            R.drawable.gamepad_fragment_bt_cross_press_up,
            R.drawable.gamepad_fragment_bt_cross_press_upright,
            R.drawable.gamepad_fragment_bt_cross_press_right,
            R.drawable.gamepad_fragment_bt_cross_press_downright,
            R.drawable.gamepad_fragment_bt_cross_press_down,
            R.drawable.gamepad_fragment_bt_cross_press_downleft,
            R.drawable.gamepad_fragment_bt_cross_normal

    };

    private static final String DIRECTION_LABELS[] = new String[]{
            "左", "左上", "上", "右上", "右", "右下", "下", "左下"
    };

    /**
     * Flag values for sendKeyEvent; in mapped mode the number is written into the abs command
     * unchanged.
     */
    private static final int STATE_DOWN = 1;
    private static final int STATE_UP = 0;
    private static final int STATE_REPEAT = 2;
    /**
     * Repeat timing in milliseconds: the first repeat comes 500 ms after the press, then one every
     * 100 ms.
     */
    private static final int INITIAL_DELAY = 500;
    private static final int PERIOD = 100;
    /**
     * Screen y grows downwards, so "up" means y at or above the centre; points lying on an axis
     * count as right or up.
     */
    private static final int QUADRANT_RIGHT_UP = 0;
    private static final int QUADRANT_RIGHT_DOWN = 1;
    private static final int QUADRANT_LEFT_DOWN = 2;
    private static final int QUADRANT_LEFT_UP = 3;
    /**
     * Direction indexes run clockwise from left, so odd values are diagonals whose neighbours are
     * index - 1 and (index + 1) % 8.
     */
    private static final int DIR_LEFT = 0;
    private static final int DIR_UP_LEFT = 1;
    private static final int DIR_UP = 2;
    private static final int DIR_UP_RIGHT = 3;
    private static final int DIR_RIGHT = 4;
    private static final int DIR_DOWN_RIGHT = 5;
    private static final int DIR_DOWN = 6;
    private static final int DIR_DOWN_LEFT = 7;
    private static final int DIR_NORMAL = 8;
    private static final int DRAWABLE_COUNT = DIR_NORMAL + 1;

    private Drawable drawables[] = new Drawable[DRAWABLE_COUNT];
    private GameActivity activity;

    private ImageView crossImage;
    private TextView directionText;
    private TextView infoText;
    /**
     * Recomputed from the view size on every touch event, before the point is classified.
     */
    private int centerX;
    private int centerY;
    private Timer mTimer;
    private CrossRepeatTask mTask;
    private Handler mHandler;
    private int defaultIndex = 1;
    /**
     * Direction last passed to selectDirection; move and up events use it to release the previous
     * direction.
     */
    private int currentIndex = DIR_LEFT;

    /**
     * Mapped coordinates from the connection. sendKeyEvent reads two consecutive entries starting
     * at the direction index, so index 6 reads entries 6 and 7 and the array needs at least 8
     * entries.
     */
    private int[] mMappedKeys;
    private MyConnectionClass connection;

    /**
     * 加载十字键图片
     */
    class CrossDrawableLoader implements Runnable {

        /**
         * Runs on the looper thread that posted it, fills drawables from PRESSED_DRAWABLES, then
         * signals the caller's handler; until it has run, the drawables entries are null.
         */
        @Override
        public void run() {
            Log.d(LOG_TAG, "MyOpenCrossTouchListenerThread run");
            // 加载图片
            for (int i = 0; i < DRAWABLE_COUNT; i++) {
                drawables[i] = activity.getResources()
                        .getDrawable(PRESSED_DRAWABLES[i]);
            }

            Message message = mHandler.obtainMessage();
            message.what = 0;
            mHandler.sendMessage(message);

            Log.d(LOG_TAG, "MyOpenCrossTouchListenerThread end");
        }
    }

    /**
     * Reads the connection and its mapped keys from the activity, so activity.connection must
     * already be set. The loader is posted with a 1 ms delay on a Handler for the current thread's
     * looper, so the images load after the constructor returns.
     */
    public CrossTouchListener(GameActivity activity, ImageView image, TextView directionText,
                              TextView infoText, Handler handler) {
        super();
        this.activity = activity;
        this.connection = this.activity.connection;
        this.mMappedKeys = this.connection.getMappedKeys();
        crossImage = image;
        this.directionText = directionText;
        this.infoText = infoText;
        mHandler = handler;

        new Handler().postDelayed(new CrossDrawableLoader(), 1);

    }

    /**
     * Compares against centerX and centerY from the last onTouch; e.g. with centre (100, 100), the
     * point (150, 100) is RIGHT_UP because a y equal to the centre counts as up.
     */
    public int getQuadrant(float x, float y) {
        if (x - centerX >= 0) {
            if (y - centerY <= 0) {
                return QUADRANT_RIGHT_UP;
            } else {
                return QUADRANT_RIGHT_DOWN;
            }
        } else {
            if (y - centerY <= 0) {
                return QUADRANT_LEFT_UP;
            } else {
                return QUADRANT_LEFT_DOWN;
            }
        }

    }

    /**
     * 获取方向
     */
    private int getDirection(View v, float x, float y) {
        int direction = DIR_LEFT;
        int quadrant = getQuadrant(x, y);
        int tx = (int) x;
        int ty = (int) y;
        // Absolute offsets from the centre, truncated to whole pixels.
        int sx = Math.abs(tx - centerX);
        int sy = Math.abs(ty - centerY);

        // Worked example: with sx = 100, any sy below 47 gives left or right, any sy above 373
        // gives up or down, and values in between give a diagonal.
        if (sy < 0.47f * sx) { // 区域分布 左右
            if (quadrant == QUADRANT_RIGHT_UP || quadrant == QUADRANT_RIGHT_DOWN) {
                direction = DIR_RIGHT;
                return direction;
            } else {
                direction = DIR_LEFT;
                return direction;
            }

        } else if (sy > sx * 3.73f) { // 区域分布 上下
            if (quadrant == QUADRANT_RIGHT_UP || quadrant == QUADRANT_LEFT_UP) {
                direction = DIR_UP;
                return direction;
            } else {
                direction = DIR_DOWN;
                return direction;
            }
        }
        // 区域分布 右上，右下，左上，左下
        if (quadrant == QUADRANT_RIGHT_UP) {
            direction = DIR_UP_RIGHT;
            return direction;
        } else if (quadrant == QUADRANT_RIGHT_DOWN) {
            direction = DIR_DOWN_RIGHT;
            return direction;
        } else if (quadrant == QUADRANT_LEFT_DOWN) {
            direction = DIR_DOWN_LEFT;
            return direction;
        } else if (quadrant == QUADRANT_LEFT_UP) {
            direction = DIR_UP_LEFT;
            return direction;
        }
        // getQuadrant returns only the four values tested above, so this DIR_LEFT fallback is not
        // reached.
        return direction;
    }

    /**
     * 发送按键
     *
     * @param index 按键键码Index
     * @param flag  0:抬起 1:按下 2:重复
     */
    private void sendKeyEvent(int index, int flag) {
        // connection.enabled chooses between key commands with fixed codes and abs commands
        // carrying mapped coordinates. E.g. in mapped mode, index 2 with flag 1 sends "abs 1 1 "
        // followed by mappedKeys[2] and mappedKeys[3].
        if (connection.enabled) {
            if (flag == STATE_DOWN) { // 按下
                connection.postCommandWithVibration("key down " + KEY_CODES[index]);
            } else if (flag == STATE_UP) { // 抬起
                connection.postCommandWithVibration("key up " + KEY_CODES[index]);
            } else if (flag == STATE_REPEAT) { // 重复
                connection.postCommandWithVibration("key repeat " + KEY_CODES[index]);
            }
        } else {
            connection.postCommandWithVibration("abs 1 " + flag + " " + mMappedKeys[index] + " "
                    + mMappedKeys[index + 1]);
        }

    }

    /**
     * 根据方向发送按键事件
     *
     * @param index 方向
     * @param flag  0:抬起 1:按下 2:重复
     */
    private void selectDirection(int index, int flag) {
        // Recorded before sending, so later move and up events release this same direction.
        currentIndex = index;
        // E.g. DIR_DOWN_LEFT (7) sends 6 (down) and (7 + 1) % 8 = 0 (left); the modulo wraps the
        // last diagonal back to left.
        if (index % 2 != 0) { // 1，3，5，7 斜方向：发送相邻的两个方向
            sendKeyEvent(index - 1, flag);
            sendKeyEvent((index + 1) % 8, flag);
        } else { // 0，2，4，6 发送左，上，右，下
            sendKeyEvent(index, flag);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        Log.d(LOG_TAG, " EV:" + event.getAction());
        // The centre is taken from the touched view on every event, so a change in the view's size
        // is followed.
        centerX = v.getWidth() / 2;
        centerY = v.getHeight() / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A fresh touch presses the direction under the finger and starts the repeats.
                int direction = getDirection(v, event.getX(), event.getY());
                crossImage.setImageDrawable(drawables[direction]);
                directionText.setText(DIRECTION_LABELS[direction] + " :" + direction);
                Log.d(LOG_TAG,
                        "PadCross ACTION_MOVE sendkey:" + DIRECTION_LABELS[direction]);
                selectDirection(direction, STATE_DOWN);
                // 重复的任务
                if (mTimer != null) {
                    // A timer left over from a press that got no up is cancelled first, so two
                    // repeaters never run at once.
                    Log.d(LOG_TAG, "Oh My God! mTimer != null!");
                    mTimer.cancel();
                    mTimer = null;
                    mTask = null;
                }
                mTimer = new Timer();
                mTask = new CrossRepeatTask(direction);
                // Timer runs its task on its own background thread, so repeat commands are sent
                // off the UI thread.
                mTimer.schedule(mTask, INITIAL_DELAY, PERIOD);
                flag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                direction = getDirection(v, event.getX(), event.getY());
                // 当前的点方向和上一点同在一个区域
                if (direction == currentIndex) {
                    // While the finger stays in the same direction, the existing timer keeps
                    // running and nothing new is sent.
                    flag = true;
                    break;
                }

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                    mTask = null;
                }

                crossImage.setImageDrawable(drawables[direction]);
                directionText.setText(DIRECTION_LABELS[direction] + " :" + direction);
                // 恢复上一区域抬起的状态，以及这个区域按下的状态。
                selectDirection(currentIndex, STATE_UP);

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                    mTask = null;
                }
                // Only this call switches currentIndex to the new direction, which is why the up
                // sent just before it released the old one.
                selectDirection(direction, STATE_DOWN);
                mTimer = new Timer();
                mTask = new CrossRepeatTask(direction);
                mTimer.schedule(mTask, INITIAL_DELAY, PERIOD);

                flag = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                flag = true;

                // The repeats stop before the up command is sent.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                    mTask = null;
                }

                selectDirection(currentIndex, STATE_UP);

                // The pad returns to its released image.
                crossImage.setImageDrawable(drawables[DIR_NORMAL]);
                break;
            // Other actions only stop the repeats. No up is sent and the image is left as it is.
            default:
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                    mTask = null;
                }
                break;
        }
        // Down, move, up and cancel return true, which keeps later events of the gesture coming to
        // this listener; other actions return false.
        return flag;
    }

    /**
     * 重复任务
     */
    class CrossRepeatTask extends java.util.TimerTask {

        /**
         * Fixed when the task is created; a change of direction replaces the whole task and timer
         * instead of updating this field.
         */
        int direction = 0;

        CrossRepeatTask(int dir) {
            direction = dir;
        }

        @Override
        public void run() {
            // Sends repeat for the captured direction from the timer thread.
            selectDirection(direction, STATE_REPEAT);
        }
    }

}
