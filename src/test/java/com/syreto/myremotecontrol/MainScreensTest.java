/*
 * Tests the main screen's own behaviour through a launched MyRemoteControlActivity: the
 * first-start help pages, Back handling, side-menu navigation, the settings screen and the
 * no-network dialog. Activities the main screen starts are found through PhoneHost.started and,
 * where the test goes on to use them, built by Robolectric from that intent. Because the main
 * looper is paused, every click or key press is followed by idling it, so the work it posted runs
 * before the asserts.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own jobs: help pages, Back, the side menu, settings, no network. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	/**
	 * Runs what the click posted on the main looper before the caller checks its result.
	 */
	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void helpPagesEndWithBeginWhichClearsFirstStart() throws Exception {
		// On a first start, launching the app starts the help pages. The begin image shows only on
		// the last of the five pages, which is index 4.
		MyRemoteControlActivity main = PhoneHost.launch();
		Intent help = PhoneHost.started(SyretoRemoteToolsHelp.class);
		SyretoRemoteToolsHelp pages = Robolectric.buildActivity(SyretoRemoteToolsHelp.class, help).setup().get();
		assertEquals(5, pages.viewFlow.getViewsCount());
		assertEquals(View.GONE, pages.mExperienceImage.getVisibility());
		for (int page = 1; page < 5; page++) {
			swipeLeft(pages.viewFlow);
			assertEquals(page == 4 ? View.VISIBLE : View.GONE, pages.mExperienceImage.getVisibility());
		}
		// Tapping begin ends the first start, so the launch that follows opens no help.
		click(pages.mExperienceImage);
		assertTrue(pages.isFinishing());
		// The next start goes straight to the main screen.
		PhoneHost.launch();
		assertNull(PhoneHost.started(SyretoRemoteToolsHelp.class));
	}

	/** A finger drawn from right to left across the view. */
	private static void swipeLeft(View view) {
		// The down is at 0.9 of the width, the two moves at 0.5 and 0.1, and the up at 0.1 again
		// (xs[min(i, 2)]), each 20 ms after the one before. Idling 500 ms lets the flow settle on
		// the next page.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float[] xs = { view.getWidth() * 0.9f, view.getWidth() * 0.5f, view.getWidth() * 0.1f };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[Math.min(i, 2)], y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void backOnceOpensMenuWithHintTwiceWithinTwoSecondsLeaves() throws Exception {
		MyRemoteControlActivity main = PhoneHost.launch();
		// The first Back opens the side menu and shows the hint instead of leaving.
		pressBack(main);
		assertFalse(main.isFinishing());
		assertTrue(main.getMenuFragment().getView().isShown());
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		// 2200 ms of real time goes past the two-second window, so the next Back counts as a first
		// press again. Only the third Back, inside the window, finishes the screen.
		Thread.sleep(2200);
		pressBack(main);
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	private static void pressBack(MyRemoteControlActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sideMenuSwitchesScreens() throws Exception {
		MyRemoteControlActivity main = PhoneHost.launch();
		MainMenuFragment menu = main.getMenuFragment();
		// Pairs of side-menu item index and the content fragment class it must show. Item 10 comes
		// before item 9, so every step is a real change of screen.
		Object[][] screens = { { 0, ControlFragment.class }, { 3, ControlFragment.class },
				{ 4, MediaResourcesFragment.class }, { 5, DeviceConnectFragment.class },
				{ 10, SettingFragment.class }, { 9, DeviceConnectFragment.class } };
		for (Object[] screen : screens) {
			int item = (Integer) screen[0];
			// The menu is reopened for each item because picking one closes it. Idling 600 ms lets
			// the screen switch finish.
			main.showMenu();
			click(menu.menuItems[item]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			assertSame("menu " + item, screen[1], PhoneHost.content(main).getClass());
			assertTrue(menu.menuItems[item].isChecked());
			assertFalse(menu.getView().isShown());
		}
		click(menu.menuItems[MainMenuFragment.MENU_GAME_HANDLE]);
		assertNotNull(PhoneHost.started(GameActivity.class));
		click(menu.menuItems[11]);
		assertNotNull(PhoneHost.started(PowerOffActivity.class));
		assertFalse(menu.menuItems[MainMenuFragment.MENU_GAME_BODY].isEnabled());
	}

	@Test
	public void settingsKeepVibrationAndConnectionModeAndOpenHelpAndAbout() throws Exception {
		MyRemoteControlActivity main = PhoneHost.launch();
		click(main.getMenuFragment().menuItems[10]);
		View settings = PhoneHost.content(main).getView();
		TextView mode = (TextView) settings.findViewById(R.id.connection_mode_text);
		assertEquals("Automatic", mode.getText().toString());

		// Turning vibration on is stored as vibratorIsOpen. After that, a volume-up key makes the
		// phone vibrate for 100 ms.
		click(settings.findViewById(R.id.changeNumerals));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SyretoSharedPreferences",
				Context.MODE_PRIVATE).getBoolean("vibratorIsOpen", false));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		click(settings.findViewById(R.id.connection_mode_switch));
		ConnectionModeSelectActivity modes = Robolectric.buildActivity(ConnectionModeSelectActivity.class,
				PhoneHost.started(ConnectionModeSelectActivity.class))
				.setup().get();
		ListView list = (ListView) modes.findViewById(R.id.connection_mode_list_view);
		assertEquals(0, list.getCheckedItemPosition());
		// List position 2 is WiFi, stored as connectMode 2. The settings label shows it only after
		// the main screen pauses and resumes.
		list.performItemClick(list.getChildAt(2), 2, 2);
		click(modes.findViewById(R.id.connection_mode_set_complete));
		assertTrue(modes.isFinishing());
		PhoneHost.main.pause().resume();
		assertEquals("WiFi", mode.getText().toString());
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("SyretoSharedPreferences",
				Context.MODE_PRIVATE).getInt("connectMode", 0));

		click(settings.findViewById(R.id.use_help));
		assertNotNull(PhoneHost.started(SyretoRemoteToolsHelp.class));
		click(settings.findViewById(R.id.rl_about));
		SyretoRemoteToolsAbout about = Robolectric.buildActivity(SyretoRemoteToolsAbout.class,
				PhoneHost.started(SyretoRemoteToolsAbout.class)).setup().get();
		assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.textview_app_version)).getText().toString());
		click(about.findViewById(R.id.tv_detail_back));
		assertTrue(about.isFinishing());
	}

	@Test
	public void withoutWifiAndBluetoothOffersNetworkSettings() throws Exception {
		// With no WiFi and Bluetooth switched off, the device list opens disabled and a network
		// settings dialog is shown.
		PhoneHost.noNetwork();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MyRemoteControlActivity main = PhoneHost.launch();
		DeviceConnectFragment devices = (DeviceConnectFragment) PhoneHost.content(main);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Network settings", shadowOf(dialog).getTitle().toString());
		assertFalse(devices.listView.isEnabled());
		// Its positive button opens the system wireless settings and marks the list for a refresh
		// when the app comes back.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNotNull(PhoneHost.started(Settings.ACTION_WIRELESS_SETTINGS));
		assertTrue(devices.pendingRefresh);
		// Back from the system settings (still no network): the check runs again.
		PhoneHost.main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(devices.pendingRefresh);
		assertTrue(ShadowAlertDialog.getLatestDialog() != dialog && ShadowAlertDialog.getLatestDialog().isShowing());

		// A phone with no Bluetooth at all is offered the same.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// The latest dialog is noted before the relaunch, so the assert proves the launch showed a
		// new one.
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		PhoneHost.launch();
		assertTrue(ShadowAlertDialog.getLatestDialog() != dialog && ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
