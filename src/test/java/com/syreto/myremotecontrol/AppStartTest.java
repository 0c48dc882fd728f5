/*
 * Runs the app's first launch against a box brought up once for the class, then records what the
 * user sees. The test turns WiFi on, launches the main activity, checks that the help pages were
 * started and the device menu item is checked, and waits for the box's address to appear in the
 * device list. It then walks the decor view tree into a text dump, prints it, and renders the same
 * tree into target/screen.png, with native graphics so the picture holds real pixels.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the README runs it: the app launched from its icon with the TV-box stand-in up and
 * the phone's WiFi on the veth. Prints the screen shown (views with their ids and texts) and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@BeforeClass
	public static void boxUp() throws Exception {
		PhoneHost.box("start");
	}

	@AfterClass
	public static void boxDown() throws Exception {
		// JUnit runs this once after all tests, even when one fails, so the box is always taken
		// down.
		PhoneHost.box("stop");
	}

	@Test
	public void startsWithSideMenuAndListsTheBox() throws Exception {
		PhoneHost.wifiOnVeth();
		final MyRemoteControlActivity main = PhoneHost.launch();

		// First start: the help pages open over the main screen.
		assertNotNull(PhoneHost.started(SyretoRemoteToolsHelp.class));
		assertTrue(main.getMenuFragment().menuItems[MainMenuFragment.MENU_DEVICE_CONN].isChecked());
		final DeviceConnectFragment devices = (DeviceConnectFragment) PhoneHost.content(main);
		// The rows fill in asynchronously; assertTrue fails the test if the box's address is not
		// listed within 20000 ms.
		assertTrue(PhoneHost.idleUntil(20000, () -> PhoneHost.deviceRows(devices).contains(PhoneHost.BOX_IP)));

		View root = main.getWindow().getDecorView();
		StringBuilder screen = new StringBuilder("Screen of " + main.getClass().getSimpleName()
				+ " (help pages started over it: first start)\n");
		print(root, "", main.getResources(), screen);
		System.out.print(screen);
		// The bitmap takes the decor view's laid-out size, so the screenshot has the window's
		// dimensions.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Screenshot: target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
		// The dump holds device_list_view only when the list is shown and on screen, because print
		// skips hidden views.
		assertTrue(screen.toString().contains("device_list_view"));
	}

	/** One line per shown view that has an id or a text, indented by depth. */
	private static void print(View view, String indent, Resources res, StringBuilder out) {
		// A view that is hidden or lies wholly outside the window is skipped together with its
		// whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		String line = "";
		// Only positive ids are looked up; a view with no id set returns a negative one.
		if (view.getId() > 0) {
			try {
				line += " #" + res.getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				// an id made at run time: not worth printing
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof Checkable && ((Checkable) view).isChecked()) {
			line += " [checked]";
		}
		if (!line.isEmpty()) {
			out.append(indent).append(view.getClass().getSimpleName()).append(line).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// A view with nothing printed passes its own indent on, so bare layout containers
				// add no depth: a TextView inside two unnamed layouts prints two spaces deeper
				// than the nearest printed ancestor.
				print(((ViewGroup) view).getChildAt(i), line.isEmpty() ? indent : indent + "  ", res, out);
			}
		}
	}
}
