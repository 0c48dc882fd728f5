/*
 * Connects the app to a box over Robolectric's Bluetooth shadows and lets tests read what the app
 * sends and answer it. The constructor readies the adapter with one bonded device, launches the
 * app, waits out discovery, taps the device and keeps the socket's two shadow streams: one the app
 * writes into and one it reads from. next parses that output into lines and answers heartbeats on
 * its own, while reply writes back and close disables the connection. The static helpers fetch
 * started activities and send touches with rising event times.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The TV box at the other end of a Bluetooth link (Robolectric's Bluetooth shadows are the phone's
 * radio): the app is launched and connected to it as a user does; the box reads the lines the app
 * sends over the socket and answers over it.
 */
final class BluetoothBox {
	final MyRemoteControlActivity main;
	private final InputStream sent;
	private final OutputStream replies;
	/**
	 * Holds bytes read from the socket but not yet returned as a full line; a partial line waits
	 * here for its end.
	 */
	private final StringBuilder pending = new StringBuilder();

	BluetoothBox() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
		shadowOf(box).setName("Syreto TV");
		shadowOf(adapter).setBondedDevices(Collections.singleton(box));
		AppSettings.getInstance().setConnectionMode(1);
		main = PhoneHost.launch();
		DeviceConnectFragment devices = (DeviceConnectFragment) PhoneHost.content(main);
		// Discovery starts on its own after launch; the 6 s of looper time that follows lets it,
		// and the probe of the bonded device, finish before the tap.
		assertTrue(PhoneHost.idleUntil(5000, () -> adapter.isDiscovering()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The probe of the bonded box closed its socket; the connect gets a new one.
		ShadowBluetoothDevice.reset();
		// Position 1 picks the first device row, just as position 2 picks the second in
		// BluetoothConnectionTest.
		devices.listView.performItemClick(null, 1, 1);
		assertTrue(PhoneHost.idleUntil(5000, () -> main.getConnection().isConnected()));
		BluetoothSocket socket = BluetoothConnection.getInstance().socket;
		// The sink holds what the app writes to the socket, and the feeder is what the app reads
		// from it. Both are taken after the connect, so they belong to its new socket.
		sent = shadowOf(socket).getOutputStreamSink();
		replies = shadowOf(socket).getInputStreamFeeder();
	}

	/** The next command the box received within the time given, or null; it answers heartbeats. */
	String next(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Whole lines are handled first: an "online" heartbeat is answered and dropped, a
			// "resolution" request is dropped, and any other line is returned.
			int newline = pending.indexOf("\n");
			if (newline >= 0) {
				String line = pending.substring(0, newline).trim();
				pending.delete(0, newline + 1);
				if (line.equals("online")) {
					reply("online");
				} else if (!line.equals("resolution")) {
					return line;
				}
			} else if (sent.available() > 0) {
				// Only bytes already available are read, so the loop never blocks on the stream;
				// read may return fewer, and only that many are decoded.
				byte[] bytes = new byte[sent.available()];
				pending.append(new String(bytes, 0, sent.read(bytes), "UTF-8"));
			} else if (System.currentTimeMillis() < end) {
				// Runs the app's pending main-thread work, which may write more, then waits 20 ms
				// before looking again, until the deadline passes.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			} else {
				return null;
			}
		}
	}

	/**
	 * Waits up to 3 s and fails the test instead of returning null.
	 */
	String next() throws Exception {
		String line = next(3000);
		assertNotNull("the box received nothing", line);
		return line;
	}

	/** The next command within 3 s other than the one given (key repeats a slow run lets through). */
	String nextOtherThan(String repeat) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		String line;
		// Every repeat read is dropped; the assertion fails if repeats are still arriving after 3
		// s.
		while ((line = next()).equals(repeat)) {
			assertTrue("only " + repeat, System.currentTimeMillis() < end);
		}
		return line;
	}

	void reply(String line) throws Exception {
		replies.write((line + "\n").getBytes("UTF-8"));
		replies.flush();
	}

	void close() {
		main.getConnection().setConnectionEnabled(false);
		// Idling runs the disconnect on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's request to start an activity of the type given (others are passed over). */
	static Intent startedIntent(Class<? extends Activity> type) {
		Intent intent;
		do {
			// Each call takes the next recorded start; starts of other activities are consumed and
			// lost.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull(type.getSimpleName() + " was not started", intent);
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** That activity, built by Robolectric as Android would. */
	static <T extends Activity> T started(Class<T> type) {
		return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
	}

	private static long downTime;
	private static long eventTime;

	/** A finger on the screen at (x, y) of a view's own coordinates, 10 ms after the last touch. */
	static void touch(View view, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// A down starts a new gesture by restarting both times from the clock. Every event,
			// the down included, then lands 10 ms after the previous one: down at t+10, move at
			// t+20, up at t+30.
			downTime = eventTime = SystemClock.uptimeMillis();
		}
		eventTime += 10;
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's position in the window is added, so the event dispatched from the root hits
		// this view at (x, y).
		view.getRootView().dispatchTouchEvent(
				MotionEvent.obtain(downTime, eventTime, action, at[0] + x, at[1] + y, 0));
	}
}
