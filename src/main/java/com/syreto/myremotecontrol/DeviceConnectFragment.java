/*
 * Screen that lists remote devices and starts a connection over Wi-Fi or Bluetooth, depending on
 * the saved connection mode and on which link is up. The fragment hands connectHandler to the
 * shared connection in onCreateView and again in onResume. It reports what the screen should show
 * by sending STATE_ messages to uiHandler. Pulling the list runs ConnectTask, which clears the
 * device list and repeats the connection step unless a search is already running. Once connected,
 * the list shows the connection's device adapter with the selected device checked.
 */
package com.syreto.myremotecontrol;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syreto.dlna.control.DlnaManager;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceConnectFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Message codes sent to uiHandler: show the waiting view, show the no-network notice, or mark
	 * a search in progress.
	 */
	public static final int STATE_SHOW_WAITING = 0;
	public static final int STATE_SHOW_NOTICE = 1;
	public static final int STATE_SEARCHING = 2;

	private static final String LOG_TAG = "DeviceConnectFragment";

	// connection mode
	private static final int MODE_AUTO = 0;
	/**
	 * Values compared against the AppSettings connection mode; in auto mode whichever link is
	 * available is used.
	 */
	private static final int MODE_BLUETOOTH = 1;
	private static final int MODE_WIFI = 2;

	MyRemoteControlActivity activity;
	MainMenuFragment menuFragment;
	PullToRefreshListView deviceListView;
	ListView listView;
	View waitingView;
	private LayoutInflater inflater;

	/**
	 * getDefaultAdapter returns null on devices without Bluetooth, and refreshConnection checks
	 * for that.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	MyConnectionClass connection;
	boolean searching = false;
	/**
	 * Set outside this file; when it is true, onResume runs one full refresh and clears the flag.
	 */
	boolean pendingRefresh = false;

	AdapterView.OnItemClickListener itemClickListener = new DeviceListItemClickListener(
			this);

	public Handler connectHandler = new DeviceConnectHandler(this);

	public Handler uiHandler = new DeviceConnectStatusHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.syreto_fresh_tologinon, null);
		activity = (MyRemoteControlActivity) getActivity();
		menuFragment = activity.getMenuFragment();
		connection = activity.getConnection();

		// Without a connection the inflated view is returned with no list or handler set up.
		if (connection != null) {
			deviceListView = (PullToRefreshListView) view
					.findViewById(R.id.device_list_view);

			String releaseLabel = activity.getResources().getString(
					R.string.syreto_pull_to_refresh_release_string);
			deviceListView.getLoadingLayoutProxy().setReleaseLabel(releaseLabel);

			deviceListView.setOnRefreshListener(this);

			listView = deviceListView.getRefreshableView();
			listView.setItemsCanFocus(false);
			listView.setSelected(true);
			listView.setOnItemClickListener(itemClickListener);
			waitingView = view.findViewById(R.id.device_search_waiting);

			bindMenuButton(view);
			// move on to connect
			connection.setHandler(connectHandler);
			refreshConnection(true);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (connection != null) {
			// Registered again on every resume, so the connection reports to this fragment's
			// handler.
			connection.setHandler(connectHandler);
			if (pendingRefresh) {
				refreshConnection(true);
				pendingRefresh = false;
			}
		}
	}

	/**
	 * Starts or shows a connection. A link is usable when Wi-Fi is up in Wi-Fi or auto mode, or
	 * Bluetooth is enabled in Bluetooth or auto mode. Wi-Fi wins when both qualify, because
	 * setupConnection gets null for Wi-Fi and the adapter only otherwise. Example: auto mode,
	 * Wi-Fi down, Bluetooth on gives setupConnection(bluetoothAdapter). With neither link usable,
	 * the notice state is sent instead. autoconnect only decides whether the waiting view is
	 * requested.
	 */
	private void refreshConnection(boolean autoconnect) {
		int mode = AppSettings.getInstance().getConnectionMode();
		if ((isWifiConnected(activity) && (mode == MODE_WIFI || mode == MODE_AUTO))
				|| (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
						&& (mode == MODE_BLUETOOTH || mode == MODE_AUTO))) {
			if (!connection.isConnected()) {
				if (autoconnect) {
					Message msg = uiHandler.obtainMessage();
					msg.what = STATE_SHOW_WAITING;
					uiHandler.sendMessage(msg);
				}
				if (isWifiConnected(activity) && (mode == MODE_WIFI
						|| mode == MODE_AUTO)) {
					connection.setupConnection(null);
				} else {
					connection.setupConnection(bluetoothAdapter);
				}
			} else {
				refreshDeviceList();

				// When already connected, the known devices are shown, the selected one is checked
				// and the list is disabled so the choice cannot change here.
				listView.setItemChecked(connection.getSelectedIndex(), true);
				listView.setEnabled(false);
			}
		} else {
			Message msg = uiHandler.obtainMessage();
			msg.what = STATE_SHOW_NOTICE;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Refresh the list view with a more recent device list.
	 */
	final void refreshDeviceList() {
		listView.setAdapter(connection.getDeviceAdapter());
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new ConnectTask().execute();
	}

	void bindMenuButton(View view) {
		Button button = (Button) view.findViewById(R.id.show_slidemenu);
		button.setOnClickListener(new DeviceConnectToggleListener(this));
	}

	/**
	 * Each string becomes a map holding only the itemText key, so item_text gets the string and
	 * nothing is put under itemImage.
	 */
	private ListAdapter buildMenuAdapter(List<String> menuList) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < menuList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemText", menuList.get(i));
			list.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), list,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return adapter;
	}

	/**
	 * Show the network setting dialog.
	 */
	public void showNetworkSettingDialog(Context mContext) {
		// The positive button passes the context to OpenNetworkSettingsListener, and the negative
		// one goes to DismissDialogListener.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.network_setting_title)
				.setMessage(R.string.network_setting_hint)
				.setPositiveButton(R.string.network_setting_set, new OpenNetworkSettingsListener(this, mContext))
				.setNegativeButton(R.string.network_setting_cancel,
						new DismissDialogListener(this)).show();
	}

	/**
	 * Tell if Wifi is connected or not
	 */
	public static boolean isWifiConnected(Context mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connManager.getActiveNetworkInfo();

		// Wi-Fi counts as connected only when the active network is Wi-Fi and the local address is
		// not 0.0.0.0. No active network, another network type, or an UnknownHostException all
		// give false.
		if (activeInfo != null
				&& activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			try {
				Log.d(LOG_TAG, "ip :"
						+ DlnaManager.getLocalIpAddress(mContext).getHostAddress());
				if (DlnaManager.getLocalIpAddress(mContext).getHostAddress()
						.equalsIgnoreCase("0.0.0.0")) {
					return false;
				} else {
					return true;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Task to refresh device list
	 *
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Integer> { // params, progress, result

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the UI thread, so the search state goes to uiHandler as a message. A result
			// of -1 means a search was already running and nothing was started.
			int ret = 0;
			if (!searching) {
				Message msg = uiHandler.obtainMessage();
				msg.what = STATE_SEARCHING;
				uiHandler.sendMessage(msg);
				connection.clearDeviceList();
				refreshConnection(false);
			} else {
				ret = -1;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only a refused refresh (-1) ends the pull indicator here; after a search has
			// started, the indicator stays shown.
			if (result != 0) {
				deviceListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Placeholder adapter showing a single notice item.
	 *
	 */
	class DeviceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The notice layout is inflated once and then reused through convertView for the
			// single row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.syreto_notice_loginon, null);
			}
			return convertView;
		}

	}
}
