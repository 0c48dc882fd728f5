package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device connection over WiFi to the TV-box stand-in (stubs/tvbox) behind the veth. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectionTest {

	@BeforeClass
	public static void boxUp() throws Exception {
		PhoneHost.box("start");
	}

	@AfterClass
	public static void boxDown() throws Exception {
		PhoneHost.box("stop");
	}

	/** What the box received and answered so far (one line each). */
	private static String boxLog() throws Exception {
		// Reread whole on each call, since the box appends to it while the test runs.
		return new String(Files.readAllBytes(Paths.get("target/tvbox.log")), "UTF-8");
	}

	@Test
	public void searchesConnectsKeepsAliveAndNoticesTheBoxGone() throws Exception {
		PhoneHost.wifiOnVeth();
		final MyRemoteControlActivity main = PhoneHost.launch();
		final DeviceConnectFragment devices = (DeviceConnectFragment) PhoneHost.content(main);
		assertTrue(PhoneHost.idleUntil(20000, () -> PhoneHost.deviceRows(devices).contains(PhoneHost.BOX_IP)));

		// Pull to refresh: the list is emptied and the search finds the box again.
		long t = SystemClock.uptimeMillis();
		// A press at y 10, moves to 40, 60 and 400, then a release at 400, 50 ms apart and all at
		// x 100: a long downward drag on the list.
		float[] ys = { 10, 40, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			devices.deviceListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
		// Refreshing disables the list while it searches. Waiting for that first shows the refresh
		// really started before the box reappears.
		assertTrue(PhoneHost.idleUntil(5000, () -> !devices.listView.isEnabled()));
		assertTrue(PhoneHost.idleUntil(20000,
				() -> devices.listView.isEnabled() && PhoneHost.deviceRows(devices).contains(PhoneHost.BOX_IP)));
		// Exactly one line after the refresh, so the old entry was cleared rather than listed
		// twice.
		assertEquals(1, PhoneHost.deviceRows(devices).split("\n").length);

		// Position 1 because the pull-to-refresh header row sits at 0.
		devices.listView.performItemClick(null, 1, 1);
		final MyConnectionClass connection = main.getConnection();
		assertTrue(PhoneHost.idleUntil(10000, () -> connection.isConnected()));
		// The heartbeat asks for the screen size at once; the box's answer is read.
		assertTrue(PhoneHost.idleUntil(5000, () -> connection.getResolutionX() == 1920));
		assertEquals(1080f, connection.getResolutionY(), 0f);
		String log = boxLog();
		// The log is the failure message, so a failed check shows what the box did get.
		assertTrue(log, log.contains("> online\n") && log.contains("> resolution 1920 1080\n"));

		// Volume keys go to the box as UDP datagrams.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// A read error counts as not yet, so polling goes on until the deadline.
		assertTrue(PhoneHost.idleUntil(3000, () -> {
			try {
				return boxLog().contains("key down 115\n") && boxLog().contains("key up 115\n");
			} catch (Exception e) {
				return false;
			}
		}));

		// Connecting browses the box's media lists (root, then 1 to 3); let that finish first.
		assertTrue(PhoneHost.idleUntil(10000, () -> {
			try {
				String browsed = boxLog();
				return browsed.contains("upnp Browse 1 ") && browsed.contains("upnp Browse 2 ")
						&& browsed.contains("upnp Browse 3 ");
			} catch (Exception e) {
				return false;
			}
		}));

		// The box goes away: its UPnP bye-bye, or else three missed heartbeats, end the connection.
		PhoneHost.box("stop");
		// 30 s leaves time for the missed-heartbeat path when no bye-bye arrives.
		assertTrue(PhoneHost.idleUntil(30000, () -> !connection.isConnected()));
		assertFalse(connection.isConnected());
	}
}
