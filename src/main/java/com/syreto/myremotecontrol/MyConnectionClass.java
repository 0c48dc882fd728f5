/*
 * Keeps one shared link to a remote device over Wi-Fi or Bluetooth, chosen by whether
 * setupConnection gets a null adapter, and relays commands, heartbeats and screen data across it.
 * The expected order is start, setHandler, setupConnection, a device pick through selectDevice,
 * then setConnectionEnabled(true), which opens the streams and starts ReceiveThread. ReceiveThread
 * parses incoming lines into the resolution and key map fields. Meanwhile ConnectionCheckTask
 * sends a heartbeat and a resolution request every 5 seconds and drops the link after three missed
 * replies. State changes reach the screen as uiHandler messages, and stop undoes start, including
 * the download receiver.
 */
package com.syreto.myremotecontrol;

import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.syreto.dispatch.MessageDispatchCore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Timer;
import java.util.TimerTask;

public class MyConnectionClass {

	public static final String LOG_TAG = "MyConnectionClass";

	public static final int TIMEOUT_MS = 6000;

	public static final int MSG_UPDATE_DEVICE_LIST = 1;
	public static final int MODE_WIRELESS = 2;
	public static final int MSG_NO_DEVICES = 3;
	public static final int MSG_DISCONNECTED = 4;
	public static final int MSG_CONNECTED = 5;
	public static final int MSG_MAPPED_KEY_UPDATE = 6;

	private Handler uiHandler;

	private ConnectionBase connectionInterface;

	private InputStream inputStream;
	private PrintWriter outputWriter;

	private ConnectionInitThread initThread;

	private MyRemoteControlActivity activity;
	private Context context;

	private static MyConnectionClass INSTANCE = new MyConnectionClass();
	private DownloadManager downloadManager;

	public AttitudeController attitudeController;

	private Timer timer;
	private ConnectionCheckTask timerTask;

	/**
	 * Counts consecutive 5-second checks that saw no "online" reply; it is reset to 0 on any reply
	 * and after a disconnect.
	 */
	private int missedHeartbeats = 0;

	private boolean connected = false;

	/**
	 * Set by ReceiveThread when an "online" line arrives and cleared by every ConnectionCheckTask
	 * run, so each run sees only replies that came in since the previous one.
	 */
	private boolean heartbeatReceived = false;

	/**
	 * Until this is true, every heartbeat tick also sends a "resolution" request.
	 */
	private boolean resolutionReceived = false;

	private static float BASE_WIDTH = 800;
	private static float BASE_HEIGHT = 432;

	private float resolutionX = 1080;
	private float resolutionY = 720;
	/**
	 * Scaled by handleResolution against BASE_WIDTH and BASE_HEIGHT; for example a reply 1920
	 * pixels wide turns 1200 into 1200 * 1920 / 800 = 2880.
	 */
	private float mouseRatioX = 1200;
	private float mouseRatioY = 1200;

	private Vibrator vibrator = null;
	private int vibrateDuration = 100;
	/**
	 * Holds ten x,y pairs filled from mapped_key lines; pair n sits at indexes 2n and 2n+1.
	 */
	private int keyMap[] = new int[20];

	public boolean enabled = true;

	private int selectedIndex = 0;

	private int connectionMode = 2;

	private boolean flyMouseOn = false;

	/**
	 * The static block starts this thread before the Handler below is built, because the Handler
	 * takes the thread's Looper; every SendCommandTask runs on this one thread in the order it was
	 * posted.
	 */
	static HandlerThread handlerThread = new HandlerThread("Syreto Handler Thread");
	static {
		handlerThread.start();
	}

	static Handler handler = new Handler(handlerThread.getLooper());

	private MessageDispatchCore messageDispatcher = new MessageDispatchCore();
	private BluetoothAdapter bluetoothAdapter = null;

	/**
	 * A read takes at most 1024 bytes, so a longer burst is split over several reads.
	 */
	private byte[] readBuffer = new byte[1024];

	/**
	 * -1 means no download is pending; the value is mirrored in AppSettings.
	 */
	long currentDownloadId = -1;

	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	public MessageDispatchCore getMessageDispatcher() {

		return messageDispatcher;
	}

	public static MyConnectionClass getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MyConnectionClass();
		}

		return INSTANCE;
	}

	/**
	 * Must run before commands or downloads are used, since it fetches the vibrator and the
	 * download manager. A download left pending from an earlier run is removed first. The receiver
	 * registered here is unregistered in stop, so the two calls have to be paired.
	 */
	public void start(Context ctx) {
		this.context = ctx;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

		currentDownloadId = AppSettings.getInstance().getCurrentDownloadId();

		// 取消还未完成的下载
		if (currentDownloadId != -1)
			cancelDownload(currentDownloadId);

		ctx.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// The dispatcher is started only once; a failed start is logged and start carries on.
		if (!messageDispatcher.isStarted()) {
			if (!messageDispatcher.start(ctx)) {
				Log.e(LOG_TAG, "mMessageDispatch.start() failed!");
			}
		}

		Log.d(LOG_TAG, "onCreate() executed! vibratorIsOpen:" + AppSettings.getInstance().isVibratorOn());

	}

	/**
	 * Tears down the device link first, then reads the pending id again from AppSettings because
	 * it may have changed since start.
	 */
	public void stop(Context ctx) {
		Log.d(LOG_TAG, "onDestroy() executed");

		clearDeviceList();

		ctx.unregisterReceiver(downloadReceiver);
		// 取消还未完成的下载
		currentDownloadId = AppSettings.getInstance().getCurrentDownloadId();
		if (currentDownloadId != -1)
			cancelDownload(currentDownloadId);
		if (messageDispatcher != null) {
			if (messageDispatcher.isStarted()) {
				messageDispatcher.stop();
			}
		}
		Log.d(LOG_TAG, "onDestroy() executed");

	}

	/**
	 * Wi-Fi is used when adapter is null and the mode becomes MODE_WIRELESS; otherwise Bluetooth
	 * is used with mode 1, and the adapter is kept for the init thread. Initialization runs on
	 * ConnectionInitThread so it does not block the caller.
	 */
	public void setupConnection(BluetoothAdapter adapter) {

		if (adapter == null) {
			// 获取Wifi连接对象
			connectionInterface = WifiConnection.getInstance();

			connectionMode = MODE_WIRELESS;
		} else {
			// 获取蓝牙连接对象
			connectionInterface = BluetoothConnection.getInstance();

			connectionMode = 1;

			this.bluetoothAdapter = adapter;
		}

		initThread = new ConnectionInitThread();
		initThread.start();

	}

	/**
	 * A second call finds connectionInterface null and only logs.
	 */
	public void clearDeviceList() {
		Log.d(LOG_TAG, "clearDeviceList!");
		if (connectionInterface != null) {
			if (initThread != null) {
				initThread.interrupt();
				initThread = null;
			}

			resolutionReceived = false;
			connected = false;
			connectionInterface.stop();

			// wait up to 10 times 200 ms for the device list to empty
			int tim;
			for (tim = 10; getDeviceAdapter().getCount() > 0 && tim > 0; tim--) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				Log.d(LOG_TAG, "wait clearDeviceList time:" + tim);
			}
			// tim reaches 0 only when all ten waits, about 2 seconds, passed with devices still
			// listed; an interrupt breaks out earlier with tim above 0.
			if (tim <= 0) {
				Log.d(LOG_TAG, "syreto clearDeviceList err!");
			}

			// The field is cleared only after the wait, since getDeviceAdapter reads it on every
			// loop test.
			connectionInterface = null;

			if (timer != null) {
				timer.cancel();

				timer = null;

				Log.d(LOG_TAG, "Cancel mTimer!");
			}

		} else
			Log.d(LOG_TAG, "clearDeviceList again!");
	}

	/**
	 * connectDevice receives id - 1 while selectedIndex keeps id as given; for example id 3
	 * connects to index 2.
	 */
	public void selectDevice(int id) {
		connectionInterface.connectDevice(id - 1);

		selectedIndex = id;
	}

	public void setConnectionEnabled(boolean enable) {

		if (enable) {
			// 允许联接
			if (connectionInterface == null) {
				Log.e(LOG_TAG, "connectionInterface == null!");

				setConnectedState(false);
			} else {
				// 获取输入输出流
				inputStream = connectionInterface.getInputStream();
				outputWriter = connectionInterface.getWriter();

				// Both streams must exist before ReceiveThread starts, as it reads inputStream and
				// the check task writes outputWriter; a missing one turns into a disconnect.
				if (inputStream == null || outputWriter == null) {
					Log.e(LOG_TAG, "mIn:" + inputStream + " mOut:" + outputWriter + " err!");
					setConnectedState(false);
				} else {
					setConnectedState(true);
					// 发送心跳
					new ReceiveThread().start();
				}
			}
		} else {
			// 不允许联接
			setConnectedState(false);
		}
	}

	/**
	 * Disconnecting also tears down the device list and nulls connectionInterface before the UI
	 * gets MSG_DISCONNECTED; with no uiHandler set, the change is not reported.
	 */
	private void setConnectedState(boolean connected) {
		this.connected = connected;
		if (!this.connected)
			// 清除设备
			clearDeviceList();

		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage();
			msg.what = this.connected ? MSG_CONNECTED : MSG_DISCONNECTED;

			uiHandler.sendMessage(msg);

			Log.d(LOG_TAG, "mHandler.sendMessage(msg):" + msg.what);
		}
	}

	/**
	 * Looks up the local file of the download and opens it with a package installer intent;
	 * FLAG_ACTIVITY_NEW_TASK is needed because context need not be an activity. Nothing happens if
	 * the id is unknown or has no local file.
	 */
	public void openDownloadedApk(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);

		String uriString = null;
		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			}
			cursor.close();

			if (uriString != null) {

				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(uriString)), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			}
		}
	}

	/**
	 * True only when the status is successful and the file still exists on disk; an unknown id
	 * gives false.
	 */
	boolean isDownloadComplete(long downloadId) {

		boolean res = false;
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String localFilename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			if (localFilename == null) {
				res = false;
			} else if (new File(localFilename).exists() && status == DownloadManager.STATUS_SUCCESSFUL) {
				res = true;
			}
		}
		if (c != null) {
			c.close();
		}
		return res;
	}

	/**
	 * Ids of 0 or less are ignored; otherwise the download is removed and the stored id is reset
	 * to -1.
	 */
	private void cancelDownload(long downloadId) {
		if (downloadId > 0) {
			downloadManager.remove(downloadId);

			AppSettings.getInstance().setCurrentDownloadId(-1);

			Log.d(LOG_TAG, "cancelDownload mCurrentDownloadId:" + currentDownloadId);
		}
	}

	/**
	 * Runs the chosen interface's initialize off the caller's thread; clearDeviceList interrupts
	 * it.
	 */
	class ConnectionInitThread extends Thread {

		@Override
		public void run() {
			connectionInterface.initialize(context, bluetoothAdapter);
		}

	}

	class ReceiveThread extends Thread {
		@Override
		public void run() {
			// Marked as received so the first check, which runs at once, counts no miss.
			heartbeatReceived = true;
			timer = new Timer();
			timerTask = new ConnectionCheckTask();

			// Example: with no "online" replies, the checks at 5, 10 and 15 seconds raise
			// missedHeartbeats to 1, 2 and 3, and the third one disconnects.
			timer.schedule(timerTask, 0, 5 * 1000);

			try {
				while (true) {
					Log.v(LOG_TAG, "SockreceiveThread begin");
					int length = 0;

					length = inputStream.read(readBuffer);
					// A negative length means the stream ended, which ends the thread; an
					// IOException ends it too, without changing connected.
					if (length < 0) {
						break;
					}
					if (length > 0) {
						byte[] received = new byte[length];
						for (int i = 0; i < length; i++) {
							received[i] = readBuffer[i];
						}

						// Bytes are decoded with the platform default charset, and each
						// newline-separated piece is handled as its own command.
						String str = new String(received);

						String[] cmdList = str.split("\n");

						if (cmdList.length >= 2) {
							Log.d(LOG_TAG, "Multicommand send in one time!");
						}

						for (int i = 0; i < cmdList.length; i++) {
							// A line missing a field or with a non-number, e.g. cut between two
							// reads, is dropped; the next ones are still read.
							try {
								handleLine(cmdList[i]);
							} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
								Log.v(LOG_TAG, "error cmd:" + cmdList[i]);
							}
						}

					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * "online" sets the heartbeat flag. Other lines split on spaces into at most four fields.
		 * Two-field lines are accepted only with "vol" and then ignored. Three or more fields go
		 * to the resolution or mapped_key handler, as in "resolution 1920 1080" or "mapped_key 3
		 * 100 200".
		 */
		private void handleLine(String recvStr) {
			Log.v(LOG_TAG, "recvStr==>" + recvStr + " length:" + recvStr.length());

			if (recvStr.equalsIgnoreCase("online"))
				heartbeatReceived = true;
			else {
				String cmds[] = recvStr.split(" ", 4);

				if (cmds.length <= 1)
					Log.v(LOG_TAG, "error cmd1!");
				else {
					if (cmds.length == 2) {

						if (!cmds[0].equalsIgnoreCase("vol")) {
							Log.v(LOG_TAG, "error cmd2!");
						}
					} else {

						String main_cmd = cmds[0];

						if (main_cmd.equalsIgnoreCase("resolution")) {
							handleResolution(cmds);
						} else if (main_cmd.equalsIgnoreCase("mapped_key")) {
							handleMappedKey(cmds);
						} else
							Log.v(LOG_TAG, "error cmd3!");
					}

				}
			}
		}

		/**
		 * Expects two integer fields; a non-number throws NumberFormatException up to run, which
		 * drops the line. The ratios are multiplied into their current values, so each reply
		 * scales the result of the previous one.
		 */
		private void handleResolution(String cmds[]) {
			resolutionX = Integer.parseInt(cmds[1]);
			resolutionY = Integer.parseInt(cmds[2]);

			Log.v(LOG_TAG, "resolution_x:" + resolutionX        //
							+ " resolution_y:" + resolutionY);

			resolutionReceived = true;

			mouseRatioX *= resolutionX / BASE_WIDTH;

			mouseRatioY *= resolutionY / BASE_HEIGHT;

			Log.v(LOG_TAG, "myMouseXYValueRatioX:" + mouseRatioX                //
							+ " myMouseXYValueRatioY:" + mouseRatioY);
		}

		/**
		 * Needs four fields. Indexes 0 to 9 store a pair; for example "mapped_key 3 100 200" sets
		 * keyMap[6] to 100 and keyMap[7] to 200. Index 10 stores nothing and sends
		 * MSG_MAPPED_KEY_UPDATE to the UI, and any other index is only logged.
		 */
		private void handleMappedKey(String cmds[]) {
			int index = Integer.parseInt(cmds[1]);
			int x = Integer.parseInt(cmds[2]);
			int y = Integer.parseInt(cmds[3]);

			if (index >= 0 && index < 10) {
				keyMap[index * 2] = x;
				keyMap[index * 2 + 1] = y;

				Log.d(LOG_TAG, "mapping key[" + index + "]: x:" + x + " y:" + y);
			} else if (index == 10) {
				if (uiHandler != null) {
					Message msg = uiHandler.obtainMessage();
					msg.what = MSG_MAPPED_KEY_UPDATE;

					uiHandler.sendMessage(msg);

					Log.d(LOG_TAG, "HANDLER_UPDATE_MAPPED_KEY_XY msg send");
				}

			} else

				Log.e(LOG_TAG, "err mapping key[" + index + "]: x:" + x + " y:" + y);
		}
	}

	/**
	 * Commands are dropped silently while not connected; otherwise they are queued on the shared
	 * handler thread.
	 */
	public void moveMouse(int x, int y) {

		if (connected) {
			handler.post(new SendCommandTask("move " + x + " " + y));
		}
	}

	public void postCommand(String cmd) {

		if (connected) {
			handler.post(new SendCommandTask(cmd));
		}
	}

	public void postCommandWithVibration(String cmd) {
		if (AppSettings.getInstance().isVibratorOn()) {
			vibrator.vibrate(vibrateDuration);
		}
		postCommand(cmd);

	}

	public void sendKeyCommand(String command) {
		postCommandWithVibration(command);
	}

	/**
	 * Unlike postCommandWithVibration, this writes on the calling thread through outputWriter
	 * instead of going through connectionInterface.
	 */
	public void sendCommandWithVibration(String command) {

		if (AppSettings.getInstance().isVibratorOn()) {
			vibrator.vibrate(vibrateDuration);
		}

		writeCommand(command);
	}

	public void writeCommand(String command) {
		if (connected) {
			outputWriter.println(command);

			Log.d(LOG_TAG, "send_cmd:" + command);
		}
	}

	/**
	 * Checks connectionInterface when the task runs, since a disconnect may clear it after
	 * posting; a null interface drops the command.
	 */
	class SendCommandTask implements Runnable {

		private String command;

		SendCommandTask(String cmd) {
			command = cmd;
		}

		@Override
		public void run() {
			if (connectionInterface != null) {
				connectionInterface.sendCommand(command);

				Log.d(LOG_TAG, "send_cmd:" + command);

			}

		}
	}

	/**
	 * Runs on the Timer thread every 5 seconds. After a third miss it disconnects and returns
	 * without sending anything. Otherwise it clears the flag, sends "online" and, until a
	 * resolution arrives, a "resolution" request.
	 */
	class ConnectionCheckTask extends TimerTask {
		@Override
		public void run() {
			if (!heartbeatReceived) {
				missedHeartbeats++;
				if (missedHeartbeats > 2) {
					setConnectedState(false);
					missedHeartbeats = 0;
					return;
				}
				Log.v(LOG_TAG, "=============");
				Log.v(LOG_TAG, "===连接断开===");
				Log.v(LOG_TAG, "=============");

				Log.v(LOG_TAG, "============================================================================");
				Log.v(LOG_TAG, "============================================================================");
			} else {
				missedHeartbeats = 0;
			}
			heartbeatReceived = false;

			outputWriter.println("online");

			if (!resolutionReceived) {
				outputWriter.println("resolution");
				Log.v(LOG_TAG, "resolution request sent!");
			}

		}
	}

	/**
	 * Sends MSG_UPDATE_DEVICE_LIST when the interface reports devices, else MSG_NO_DEVICES,
	 * including when no interface is set.
	 */
	public void notifyDeviceListState() {
		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage();
			if (connectionInterface != null && connectionInterface.getDeviceCount() > 0) {
				msg.what = MSG_UPDATE_DEVICE_LIST;// Update Connection Dialg
													// UI.
				Log.d(LOG_TAG, "HANDLER_UPDATE_DEVICELIST");
			} else {
				msg.what = MSG_NO_DEVICES; // No Device Found! Check Network!
				Log.d(LOG_TAG, "HANDLER_NODEVICES_CHECKNETWORK");
			}

			uiHandler.sendMessage(msg);
		}
	}

	public boolean isFlyMouseOn() {
		return flyMouseOn;
	}

	public void setFlyMouseOn(boolean flyMouseOn) {
		this.flyMouseOn = flyMouseOn;
	}

	/**
	 * Calls through connectionInterface without a check, so setupConnection must have run.
	 */
	public ArrayAdapter getDeviceAdapter() {

		return connectionInterface.getDeviceAdapter();
	}

	public void setHandler(Handler handler) {
		this.uiHandler = handler;

		Log.d(LOG_TAG, "mHandler:" + uiHandler);
	}

	public boolean isConnected() {

		return connected;
	}

	/**
	 * Falls back to a resource string when no interface is set; this needs start to have stored a
	 * context.
	 */
	public String getConnectionTitle() {
		String title;
		if (connectionInterface == null)
			title = context.getResources().getString(R.string.no_device_connect_more);
		else
			title = connectionInterface.getDeviceName();

		return title;

	}

	public void setActivity(MyRemoteControlActivity activity) {
		this.activity = activity;

	}

	public MyRemoteControlActivity getActivity() {
		return activity;
	}

	/**
	 * Returns the live array, so readers see later mapped_key updates.
	 */
	public int[] getMappedKeys() {
		return keyMap;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getConnectionMode() {
		return connectionMode;
	}

	public float getResolutionX() {
		return resolutionX;
	}

	public float getResolutionY() {
		return resolutionY;
	}
}
