/*
 * Lets the user pick a connection mode from a list of three labels (auto, Bluetooth, Wi-Fi), with
 * the mode stored in AppSettings checked at start. Item clicks and the confirm view are handled by
 * listener classes built with this activity. On each resume the connection singleton gets this
 * activity's handler, so its messages reach this screen.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ConnectionModeSelectActivity extends Activity {
	private static final String tag = "ConnectionModeSelectActivity";
	MyConnectionClass connection;
	
	private ListView modeList = null;
	private TextView confirmButton = null;
	private String[] modeNames = null;
	
	public Handler handler = new ConnectionModeHandler(this);
	
	AdapterView.OnItemClickListener itemClickListener = new ConnectionModeItemClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_mode_select_layout);
		
		connection = MyConnectionClass.getInstance();
		
		Resources res = getResources();
		// Array order fixes list positions 0, 1 and 2, and the stored mode is passed to
		// setItemChecked as a position, so both must keep the same order.
		modeNames = new String[] { res.getString(R.string.connection_mode_auto),
				res.getString(R.string.connection_mode_bt),
				res.getString(R.string.connection_mode_wifi)
		};
		
		int initialMode = AppSettings.getInstance().getConnectionMode();
		
		modeList = (ListView) findViewById(R.id.connection_mode_list_view);
		modeList.setAdapter(new ArrayAdapter<String>(this, R.layout.connection_mode_item,modeNames));
		modeList.setOnItemClickListener(itemClickListener);
		modeList.setItemsCanFocus(false);
		modeList.setSelected(true);
		modeList.setItemChecked(initialMode, true);
		
		confirmButton = (TextView) findViewById(R.id.connection_mode_set_complete);
		confirmButton.setOnClickListener(new ConnectionModeCancelListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when getInstance returned null.
		if(connection != null) {
			connection.setHandler(handler);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
