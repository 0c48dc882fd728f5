/*
 * Local Vitamio player for the DLNA video list. onCreate reads the index and position from the
 * intent, builds a list of title and URI maps from DlnaManager's adapter, and opens the VideoView
 * at that index. Its MediaController's push button hands playback to the controller activity.
 * onResume gives the connection this screen's handler and seeks to the saved position; onPause
 * saves the position and stops playback.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoPlayerActivity extends Activity {
	private static final String TAG = "VideoPlayerActivity";

	VideoView videoView;
	MyConnectionClass connection;

	int currentIndex = 0;
	private long currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = MyConnectionClass.getInstance();

		// When checkVitamioLibs reports false, onCreate returns before any layout or view is set
		// up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.video_player_layout);

		// The intent must carry extras with videoIndex and currentPosition.
		Bundle bundle = getIntent().getExtras();
		currentIndex = bundle.getInt("videoIndex");
		currentPosition = bundle.getLong("currentPosition");
		Log.d(TAG, "pos:" + currentPosition);

		videoView = (VideoView) findViewById(R.id.surface_view);
		loadingView = findViewById(R.id.video_loading_view);
		mediaController = new MediaController(this);
		mediaController.setmPushButtonClickListener(pushClickListener);

		videoView.setMediaBufferingIndicator(loadingView);
		videoView.open(buildVideoList(), currentIndex, mediaController);

		videoView.requestFocus();
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
	}

	/**
	 * Built at construction, before onCreate, and handed to the connection in onResume.
	 */
	public Handler handler = new PlayerActivityHandler(this);

	/**
	 * Each map holds videoTitle (the entry's toString) and playURI (its first resource value), in
	 * adapter order, so videoIndex selects the same entry here and in the controller activity.
	 * Returns null when the adapter is missing or empty.
	 */
	private ArrayList<HashMap<String, Object>> buildVideoList() {
		ArrayList<HashMap<String, Object>> videoList = new ArrayList<HashMap<String, Object>>();
		ArrayAdapter<MediaEntry> adapter = DlnaManager.getInstance().getVideoListAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			for (int idx = 0; idx < adapter.getCount(); idx++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				MediaEntry entry = adapter.getItem(idx);
				map.put("videoTitle", entry.toString());
				map.put("playURI", entry.getItem().getFirstResource().getValue());
				videoList.add(map);
			}
			return videoList;
		} else {
			Log.e(TAG, "getAllVideos List err!");
			return null;
		}

	}

	private View loadingView;
	private MediaController mediaController;

	private View.OnClickListener pushClickListener = new PushButtonListener(
			this);

	@Override
	protected void onResume() {
		super.onResume();
		if (connection != null)
			connection.setHandler(handler);
		videoView.resume();
		// On the first resume this seeks to the position from the intent; after a pause it seeks
		// to the position saved in onPause.
		videoView.seekTo(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// kept for onResume, which seeks back to it
		currentPosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
