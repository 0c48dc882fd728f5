package com.syreto.myremotecontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.syreto.dlna.MyUpnpService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The media on both sides for the media tests: the phone's MediaStore (the host's part: a provider
 * with rows over real small files) and the TV box's folder, and the box connected over WiFi.
 */
final class MediaHost {
	static final File PHONE = new File("target/media-test/phone").getAbsoluteFile();
	static final File BOX = new File("target/media-test/box").getAbsoluteFile();

	/** MediaStore: rows per content URI, columns as the query names them. */
	public static class MediaStoreProvider extends ContentProvider {
		static final Map<Uri, List<Map<String, Object>>> rows = new HashMap<Uri, List<Map<String, Object>>>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map<String, Object> row : rows.getOrDefault(uri, new ArrayList<Map<String, Object>>())) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static int nextId = 1;

	private static void add(Uri uri, File file, String title, String mime, long duration) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("_id", nextId++);
		row.put("title", title);
		row.put("_data", file.getPath());
		row.put("artist", "Singer");
		row.put("album", "Album");
		row.put("mime_type", mime);
		row.put("_size", file.length());
		row.put("duration", duration);
		row.put("resolution", "64x48");
		MediaStoreProvider.rows.computeIfAbsent(uri, u -> new ArrayList<Map<String, Object>>()).add(row);
	}

	/** An MP3 of 32 kbit/s frames: 4000 bytes a second, as a player (and the box) reckons it. */
	private static File mp3(File dir, String name, int seconds) throws Exception {
		byte[] data = new byte[4000 * seconds];
		data[0] = (byte) 0xff;
		data[1] = (byte) 0xfb;
		data[2] = 0x10;
		return write(dir, name, data);
	}

	/** An MP4 whose movie header says how long it plays; 200 KB (the app lists no smaller videos). */
	private static File mp4(File dir, String name, int seconds) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(16);
		out.writeBytes("ftypisom");
		out.writeInt(0x200);
		out.writeInt(8 + 28);
		out.writeBytes("moov");
		out.writeInt(28);
		out.writeBytes("mvhd");
		out.writeInt(0);
		out.writeLong(0);
		out.writeInt(1000);
		out.writeInt(seconds * 1000);
		out.writeInt(8 + 200 * 1024);
		out.writeBytes("mdat");
		out.write(new byte[200 * 1024]);
		return write(dir, name, bytes.toByteArray());
	}

	private static File png(File dir, String name, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}

	private static File write(File dir, String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file;
	}

	/** Two songs, a video and two pictures on the phone; a video, a song and a picture on the box. */
	static void media() throws Exception {
		PHONE.mkdirs();
		BOX.mkdirs();
		MediaStoreProvider.rows.clear();
		add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mp4(PHONE, "clip.mp4", 120), "clip", "video/mp4", 120000);
		add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mp3(PHONE, "one.mp3", 60), "Song One", "audio/mpeg", 60000);
		add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mp3(PHONE, "two.mp3", 90), "Song Two", "audio/mpeg", 90000);
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png(PHONE, "red.png", 0xcc0000), "Red", "image/png", 0);
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png(PHONE, "green.png", 0x00cc00), "Green", "image/png", 0);
		mp4(BOX, "tvclip.mp4", 300);
		mp3(BOX, "tvsong.mp3", 200);
		png(BOX, "tvpicture.png", 0x0000cc);
	}

	static void boxUp() throws Exception {
		media();
		Process p = new ProcessBuilder("bash", "stubs/tvbox/tvbox.sh", "start", BOX.getPath()).inheritIO().start();
		assertTrue("tvbox.sh start", p.waitFor() == 0);
	}

	static String boxLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("target/tvbox.log")), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Waits until the box's log holds the text (of an action it received). */
	static void boxGot(String line) throws Exception {
		until(10000, () -> boxLog().contains(line));
	}

	/** Runs the main thread, its clock going with the real one, until the condition holds. */
	static void until(long millis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put on the view at (fx, fy) of its size, moved a little and lifted. */
	static void drag(View view, float fx, float fy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() * fx;
		float y = view.getHeight() * fy;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 1, y + 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The app's process as Android starts it here: the phone's WiFi is the veth to the box, and the
	 * app's UPnP service is there for the bind its start makes.
	 */
	public static class App extends LehomeApplication {
		private ServiceController<MyUpnpService> upnp;

		@Override
		public void onCreate() {
			System.setProperty("org.jupnp.network.useInterfaces", "vethtv0");
			System.setProperty("org.jupnp.network.useAddresses", PhoneHost.APP_IP);
			shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			WifiInfo info = ShadowWifiInfo.newInstance();
			try {
				shadowOf(info).setInetAddress(InetAddress.getByName(PhoneHost.APP_IP));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			shadowOf((WifiManager) getSystemService(WIFI_SERVICE)).setConnectionInfo(info);
			Intent intent = new Intent(this, MyUpnpService.class);
			upnp = Robolectric.buildService(MyUpnpService.class, intent).create();
			shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MyUpnpService.class),
					upnp.get().onBind(intent));
			super.onCreate();
		}

		@Override
		public void onTerminate() {
			upnp.destroy();
		}
	}

	/** The app started on the phone and the box chosen in its device list. */
	static MyRemoteControlActivity connected() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MyRemoteControlActivity main = PhoneHost.launch();
		final DeviceConnectFragment devices = (DeviceConnectFragment) PhoneHost.content(main);
		until(20000, () -> PhoneHost.deviceRows(devices).contains(PhoneHost.BOX_IP));
		devices.listView.performItemClick(null, 1, 1);
		final MyConnectionClass connection = main.getConnection();
		// Once connected the app shows the remote-control screen.
		until(10000, () -> connection.isConnected() && PhoneHost.content(main) instanceof ControlFragment);
		return main;
	}
}
