package com.syreto.widget2;

import android.widget.ArrayAdapter;

import com.syreto.dlna.MediaEntry;

/**
 * Holds a replaceable media adapter together with a shared lock object for synchronizing on it.
 */
public class AdapterHolder {
	private ArrayAdapter<MediaEntry> adapter;
	public Object lock = new Object();/* 同步锁 */

	public AdapterHolder(final ArrayAdapter<MediaEntry> adapter) {
		super();
		this.adapter = adapter;
	}

	public ArrayAdapter<MediaEntry> getAdapter() {
		return adapter;
	}

	public void setAdapter(final ArrayAdapter<MediaEntry> adapter) {
		this.adapter = adapter;
	}
}
