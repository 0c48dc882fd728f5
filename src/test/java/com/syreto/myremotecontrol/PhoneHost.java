package com.syreto.myremotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.syreto.dlna.MyUpnpService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * What the phone's Android system does for the app in these tests: the WiFi network, the binding
 * of the app's UPnP service, starting the launched activities, running the main thread. The TV-box
 * stand-in (stubs/tvbox) is the other end.
 */
final class PhoneHost {
	/**
	 * The phone's address on the veth. wifiOnVeth reports it as the WiFi address, and
	 * serveUpnpBind pins jupnp to it when the box is up.
	 */
	static final String APP_IP = "10.213.0.1";
	static final String BOX_IP = "10.213.0.2";

	/**
	 * Runs the box script with one command, sharing the test's console, and blocks until it exits.
	 * Any nonzero exit status becomes an IllegalStateException, so a test stops here rather than
	 * going on against a box that failed to start or stop.
	 */
	static void box(String command) throws Exception {
		Process p = new ProcessBuilder("bash", "stubs/tvbox/tvbox.sh", command).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("tvbox.sh " + command + " failed");
		}
	}

	/**
	 * DlnaManager binds MyUpnpService as the app starts: Android creates the service and hands its
	 * binder over. jupnp uses the veth to the box if it is up, else only the loopback, which it
	 * does not use.
	 */
	static void serveUpnpBind(Application app) {
		boolean boxUp;
		try {
			// The box counts as up when the JVM sees an interface with that name. A
			// SocketException during the lookup counts the same as no interface.
			boxUp = NetworkInterface.getByName("vethtv0") != null;
		} catch (SocketException e) {
			boxUp = false;
		}
		// Both properties are set before the service is created below. When falling back to the
		// loopback, the address pin is cleared, so an address left by an earlier call with the box
		// up does not carry over.
		System.setProperty("org.jupnp.network.useInterfaces", boxUp ? "vethtv0" : "lo");
		if (boxUp) {
			System.setProperty("org.jupnp.network.useAddresses", APP_IP);
		} else {
			System.clearProperty("org.jupnp.network.useAddresses");
		}
		Intent intent = new Intent(app, MyUpnpService.class);
		// create() runs the service's onCreate. The controller is kept so destroyUpnpService can
		// end the service later.
		upnpService = Robolectric.buildService(MyUpnpService.class, intent).create();
		// Registers the binder returned by onBind with the application shadow, so a later
		// bindService for this component is answered with it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyUpnpService.class),
				upnpService.get().onBind(intent));
	}

	private static ServiceController<MyUpnpService> upnpService;

	/**
	 * After one call the field is null, so a second call, or a call without any bind, does
	 * nothing.
	 */
	static void destroyUpnpService() {
		if (upnpService != null) {
			upnpService.destroy();
			upnpService = null;
		}
	}

	/** The phone's WiFi is the veth to the box. */
	static void wifiOnVeth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Replaces the active network with a connected TYPE_WIFI one, so the ConnectivityManager
		// no longer reports Robolectric's default mobile network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The WiFi connection info carries APP_IP as the phone's own address.
		shadowOf(info).setInetAddress(InetAddress.getByName(APP_IP));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** No active network: Robolectric's default mobile network is dropped. */
	static void noNetwork() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Launcher icon: the splash, its 3 s, then the activity it starts. */
	static MyRemoteControlActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Advances the main looper's clock by the splash's full duration, so its delayed hand-over
		// runs within this call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DEFAULT_DURATION));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Requires both a finishing splash and a queued start. Either one missing means the
		// hand-over did not happen within that time.
		if (!splash.isFinishing() || next == null) {
			throw new AssertionError("splash did not hand over");
		}
		// The main activity is built from the exact intent the splash started, so any extras it
		// set arrive. setup runs the activity up to resumed and visible.
		main = Robolectric.buildActivity(MyRemoteControlActivity.class, next).setup();
		return main.get();
	}

	/** The last launched main activity, to pause and resume it as Android does. */
	static ActivityController<MyRemoteControlActivity> main;

	/**
	 * The activity started since the last call whose class or action is the one given, if any (the
	 * update check may start another one meanwhile).
	 */
	static Intent started(Object activity) {
		// A Class is matched by its component class name. A String is matched against the action
		// or the class name. Any other type fails the cast.
		String name = activity instanceof Class ? ((Class<?>) activity).getName() : (String) activity;
		Intent found = null;
		// Drains the whole queue of started activities and keeps the last match. For queued A, B,
		// A the second A is returned and the queue ends empty, so the next call sees only later
		// starts.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (name.equals(intent.getAction())
					|| intent.getComponent() != null && intent.getComponent().getClassName().equals(name)) {
				found = intent;
			}
		}
		return found;
	}

	/**
	 * Runs the main thread until the condition holds, its clock keeping pace with the real one (the
	 * app's own threads run meanwhile).
	 */
	static boolean idleUntil(long millis, BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, and the condition is checked at least once even for
		// millis 0. Each round advances the looper's clock by 50 ms, then really sleeps 50 ms, so
		// the app's own threads get time and the looper's clock keeps pace with the real one.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	static Fragment content(MyRemoteControlActivity activity) {
		// The fragment currently in the content frame. Callers cast it to the screen they expect
		// there.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of the device list's rows (PullToRefresh's header and footer rows hold none). */
	static String deviceRows(DeviceConnectFragment fragment) {
		StringBuilder rows = new StringBuilder();
		// With no adapter yet the result is empty. Each non-null item adds its toString and a
		// newline, so one device gives one line.
		if (fragment.listView.getAdapter() != null) {
			for (int i = 0; i < fragment.listView.getAdapter().getCount(); i++) {
				Object item = fragment.listView.getAdapter().getItem(i);
				if (item != null) {
					rows.append(item).append('\n');
				}
			}
		}
		return rows.toString();
	}
}
