/*
 * Shares one DLNA controller across the app on Android. It binds the UPnP service, watches the
 * registry for media servers and renderers, serves the phone's own MediaStore library as a local
 * media server, and sends AVTransport and RenderingControl actions to a chosen renderer. Discovery
 * events reach DeviceListener on registry threads and are passed to runnables posted on the
 * main-looper handler. Browsing runs through ContainerUpdater and MediaUpdater, which execute
 * ContentBrowse against a ContentDirectory service and use slot numbers that index the eight-entry
 * contentAdapters list. init must run before anything else, because it creates the context,
 * handlers and adapters that later calls use; startLocalDevice and the action methods also depend
 * on upnpService.
 */
package com.syreto.dlna.control;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.MyUpnpService;
import com.syreto.dlna.RemoteDevice2;
import com.syreto.dlna.control.stream.ContentNode;
import com.syreto.dlna.control.stream.LocalMediaServer;
import com.syreto.dlna.control.stream.MediaRegistry;
import com.syreto.dlna.control.volume.ContentBrowse;
import com.syreto.event.EventCallback;
import com.syreto.myremotecontrol.R;
import com.syreto.org.teleal.cling.android.AndroidUpnpService;
import com.syreto.utils.FileCategoryHelper;
import com.syreto.utils.TimeUtils;
import com.syreto.widget2.AdapterHolder;
import com.syreto.widget2.SongListAdapter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.ServiceId;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.MusicTrack;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.util.MimeType;

/**
 * Reached through getInstance as one process-wide object, so every field below is state shared by
 * all callers.
 */
public class DlnaManager {
	static final String TAG = DlnaManager.class.getSimpleName();

	/**
	 * Broadcast actions matched by the receiver that init registers, together with the media
	 * scanner's finished broadcast.
	 */
	public static final String ACTION_DEVICE_REBUILD = "com.syreto.android.upnp.local.device.rebuild";
	public static final String ACTION_UPDATE_SUCCESS = "com.syreto.android.update.content.success";
	public static final String ACTION_UPDATE_FAIL = "com.syreto.android.update.content.fail";

	public static final String CONTENT_ITEM_ADAPTER_INDEX = "contentItemAdapterIndex";

	protected static final String CHINESE_CHAR_REGEX = "[\u4e00-\u9fa5]+";

	public static final int CATEGORY_VIDEO = 0;
	public static final int CATEGORY_AUDIO = 1;
	public static final int CATEGORY_IMAGE = 2;
	private FileCategoryHelper fileCategoryHelper;
	/**
	 * Slot numbers into contentAdapters: 0-3 are the local root, video, audio and image lists, and
	 * 4-7 are the same four for the remote server. init adds the adapters in exactly this order,
	 * so the two must stay aligned.
	 */
	public static final int LOCAL_ROOT = 0;
	public static final int LOCAL_VIDEO = 1;
	public static final int LOCAL_AUDIO = 2;
	public static final int LOCAL_IMAGE = 3;
	public static final int REMOTE_ROOT = 4;
	public static final int REMOTE_VIDEO = 5;
	public static final int REMOTE_AUDIO = 6;
	public static final int REMOTE_IMAGE = 7;
	/**
	 * A negative selection index makes getSelectedRenderer and getSelectedMediaServer return null.
	 */
	public static final int NO_SELECTION = -1;
	private static final int DEFAULT_REMOTE_ROOT = 4;

	/**
	 * Services looked up on a renderer. AVTransport handles media URL, play, pause, stop, seek,
	 * position and transport state, and RenderingControl handles the volume range and volume.
	 */
	private static final ServiceId SERVICE_RENDERING_CONTROL = new UDAServiceId(
			"RenderingControl");
	private static final ServiceId SERVICE_AV_TRANSPORT = new UDAServiceId(
			"AVTransport");
	private static final ServiceId SERVICE_EXPAND = new UDAServiceId(
			"ExpandService");
	private static DlnaManager instance = new DlnaManager();
	Handler handler;
	Context context;

	/**
	 * Registry listener created in init. It filters remote devices by UPnP type and model name and
	 * reports additions and removals as runnables on mainHandler, never touching adapters
	 * directly.
	 */
	public class DeviceListener extends DefaultRegistryListener {
		final DlnaManager controller = DlnaManager.this;

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry,
				RemoteDevice device, Exception ex) {
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {

			// Cling calls these listener methods off the main thread, so adapter changes go
			// through mainHandler. Only media servers and renderers whose model name is Syreto-DMS
			// or Syreto-DMR are posted; other devices are only logged.
			if (device.getType().getNamespace().equals("schemas-upnp-org")
					&& device.getType().getType().equals("MediaServer")) {
				// The display wrapper is built and the device logged before the model-name check,
				// so every MediaServer is logged even when it is not posted.
				RemoteDevice2 deviceDisplay = new RemoteDevice2(
						device,
						device.getDetails().getFriendlyName(),
						device.getDisplayString(),
						"(REMOTE) " + device.getType().getDisplayString());

				logDeviceInfo(device);

				// equalsIgnoreCase means any letter case of the model name is accepted.
				if (device.getDetails().getModelDetails().getModelName()
						.equalsIgnoreCase("Syreto-DMS")) {
					postMediaServerAdded(deviceDisplay);
				}
			} else if (device.getType().getNamespace().equals("schemas-upnp-org")
					&& device.getType().getType().equals("MediaRenderer")) {
				RemoteDevice2 deviceDisplay = new RemoteDevice2(
						device,
						device.getDetails().getFriendlyName(),
						device.getDisplayString(),
						"(REMOTE) " + device.getType().getDisplayString());

				logDeviceInfo(device);

				if (device.getDetails().getModelDetails().getModelName()
						.equalsIgnoreCase("Syreto-DMR")) {
					postRendererAdded(deviceDisplay);
				}
			}
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			// Removal is matched against the renderer list, then the media server list; the first
			// matching entry is posted and the scan stops.
			// Each list is scanned under its lock, which every change to it also takes.
			synchronized (rendererAdapter) {
				// The size is read once under the lock. Because the method returns on the first
				// match, a device present in both lists is reported only as a renderer removal.
				for (int i = 0, size = rendererAdapter.getCount(); i < size; i++) {
					RemoteDevice2 updated = rendererAdapter.getItem(i);
					if (updated.getDevice().equals(device)) {
						postDeviceRemoved(updated);
						return;
					}
				}
			}
			synchronized (mediaServerAdapter) {
				for (int i = 0, size = mediaServerAdapter.getCount(); i < size; i++) {
					RemoteDevice2 updated = mediaServerAdapter.getItem(i);
					if (updated.getDevice().equals(device)) {
						postMediaServerRemoved(updated);
						return;
					}
				}
			}
		}

		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
			RemoteDevice2 deviceDisplay = new RemoteDevice2(
					device,
					device.getDetails().getFriendlyName(),
					device.getDisplayString(),
					"(REMOTE) " + device.getType().getDisplayString());

			Log.d(TAG, "localDeviceAdded:");
			Log.d(TAG, "localDeviceAdded:" + device.toString());
		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
			RemoteDevice2 deviceDisplay = new RemoteDevice2(device,
					device.getDisplayString());
		}

		/**
		 * Each post method only queues a runnable on the main looper and returns at once, so it
		 * may be called from any registry thread.
		 */
		public void postRendererAdded(RemoteDevice2 device) {
			mainHandler.post(new DeviceAddRunnable(this, device));
		}

		public void postDeviceRemoved(RemoteDevice2 device) {
			mainHandler.post(new DeviceRemoveRunnable(this, device));
		}

		public void postMediaServerAdded(RemoteDevice2 device) {
			mainHandler.post(new DmsAddRunnable(this, device));
		}

		public void postMediaServerRemoved(RemoteDevice2 device) {
			mainHandler.post(new DeviceRemovalTask(this, device));
		}

	}

	/**
	 * Main-looper handler created in init; DeviceListener posts and the startLocalDevice failure
	 * toast go through it.
	 */
	private Handler mainHandler;
	DeviceListener deviceListener;

	// remote devices and services selected
	ArrayAdapter<RemoteDevice2> rendererAdapter;
	/**
	 * The two device adapters also serve as monitors: remoteDeviceRemoved, reset and
	 * clearMediaServers synchronize on the adapter objects themselves.
	 */
	ArrayAdapter<RemoteDevice2> mediaServerAdapter;
	/**
	 * Built together with the instance and handed to bindService in init.
	 */
	ServiceConnection serviceConnection = new UpnpServiceConnection(this);
	Runnable updateRunnable = new RebuildRunnable(this);

	/**
	 * Set back to zero by reset.
	 */
	int requestCount = 0;

	/**
	 * One receiver object is registered with two filters in init, and unbind unregisters it with a
	 * single call.
	 */
	private BroadcastReceiver receiver = new ContentUpdateReceiver(this);

	/**
	 * Browses the root container of either the local server or the stored remote server.
	 * updateLocalContainer and updateRemoteContainer check that the server item is set before they
	 * post this runnable.
	 */
	class ContainerUpdater implements Runnable {
		int whichContainer = 0;

		ContainerUpdater(int whichContainer) {
			this.whichContainer = whichContainer;
		}

		@Override
		public void run() {
			Log.d(TAG, "updateContainerContentListAdapterRunnable run!");
			RemoteDevice2 mediaServerItem = null;
			// Only LOCAL_ROOT and REMOTE_ROOT are accepted; any other slot is logged and the run
			// ends.
			if (whichContainer == LOCAL_ROOT) {
				mediaServerItem = localMediaServerItem;
			} else if (whichContainer == REMOTE_ROOT) {
				mediaServerItem = remoteMediaServerItem;
			} else {
				Log.e(TAG, "updateWhichContainer ERR!");
				return;
			}

			// The server item is read when run executes, not when it was posted, so a
			// stopLocalDevice in between leaves it null and the browse is skipped.
			if (mediaServerItem == null) {
				Log.e(TAG, "DMSDeviceItem == null!");
				return;
			} else {
				Service cds = mediaServerItem.getDevice().findService(
						new UDAServiceType("ContentDirectory"));

				// The browse starts from a new container with id "0", the ContentDirectory root
				// object, and whichContainer is passed through unchanged to ContentBrowse.
				upnpService.getControlPoint().execute(
						new ContentBrowse(context, cds,
								createRootContainer(cds), whichContainer));
			}
		}
	}

	/**
	 * Browses one media category of a server, using the container that an earlier root browse
	 * stored as an entry in the matching root adapter.
	 */
	class MediaUpdater implements Runnable {
		int mediaIndex = 0;

		MediaUpdater(int mediaIndex) {
			this.mediaIndex = mediaIndex;
		}

		@Override
		public void run() {
			Log.d(TAG, "updateMediaContentListAdapterRunnable run!");

			if (mediaIndex == LOCAL_VIDEO || mediaIndex == LOCAL_AUDIO
					|| mediaIndex == LOCAL_IMAGE) {

				// The slot is mapped to a position in the root list. For example, LOCAL_AUDIO 2
				// minus LOCAL_VIDEO 1 gives entry 1, so the root adapter must hold video, audio
				// and image entries in that order.
				MediaEntry dentry = contentAdapters.get(LOCAL_ROOT)
						.getAdapter().getItem(mediaIndex - LOCAL_VIDEO);

				upnpService.getControlPoint().execute(
						new ContentBrowse(context, dentry.getService(), dentry
								.getContainer(), mediaIndex));
			} else if (mediaIndex == REMOTE_VIDEO || mediaIndex == REMOTE_AUDIO
					|| mediaIndex == REMOTE_IMAGE) {

				// REMOTE_IMAGE 7 minus REMOTE_VIDEO 5 gives entry 2 of the remote root list,
				// following the same ordering rule as the local branch.
				MediaEntry dentry = contentAdapters.get(REMOTE_ROOT)
						.getAdapter().getItem(mediaIndex - REMOTE_VIDEO);

				upnpService.getControlPoint().execute(
						new ContentBrowse(context, dentry.getService(), dentry
								.getContainer(), mediaIndex));
			} else {
				Log.d(TAG, "updateWhichMediaContent ERR!");
			}
		}
	}

	/**
	 * Acts only when upnpService exists and no local server is running. The order matters:
	 * mediaServer must be assigned before loadMedia, whose resource URLs use
	 * mediaServer.getAddress(), and localMediaServerItem must be set before updateLocalContainer,
	 * which otherwise only logs.
	 */
	final void startLocalDevice() {
		if (upnpService != null) {
			if (mediaServer == null) {
				try {
					mediaServer = new LocalMediaServer(
							getLocalIpAddress(context));
					Log.e(TAG, "new MediaServer(getLocalIpAddress()):"
							+ getLocalIpAddress(context));
					// Adds the server's LocalDevice to the UPnP registry, which also makes it
					// visible to this control point's own listener.
					upnpService.getRegistry().addDevice(
							mediaServer.getLocalDevice());
					localMediaServerItem = new RemoteDevice2(
							mediaServer.getLocalDevice());
					loadMedia();
					updateLocalContainer();
				} catch (Exception ex) {
					Log.e(TAG, "Creating demo device failed", ex);
					// Any exception, including an UnknownHostException from getLocalIpAddress, is
					// logged and reported through a runnable posted on the main thread instead of
					// being thrown.
					mainHandler.post(new ServiceFailureToast(this));
				}
			}
		}
	}

	/**
	 * Clearing initialized lets the next startLocalDevice scan the MediaStore again, and nulling
	 * mediaServer is what allows startLocalDevice to build a new server.
	 */
	final void stopLocalDevice() {
		if (upnpService != null) {
			upnpService.getRegistry().removeAllLocalDevices();
		}
		if (mediaServer != null) {
			mediaServer.getStreamServer().stop();
		}
		initialized = false;
		localMediaServerItem = null;
		mediaServer = null;
	}

	public static DlnaManager getInstance() {
		if (null == instance) {
			instance = new DlnaManager();
		}
		return instance;
	}

	/**
	 * Static, so the load-once guard in loadMedia is shared by the whole process; only
	 * stopLocalDevice sets it back to false.
	 */
	private static boolean initialized = false;

	/**
	 * Stores the context and callback, creates three handlers on the main looper plus the device
	 * and content adapters, binds MyUpnpService and registers the receiver. It returns false only
	 * when bindService throws, and the registration steps run either way.
	 */
	public boolean init(Context context, EventCallback callback) {

		Log.d(TAG, "bindService() start ");

		boolean result = true;

		this.callback = callback;
		this.context = context;
		this.handlerMain = new Handler(context.getMainLooper());
		this.handler = new Handler(context.getMainLooper());

		fileCategoryHelper = new FileCategoryHelper(this.context);
		fileCategoryHelper.setCategory(FileCategoryHelper.DEFAULT_CATEGORY);

		mainHandler = new Handler(context.getMainLooper());
		deviceListener = new DeviceListener();
		rendererAdapter = new ArrayAdapter<RemoteDevice2>(context,
				R.layout.device_list_item_wifi);
		mediaServerAdapter = new ArrayAdapter<RemoteDevice2>(context,
				R.layout.device_list_item_wifi);
		// Adapters are added in slot order LOCAL_ROOT through REMOTE_IMAGE. The audio slots, 2 and
		// 6, get a SongListAdapter, and the others get a plain ArrayAdapter showing entries in
		// R.id.video_title.
		contentAdapters.add(new AdapterHolder(new ArrayAdapter<MediaEntry>(
				context, R.layout.list_item_video, R.id.video_title)));
		contentAdapters.add(new AdapterHolder(new ArrayAdapter<MediaEntry>(
				context, R.layout.list_item_video, R.id.video_title)));
		contentAdapters.add(new AdapterHolder(new SongListAdapter(context,
				R.layout.list_item_audio)));
		contentAdapters.add(new AdapterHolder(new ArrayAdapter<MediaEntry>(
				context, R.layout.list_item_video, R.id.video_title)));
		contentAdapters.add(new AdapterHolder(new ArrayAdapter<MediaEntry>(
				context, R.layout.list_item_video, R.id.video_title)));
		contentAdapters.add(new AdapterHolder(new ArrayAdapter<MediaEntry>(
				context, R.layout.list_item_video, R.id.video_title)));
		contentAdapters.add(new AdapterHolder(new SongListAdapter(context,
				R.layout.list_item_audio)));
		contentAdapters.add(new AdapterHolder(new ArrayAdapter<MediaEntry>(
				context, R.layout.list_item_video, R.id.video_title)));

		try {
			// Binding through the application context with BIND_AUTO_CREATE creates the service if
			// it is not already running.
			context.getApplicationContext().bindService(
					new Intent(context, MyUpnpService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.d(TAG, "bindService error.", e);
			result = false;
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DlnaManager.ACTION_DEVICE_REBUILD);
		intentFilter.addAction(DlnaManager.ACTION_UPDATE_SUCCESS);
		intentFilter.addAction(DlnaManager.ACTION_UPDATE_FAIL);
		this.context.registerReceiver(receiver, intentFilter);

		// Media scanner broadcasts carry a file: URI as their data, and an IntentFilter without a
		// data scheme does not match intents that have data, so this separate filter is needed.
		IntentFilter scannerFilter = new IntentFilter();
		scannerFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		scannerFilter.addDataScheme("file");// 必须要有此行，否则无法收到广播
		this.context.registerReceiver(receiver, scannerFilter);

		Log.d(TAG, "bindService() end ");
		return result;
	}

	/**
	 * The receiver is unregistered on the calling thread, and the remaining unbind work runs on a
	 * new thread, so the caller does not wait for it.
	 */
	public void unbind(Context context) {
		context.unregisterReceiver(receiver);
		new Thread(new UnbindServiceRunnable(this)).start();
	}

	public void release(Context context) {

	}

	/**
	 * Removing every known remote device before the search means the results come only from
	 * devices that answer this new search. true means the search was sent, not that any device
	 * replied.
	 */
	public boolean searchDevices() {
		Log.d(TAG, "searchDlanDevice() start");
		boolean result = false;
		try {
			if (upnpService != null) {
				upnpService.getRegistry().removeAllRemoteDevices();

				upnpService.getControlPoint().search();

				result = true;
			} else {
				Log.d(TAG, "searchDlanDevice() search device error,upnpService is null.");
			}
		} catch (Exception e) {
			Log.d(TAG, "searchDlanDevice error ", e);
		}
		Log.d(TAG, "searchDlanDevice() end");
		return result;
	}

	public String buildMetaData(String url, String title, String mimeType) {
		Log.e(TAG, "getMetaData() start ");

		metaDataTitle = title;

		String metaData = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
				+ "<item id=\"123\" parentID=\"-1\" restricted=\"1\">"
				+ "<upnp:storageMedium>UNKNOWN</upnp:storageMedium><upnp:writeStatus>UNKNOWN</upnp:writeStatus>"
				+ "<dc:title>%title%</dc:title>"
				+ "<dc:creator>acme</dc:creator><upnp:class>%upnpclass%</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:%type%:*\">%res%</res></item></DIDL-Lite>";

		// title and url are placed in XML text, so markup characters are escaped
		metaData = metaData.replace("%title%", TextUtils.htmlEncode(title));
		metaData = metaData.replace("%res%", TextUtils.htmlEncode(url));
		metaData = metaData.replace("%type%", mimeType);
		// The upnp:class is chosen by an exact match on the trimmed mime type, so only the three
		// wildcard forms select a class.
		if (mimeType.trim().equals("image/*")) {
			metaData = metaData
					.replace("%upnpclass%", "object.item.imageItem");
		} else if (mimeType.trim().equals("video/*")) {
			metaData = metaData
					.replace("%upnpclass%", "object.item.videoItem");
		} else if (mimeType.trim().equals("audio/*")) {
			metaData = metaData
					.replace("%upnpclass%", "object.item.audioItem");
		}
		Log.e(TAG, "getMetaData() end ");
		return metaData;
	}

	/**
	 * Requires a non-empty URL and an AVTransport service on the device. If upnpService is null,
	 * getControlPoint throws inside the try and the method returns false, as it does for a missing
	 * service. true only means the action was submitted; the reply goes to ShowMultiMediaCallback.
	 */
	public boolean showMultiMedia(int instanceId, Device device,
			String mediaUrl, String metaData) {
		Log.d(TAG, "showMultiMedia() start ");
		boolean result = true;
		try {
			if (mediaUrl != null && mediaUrl.length() > 0) {

				Service localService = device.findService(SERVICE_AV_TRANSPORT);
				if (localService != null) {
					ShowMultiMediaCallback cb = new ShowMultiMediaCallback(
							this, new UnsignedIntegerFourBytes(instanceId),
							localService, mediaUrl, metaData);
					upnpService.getControlPoint().execute(cb);
					result = true;
				} else {
					Log.d(TAG,
							"error in showMultiMedia , avTransportService in null.");
					result = false;
				}
			} else {
				Log.d(TAG, "showMultiMedia error, uri is null ");
				result = false;
			}

		} catch (Exception e) {
			Log.d(TAG, "showMultiMedia error ", e);
			result = false;
		}

		Log.d(TAG, "showMultiMedia() end ");
		return result;
	}

	/**
	 * speed is passed through unchanged. As with every action method here, a true result means the
	 * action was queued, and the renderer's answer arrives in the callback.
	 */
	public boolean playStart(int instanceId, Device device, String speed) {
		Log.e(TAG, "playStart() start ");

		boolean result = false;

		try {

			Service localService = device.findService(SERVICE_AV_TRANSPORT);
			if (localService != null) {
				PlayStartCallback cb = new PlayStartCallback(
						this,
						new UnsignedIntegerFourBytes(instanceId),
						localService, speed);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "playStart service is null.");
			}
		} catch (Exception e) {
			Log.d(TAG, "playStart error ", e);
		}
		Log.e(TAG, "playStart() end");
		return result;
	}

	/**
	 * The service lookup runs before the try, so device must not be null; sendSeek, getVolume and
	 * setVolume have the same requirement.
	 */
	public boolean sendPause(Device device) {
		Log.e(TAG, "sendPause() start ");
		boolean result = false;
		Service localService = device.findService(SERVICE_AV_TRANSPORT);
		try {
			if (localService != null) {
				PauseCallback cb = new PauseCallback(this, localService);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "sendPause service is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "sendPause error ", e);
		}
		Log.e(TAG, "sendPause() end ");
		return result;
	}

	/**
	 * The lookup sits inside the try here, so a null device is caught and the method returns
	 * false.
	 */
	public boolean sendStop(Device device) {
		Log.e(TAG, "sendStop() start ");
		boolean result = false;
		try {

			Service localService = device.findService(SERVICE_AV_TRANSPORT);

			if (localService != null) {
				StopCallback cb = new StopCallback(this, localService);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "sendStop error , service is null.");
			}
		} catch (Exception e) {
			Log.d(TAG, "sendStop error ", e);
		}
		Log.e(TAG, "sendStop() end ");
		return result;
	}

	/**
	 * time is a whole number of seconds in text form. It is parsed before the try, so non-numeric
	 * text throws NumberFormatException to the caller, and the seconds are then turned into an
	 * H:MM:SS target by formatTime.
	 */
	public boolean sendSeek(Device device, String time) {
		Log.e(TAG, "sendSeek() start ");
		boolean result = false;
		int seconds = Integer.parseInt(time);
		String target = formatTime(seconds);
		Log.d(TAG, "target = " + target);

		Service localService = device.findService(SERVICE_AV_TRANSPORT);
		try {
			if (localService != null) {
				SeekCallback cb = new SeekCallback(this, localService, target);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "sendSeek service is null ");
			}
		} catch (Exception e) {
			Log.d(TAG, "sendSeek error ", e);
		}
		Log.e(TAG, "sendSeek() end ");
		return result;
	}

	/**
	 * Returns false for a null renderer. The position itself is delivered to PositionInfoCallback,
	 * not returned here.
	 */
	public boolean getSeek(RemoteDevice2 renderer) {
		boolean result = false;

		if (renderer == null) {
			Log.e(TAG, "getSeek: info null!");
			return result;
		}
		Service localService = renderer.getDevice().findService(
				SERVICE_AV_TRANSPORT);
		try {
			if (localService != null) {
				PositionInfoCallback cb = new PositionInfoCallback(this,
						localService);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "getSeek service is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "getSeek error ", e);
		}

		return result;
	}

	/**
	 * Requests the transport state; as with getSeek, the answer reaches TransportInfoCallback
	 * asynchronously.
	 */
	public boolean getMediaState(RemoteDevice2 renderer) {
		boolean result = false;
		Log.d(TAG, "getMediaState start");

		if (renderer == null) {
			Log.e(TAG, "getMediaState: info null!");
			return result;
		}

		Service localService = renderer.getDevice().findService(
				SERVICE_AV_TRANSPORT);
		try {
			if (localService != null) {
				TransportInfoCallback callback = new TransportInfoCallback(
						this, localService);
				upnpService.getControlPoint().execute(callback);
				result = true;
			} else {
				Log.d(TAG, "getMediaState service is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "getMediaState error ", e);
		}
		return result;
	}

	/**
	 * Splits seconds into hours, minutes and seconds. For example, 3725 gives 3725/3600 = 1 hour,
	 * 3725%3600/60 = 2 minutes and 3725%60 = 5 seconds, so the result is "01:02:05". Hours are not
	 * wrapped, so 90000 gives "25:00:00".
	 */
	protected String formatTime(int time) {
		Log.d(TAG, "_getVideoTime() start position =" + time);
		int seconds = time % 3600 % 60;
		int hours = time / 3600;
		int minute = time % 3600 / 60;
		Log.d(TAG, "_getVideoTime() end");
		return String.format("%02d:%02d:%02d", hours, minute, seconds);
	}

	public boolean getVolumeDBRange(RemoteDevice2 renderer) {
		Log.d(TAG, "getVolumeDBRange() start");
		boolean result = false;

		// renderer is dereferenced before the try block, so it must not be null; getVolume and
		// setVolume have the same rule. getSeek and getMediaState instead return false for null.
		Service localService = renderer.getDevice().findService(
				SERVICE_RENDERING_CONTROL);
		try {
			if (localService != null) {
				VolumeRangeCallback cb = new VolumeRangeCallback(this,
						localService);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "getVolumeDBRange service is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "getVolumeDBRange error ", e);
		}
		Log.d(TAG, "getVolumeDBRange() end");
		return result;
	}

	public boolean getVolume(RemoteDevice2 renderer) {
		Log.d(TAG, "getVolume() start");
		boolean result = false;
		Service localService = renderer.getDevice().findService(
				SERVICE_RENDERING_CONTROL);
		try {
			if (localService != null) {
				VolumeCallback cb = new VolumeCallback(this, localService);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "getVolume service is null");
			}

		} catch (Exception e) {
			Log.d(TAG, "getVolume error ", e);
		}
		Log.d(TAG, "getVolume() end");
		return result;
	}

	/**
	 * desiredVolume is sent unchanged; this method does no range check.
	 */
	public boolean setVolume(RemoteDevice2 renderer, int desiredVolume) {
		Log.d(TAG, "setVolume() start");
		boolean result = false;
		Service localService = renderer.getDevice().findService(
				SERVICE_RENDERING_CONTROL);
		try {
			if (localService != null) {
				SetVolumeCallback cb = new SetVolumeCallback(this,
						localService, desiredVolume);
				upnpService.getControlPoint().execute(cb);
				result = true;
			} else {
				Log.d(TAG, "setVolume service is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "setVolume error ", e);
		}
		Log.d(TAG, "setVolume() end");
		return result;
	}

	/**
	 * Logs the identity details of a discovered device; remoteDeviceAdded calls it for each
	 * MediaServer and MediaRenderer.
	 */
	private void logDeviceInfo(Device device) {
		Log.d(TAG, "find " + device.getType().getType() + " Device: "
				+ device.getDetails().getFriendlyName() + " base URL: "
				+ device.getDetails().getBaseURL() + " PresentationURI "
				+ device.getDetails().getPresentationURI() + " Upc "
				+ device.getDetails().getUpc() + " Manufacturer:"
				+ device.getDetails().getManufacturerDetails()
						.getManufacturer() + " ModelName:"
				+ device.getDetails().getModelDetails().getModelName()
				+ " ModelDiscription:"
				+ device.getDetails().getModelDetails().getModelDescription()
				+ " ModelURI"
				+ device.getDetails().getModelDetails().getModelURI());

	}

	/**
	 * Returns null when there is no resolver or the provider throws UnsupportedOperationException;
	 * any other exception propagates. Each loader checks for null and closes a non-null cursor
	 * itself.
	 */
	public static Cursor queryMedia(Context context, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return null;
			}
			c = resolver.query(uri, projection, selection, selectionArgs,
					sortOrder);
		} catch (UnsupportedOperationException ex) {
		}
		return c;
	}

	// ///////////////////////////////////////////////
	// Media content scanning FOR GNaP MediaServer
	// ///////////////////////////////////////////////

	private void loadMedia() {
		// Loads each of the three categories once per start cycle. Each loader clears its
		// container's items first, so a reload after stopLocalDevice does not add duplicates.
		if (!initialized) {
			loadVideoItems();
			loadAudioItems();
			loadImageItems();
			initialized = true;
		}
	}

	private void loadVideoItems() {

		Container rootContainer = getVideoContainer();
		rootContainer.getItems().clear();

		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.ARTIST,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.RESOLUTION };

		Cursor c = queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);

		if (c == null) {
			Log.e(TAG, "query MediaStore.Video.Media.EXTERNAL_CONTENT_URI Falied!");
			return;
		}

		if (c.moveToFirst()) {

			// The cursor is advanced by hand at every exit, so each skip path must call moveToNext
			// before continue, or the same row would be read forever.
			while (true) {
				String objectId = "video-item-"
						+ c.getInt(c
								.getColumnIndex(MediaStore.Video.Media._ID));

				String creator = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));

				String filePath = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				String fileName = TimeUtils.getFileName(filePath);

				String filetype = TimeUtils.getFileExtension(filePath);

				String mimeType = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				long size = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				long duration = c
						.getLong(c
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

				Log.v(TAG, "added video item " + fileName + " from " + filePath
						+ " duration:" + duration + " size:" + size
						+ " mimeType:" + mimeType + " ID:" + objectId);
				// Rows of 102400 bytes (100 KiB) or less are skipped before the extension is
				// checked.
				if (size <= 100 * 1024) {
					if (!c.moveToNext())
						break;
					continue;
				}

				// The extension is compared without case against seven formats. For example,
				// "clip.MP4" passes and "clip.3gp" is skipped.
				if (!(filetype.equalsIgnoreCase("mp4")
						|| filetype.equalsIgnoreCase("mkv")
						|| filetype.equalsIgnoreCase("ts")
						|| filetype.equalsIgnoreCase("rmvb")
						|| filetype.equalsIgnoreCase("mov")
						|| filetype.equalsIgnoreCase("avi") || filetype
							.equalsIgnoreCase("flv"))) {
					if (!c.moveToNext())
						break;
					continue;
				}

				String resolution = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

				// The stored mime type is split at the first slash. For example, "video/mp4" has
				// its slash at index 5, which gives type "video" and subtype "mp4"; with no slash
				// the type part is empty and the whole string becomes the subtype.
				Res res = new Res(
						new MimeType(mimeType.substring(
								0,
								mimeType.indexOf('/') < 0 ? 0 : mimeType
										.indexOf('/')), mimeType
								.substring(mimeType.indexOf('/') + 1)),
						size, "http://" + mediaServer.getAddress() + "/"
								+ objectId);
				res.setDuration(TimeUtils.formatDuration(duration));
				res.setResolution(resolution);

				// Parent id "1" ties the item to the container built by getVideoContainer.
				VideoItem item = new VideoItem(objectId, "1",
						fileName, creator, res);

				rootContainer.addItem(item);
				// The container does not count its children by itself here, so the child count is
				// raised by hand for each item added.
				rootContainer
						.setChildCount(rootContainer.getChildCount() + 1);

				// Register media information
				MediaRegistry
						.put(objectId, new ContentNode(objectId, item,
								filePath));

				if (!c.moveToNext()) {
					break;
				}
			}
		}
		c.close();

	}

	/**
	 * Creates container "1" under root "0" on the first call and registers it. Later calls return
	 * the registered instance, so the root's child count is raised only once.
	 */
	private Container getVideoContainer() {
		Container rootContainer;

		ContentNode container = MediaRegistry.getRoot();

		if (!MediaRegistry.contains("1")) {
			rootContainer = new Container();

			rootContainer.setClazz(new DIDLObject.Class("object.container"));
			rootContainer.setId("1");
			rootContainer.setParentID("0");
			rootContainer.setTitle("Videos");
			rootContainer.setRestricted(true);
			rootContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
			rootContainer.setChildCount(0);

			container.getContainer().addContainer(rootContainer);
			container.getContainer().setChildCount(
					container.getContainer().getChildCount() + 1);

			// save mapping
			MediaRegistry.put(
					"1",
					new ContentNode("1", rootContainer));

		} else {
			rootContainer = MediaRegistry.get("1")
					.getContainer();
		}
		return rootContainer;
	}

	/**
	 * Follows the video loader's pattern for container "2", building MusicTrack items. The artist
	 * is used both as creator and as the Performer, and there is no extension filter.
	 */
	private void loadAudioItems() {

		Container rootContainer = getAudioContainer();

		rootContainer.getItems().clear();

		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM };

		Cursor c = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);

		if (c == null) {
			Log.e(TAG,
					"query MediaStore.Audio.Media.EXTERNAL_CONTENT_URI failed!");
			return;
		}

		if (c.moveToFirst()) {
			// Because this is a do-while, the continue below jumps to the moveToNext in the loop
			// condition, so skipped rows still advance the cursor.
			do {

				String objectId = "audio-item-"
						+ c.getInt(c
								.getColumnIndex(MediaStore.Audio.Media._ID));

				String title = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

				String creator = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

				String filePath = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				String mimeType = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
				long size = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				long duration = c
						.getLong(c
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				Log.v(TAG, "added audio item " + title + " from " + filePath
						+ " duration:" + duration + " size:" + size
						+ " mimeType:" + mimeType + " ID:" + objectId);
				// skip empty files and tracks of ten seconds or less
				if (size <= 0 || duration <= 10 * 1000)
					continue;

				String album = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

				Res res = new Res(
						new MimeType(mimeType.substring(
								0,
								mimeType.indexOf('/') < 0 ? 0 : mimeType
										.indexOf('/')), mimeType
								.substring(mimeType.indexOf('/') + 1)),
						size, "http://" + mediaServer.getAddress() + "/"
								+ objectId);
				res.setDuration(TimeUtils.formatDuration(duration));

				MusicTrack item = new MusicTrack(objectId, "2",
						title, creator, album, new PersonWithRole(creator,
								"Performer"), res);

				rootContainer.addItem(item);
				rootContainer
						.setChildCount(rootContainer.getChildCount() + 1);

				// Register media information
				MediaRegistry
						.put(objectId, new ContentNode(objectId, item,
								filePath));

			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Same create-once rule as getVideoContainer. Here the Container constructor sets id "2",
	 * parent "0", the title, the creator and a child count of 0 in one call.
	 */
	private Container getAudioContainer() {
		Container rootContainer;

		ContentNode container = MediaRegistry.getRoot();

		if (!MediaRegistry.contains("2")) {
			rootContainer = new Container("2",
					"0", "Audios", "GNaP MediaServer",
					new DIDLObject.Class("object.container"), Integer.valueOf(0));

			rootContainer.setRestricted(true);
			rootContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);

			container.getContainer().addContainer(rootContainer);
			container.getContainer().setChildCount(
					container.getContainer().getChildCount() + 1);

			// save mapping
			MediaRegistry.put(
					"2",
					new ContentNode("2", rootContainer));

		} else {
			rootContainer = MediaRegistry.get("2")
					.getContainer();
		}
		return rootContainer;
	}

	/**
	 * Every image row is kept, with no size or type filter, and becomes an ImageItem in container
	 * "3" with a fixed creator string.
	 */
	private void loadImageItems() {

		Container rootContainer = getImageContainer();

		rootContainer.getItems().clear();

		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };

		Cursor c = queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);

		if (c == null) {
			Log.e(TAG,
					"query MediaStore.Images.Media.EXTERNAL_CONTENT_URI failed!");
			return;
		}

		if (c.moveToFirst()) {
			do {
				String objectId = "image-item-"
						+ c.getInt(c
								.getColumnIndex(MediaStore.Images.Media._ID));

				String filePath = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				String title = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
				String creator = "unkown";

				String mimeType = c
						.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
				long size = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

				Log.v(TAG, "added image item " + title + " from " + filePath
						+ " size:" + size + " mimeType:" + mimeType + " ID:"
						+ objectId);
				Res res = new Res(
						new MimeType(mimeType.substring(
								0,
								mimeType.indexOf('/') < 0 ? 0 : mimeType
										.indexOf('/')), mimeType
								.substring(mimeType.indexOf('/') + 1)),
						size, "http://" + mediaServer.getAddress() + "/"
								+ objectId);

				ImageItem item = new ImageItem(objectId, "3",
						title, creator, res);

				rootContainer.addItem(item);
				rootContainer.setChildCount(rootContainer.getChildCount() + 1);

				// Register media information
				MediaRegistry
						.put(objectId, new ContentNode(objectId, item,
								filePath));

			} while (c.moveToNext());
		}
		c.close();

	}

	/**
	 * Same create-once rule for container "3", the images container.
	 */
	private Container getImageContainer() {
		Container rootContainer;

		ContentNode container = MediaRegistry.getRoot();

		if (!MediaRegistry.contains("3")) {
			rootContainer = new Container("3",
					"0", "Images", "GNaP MediaServer",
					new DIDLObject.Class("object.container"), Integer.valueOf(0));
			rootContainer.setRestricted(true);
			rootContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);

			container.getContainer().addContainer(rootContainer);
			container.getContainer().setChildCount(
					container.getContainer().getChildCount() + 1);

			// save mapping
			MediaRegistry.put(
					"3",
					new ContentNode("3", rootContainer));

		} else {
			rootContainer = MediaRegistry.get("3")
					.getContainer();
		}
		return rootContainer;

	}

	public static InetAddress getLocalIpAddress(Context context)
			throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();

		// the address int holds the octets in little-endian order
		return InetAddress.getByName(String.format("%d.%d.%d.%d",
				(ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff),
				(ip >> 24 & 0xff)));
	}

	/**
	 * Builds only an id and a title; id "0" is the ContentDirectory root that a browse starts
	 * from.
	 */
	protected Container createRootContainer(Service cds) {
		Container rootContainer = new Container();

		rootContainer.setId("0");
		rootContainer.setTitle("Content Directory on "
				+ cds.getDevice().getDisplayString());

		return rootContainer;
	}

	/**
	 * Only posts the browse when startLocalDevice has set the local server item; otherwise it just
	 * logs.
	 */
	public void updateLocalContainer() {
		if (localMediaServerItem != null) {
			handler.post(new ContainerUpdater(LOCAL_ROOT));
		} else {
			Log.e(TAG, "localDMSDeviceItem == null!");
		}
	}

	/**
	 * Copies the current selection into remoteMediaServerItem now, so the posted ContainerUpdater
	 * browses that server even if the selection changes afterwards.
	 */
	public void updateRemoteContainer() {

		remoteMediaServerItem = getSelectedMediaServer();
		if (remoteMediaServerItem != null) {
			handler.post(new ContainerUpdater(REMOTE_ROOT));
		} else {
			Log.e(TAG, "remoteDMSDeviceItem == null!");
		}
	}

	// ///////////////////////////////////////////////
	// Device selection
	// ///////////////////////////////////////////////

	public void selectRenderer(int index) {
		// Selecting a renderer also selects the media server whose model description equals the
		// renderer's. If none matches, the previous server selection stays in place.
		selectedRendererIndex = index;
		selectMatchingMediaServer();
	}

	private void selectMatchingMediaServer() {
		// index must point at an existing renderer, since getSelectedRenderer's result is
		// dereferenced directly. The first media server with an equal model description wins.
		int DMScount = mediaServerAdapter.getCount();
		Log.d(TAG, "DMR IP:"
				+ getSelectedRenderer().getDevice().getDetails()
						.getModelDetails().getModelDescription());
		for (int index = 0; index < DMScount; index++) {
			Log.d(TAG, "DMS IP:"
					+ mediaServerAdapter.getItem(index).getDevice()
							.getDetails().getModelDetails()
							.getModelDescription());
			if (mediaServerAdapter
					.getItem(index)
					.getDevice()
					.getDetails()
					.getModelDetails()
					.getModelDescription()
					.equals(getSelectedRenderer().getDevice().getDetails()
							.getModelDetails().getModelDescription())) {
				selectedMediaServerIndex = index;
				break;
			}
		}
	}

	/**
	 * Clears the four remote content lists under their holder locks, then empties both device
	 * lists, drops both selections and zeroes requestCount. The local lists, slots 0-3, are left
	 * as they are.
	 */
	public void reset() {
		for (int i = REMOTE_ROOT; i <= REMOTE_IMAGE; i++) {
			synchronized (contentAdapters.get(i).lock) {
				contentAdapters.get(i).getAdapter().clear();
			}
		}

		synchronized (rendererAdapter) {
			rendererAdapter.clear();
		}
		selectedRendererIndex = NO_SELECTION;

		clearMediaServers();
		requestCount = 0;
	}

	public void clearMediaServers() {
		synchronized (mediaServerAdapter) {
			mediaServerAdapter.clear();
		}
		selectedMediaServerIndex = NO_SELECTION;
	}

	/**
	 * Returns null when nothing is selected or the list is empty; otherwise the selected index is
	 * used directly.
	 */
	public RemoteDevice2 getSelectedMediaServer() {
		if (selectedMediaServerIndex < 0
				|| mediaServerAdapter.getCount() <= 0) {
			return null;
		} else {
			return mediaServerAdapter
					.getItem(selectedMediaServerIndex);
		}
	}

	public RemoteDevice2 getSelectedRenderer() {
		if (selectedRendererIndex < 0 || rendererAdapter.getCount() <= 0) {
			return null;
		} else {
			return rendererAdapter
					.getItem(selectedRendererIndex);
		}
	}

	public ArrayAdapter<RemoteDevice2> getRendererAdapter() {
		return this.rendererAdapter;
	}

	/**
	 * remoteContent picks the remote list (slots 5-7) instead of the local one (slots 1-3) for
	 * the same medium; getAudioListAdapter and getPictureListAdapter follow the same rule.
	 */
	public ArrayAdapter<MediaEntry> getVideoListAdapter() {
		return remoteContent ? contentAdapters.get(REMOTE_VIDEO).getAdapter() : contentAdapters
				.get(LOCAL_VIDEO).getAdapter();
	}

	public ArrayAdapter<MediaEntry> getAudioListAdapter() {
		return remoteContent ? contentAdapters.get(REMOTE_AUDIO).getAdapter() : contentAdapters
				.get(LOCAL_AUDIO).getAdapter();
	}

	public ArrayAdapter<MediaEntry> getPictureListAdapter() {
		return remoteContent ? contentAdapters.get(REMOTE_IMAGE).getAdapter() : contentAdapters
				.get(LOCAL_IMAGE).getAdapter();
	}

	public boolean isSearching() {
		return searching;
	}

	public boolean isRemoteContent() {
		return remoteContent;
	}

	public void setRemoteContent(boolean flag) {
		this.remoteContent = flag;
	}

	/**
	 * Returns the live list itself, so callers see and share the eight holders indexed by the slot
	 * constants.
	 */
	public ArrayList<AdapterHolder> getContentAdapters() {
		return this.contentAdapters;
	}

	EventCallback callback = null;
	String metaDataTitle = null;

	private String pendingMetaData = null;
	/**
	 * Only startLocalDevice, stopLocalDevice and searchDevices check this for null; the action
	 * methods depend on their catch blocks instead.
	 */
	AndroidUpnpService upnpService = null;

	boolean searching = false;
	private boolean remoteContent = false;

	LocalMediaServer mediaServer = null;
	/**
	 * Positions in rendererAdapter and mediaServerAdapter, or NO_SELECTION; reset and
	 * clearMediaServers set them back to NO_SELECTION.
	 */
	int selectedRendererIndex = NO_SELECTION;
	int selectedMediaServerIndex = NO_SELECTION;
	Handler handlerMain;
	/**
	 * Set by startLocalDevice and cleared by stopLocalDevice; ContainerUpdater reads it for
	 * LOCAL_ROOT.
	 */
	private RemoteDevice2 localMediaServerItem = null;
	private RemoteDevice2 remoteMediaServerItem = null;
	/**
	 * Filled by init with eight holders in slot order; getVideoListAdapter and the similar
	 * getters, MediaUpdater and reset all index it by the slot constants.
	 */
	private ArrayList<AdapterHolder> contentAdapters = new ArrayList<AdapterHolder>();
}
