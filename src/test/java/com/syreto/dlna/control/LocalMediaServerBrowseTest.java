/*
 * Runs the local media server path end to end under Robolectric. The app's UPnP service is bound
 * with WiFi on loopback, MediaStore queries are answered by MediaStoreProvider from its rows map,
 * and the dispatcher is started so DlnaManager reacts to the scanner broadcast. The first test
 * checks that three scanned files reach the video, audio and image lists and that the video's URL
 * serves its exact bytes. The second checks that renderer and server selection survive the removal
 * of an earlier device. Both tests poll the main looper with sleeps, because results arrive from
 * background threads.
 */
package com.syreto.dlna.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import com.syreto.dlna.MyUpnpService;
import com.syreto.dispatch.MessageDispatchCore;
import com.syreto.dlna.MediaEntry;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.WifiConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.registry.Registry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's own media server: DlnaManager binds the UPnP service; when the media scanner
 * finishes it scans MediaStore, browses its local server and fills the local video / audio /
 * image lists; the TV then fetches an item's URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMediaServerBrowseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The host's MediaStore: one row per content URI, columns as the query names them. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so rows put by a test are visible to the provider instance Robolectric creates
		 * later, and to any later test in this process.
		 */
		static final Map<Uri, Map<String, Object>> rows = new HashMap<Uri, Map<String, Object>>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] args, String order) {
			// Each URI yields at most one row; a projected column missing from the row is null,
			// and selection, arguments and sort order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			Map<String, Object> row = rows.get(uri);
			if (row != null) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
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

	private File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// Byte i is i*7 plus the name's length, cut to a byte, so "pic.jpg" (7 characters)
			// starts 7, 14, 21, and a misplaced chunk would fail the byte comparison.
			data[i] = (byte) (i * 7 + name.length());
		}
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> row = new HashMap<String, Object>();
		// Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put((String) keyValues[i], keyValues[i + 1]);
		}
		return row;
	}

	private static ArrayAdapter<MediaEntry> slot(int index) {
		// index is one of DlnaManager's list slots, such as LOCAL_VIDEO.
		return DlnaManager.getInstance().getContentAdapters().get(index).getAdapter();
	}

	@Test
	public void scannedMediaFillsLocalVideoAudioImageListsAndIsServed() throws Exception {
		// the local server is reached in-process and its files over loopback
		Application app = RuntimeEnvironment.getApplication();
		// Saved so the end of the test can restore it after bindUpnpService sets it to "lo".
		String interfaces = System.getProperty("org.jupnp.network.useInterfaces");
		ServiceController<MyUpnpService> service = bindUpnpService(app);

		// the dispatcher's start, as the app's connection class runs it, calls DlnaManager.init,
		// which binds the service and then listens for the media scanner
		MessageDispatchCore core = new MessageDispatchCore();
		core.start(app);
		Intent scanned = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
				Uri.fromFile(folder.getRoot()));
		// Polls up to 100 times 50 ms, about 5 seconds, until the scanner receiver is registered;
		// a broadcast sent earlier would reach no receiver.
		for (int i = 0; i < 100 && !shadowOf(app).hasReceiverForIntent(scanned); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		// the phone's media scanner has found three files and says so
		File video = file("clip.mp4", 200 * 1024);
		File audio = file("song.mp3", 4096);
		File image = file("pic.jpg", 2048);
		// Each content URI gets one row whose _data points at a written file; the video's 200 KB
		// makes the later download span many chunks.
		MediaStoreProvider.rows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row(
				"_id", 1, "title", "clip", "_data", video.getPath(), "artist", "me",
				"mime_type", "video/mp4", "_size", video.length(), "duration", 60000,
				"resolution", "640x480"));
		MediaStoreProvider.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row(
				"_id", 2, "title", "Song", "_data", audio.getPath(), "artist", "Singer",
				"mime_type", "audio/mpeg", "_size", audio.length(), "duration", 200000,
				"album", "Album"));
		MediaStoreProvider.rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(
				"_id", 3, "title", "Picture", "_data", image.getPath(),
				"mime_type", "image/jpeg", "_size", image.length()));
		// Registering the provider under the "media" authority makes queries on the MediaStore
		// content URIs land in MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		app.sendBroadcast(scanned);
		// Advances the main looper's clock by 3 seconds so that delayed posts from the scan run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Then polls up to 200 times 50 ms, about 10 seconds, until all three lists have an entry,
		// idling the main looper each round so results posted from background threads are
		// delivered.
		for (int i = 0; i < 200 && (slot(DlnaManager.LOCAL_VIDEO).isEmpty()
				|| slot(DlnaManager.LOCAL_AUDIO).isEmpty()
				|| slot(DlnaManager.LOCAL_IMAGE).isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertEquals(1, slot(DlnaManager.LOCAL_VIDEO).getCount());
		// The video entry is expected to show its file name, while the audio and image entries
		// show their MediaStore titles.
		assertEquals("clip.mp4", slot(DlnaManager.LOCAL_VIDEO).getItem(0).toString());
		assertEquals(1, slot(DlnaManager.LOCAL_AUDIO).getCount());
		assertEquals("Song", slot(DlnaManager.LOCAL_AUDIO).getItem(0).toString());
		// The audio entry's creator must match the row's artist column.
		assertEquals("Singer", slot(DlnaManager.LOCAL_AUDIO).getItem(0).getCreator());
		assertEquals(1, slot(DlnaManager.LOCAL_IMAGE).getCount());
		assertEquals("Picture", slot(DlnaManager.LOCAL_IMAGE).getItem(0).toString());

		// the TV fetches the video's URL from the phone
		String url = slot(DlnaManager.LOCAL_VIDEO).getItem(0).getItem()
				.getFirstResource().getValue();
		// The URL is fetched over loopback from the local StreamServer; its 204800 bytes are sent
		// in 25 chunks of 8192 and compared with the file byte for byte.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		assertArrayEquals(Files.readAllBytes(video.toPath()), body.toByteArray());

		// the app's own stop, so a later test finds DlnaManager unbound and unloaded
		core.stop();
		// Waits up to about 5 seconds for DlnaManager to stop searching before the dispatcher is
		// started again.
		for (int i = 0; i < 100 && DlnaManager.getInstance().isSearching(); i++) {
			Thread.sleep(50);
		}
		// the next Application in this process starts the same dispatcher again
		core.start(app);
		// Waits up to about 5 seconds for the restart in the same process to complete before
		// asserting it.
		for (int i = 0; i < 100 && !core.isStarted(); i++) {
			Thread.sleep(50);
		}
		assertTrue(core.isStarted());
		// Lets the restarted dispatcher bind the UPnP service again before the teardown.
		upnpBound();
		core.stop();
		// Destroys the service built by bindUpnpService.
		service.destroy();
		if (interfaces == null) {
			System.clearProperty("org.jupnp.network.useInterfaces");
		} else {
			System.setProperty("org.jupnp.network.useInterfaces", interfaces);
		}
	}

	/**
	 * Host: WiFi on loopback; jupnp gets no usable interface (it skips loopback), so no UPnP
	 * traffic leaves. Android hands the app's own UPnP service to DlnaManager's bind.
	 */
	private static ServiceController<MyUpnpService> bindUpnpService(Application app) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
		System.setProperty("org.jupnp.network.useInterfaces", "lo");
		ServiceController<MyUpnpService> service = Robolectric
				.buildService(MyUpnpService.class).create();
		// A bindService for MyUpnpService now delivers this service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MyUpnpService.class),
				service.get().onBind(new Intent()));
		return service;
	}

	/** Runs the main thread until DlnaManager has the UPnP service and has browsed its own server. */
	private static void upnpBound() throws Exception {
		// Polls up to 100 times 50 ms, idling the main looper so the bind callback can run.
		for (int i = 0; i < 100 && DlnaManager.getInstance().upnpService == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more second of looper time lets the browse of the local server finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A box's renderer or media server as jupnp registers it when found on the network. */
	private static RemoteDevice box(String type, String model, String name) throws Exception {
		// The UDN joins type and name, so the four boxes stay distinct; 1800 is the maximum age in
		// seconds, and no services are attached.
		return new RemoteDevice(new RemoteDeviceIdentity(new UDN(type + name), 1800,
				new URL("http://localhost/" + type + name + ".xml"), null, InetAddress.getLoopbackAddress()),
				new UDADeviceType(type, 1), new DeviceDetails(name, new ManufacturerDetails("Syreto"),
						new ModelDetails(model, name)), (RemoteService) null);
	}

	@Test
	public void removingAnEarlierBoxKeepsTheSelectedRendererAndServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MyUpnpService> service = bindUpnpService(app);
		MessageDispatchCore core = new MessageDispatchCore();
		core.start(app);
		upnpBound();
		Registry registry = DlnaManager.getInstance().upnpService.getRegistry();
		RemoteDevice[] boxes = { box("MediaRenderer", "Syreto-DMR", "A"), box("MediaServer", "Syreto-DMS", "A"),
				box("MediaRenderer", "Syreto-DMR", "B"), box("MediaServer", "Syreto-DMS", "B") };
		for (int n = 0; n < boxes.length; n++) {
			registry.addDevice(boxes[n]);
			// Waits until the renderer and server lists together hold n+1 entries, so the devices
			// are listed one at a time in this order, A before B.
			for (int i = 0; i < 100 && DlnaManager.getInstance().getRendererAdapter().getCount()
					+ DlnaManager.getInstance().mediaServerAdapter.getCount() <= n; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}
		// the user picks box B, the second in the list; then box A leaves the network
		DlnaManager.getInstance().selectRenderer(1);
		registry.removeDevice(boxes[0]);
		registry.removeDevice(boxes[1]);
		// Polls up to 100 times 20 ms until only one media server remains.
		for (int i = 0; i < 100 && DlnaManager.getInstance().mediaServerAdapter.getCount() > 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, DlnaManager.getInstance().getRendererAdapter().getCount());
		// assertSame checks the very device objects, so the selection stayed on B although its
		// list index dropped from 1 to 0.
		assertSame(boxes[2], DlnaManager.getInstance().getSelectedRenderer().getDevice());
		assertSame(boxes[3], DlnaManager.getInstance().getSelectedMediaServer().getDevice());

		// Box B's address (its model description) can't be looked up: picking it reports a failed
		// connection.
		final List<Integer> states = new ArrayList<Integer>();
		MyConnectionClass.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records each message code the connection class sends to this handler.
				states.add(msg.what);
			}
		});
		// The only state message expected from this connect is MSG_DISCONNECTED.
		WifiConnection.getInstance().connectDevice(0);
		// Polls up to 100 times 20 ms until the first message arrives.
		for (int i = 0; i < 100 && states.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList(MyConnectionClass.MSG_DISCONNECTED), states);
		core.stop();
		service.destroy();
		// Clears the interface property that bindUpnpService set.
		System.clearProperty("org.jupnp.network.useInterfaces");
	}
}
