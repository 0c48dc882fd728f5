/*
 * Finds devices whose Bluetooth name contains a configured prefix, lists them, and opens an RFCOMM
 * link to the one the user picks. initialize fills the lists from paired devices that answer a
 * probe connection and then starts discovery. BluetoothDiscoveryReceiver adds devices during
 * discovery, and BluetoothDiscoveryStopper cancels it after a timeout. connectDevice runs the
 * blocking connect on BluetoothConnectThread, which publishes inputStream and printWriter and
 * reports the outcome to MyConnectionClass. stop unregisters the receiver, clears both lists and
 * closes the link in the background.
 */
package com.syreto.myremotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * deviceAdapter and deviceAddresses are parallel lists, where the same position names one device.
 * connectDevice relies on that.
 */
public class BluetoothConnection extends ConnectionBase {

	public final static String TAG = "BtConnectionClass";

	/** Discovery timeout in milliseconds */
	private static final int DISCOVERY_TIMEOUT_MS = 6000;
	private static final int CONNECT_RETRIES = 3;

	/**
	 * Address from the last connectDevice call. It starts as the text "null", not a null
	 * reference.
	 */
	private static String selectedAddress = "null";
	/* Singleton */
	private static BluetoothConnection instance = new BluetoothConnection();

	/**
	 * Filled by initialize and by the discovery receiver. The code that adds to it or clears it
	 * locks on the list itself.
	 */
	public List<String> deviceAddresses = new ArrayList<String>();
	public ArrayAdapter<String> deviceAdapter;

	public String deviceName;// Bluetooth Device Name

	BluetoothAdapter bluetoothAdapter;
	private Context context;

	/**
	 * Both stay null until a connect succeeds. Until then sendCommand drops its text without
	 * error.
	 */
	public InputStream inputStream = null;
	public PrintWriter printWriter = null;

	String devicePrefix;

	private BluetoothDevice selectedDevice = null;

	BluetoothSocket socket = null;

	BluetoothConnectThread connectThread = null;

	/**
	 * Set by stop and reset by initialize. It makes stop's teardown run once per initialize, so
	 * later calls only log.
	 */
	private boolean listCleared = false;

	/**
	 * The receiver checks it to ignore broadcasts that arrive after stop, and initialize checks it
	 * to avoid registering twice.
	 */
	boolean receiverRegistered = false;

	private Handler handler = null;

	private Runnable stopDiscoveryTask = new BluetoothDiscoveryStopper(this);

	public static BluetoothConnection getInstance() {
		if (null == instance) {
			instance = new BluetoothConnection();
		}
		return instance;

	}

	/**
	 * Receiver to receive Bluetooth Discovery broadcast
	 */
	private final BroadcastReceiver discoveryReceiver = new BluetoothDiscoveryReceiver(
			this);

	@Override
	public void initialize(Context context, BluetoothAdapter adapter) {
		this.context = context;
		deviceName = context.getResources().getString(
				R.string.no_device_connect_more);
		deviceAdapter = new ArrayAdapter<String>(context,
				R.layout.device_list_item_bt);

		bluetoothAdapter = adapter;
		devicePrefix = context.getResources().getString(
				R.string.bluetooth_device_name_prefix);

		// The handler is kept across calls so removeCallbacks can find a stop task posted earlier.
		if (handler == null) {
			handler = new Handler(this.context.getMainLooper());
		}

		listCleared = false;

		if (!receiverRegistered) {
			// Register broadcast receivers
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			this.context.registerReceiver(discoveryReceiver, filter);

			receiverRegistered = true;
		}

		// The paired-device probes run synchronously, so this call lasts at least as long as all
		// their connects put together.
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();
		// If there are paired devices
		if (pairedDevices.size() > 0) {
			// Loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				// Only names containing devicePrefix are listed, and only if a probe connection
				// succeeds. Each probe blocks.
				// A device whose name is not known (null) is skipped.
				String deviceNameFoundLocal = device.getName();

				Log.d(TAG, "BT found device name:" + deviceNameFoundLocal);

				// indexOf matches the prefix anywhere in the name, e.g. a prefix "TV" matches
				// "MyTV-1".
				if (deviceNameFoundLocal != null && deviceNameFoundLocal.indexOf(devicePrefix) != -1) {
					// A bonded device that refuses the probe is left out of the list.
					if (!isDeviceOnline(device)) {
						Log.d(TAG,
								"BT found  paired device checkPairedOnline is not Online");
						continue;
					} else {
						Log.d(TAG,
								"BT found  paired device checkPairedOnline is Online");
					}

					synchronized (deviceAdapter) {
						deviceAdapter.add(device.getName());
					}
					synchronized (deviceAddresses) {
						deviceAddresses.add(device.getAddress());
					}

				}
			}
		}

		if (!listCleared) {
			// Start discovery
			bluetoothAdapter.startDiscovery();
			Log.v(TAG, "start Discovery!");

			// Set this timer.
			handler.removeCallbacks(stopDiscoveryTask);
			handler.postDelayed(stopDiscoveryTask, DISCOVERY_TIMEOUT_MS);
		}
	}

	/**
	 * Check whether the bluetooth device is online
	 * 
	 * @param device
	 *            BlutoothDevice
	 * @return true is online, otherwise false
	 */
	private boolean isDeviceOnline(BluetoothDevice device) {
		boolean isOnline = false;
		if (null == device) {
			return isOnline;
		}
		BluetoothSocket tempSocket = null;
		// A device counts as online only if an RFCOMM connect to the fixed service UUID succeeds.
		// The socket is closed straight away, and any IOException counts as offline.
		try {
			tempSocket = device
					.createRfcommSocketToServiceRecord(UUID
							.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			if (null != tempSocket) {
				tempSocket.connect();
				tempSocket.close();
				isOnline = true;
			}
		} catch (IOException ioe) {
			Log.e(TAG, "Bluetooth connect err?", ioe);
			isOnline = false;
			try {
				if (null != tempSocket) {
					tempSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isOnline;
	}

	@Override
	public void stop() {
		if (listCleared) {
			Log.d(TAG, "clearDeviceList Again!");
		} else {
			Log.d(TAG, "clearDeviceList!");
			listCleared = true;

			// Cancels the pending timeout before teardown so the stopper does not report a device
			// list after clearing.
			handler.removeCallbacks(stopDiscoveryTask);

			context.unregisterReceiver(discoveryReceiver);
			receiverRegistered = false;

			// The name list is cleared later on the UI thread, while the address list is cleared
			// right here.
			MyConnectionClass.getInstance().getActivity()
					.runOnUiThread(new BluetoothClearListRunnable(this));

			synchronized (deviceAddresses) {
				deviceAddresses.clear();
			}
			deviceName = context.getResources().getString(
					R.string.no_device_connect_more);

			closeConnection();
		}
	}

	@Override
	public void connectDevice(int position) {

		try {
			// On a bad position the exception is logged and the connection is reported failed.
			selectedAddress = deviceAddresses.get(position);
			deviceName = deviceAdapter.getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
			MyConnectionClass.getInstance().setConnectionEnabled(false);
			return;
		}
		// getRemoteDevice only builds a device object from the address. The connect itself happens
		// on the new thread.
		selectedDevice = bluetoothAdapter.getRemoteDevice(selectedAddress);
		connectThread = new BluetoothConnectThread();
		connectThread.start();
	}

	private void closeConnection() {
		new ConnectionCloser(this).start();
	}   

	@Override
	public void sendCommand(String str) {
		// println ends each command with a line separator, so the device receives it as one text
		// line.
		if(printWriter!=null){
			printWriter.println(str);
			printWriter.flush();
		}
	}

	@Override
	public ArrayAdapter getDeviceAdapter() {
		return deviceAdapter;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public PrintWriter getWriter() {
		return printWriter;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

		
	@Override
	public int getDeviceCount() {
		return deviceAdapter.getCount();
	}
	
	class BluetoothConnectThread extends Thread {
		/**
		 * Starts true and is cleared only if the connect or stream setup throws. run reports the
		 * result once, at its end.
		 */
		boolean connected = true;

		private BluetoothConnectThread() {
		}

		@Override
		public void run() {
			try {
				socket = selectedDevice
						.createRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				socket.connect(); 
				inputStream = socket.getInputStream();
				printWriter = new PrintWriter(new OutputStreamWriter(
						socket.getOutputStream()),true);

				Log.v(TAG, "====>sock_connect" + deviceName + "sucess");

			} catch (IOException ioe) {
				Log.e(TAG, "Bluetooth connect err?", ioe);
				connected = false;
			}
			MyConnectionClass.getInstance().setConnectionEnabled(connected);
		}
	}
}
