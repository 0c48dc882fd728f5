/*
 * Drives the game pad screen against a BluetoothBox and checks the command strings the box reads
 * back. Each test opens the pad from the side menu with openGamePad, acts through touches, sensor
 * events or box replies, and reads the box's lines in order. The before and after methods set up a
 * fresh accelerometer and box around every test. Every command the app sends must be read in
 * sequence, because next() takes the box's lines one at a time.
 */
package com.syreto.myremotecontrol;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.syreto.myremotecontrol.BluetoothBox.started;
import static com.syreto.myremotecontrol.BluetoothBox.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The game pad, its key-mapping editor and the game mouse, against a box connected over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class GamePadTest {
	/**
	 * Created anew before each test and closed after it; the tests use its main activity and
	 * connection, and send its replies.
	 */
	private BluetoothBox box;
	private SensorManager sensors;

	/**
	 * The accelerometer is added before the box is built, so the sensor is already listed when the
	 * app's screens look for one.
	 */
	@Before
	public void connect() throws Exception {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		box = new BluetoothBox();
	}

	@After
	public void disconnect() {
		box.close();
	}

	/** Side menu item 7 starts the game pad. */
	private GameActivity openGamePad() {
		// The main looper is then advanced 10 ms, so the work the new game screen posts has run
		// before the test touches it.
		box.main.getMenuFragment().menuItems[7].performClick();
		GameActivity game = started(GameActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		return game;
	}

	/**
	 * Taps the view at (5, 5) and reads the down command and then the up command. For the up
	 * command it passes nextOtherThan the repeat form of the down command, so "key down 304" gives
	 * "key repeat 304".
	 */
	private void press(View button, String down, String up) throws Exception {
		touch(button, ACTION_DOWN, 5, 5);
		touch(button, ACTION_UP, 5, 5);
		assertEquals(down, box.next());
		assertEquals(up, box.nextOtherThan(down.replace("down", "repeat")));
	}

	@Test
	public void buttonsSendKeysOrTouchesAtTheBoxsMappedPlaces() throws Exception {
		GameActivity game = openGamePad();
		press(game.aButton, "key down 304", "key up 304");
		// A touch at x=2 and half the height lands on the cross pad's left edge, which gives key
		// 105.
		int h = game.crossImageView.getHeight();
		touch(game.crossImageView, ACTION_DOWN, 2, h / 2);
		touch(game.crossImageView, ACTION_UP, 2, h / 2);
		assertEquals("key down 105", box.next());
		assertEquals("key up 105", box.nextOtherThan("key repeat 105"));

		// The box tells where A and the cross pad's left sit on its screen.
		box.reply("mapped_key 6 500 400");
		// Key i's x lands in slot 2*i of the mapped array: key 6 at x=500 fills mapped[12], and
		// key 0 at x=90 fills mapped[0]. The wait goes on until both replies are stored.
		box.reply("mapped_key 0 90 600");
		int[] mapped = box.main.getConnection().getMappedKeys();
		assertTrue(PhoneHost.idleUntil(3000, () -> mapped[12] == 500 && mapped[0] == 90));
		// Touch-game mode: the left third of the switch bar; the mapping editor opens over it.
		View bar = game.findViewById(R.id.gamepad_switch_bar_background_imageview);
		// A touch at x=2 falls in the bar's left third.
		touch(bar, ACTION_DOWN, 2, 2);
		touch(bar, ACTION_UP, 2, 2);
		BluetoothBox.startedIntent(MoveKeyActivity.class);
		assertEquals(GameActivity.MODE_SWITCH_LEFT, AppSettings.getInstance().getGameMode());
		press(game.aButton, "abs 2 1 500 400", "abs 2 0 500 400");
		touch(game.crossImageView, ACTION_DOWN, 2, h / 2);
		// ACTION_CANCEL ends the press just as ACTION_UP does. "abs 1 1" opens the touch at the
		// cross's mapped place, "abs 1 0" closes it, and "abs 1 2" lines in between are passed
		// over.
		touch(game.crossImageView, ACTION_CANCEL, 2, h / 2);
		assertEquals("abs 1 1 90 600", box.next());
		assertEquals("abs 1 0 90 600", box.nextOtherThan("abs 1 2 90 600"));
		// TV mode: the right third; A turns the volume up.
		touch(bar, ACTION_DOWN, bar.getWidth() - 2, 2);
		// A touch at x = width - 2 falls in the bar's right third.
		touch(bar, ACTION_UP, bar.getWidth() - 2, 2);
		press(game.aButton, "key down 115", "key up 115");
	}

	@Test
	public void mappingEditorPlacesTheKeysWhereTheBoxSaysAndReportsDrags() throws Exception {
		// When the editor opens, it asks the box with "open_mapped_xy". The scale converts view
		// pixels into box pixels: the box's X resolution divided by the editor's content width.
		openGamePad().testTextView.performClick();
		MoveKeyActivity editor = started(MoveKeyActivity.class);
		assertEquals("open_mapped_xy", box.next());
		float scale = box.main.getConnection().getResolutionX() / editor.fullscreenContent.getWidth();
		assertEquals(scale, editor.scaleX, 0.0001f);
		for (int i = 0; i < 10; i++) {
			// Keys 0 to 9 are placed at x = 100*i + 50 and y = 300. Key 6 is KEY_A, so the wait
			// below looks for x = 650 / scale minus half the key's width.
			box.reply("mapped_key " + i + " " + (100 * i + 50) + " 300");
		}
		box.reply("mapped_key 10 0 0");
		View a = editor.keyViews[MoveKeyActivity.KEY_A];
		assertTrue(PhoneHost.idleUntil(3000, () -> a.getX() == (int) (650 / scale - a.getWidth() / 2)));
		for (int i = 0; i < 10; i++) {
			View key = editor.keyViews[i];
			// Each key's centre is its box position divided by the scale, so the view's x is that
			// value minus half the key's width. y is worked out the same way with scaleY.
			assertEquals((int) ((100 * i + 50) / scale - key.getWidth() / 2), (int) key.getX());
			assertEquals((int) (300 / editor.scaleY - key.getHeight() / 2), (int) key.getY());
		}
		touch(a, ACTION_DOWN, 10, 10);
		// Dragging 30 view pixels (from x=10 to x=40) is reported in box pixels as 30 * scale. The
		// first number follows MotionEvent's action codes: 0 for down, 2 for move, 1 for up. The
		// second number, 6, is key A's index.
		touch(a, ACTION_MOVE, 40, 10);
		touch(a, ACTION_UP, 40, 10);
		assertEquals("mapped_key_event 0 6 0 0", box.next());
		assertEquals("mapped_key_event 2 6 " + (int) (30 * scale) + " 0", box.next());
		assertEquals("mapped_key_event 1 6 0 0", box.next());
		editor.findViewById(R.id.gamepad_mapped_back).performClick();
		assertEquals("get_mapped_xy", box.next());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void shakingOpensTheGameMouse() throws Exception {
		openGamePad();
		// Two accelerometer readings 60 ms of real time apart, with x jumping from 0 to 200 and z
		// held at 9.8, make the shake that starts the game mouse.
		for (float x : new float[] { 0, 200 }) {
			Thread.sleep(60);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { x, 0, 9.8f }).build());
		}
		View pad = started(GameMouseActivity.class).findViewById(R.id.imageButton_mouse);
		// A straight vertical drag, then a tap.
		touch(pad, ACTION_DOWN, 100, 100);
		touch(pad, ACTION_MOVE, 100, 90);
		touch(pad, ACTION_UP, 100, 90);
		touch(pad, ACTION_DOWN, 50, 50);
		touch(pad, ACTION_UP, 50, 50);
		// The vertical drag of -10 px arrives as "move 0 -10" and the tap as "key click 272"; the
		// commands must come in this order.
		for (String command : new String[] { "move 0 0", "move 0 -10", "move 0 0", "key click 272" }) {
			assertEquals(command, box.next());
		}
	}
}
