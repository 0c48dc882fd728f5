/*
 * Shows each MediaEntry as a row, with its toString as the title and its creator as the artist.
 * New rows inflate layoutResource into a fresh LinearLayout, and recycled views are reused as they
 * are. The layout therefore needs TextViews with ids song_title and song_artist.
 */
package com.syreto.widget2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syreto.dlna.MediaEntry;
import com.syreto.myremotecontrol.R;

public class SongListAdapter extends ArrayAdapter<MediaEntry> {
	
	private static final String TAG = "MyAudioArrayAdapter";
	private int layoutResource;

	public SongListAdapter(Context context, int layoutResource) {
		super(context, layoutResource);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaEntry mediaEntry = this.getItem(position);
		String title = mediaEntry.toString();
		String artist = mediaEntry.getCreator();

		LinearLayout linearView;
		// Inflating with attachToRoot true nests the layout inside the new LinearLayout, so every
		// row this adapter creates has a LinearLayout root, which the cast in the else branch
		// expects.
		if (convertView == null) {
			linearView = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(layoutResource, linearView, true);
			Log.d(TAG, "convertView is null now");
		} else {
			linearView = (LinearLayout) convertView;
			Log.d(TAG, "convertView is not null now");
		}

		TextView titleTextView = (TextView) linearView
				.findViewById(R.id.song_title);
		TextView artistTextView = (TextView) linearView
				.findViewById(R.id.song_artist);

		titleTextView.setText(title);
		artistTextView.setText(artist);
		return linearView;
	}
}
