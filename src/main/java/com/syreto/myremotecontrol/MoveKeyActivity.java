/*
 * Full-screen screen that places gamepad key images at positions mapped on the connected device.
 * On resume it points the connection's replies at MoveKeyHandler and posts MoveKeyScaleUpdater to
 * the content view. applyMappedKeyPositions converts the connection's mapped coordinates into view
 * positions using scaleX and scaleY. Key touches and the back button go to separate listener
 * classes holding this activity, and each pause sends "get_mapped_xy" when a connection exists.
 */
package com.syreto.myremotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class MoveKeyActivity extends Activity {

	private static final String TAG = "MoveKeyActivity";

	/**
	 * The key constants index keyViews, pressedX and pressedY, and they pick the pair of entries
	 * in the mapped coordinate array. KEY_COUNT must stay one above the largest of them.
	 */
	public static final int KEY_LEFT = 0;
	public static final int KEY_UP = 1;
	public static final int KEY_RIGHT = 2;
	public static final int KEY_DOWN = 3;
	public static final int KEY_START = 4;
	public static final int KEY_SELECT = 5;

	public static final int KEY_A = 6;
	public static final int KEY_B = 7;
	public static final int KEY_C = 8;
	public static final int KEY_D = 9;
	public static final int KEY_COUNT = 10;

	MyConnectionClass connection;

	View fullscreenContent;
	private Button backButton, spareButton;

	private Handler handler;

	ImageView[] keyViews = new ImageView[KEY_COUNT];
	int[] pressedX = new int[KEY_COUNT];
	int[] pressedY = new int[KEY_COUNT];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate!");

		handler = new Handler();

		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		getWindow()// 全屏显示
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_move_key);
		// Initialize Buttons
		fullscreenContent = findViewById(R.id.fullscreen_content);
		findViewById(R.id.gamepad_mapped_back).setOnClickListener(backClickListener);

		keyViews[KEY_LEFT] = (ImageView) findViewById(R.id.game_pad_map_key_left_imageview);
		keyViews[KEY_LEFT].setOnTouchListener(keyTouchListener);
		keyViews[KEY_RIGHT] = (ImageView) findViewById(R.id.game_pad_map_key_right_imageview);
		keyViews[KEY_RIGHT].setOnTouchListener(keyTouchListener);
		keyViews[KEY_UP] = (ImageView) findViewById(R.id.game_pad_map_key_up_imageview);
		keyViews[KEY_UP].setOnTouchListener(keyTouchListener);
		keyViews[KEY_DOWN] = (ImageView) findViewById(R.id.game_pad_map_key_down_imageview);
		keyViews[KEY_DOWN].setOnTouchListener(keyTouchListener);

		keyViews[KEY_A] = (ImageView) findViewById(R.id.game_pad_map_key_a_imageview);
		keyViews[KEY_A].setOnTouchListener(keyTouchListener);
		keyViews[KEY_B] = (ImageView) findViewById(R.id.game_pad_map_key_b_imageview);
		keyViews[KEY_B].setOnTouchListener(keyTouchListener);
		keyViews[KEY_C] = (ImageView) findViewById(R.id.game_pad_map_key_c_imageview);
		keyViews[KEY_C].setOnTouchListener(keyTouchListener);
		keyViews[KEY_D] = (ImageView) findViewById(R.id.game_pad_map_key_d_imageview);
		keyViews[KEY_D].setOnTouchListener(keyTouchListener);

		keyViews[KEY_SELECT] = (ImageView) findViewById(R.id.game_pad_map_key_select_imageview);
		keyViews[KEY_SELECT].setOnTouchListener(keyTouchListener);
		keyViews[KEY_START] = (ImageView) findViewById(R.id.game_pad_map_key_start_imageview);
		keyViews[KEY_START].setOnTouchListener(keyTouchListener);

		// The connection is the shared singleton rather than one taken from an activity.
		connection = MyConnectionClass.getInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause!");

		if (connection != null) {
			connection.sendCommandWithVibration("get_mapped_xy");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume!");

		// The handler is attached before the runnable is posted, so replies handled after this
		// reach mappingHandler. Posted to the view, the runnable runs once it has its size.
		connection.setHandler(mappingHandler);

		fullscreenContent.post(new MoveKeyScaleUpdater(this));

		Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.syreto_touch_game_toast_string), Toast.LENGTH_LONG);

		toast.show();
	}

	final void applyMappedKeyPositions() {

		// The array holds x,y pairs in key order, with key i at indices 2i and 2i+1, so it needs
		// at least 2 * KEY_COUNT = 20 entries.
		mappedXy = connection.getMappedKeys();
		for (int i = 0; i < KEY_COUNT; i++) {
			Log.d(TAG, "mappKey[" + i + "] x:" + mappedXy[i * 2] + " y:" + mappedXy[i * 2 + 1]);
			if (keyViews[i] != null) {
				// Divides the mapped coordinate by the scale, then subtracts half the view's size
				// so the view is centred on that point. Example: mapped x 960, scaleX 1.5 and a
				// view 80 px wide give 960 / 1.5 - 40 = 600.
				int x = (int) (mappedXy[i * 2] / scaleX - keyViews[i].getWidth() / 2);
				int y = (int) (mappedXy[i * 2 + 1] / scaleY - keyViews[i].getHeight() / 2);
				keyViews[i].setX(x);
				keyViews[i].setY(y);
				Log.d(TAG, "Butoon[" + i + "] x:" + x + " y:" + y);
			}
		}
	}

	private int[] mappedXy;
	/**
	 * Divisors between mapped coordinates and view pixels. At 1, mapped coordinates are used
	 * unchanged until the scales are updated.
	 */
	float scaleX = 1.0f;
	float scaleY = 1.0f;

	View.OnClickListener backClickListener = new MoveKeyDoneClickListener(this);

	View.OnTouchListener keyTouchListener = new MoveKeyTouchListener(this);

	/**
	 * Set as the connection's handler in onResume.
	 */
	public Handler mappingHandler = new MoveKeyHandler(this);
}
