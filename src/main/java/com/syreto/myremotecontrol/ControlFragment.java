/*
 * Shows one of four control panels (direction keys, gestures, number pad, touchpad) inside a frame
 * and ties their buttons to the activity's connection. Press-style keys each get their own
 * KeySimulationTouchListener with a fixed code. Digits, mute, back, the bottom bar and the
 * shortcut box share one click listener, and the touchpad uses one TouchpadListener. currentMode
 * picks the panel, the title text and whether the bottom bar shows, and switchMode changes all
 * three together. The connection's handler is set to this fragment's handler when the view is
 * created and again on each resume.
 */
package com.syreto.myremotecontrol;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

public class ControlFragment extends Fragment {
	public static final String TAG = "ControlFragment";
	/**
	 * Mode numbers match the cases in createModeView and updateTitle: 0 direction, 1 gesture, 2
	 * number pad, 3 mouse.
	 */
	public static final int NUMBER_MODE = 2;
	public static final int MOUSE_MODE = 3;

	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;

	/**
	 * Key codes passed to KeySimulationTouchListener; for example the down arrow in both the
	 * direction and number panels sends 108.
	 */
	public static final int KEY_UP = 103;
	public static final int KEY_DOWN = 108;
	public static final int KEY_LEFT = 105;
	public static final int KEY_RIGHT = 106;

	public static final int CODE_352 = 352;
	public static final int KEY_SELECT = 353;
	public static final int BTN_MOUSE = 272;
	public static final int CODE_273 = 273;
	public static final int CODE_278 = 278;

	public static final int KEY_VOLUME_DOWN = 114;
	public static final int KEY_VOLUME_UP = 115;
	public static final int CODE_116 = 116;
	public static final int CODE_127 = 127;

	public static final int CODE_172 = 172;
	public static final int CODE_304 = 304;

	public static final int BUTTON_CODE_305 = 305;
	public static final int BUTTON_CODE_306 = 306;
	public static final int BUTTON_CODE_307 = 307;
	public static final int BUTTON_CODE_314 = 314;
	public static final int BUTTON_CODE_315 = 315;
	public static final int BUTTON_CODE_402 = 402;
	public static final int BUTTON_CODE_403 = 403;
	public static final int BUTTON_CODE_2200 = 2200;
	public static final int BUTTON_CODE_300 = 300;

	protected static final String placeholderTag = null;

	ImageButton okButton;
	ImageView upButton;
	ImageView leftButton;
	ImageView rightButton;
	ImageView downButton;

	ImageView backButton;
	ImageView menuButton;
	ImageView homeButton;
	ImageView recentButton;
	ImageView flyMouseButton;

	ImageButton numb0Button;
	ImageButton numb1Button;
	ImageButton numb2Button;
	ImageButton numb3Button;
	ImageButton numb4Button;
	ImageButton numb5Button;
	ImageButton numb6Button;
	ImageButton numb7Button;
	ImageButton numb8Button;
	ImageButton numb9Button;
	ImageButton muteButton;
	ImageButton numbOkButton;
	ImageButton volumeUpButton;
	ImageButton volumeDownButton;
	ImageButton numbUpButton;
	ImageButton numbDownButton;
	ImageButton numbBackButton;
	ImageButton numbLeftButton;
	ImageButton numbRightButton;

	CheckedTextView titleView;
	View rootView;
	CheckBox shortcutCheckBox;

	PopupWindow menuPopup;
	RadioGroup modeRadioGroup;
	FrameLayout controlFrame;
	MyRemoteControlActivity activity;
	MyConnectionClass connection;
	private MainMenuFragment mainMenuFragment;

	/**
	 * Panel index 0 to 3. It is read from the application's lastMenuIndex when the view is created
	 * and changed here only by switchMode.
	 */
	int currentMode = 0;
	RadioGroup.OnCheckedChangeListener radioListener = new ControlModeCheckListener(
			this);

	private View.OnClickListener clickListener;
	private View.OnTouchListener mouseListener;

	public Handler handler;

	/**
	 * The listeners and handler are built once per fragment instance, and each gets this fragment,
	 * so they outlive panel rebuilds and are reused by every panel that binds them.
	 */
	public ControlFragment() {
		clickListener = new ControlClickListener(this);
		mouseListener = new TouchpadListener(this);
		handler = new ControlFragmentHandler(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The host must be MyRemoteControlActivity; any other activity makes this cast throw
		// ClassCastException.
		activity = (MyRemoteControlActivity) getActivity();
		// Taking the mode from the application object lets a recreated fragment reopen the last
		// panel instead of starting at mode 0.
		currentMode = ((LehomeApplication) activity.getApplication()).lastMenuIndex;
		mainMenuFragment = activity.getMenuFragment();
		connection = activity.getConnection();
		connection.setHandler(handler);
		// Inflated without a parent, so the root layout's own layout params are not applied; the
		// whole inflated tree is returned as the fragment view.
		rootView = inflater.inflate(R.layout.syreto_control_panel, null);

		controlFrame = (FrameLayout) rootView
				.findViewById(R.id.control_frame);
		// currentMode must be 0 to 3. For any other value createModeView returns null, and addView
		// rejects a null child.
		View view = createModeView(inflater, currentMode);
		controlFrame.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		// Number mode hides both bottom bars; the number pad binds its own back and arrow keys
		// instead. switchMode shows the bars again for the other modes.
		if (NUMBER_MODE == currentMode) {
			rootView.findViewById(R.id.proxy_botton_menu).setVisibility(View.GONE);
			rootView.findViewById(R.id.botton_menu).setVisibility(View.GONE);
		}
		initViews(rootView);
		return rootView;
	}

	/**
	 * Binds the parts that stay across panel switches: the side-menu toggle, the title, the mode
	 * popup with its radio group, the shortcut box and the bottom bar.
	 */
	private void initViews(View view) {

		Button showmenuButton = (Button) view.findViewById(R.id.show_slidemenu);
		showmenuButton.setOnClickListener(new ToggleClickListener(this));
	
		titleView = (CheckedTextView) view
				.findViewById(R.id.syreto_suchcontent_title);
		titleView.setOnClickListener(new TitleClickListener(this));
		// Needs connection and currentMode, both set in onCreateView before this call.
		updateTitle();

		View menuPanel = activity.getLayoutInflater().inflate(
				R.layout.syreto_control_menupanel, null);
		menuPopup = new PopupWindow(menuPanel, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setWindowLayoutMode(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// PopupWindow dismisses on outside touches only when it has a background, so a fully
		// transparent drawable gives that behavior without a visible frame.
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
		menuPopup.setFocusable(true);

		menuPopup.setOnDismissListener(new PopupDismissListener());
		modeRadioGroup = (RadioGroup) menuPanel.findViewById(R.id.RadioGroup1);
		modeRadioGroup.setOnCheckedChangeListener(radioListener);

		shortcutCheckBox = (CheckBox) view.findViewById(R.id.shortcut_link);
		// This only ever enables the box; when disconnected it keeps whatever enabled state the
		// layout gives it.
		if (connection.isConnected())
			shortcutCheckBox.setEnabled(true);
		shortcutCheckBox.setOnClickListener(clickListener);

		// Botton Menu
		backButton = (ImageView) view.findViewById(R.id.back_btn);
		backButton.setOnClickListener(clickListener);
		menuButton = (ImageView) view.findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(clickListener);
		homeButton = (ImageView) view.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(clickListener);
		recentButton = (ImageView) view.findViewById(R.id.recent_btn);
		recentButton.setOnClickListener(clickListener);
		flyMouseButton = (ImageView) view.findViewById(R.id.fly_mouse);
		flyMouseButton.setOnClickListener(clickListener);
		// Mirrors the fly-mouse flag at bind time; the same flag picks the OK key code in the
		// direction and number panels.
		flyMouseButton.setSelected(connection.isFlyMouseOn());
	}

	/**
	 * 标题显示：设备连接情况
	 */
	void updateTitle() {
		if (connection.isConnected()) { // 已连接设备
			titleView.setTextColor(getResources().getColor(
					com.syreto.myremotecontrol.R.color.black));
			// Modes 0 to 3 pick their own title; any other value keeps the previous text while
			// still turning it black.
			switch (currentMode) {
			case 0:
				titleView.setText(R.string.syreto_menu_direction);
				break;

			case 1:
				titleView.setText(R.string.syreto_menu_gesture);
				break;

			case 2:
				titleView.setText(R.string.syreto_menu_numble);
				break;

			case 3:
				titleView.setText(R.string.syreto_menu_mouse);
				break;
			}
		} else { // 未连接设备
			// When disconnected, the warning replaces any mode title, whatever currentMode is.
			titleView.setText(R.string.no_device_connected);
			titleView.setTextColor(getResources().getColor(R.color.thered));
		}
	}

	// switch mode
	void switchMode(final int position) {
		// Rebuilds the panel for position, keeps the side menu's highlighted item in step, stores
		// the mode and closes the popup. As in onCreateView, position must be 0 to 3.
		controlFrame.removeAllViews();
		View view = createModeView(activity.getLayoutInflater(), position);
		controlFrame.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		mainMenuFragment.setSelectedMenu(position);
		currentMode = position;
		// currentMode is stored first because dismissing a showing popup runs
		// PopupDismissListener, whose updateTitle then names the new mode.
		menuPopup.dismiss();
		// Visibility is set both ways here because the same root view is reused; going from mode 2
		// to 0, for example, must bring the hidden bars back.
		if (position == NUMBER_MODE) {
			rootView.findViewById(R.id.proxy_botton_menu).setVisibility(View.GONE);
			rootView.findViewById(R.id.botton_menu).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.proxy_botton_menu).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.botton_menu).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the layout for mode without a parent and binds its listeners; mode 2, for example,
	 * gives control_numb_layout wired by bindNumberPad. An unknown mode is logged and yields null.
	 */
	private View createModeView(final LayoutInflater inflater, int mode) {
		View ret = null;
		switch (mode) {
		case 0: // 方向键
			ret = inflater.inflate(R.layout.control_key_layout, null);
			bindDirectionButtons(ret);
			break;
		case 1: // 手势
			ret = inflater.inflate(R.layout.control_gesture_layout, null);
			bindGestureViews(ret);
			break;

		case 2: // 数字键
			ret = inflater.inflate(R.layout.control_numb_layout, null);
			bindNumberPad(ret);
			break;

		case 3: // 虚拟鼠标
			ret = inflater.inflate(R.layout.control_mouse_layout, null);
			bindMouseView(ret);
			break;

		default:
			Log.e(TAG, "position ERR!");
			break;
		}
		return ret;
	}

	/**
	 * 操作面板：方向键
	 */
	void bindDirectionButtons(View v) {
		okButton = (ImageButton) v.findViewById(R.id.iv_ok);
		// The code is fixed when the listener is created; a later change of the fly-mouse flag takes
		// effect only when this mode view is built again.
		if (connection.isFlyMouseOn())
			okButton.setOnTouchListener(new KeySimulationTouchListener(
					connection, BTN_MOUSE));
		else
			okButton.setOnTouchListener(new KeySimulationTouchListener(
					connection, KEY_SELECT));

		// Each arrow gets its own listener holding a fixed code: down 108, left 105, right 106, up
		// 103.
		downButton = (ImageView) v.findViewById(R.id.iv_down);
		downButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_DOWN));
		leftButton = (ImageView) v.findViewById(R.id.iv_left);
		leftButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_LEFT));
		rightButton = (ImageView) v.findViewById(R.id.iv_right);
		rightButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_RIGHT));
		upButton = (ImageView) v.findViewById(R.id.iv_up);
		upButton.setOnTouchListener(new KeySimulationTouchListener(connection,
				KEY_UP));
	}

	/**
	 * 操作面板：手势
	 */
	void bindGestureViews(View v) {

	}

	/**
	 * 操作面板：数字键
	 */
	void bindNumberPad(View v) {
		// Digits, mute and back all go to the one shared click listener, which has to tell the
		// views apart. Arrows, OK and volume use press listeners with fixed codes.
		numb0Button = (ImageButton) v.findViewById(R.id.numb_0);
		numb0Button.setOnClickListener(clickListener);
		numb1Button = (ImageButton) v.findViewById(R.id.numb_1);
		numb1Button.setOnClickListener(clickListener);
		numb2Button = (ImageButton) v.findViewById(R.id.numb_2);
		numb2Button.setOnClickListener(clickListener);
		numb3Button = (ImageButton) v.findViewById(R.id.numb_3);
		numb3Button.setOnClickListener(clickListener);
		numb4Button = (ImageButton) v.findViewById(R.id.numb_4);
		numb4Button.setOnClickListener(clickListener);
		numb5Button = (ImageButton) v.findViewById(R.id.numb_5);
		numb5Button.setOnClickListener(clickListener);
		numb6Button = (ImageButton) v.findViewById(R.id.numb_6);
		numb6Button.setOnClickListener(clickListener);
		numb7Button = (ImageButton) v.findViewById(R.id.numb_7);
		numb7Button.setOnClickListener(clickListener);
		numb8Button = (ImageButton) v.findViewById(R.id.numb_8);
		numb8Button.setOnClickListener(clickListener);
		numb9Button = (ImageButton) v.findViewById(R.id.numb_9);
		numb9Button.setOnClickListener(clickListener);
		muteButton = (ImageButton) v.findViewById(R.id.control_mute);
		muteButton.setOnClickListener(clickListener);
		numbBackButton = (ImageButton) v.findViewById(R.id.numb_back);
		numbBackButton.setOnClickListener(clickListener);

		numbUpButton = (ImageButton) v.findViewById(R.id.numb_up);
		numbUpButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_UP));
		numbDownButton = (ImageButton) v.findViewById(R.id.numb_down);
		numbDownButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_DOWN));
		numbLeftButton = (ImageButton) v.findViewById(R.id.numb_left);
		numbLeftButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_LEFT));
		numbRightButton = (ImageButton) v.findViewById(R.id.numb_right);
		numbRightButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_RIGHT));
		numbOkButton = (ImageButton) v.findViewById(R.id.numb_ok);
		// Chosen by the fly-mouse flag at bind time, as in bindDirectionButtons.
		if (connection.isFlyMouseOn()) {
			numbOkButton.setOnTouchListener(new KeySimulationTouchListener(
					connection, BTN_MOUSE));
		} else {
			numbOkButton.setOnTouchListener(new KeySimulationTouchListener(
					connection, KEY_SELECT));
		}

		// Only the volume keys pass two extra arguments, both 300, to KeySimulationTouchListener;
		// the other keys use the two-argument constructor.
		volumeUpButton = (ImageButton) v
				.findViewById(R.id.control_vol_increase);
		volumeUpButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_VOLUME_UP, 300, 300));
		volumeDownButton = (ImageButton) v
				.findViewById(R.id.control_vol_decrease);
		volumeDownButton.setOnTouchListener(new KeySimulationTouchListener(
				connection, KEY_VOLUME_DOWN, 300, 300));
	}

	/**
	 * 操作面板：虚拟鼠标
	 */
	void bindMouseView(View v) {
		// The single TouchpadListener built in the constructor is attached each time the mouse
		// panel is rebuilt.
		View mouseImageView = v
				.findViewById(R.id.imageButton_mouse);
		mouseImageView.setOnTouchListener(mouseListener);
	}

	/**
	 * Forwards a command with vibration. connection is null until onCreateView runs, so earlier
	 * calls are dropped.
	 */
	void sendCommand(String cmd) {
		if (connection != null) {
			connection.postCommandWithVibration(cmd);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// The handler is set again on every resume and the title refreshed, so a connection change
		// made while this fragment was paused shows in the title.
		connection.setHandler(handler);
		updateTitle();
	}

	/**
	 * On popup close the title check mark is cleared and the title text refreshed for the current
	 * connection state and mode.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			titleView.setChecked(false);
			updateTitle();
		}
	}
}
