/*
 * Main screen that hosts a sliding menu behind a swappable content fragment and hands the shared
 * MyConnectionClass to the menu. On creation it attaches settings, restores or picks the content
 * fragment, shows help when needed and starts a version check. Volume keys become key down and key
 * up commands for the remote. The back key opens the menu and needs a second press to exit.
 */
package com.syreto.myremotecontrol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.syreto.myremotecontrol.update.CheckNewVersionTask;

import java.util.Timer;

@SuppressLint("NewApi")
public class MyRemoteControlActivity extends BaseActivity {
	private MainMenuFragment menuFragment;
	private Fragment currentFragment;
	private MyConnectionClass connection;
	static Boolean exitArmed = false;

	private static final String LOG_TAG = "MyRemoteControlActivity";

	public MyRemoteControlActivity() {
		super(R.string.changing_fragments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppSettings.getInstance().attach(this);

		connection = MyConnectionClass.getInstance();

		// Turns on detection of network use on this thread, only on API levels above
		// GINGERBREAD_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// set the Behind View
		menuFragment = new MainMenuFragment();
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

		// After a restart the saved fragment is fetched but then replaced by a fresh one built
		// from lastMenuIndex, so the last menu choice decides what is shown.
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

			Log.d(LOG_TAG, "savedInstanceState mContent:" + currentFragment);

			currentFragment = menuFragment.createMenuFragment(((LehomeApplication) getApplication()).lastMenuIndex,
					this);
			Log.d(LOG_TAG, "savedInstanceState mContent new:" + currentFragment);

		}

		// A first launch shows DeviceConnectFragment and records MENU_DEVICE_CONN as the last menu
		// index.
		if (currentFragment == null) {
			currentFragment = new DeviceConnectFragment();

			((LehomeApplication) getApplication()).lastMenuIndex = MainMenuFragment.MENU_DEVICE_CONN;

		}

		// set the Above View
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();

		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		showHelpIfNeeded();

		if (menuFragment != null) {
			menuFragment.setConnection(connection);
		}

		connection.setActivity(this);

		new CheckNewVersionTask(this, false).execute();

	}

	private void showHelpIfNeeded() {
		Bundle arguments = new Bundle();
		if (AppSettings.getInstance().isHelpNeeded()) {
			Intent i = new Intent(this, SyretoRemoteToolsHelp.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(arguments);

			startActivity(i);

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "mContent", the key onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);

	}

	/**
	 * The new fragment is committed first, and the menu is closed through showContent 300 ms later
	 * on the calling thread's looper.
	 */
	public void showFragment(Fragment fragment) {
		currentFragment = fragment;
		Log.d(LOG_TAG, "mContent:" + currentFragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

		new Handler().postDelayed(new ShowContentTask(), 300);
	}

	class ShowContentTask implements Runnable {
		@Override
		public void run() {
			showContent();
		}
	}

	public MyConnectionClass getConnection() {
		return connection;
	}

	public MainMenuFragment getMenuFragment() {
		return menuFragment;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the volume keys, so the phone's own volume does not change while
		// they drive the remote.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:// 115音量增大，114音量减小
			connection.postCommandWithVibration("key down 115");
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			connection.postCommandWithVibration("key down 114");
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled on key up, and false is returned after handleBackPress.
			handleBackPress();
			return false;
		case KeyEvent.KEYCODE_VOLUME_UP:
			connection.postCommandWithVibration("key up 115");
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			connection.postCommandWithVibration("key up 114");
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 * The first press opens the menu, arms exitArmed and schedules HideExitHintTask 2 seconds
	 * later on a Timer thread; a press while exitArmed is still true finishes the activity.
	 * exitArmed is static, so all instances of this activity share it.
	 */
	private void handleBackPress() {
		if (!exitArmed) {// 再按一次退出系统
			showMenu();

			exitArmed = true;
			Toast.makeText(this, R.string.press_again_to_exit_app, Toast.LENGTH_SHORT).show();
			new Timer().schedule(new HideExitHintTask(this), 2000);

		} else {

			finish();

		}

	}

}
