package com.syreto.myremotecontrol.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syreto.dlna.MyUpnpService;
import com.syreto.myremotecontrol.AppSettings;
import com.syreto.myremotecontrol.LehomeApplication;
import com.syreto.myremotecontrol.MyRemoteControlActivity;
import com.syreto.myremotecontrol.R;
import com.syreto.myremotecontrol.SyretoRemoteToolsAbout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * The version check, the update screen and the APK download against the update-server stand-in
 * (stubs/update-server, served over HTTPS by its serve.py on 127.0.0.1:443; the hosts file and trust
 * store given by surefire point updates.example and downloads.example there and trust its certificate).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpdateTest.HostApp.class,
		shadows = { UpdateTest.HostDownloadManager.class, UpdateTest.HostRequest.class })
public class UpdateTest {
	static final String APK_URL = "https://downloads.example/Uploads/tvbox/appinfo/SyretoRemoteControl.apk";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File served;
	private Process server;
	// A single thread, so tasks run in submit order. An empty task submitted later finishes only
	// after all earlier ones.
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		served = tmp.newFolder("update-server");
		Path from = Paths.get("stubs/update-server");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists each directory before its contents, so the directory exists before
			// its files are copied in.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = served.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		File log = tmp.newFile("server.log");
		server = new ProcessBuilder("python3", new File("stubs/update-server/serve.py").getAbsolutePath())
				.directory(served).redirectErrorStream(true).redirectOutput(log).start();
		// Polls the server's log every 100 ms for its banner. It fails after 100 tries, about 10
		// s, or as soon as the process has exited.
		for (int i = 0; !new String(Files.readAllBytes(log.toPath())).contains("Serving HTTP"); i++) {
			assertTrue("update server did not start (port 443 taken?)", i < 100 && server.isAlive());
			Thread.sleep(100);
		}
		// the app's AsyncTasks run on this executor, so a test can wait for them
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.setupContentProvider(HostDownloadProvider.class, "downloads");
		// the system's download ids are row ids, from 1
		ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
	}

	@After
	public void tearDown() throws Exception {
		background.shutdownNow();
		HostApp.upnp.destroy();
		// Waiting for the exit frees the port before the next test starts another server.
		server.destroy();
		server.waitFor();
	}

	private void writeVersionXml(String version, String fullpath) throws Exception {
		// Overwrites only the temporary copy. The next check fetches it from the running server.
		Files.write(served.toPath().resolve("Uploads/tvbox/appinfo/version.xml"),
				("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>" + version
						+ "</version><fullpath>" + fullpath
						+ "</fullpath><updatetext>Notes</updatetext></update>\n").getBytes("UTF-8"));
	}

	/** Waits for the version checks started so far, then runs their onPostExecute. */
	private void finishChecks() throws Exception {
		// get() returns once this empty task has run, which on the single thread is after every
		// check submitted before it.
		background.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted(String componentOrAction) {
		Intent i;
		// Consumes started intents up to the first match and returns it, leaving any later ones
		// queued. Returns null once the queue runs out.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (componentOrAction.equals(i.getAction()) || (i.getComponent() != null
					&& componentOrAction.equals(i.getComponent().getClassName()))) {
				return i;
			}
		}
		return null;
	}

	private Intent startCheckUpdateIntent() throws Exception {
		// Building the main activity runs the start-up check. The result is the update screen's
		// intent, or null if none was started.
		Robolectric.buildActivity(MyRemoteControlActivity.class).setup();
		finishChecks();
		return nextStarted(NewApkDownloadActivity.class.getName());
	}

	@Test
	public void startCheckOpensUpdateScreenOnlyForNewerVersion() throws Exception {
		Intent update = startCheckUpdateIntent();
		assertNotNull(update);
		assertEquals("1.1", update.getStringExtra("newVersionName"));
		assertEquals(APK_URL, update.getStringExtra("newApkUrl"));
		assertEquals("SyretoRemoteControl.apk", update.getStringExtra("mDstFileName"));

		writeVersionXml("1.0", APK_URL);
		// 1.0 is not newer, so no update screen is started.
		assertNull(startCheckUpdateIntent());
		// versions are compared part by part
		writeVersionXml("1.0.1", APK_URL);
		// 1.0.1 is newer than 1.0 only through its third part.
		assertNotNull(startCheckUpdateIntent());
	}

	@Test
	public void aboutCheckShowsUpdateScreenOrToast() throws Exception {
		SyretoRemoteToolsAbout about = Robolectric.buildActivity(SyretoRemoteToolsAbout.class).setup().get();
		View check = about.findViewById(R.id.app_about_update_btn);
		check.performClick();
		finishChecks();
		assertNotNull(nextStarted(NewApkDownloadActivity.class.getName()));

		writeVersionXml("1.0", APK_URL);
		check.performClick();
		finishChecks();
		// 1.0 gives the latest-version toast. An empty fullpath, and later an unreachable server,
		// both give the maintenance toast instead.
		assertEquals(app.getString(R.string.update_last_version), ShadowToast.getTextOfLatestToast());

		writeVersionXml("1.1", "");
		check.performClick();
		finishChecks();
		assertEquals(app.getString(R.string.server_maintenance_or_busy), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(NewApkDownloadActivity.class.getName()));

		writeVersionXml("1.1", APK_URL);
		server.destroy();
		server.waitFor();
		// Clearing the toasts makes sure the last assertion sees a toast from this click, not the
		// one left by the empty-fullpath case.
		ShadowToast.reset();
		check.performClick();
		finishChecks();
		assertEquals(app.getString(R.string.server_maintenance_or_busy), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateScreenShowsNotesLaterClosesStopCancels() throws Exception {
		Intent update = startCheckUpdateIntent();
		ActivityController<NewApkDownloadActivity> later = Robolectric.buildActivity(
				NewApkDownloadActivity.class, update).setup();
		NewApkDownloadActivity screen = later.get();
		assertEquals(app.getString(R.string.update_version) + "1.1",
				((TextView) screen.findViewById(R.id.text_update_version)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.text_update_note)).getText().toString()
				.endsWith("Fixes for the touchpad."));
		screen.findViewById(R.id.button_update_not).performClick();
		assertTrue(screen.isFinishing());
		later.pause().stop().destroy();

		ActivityController<NewApkDownloadActivity> stop = Robolectric.buildActivity(
				NewApkDownloadActivity.class, update).setup();
		stop.get().findViewById(R.id.button_update_now).performClick();
		// Update now enqueues a download and keeps its id in AppSettings. Stop removes the request
		// and sets the stored id back to -1.
		long id = AppSettings.getInstance().getCurrentDownloadId();
		assertNotNull(downloads().getRequest(id));
		stop.get().findViewById(R.id.button_update_stop).performClick();
		assertNull(downloads().getRequest(id));
		assertEquals(-1, AppSettings.getInstance().getCurrentDownloadId());
		assertTrue(stop.get().isFinishing());
		stop.pause().stop().destroy();
	}

	@Test
	public void updateNowDownloadsApkAndOpensInstaller() throws Exception {
		ActivityController<NewApkDownloadActivity> controller = Robolectric.buildActivity(
				NewApkDownloadActivity.class, startCheckUpdateIntent()).setup();
		NewApkDownloadActivity screen = controller.get();
		// the download folder made at the screen's start is gone by the time "update now" is tapped
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SyretoDownloads").delete());
		screen.findViewById(R.id.button_update_now).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.download_note_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.download_progress_layout).getVisibility());

		long id = AppSettings.getInstance().getCurrentDownloadId();
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads().getRequest(id));
		assertEquals(APK_URL, request.getUri().toString());
		// HostRequest made the folder again with mkdirs, so the copy below has a place to write.
		File apk = new File(request.getDestination().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(),
				"SyretoDownloads/SyretoRemoteControl.apk"), apk);

		controller.pause().stop().destroy();
		// the system's download: fetch the file from the stand-in, mark it done, broadcast
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.copy(in, apk.toPath());
		}
		// Total and bytes so far both equal the file length, so the provider reports the download
		// as complete.
		request.setTotalSize(apk.length());
		request.setBytesSoFar(apk.length());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idle delivers the broadcast and runs whatever its receiver posts to the main thread.
		shadowOf(Looper.getMainLooper()).idle();

		// Found on the application shadow, even though the screen that asked for the download has
		// already been destroyed.
		Intent install = nextStarted(Intent.ACTION_VIEW);
		assertNotNull(install);
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/**
	 * The phone, on mobile data: it hands the app's UPnP service to the binding LehomeApplication
	 * starts; with no WiFi, jupnp finds no usable interface and sends nothing.
	 */
	public static class HostApp extends LehomeApplication {
		/**
		 * Static so that tearDown can destroy the controller made by this test's application.
		 */
		static ServiceController<MyUpnpService> upnp;

		@Override
		public void onCreate() {
			// Set only while the service is created and cleared right after, so it affects just
			// this creation.
			System.setProperty("org.jupnp.network.useInterfaces", "none");
			Intent intent = new Intent(this, MyUpnpService.class);
			upnp = Robolectric.buildService(MyUpnpService.class, intent).create();
			System.clearProperty("org.jupnp.network.useInterfaces");
			shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this,
					MyUpnpService.class), upnp.get().onBind(intent));
			// Runs after the binder is registered, so the binding started here is answered with
			// it.
			super.onCreate();
		}
	}

	private static HostDownloadManager downloads() {
		// Shadow.extract returns the shadow registered in @Config, so the cast to
		// HostDownloadManager holds.
		return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static Map<Long, DownloadManager.Request> allRequests() {
		// Reads the shadow's private static request map, which every DownloadManager instance
		// shares, so the provider sees what the app enqueued.
		return ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
	}

	/** The system's DownloadManager query, with the local file name Robolectric leaves out. */
	@Implements(DownloadManager.class)
	public static class HostDownloadManager extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID,
					DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME });
			// Only ids named in the query that still have a request get a row, so a removed
			// download yields an empty cursor.
			for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
				DownloadManager.Request r = getRequest(id);
				if (r != null) {
					ShadowRequest s = Shadow.extract(r);
					cursor.addRow(new Object[] { id, s.getStatus(), s.getDestination().getPath() });
				}
			}
			return cursor;
		}
	}

	/** A public-dir destination as Android sets it for an app with legacy storage (targetSdk 17). */
	@Implements(DownloadManager.Request.class)
	public static class HostRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// dirType becomes a folder under the external storage root and subPath the file in it,
			// and mkdirs creates the folder if needed.
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			dir.mkdirs();
			return request.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
		}
	}

	/** The system's content://downloads/my_downloads, over the DownloadManager shadow's requests. */
	public static class HostDownloadProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map.Entry<Long, DownloadManager.Request> e : allRequests().entrySet()) {
				ShadowDownloadManager.ShadowRequest r = Shadow.extract(e.getValue());
				if (uri.getPathSegments().size() > 1) {
					// The Long key is unboxed here, so it is compared by value.
					if (e.getKey() == Long.parseLong(uri.getLastPathSegment())) {
						cursor.addRow(new Object[] { r.getBytesSoFar(), r.getTotalSize() });
					}
				} else if ("title=? AND uri=?".equals(selection) && args[0].equals(r.getTitle().toString())
						&& args[1].equals(r.getUri().toString())) {
					cursor.addRow(new Object[] { e.getKey() });
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Reports the provider ready. The write methods below change nothing and report no
			// rows.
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
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
