/*
 * Drives the main activity's menu against a box reached over Bluetooth, which BluetoothBox sets up
 * fresh for each test and closes afterwards. box.next() gives the next command the box received.
 * One test sends typed text from the control panel's input screen, checking its send button and
 * its 100-character cap. The other confirms power off.
 */
package com.syreto.myremotecontrol;

import static com.syreto.myremotecontrol.BluetoothBox.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text input (from the control panel's keyboard box) and power off, against a box over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class TextInputAndPowerOffTest {
	private BluetoothBox box;

	@Before
	public void connect() throws Exception {
		box = new BluetoothBox();
	}

	@After
	public void disconnect() {
		box.close();
	}

	@Test
	public void typedTextIsSentAndAnEmptyFieldCannotBe() throws Exception {
		// Menu item 0 opens the control panel. The 400 ms of main-looper time lets the fragment
		// change run before the content frame is read.
		box.main.getMenuFragment().menuItems[0].performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ControlFragment panel = (ControlFragment) PhoneHost.content(box.main);
		assertTrue(panel.shortcutCheckBox.isEnabled());
		panel.shortcutCheckBox.performClick();
		InputEditActivity input = started(InputEditActivity.class);
		// Send is disabled on an empty field and enabled once it holds text. Sending also finishes
		// the input screen.
		assertFalse(input.sendButton.isEnabled());
		input.inputEdit.setText("hello box");
		assertTrue(input.sendButton.isEnabled());
		input.sendButton.performClick();
		// The box receives the text after the word TEXT and a space.
		assertEquals("TEXT hello box", box.next());
		assertTrue(input.isFinishing());

		panel.shortcutCheckBox.performClick();
		input = started(InputEditActivity.class);
		// Typing and then clearing checks that the button turns disabled again, not only that it
		// starts disabled.
		input.inputEdit.setText("x");
		input.inputEdit.setText("");
		assertFalse(input.sendButton.isEnabled());
		// A 101st character typed at the end (the keyboard's commit) is taken off again; the cursor
		// stays at the end.
		input.inputEdit.setText(new String(new char[100]).replace('\0', 'a'));
		input.inputEdit.setSelection(100);
		input.inputEdit.onCreateInputConnection(new EditorInfo()).commitText("b", 1);
		assertEquals(100, input.inputEdit.length());
		assertEquals(100, input.inputEdit.getSelectionStart());
	}

	@Test
	public void confirmingPowerOffShutsTheBoxDown() throws Exception {
		// Menu item 11 opens the power-off screen. Its confirm button sends shutdown to the box
		// and closes the screen.
		box.main.getMenuFragment().menuItems[11].performClick();
		PowerOffActivity powerOff = started(PowerOffActivity.class);
		powerOff.findViewById(R.id.syreto_shutdown_confirm).performClick();
		assertEquals("shutdown", box.next());
		assertTrue(powerOff.isFinishing());
	}
}
