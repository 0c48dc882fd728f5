/*
 * Wi-Fi connection built on DLNA discovery. initialize waits for the DLNA manager to start
 * searching and repeats the search until a renderer appears, then reports the list state.
 * connectDevice selects a renderer and hands the blocking connect to WifiConnectTask, which fills
 * serverAddress, socket and the streams. sendCommand sends commands as UDP datagrams, not over the
 * TCP socket. stop closes everything and resets the DLNA list on the UI thread.
 */
package com.syreto.myremotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.syreto.dlna.control.DlnaManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/*
 * WiFi connection implementation
 */

public class WifiConnection extends ConnectionBase{
	private Context context = null;
	public final static String TAG = "WifiConnectionClass";
	private static WifiConnection instance = new WifiConnection();
	/**
	 * Search rounds left in initialize. It is reset to 3 on each call.
	 */
	private int connectTime = 3;
	String deviceName;
	Socket socket = null;
	InputStream inputStream = null;
	PrintWriter printWriter = null;
	private DatagramSocket udpSocket;
	private DatagramSocket spareSocket;
	/**
	 * Set by stop so a repeated stop only logs. It is cleared at the end of initialize.
	 */
	private boolean clearing = false;
	InetAddress serverAddress;

	public static WifiConnection getInstance() {
		if (null == instance) {
			instance = new WifiConnection();
		}
		return instance;

	}

	@Override
	public void initialize(Context context, BluetoothAdapter adapter) {
		this.context = context;
		deviceName = context.getResources().getString(
				R.string.no_device_connect_more);
		connectTime = 3;

		/* Wait until the DLNA service is connected */
		int count = 10;
		while (!DlnaManager.getInstance().isSearching() && count > 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			Log.d(TAG, "wait DLNA service connected time:" + count);
			count--;
		}

		if (DlnaManager.getInstance().isSearching()) {
			Log.v(TAG,
					"list.size="
							+ DlnaManager.getInstance().getRendererAdapter()
									.getCount());

			// At most 3 rounds of search, each followed by a 3 s pause, so about 9 s can pass
			// before the state is reported with an empty list.
			while (DlnaManager.getInstance().getRendererAdapter().getCount() < 1
					&& connectTime > 0) {
				Log.v(TAG, "===>connect_time=" + connectTime);

				DlnaManager.getInstance().searchDevices();

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				connectTime--;
			}
		}
		Log.d(TAG, "mConnectionClass.updateSearchDeviceResult()!");
		MyConnectionClass.getInstance().notifyDeviceListState();
		clearing = false;
	}

	@Override
	public void stop() {
		if (clearing) {
			Log.d(TAG, "clearDeviceList Again!");
		} else {
			Log.d(TAG, "clearWifiDeviceList!");
			clearing = true;

			try {
				// An IOException from closing the socket skips closing the input stream, but the
				// fields are still set to null below.
				if (socket != null) {
					socket.close();
				}
				if (inputStream != null) {

					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (printWriter != null) {

				printWriter.close();
			}
			if (udpSocket != null) {
				udpSocket.close();
			}
			inputStream = null;
			printWriter = null;
			socket = null;
			udpSocket = null;

			MyConnectionClass.getInstance().getActivity()
					.runOnUiThread(new WifiDeviceListClearer(this));

			deviceName = context.getResources().getString(
					R.string.no_device_connect_more);
		}
	}

	@Override
	public void connectDevice(int position) {
		// Selects the renderer in DlnaManager first, because WifiConnectTask reads it back through
		// getSelectedRenderer.
		DlnaManager.getInstance().selectRenderer(position);
		new Thread(new WifiConnectTask(this)).start();
	}

	/**
	 * Opens a TCP socket to serverAddress on port 9999 and binds a local UDP socket to port 8888.
	 * It returns false on any failure, and socket stays set if only the UDP bind failed.
	 */
	final boolean openSockets() {
		boolean flag = false;

		// No address: the lookup failed or no renderer was ever selected.
		if (serverAddress == null) {
			return flag;
		}
		try {
			socket = new Socket(serverAddress, 9999);
		} catch (UnknownHostException unknownhostexception) {
			flag = false;
			Log.v("WifiConnectionClass", "new socket_9999 unknownhostexception");
			unknownhostexception.printStackTrace();
			return flag;
		} catch (IOException ioexception) {
			flag = false;
			Log.v("WifiConnectionClass", "new socket_9999 ioexception:");
			ioexception.printStackTrace();
			return flag;
		}
		try {
			// Binding a fixed local port throws SocketException if that port is already bound,
			// e.g. by a socket from an earlier connect that stop has not closed.
			udpSocket = new DatagramSocket(8888);
			Log.d(TAG, "socket_8888 init:" + udpSocket);
		} catch (SocketException socketexception) {
			Log.v("TAG", "new socket_8888 error");
			socketexception.printStackTrace();
			return flag;
		}

		Log.v("TAG", "====>sock_init_sucess");
		return true;
	}

	@Override
	public void sendCommand(String str) {
		try {
			// getBytes uses the platform default charset. Every failure, including a null
			// udpSocket before any connect, is caught and only printed.
			byte[] p = str.getBytes();
			DatagramPacket packet = new DatagramPacket(p, p.length,
					serverAddress, 8888);
			udpSocket.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public ArrayAdapter getDeviceAdapter() {
		return DlnaManager.getInstance().getRendererAdapter();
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
		return DlnaManager.getInstance().getRendererAdapter().getCount();
	}

}
