/*
 * Checks the Bluetooth path of device connection end to end. Three bonded and two discovered
 * devices are offered, some with other names and one with none; the list must show only the two
 * boxes, and tapping one must connect and take its name as the title. The test then reads the
 * socket's output as lines, feeds the box's replies back, and checks that the hardware volume keys
 * become key commands.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Device connection over Bluetooth: Robolectric's Bluetooth shadows are the phone's radio. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

	private static BluetoothDevice device(String address, String name) {
		// The name may be null; the nameless bonded device below is not listed.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void listsPrefixedDevicesConnectsAndSendsLines() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(
				device("00:11:22:33:44:01", "Syreto TV living room"), device("00:11:22:33:44:02", "Headset"),
				device("00:11:22:33:44:05", null))));
		AppSettings.getInstance().setConnectionMode(1);

		MyRemoteControlActivity main = PhoneHost.launch();
		final DeviceConnectFragment devices = (DeviceConnectFragment) PhoneHost.content(main);
		assertTrue(PhoneHost.idleUntil(5000, () -> adapter.isDiscovering()));
		// Discovery finds one more box and a phone.
		for (BluetoothDevice found : new BluetoothDevice[] { device("00:11:22:33:44:03", "Syreto TV bedroom"),
				device("00:11:22:33:44:04", "Phone") }) {
			// Found devices reach the app through the same broadcast the system sends during
			// discovery.
			app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Only the two names that begin like the box's are kept, the bonded one first and then the
		// one found. The headset, the phone and the nameless device are dropped.
		assertEquals("Syreto TV living room\nSyreto TV bedroom\n", PhoneHost.deviceRows(devices));
		assertTrue(devices.listView.isEnabled());

		// The probe of the bonded box closed its socket; a phone gives each connect a new one.
		ShadowBluetoothDevice.reset();
		// Position 2 is the second row, the bedroom box, whose name becomes the connection title.
		devices.listView.performItemClick(null, 2, 2);
		assertTrue(PhoneHost.idleUntil(5000, () -> main.getConnection().isConnected()));
		BluetoothConnection bt = BluetoothConnection.getInstance();
		assertEquals("Syreto TV bedroom", main.getConnection().getConnectionTitle());

		BufferedReader sent = new BufferedReader(new InputStreamReader(shadowOf(bt.socket).getOutputStreamSink()));
		// Right after connecting, the app sends a heartbeat and then a resolution request.
		assertEquals("online", sent.readLine());
		assertEquals("resolution", sent.readLine());
		// The box answers over the same stream; a line cut short is passed over.
		shadowOf(bt.socket).getInputStreamFeeder().write("mapped_key 4 12\n".getBytes());
		shadowOf(bt.socket).getInputStreamFeeder().write("resolution 1920 1080\n".getBytes());
		// The resolution reply still arrives after the broken line; a width of 1920 shows that it
		// was parsed.
		assertTrue(PhoneHost.idleUntil(3000, () -> main.getConnection().getResolutionX() == 1920));

		// Hardware volume keys.
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
			// Each press is a down then an up, giving one key-down line and one key-up line per
			// key, in order.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		for (String command : new String[] { "key down 115", "key up 115", "key down 114", "key up 114" }) {
			assertEquals(command, nextCommand(sent));
		}
	}

	/** The next line that is not a 5-second heartbeat. */
	private static String nextCommand(BufferedReader sent) throws Exception {
		String line;
		do {
			line = sent.readLine();
		} while (line.equals("online") || line.equals("resolution"));
		return line;
	}
}
