/*
 * Exercises the control panel's four modes (keys, gestures, number pad and touchpad) against a box
 * reached over Bluetooth. Each test gets a fresh BluetoothBox, opens a mode through the side menu,
 * drives views with clicks or with touch events from BluetoothBox.touch, and reads the commands
 * the box received in order; @After disables the connection. The last test checks the title, its
 * mode popup, and what the title opens once the connection is gone.
 */
package com.syreto.myremotecontrol;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.syreto.myremotecontrol.BluetoothBox.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The control panel's four modes and its title, against a box connected over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
	private BluetoothBox box;

	@Before
	public void connect() throws Exception {
		box = new BluetoothBox();
	}

	@After
	public void disconnect() {
		box.close();
	}

	/** Side menu item 0-3: the control panel in that mode. */
	private ControlFragment open(int item) {
		box.main.getMenuFragment().menuItems[item].performClick();
		// 400 ms of looper time lets the fragment switch finish before the content is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return (ControlFragment) PhoneHost.content(box.main);
	}

	@Test
	public void directionKeysAreHeldRepeatedAndReleased() throws Exception {
		ControlFragment panel = open(0);
		long down = System.nanoTime();
		touch(panel.upButton, ACTION_DOWN, 5, 5);
		// Holding the key sends a down, then repeats; the first repeat comes no sooner than 500 ms
		// after the touch, as the timing check after it shows.
		assertEquals("key down 103", box.next());
		assertEquals("key repeat 103", box.next());
		assertTrue(System.nanoTime() - down >= 500000000L);
		assertEquals("key repeat 103", box.next());
		touch(panel.upButton, ACTION_UP, 5, 5);
		// Repeats may already be queued when the finger lifts, so they are skipped until the up
		// arrives.
		assertEquals("key up 103", box.nextOtherThan("key repeat 103"));
		// A touch taken away from the key (cancel) releases it as well.
		touch(panel.leftButton, ACTION_DOWN, 5, 5);
		assertEquals("key down 105", box.next());
		touch(panel.leftButton, ACTION_CANCEL, 5, 5);
		assertEquals("key up 105", box.nextOtherThan("key repeat 105"));
		// Even a tap with no time between down and up sends both lines.
		touch(panel.okButton, ACTION_DOWN, 5, 5);
		touch(panel.okButton, ACTION_UP, 5, 5);
		assertEquals("key down 353", box.next());
		assertEquals("key up 353", box.nextOtherThan("key repeat 353"));
		for (View key : new View[] { panel.backButton, panel.menuButton, panel.homeButton }) {
			key.performClick();
		}
		// Clicked keys send single click lines in the order they were clicked.
		assertEquals("key click 278", box.next());
		assertEquals("key click 127", box.next());
		assertEquals("key click 172", box.next());
	}

	@Test
	public void gesturesSendDirectionsOkChannelAndVolume() throws Exception {
		ViewGroup panel = (ViewGroup) open(1).controlFrame.getChildAt(0);
		int w = panel.getWidth(), h = panel.getHeight();
		// The drags below reach 80 px either side of the middle, so the panel needs more than 300
		// px of height.
		assertTrue(panel instanceof ControlGesturePanel && h > 300);
		// A right-to-left fling of 150 px gives the same code as the left key; the upward fling
		// below gives the up key's code.
		fling(panel, w - 80, h / 2, w - 230, h / 2);
		assertEquals("key click 105", box.next());
		fling(panel, w / 2, h / 2 + 80, w / 2, h / 2 - 80);
		assertEquals("key click 103", box.next());
		// A tap in the middle sends the code the OK key sends.
		touch(panel, ACTION_DOWN, w / 2, h / 2);
		touch(panel, ACTION_UP, w / 2, h / 2);
		assertEquals("key click 353", box.next());
		// Left strip (channel): finger up; right strip (volume): finger down.
		touch(panel, ACTION_DOWN, 20, h / 2);
		touch(panel, ACTION_MOVE, 20, h / 2 - 60);
		assertEquals("key click 402", box.next());
		touch(panel, ACTION_UP, 20, h / 2 - 60);
		touch(panel, ACTION_DOWN, w - 20, h / 2);
		touch(panel, ACTION_MOVE, w - 20, h / 2 + 60);
		assertEquals("key click 114", box.next());
		touch(panel, ACTION_UP, w - 20, h / 2 + 60);
		// A drag the system cancels ends its repeats too (one may be under way).
		touch(panel, ACTION_DOWN, w - 20, h / 2);
		touch(panel, ACTION_MOVE, w - 20, h / 2 + 60);
		assertEquals("key click 114", box.next());
		touch(panel, ACTION_CANCEL, w - 20, h / 2 + 60);
		// Drains at most one repeat already under way; after that, nothing may arrive for 1 s.
		box.next(500);
		assertNull(box.next(1000));

		// Taken off the window and put back, the panel draws its strips again.
		ViewGroup frame = (ViewGroup) panel.getParent();
		// Removing and adding the panel runs its detach and attach; drawing afterwards must find
		// the channel strip's bitmap not recycled.
		frame.removeView(panel);
		frame.addView(panel);
		panel.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		assertFalse(((ControlGesturePanel) panel).getBitmap(ControlGesturePanel.BITMAP_CH).isRecycled());
	}

	private static void fling(View view, int x1, int y1, int x2, int y2) {
		touch(view, ACTION_DOWN, x1, y1);
		// Three moves reach each third of the way with integer division: from w-80 to w-230, the x
		// values are w-130, w-180 and w-230.
		for (int i = 1; i <= 3; i++) {
			touch(view, ACTION_MOVE, x1 + (x2 - x1) * i / 3, y1 + (y2 - y1) * i / 3);
		}
		touch(view, ACTION_UP, x2, y2);
	}

	@Test
	public void numberPadSendsDigitsMuteBackAndVolume() throws Exception {
		ControlFragment panel = open(2);
		View[] keys = { panel.numb1Button, panel.numb2Button, panel.numb3Button, panel.numb4Button,
				panel.numb5Button, panel.numb6Button, panel.numb7Button, panel.numb8Button, panel.numb9Button,
				panel.numb0Button, panel.muteButton, panel.numbBackButton };
		for (View key : keys) {
			key.performClick();
		}
		// The twelve codes follow the order of the keys array: digits 1 to 0, then mute and back.
		for (String code : "2 3 4 5 6 7 8 9 10 11 113 278".split(" ")) {
			assertEquals("key click " + code, box.next());
		}
		// Volume up is a held key like the direction keys: a down, possibly repeats, then an up.
		touch(panel.volumeUpButton, ACTION_DOWN, 5, 5);
		touch(panel.volumeUpButton, ACTION_UP, 5, 5);
		assertEquals("key down 115", box.next());
		assertEquals("key up 115", box.nextOtherThan("key repeat 115"));
	}

	@Test
	public void touchpadWheelRecentAndFlyMouse() throws Exception {
		ControlFragment panel = open(3);
		View pad = panel.controlFrame.findViewById(R.id.imageButton_mouse);
		// A drag of (30, 10) on the pad.
		touch(pad, ACTION_DOWN, 100, 100);
		touch(pad, ACTION_MOVE, 130, 110);
		touch(pad, ACTION_UP, 130, 110);
		// A straight vertical drag is no click either.
		touch(pad, ACTION_DOWN, 100, 100);
		touch(pad, ACTION_MOVE, 100, 160);
		touch(pad, ACTION_UP, 100, 160);
		touch(pad, ACTION_DOWN, 50, 50);
		touch(pad, ACTION_UP, 50, 50);
		// Each down sends a zero move and each drag sends its offset; only the last touch, which
		// does not move, ends in a click.
		for (String command : new String[] { "move 0 0", "move 30 10", "move 0 0", "move 0 60", "move 0 0",
				"key click 272" }) {
			assertEquals(command, box.next());
		}
		// The wheel is the second child of the panel's first view; dragging it 50 px up sends
		// wheel 2.
		View wheel = ((ViewGroup) panel.controlFrame.getChildAt(0)).getChildAt(1);
		touch(wheel, ACTION_DOWN, 20, 200);
		touch(wheel, ACTION_MOVE, 20, 150);
		touch(wheel, ACTION_UP, 20, 150);
		assertEquals("wheel 2", box.next());
		panel.recentButton.performClick();
		assertEquals("UI recent", box.next());

		// Fly mouse: turning the phone moves the pointer (gyroscope and accelerometer events).
		panel.flyMouseButton.performClick();
		assertTrue(panel.flyMouseButton.isSelected());
		SensorManager sensors = (SensorManager) box.main.getSystemService(Context.SENSOR_SERVICE);
		// Ten gyroscope events 20 ms apart (timestamps are in nanoseconds) with changing values;
		// the pointer move they cause has signed whole-number offsets.
		for (int i = 1; i <= 10; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).setTimestamp(i * 20000000L)
					.setValues(new float[] { 0.3f * i, 1.5f - 0.1f * i, 9.8f }).build());
		}
		assertTrue(box.next().matches("move -?\\d+ -?\\d+"));
		// A second click turns the fly mouse off in the connection as well.
		panel.flyMouseButton.performClick();
		assertFalse(box.main.getConnection().isFlyMouseOn());
	}

	@Test
	public void titleShowsTheModePopupOrTheDeviceList() throws Exception {
		ControlFragment panel = open(0);
		panel.titleView.performClick();
		// Clicking the title opens the popup and checks the title; the radio group starts on the
		// key mode.
		assertTrue(panel.menuPopup.isShowing() && panel.titleView.isChecked());
		assertEquals(R.id.key_control_indicator, panel.modeRadioGroup.getCheckedRadioButtonId());
		// Choosing gestures swaps the panel, closes the popup, unchecks the title and moves the
		// side menu's selection to item 1.
		panel.modeRadioGroup.findViewById(R.id.gestrue_control_indicator).performClick();
		assertTrue(panel.controlFrame.getChildAt(0) instanceof ControlGesturePanel);
		assertFalse(panel.menuPopup.isShowing() || panel.titleView.isChecked());
		assertEquals("Gestures", panel.titleView.getText().toString());
		assertEquals(1, box.main.getMenuFragment().getSelectedMenu());
		panel.titleView.performClick();
		assertEquals(R.id.gestrue_control_indicator, panel.modeRadioGroup.getCheckedRadioButtonId());
		panel.menuPopup.dismiss();

		// Without a connection, the title changes its text, and a click on it opens the device
		// list instead of the popup.
		box.main.getConnection().setConnectionEnabled(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No device connected", panel.titleView.getText().toString());
		panel.titleView.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(PhoneHost.content(box.main) instanceof DeviceConnectFragment);
	}
}
