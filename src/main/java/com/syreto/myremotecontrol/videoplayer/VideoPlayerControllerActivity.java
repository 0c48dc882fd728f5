/*
 * Remote control screen for a video played on the selected DLNA renderer. onCreate reads the
 * index, position and duration, rebuilds the same video list, binds the controls and hands
 * ActionBroadcaster the chosen URI and title. While resumed, a Timer polls the renderer every
 * second and a receiver listens for the event action; both stop in onPause. Redraws go through
 * ControllerHandler's what codes. Within this class playState is set only to -1, and
 * currentPosition, duration and currentVolume only come from the intent or their defaults, so
 * other classes must update these package-visible fields.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.RemoteDevice2;
import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VerticalSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerControllerActivity extends Activity {
	private static final String TAG = "VideoPlayerControllerActivity";
	/**
	 * Period of PositionPollTask; the first poll runs at once.
	 */
	private static final int UPDATE_INTERVAL_MS = 1000;
	/**
	 * Range of the volume bar; showVolume uses currentVolume directly as its progress, so that
	 * value must lie in 0 to 100.
	 */
	private static final int VOLUME_MAX = 100;

	/**
	 * Only STATE_PLAYING is compared against in this class, so any other value, including the
	 * initial -1, counts as not playing.
	 */
	static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_STOPPED = 3;

	private MyConnectionClass connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		connection = MyConnectionClass.getInstance();

		setContentView(R.layout.mediacontroller);

		// The extras must hold videoIndex, currentPosition and duration, and the DLNA adapter must
		// still hold a non-empty list for the index lookup below.
		Bundle bundle = getIntent().getExtras();
		currentIndex = bundle.getInt("videoIndex");
		currentPosition = bundle.getLong("currentPosition");
		duration = bundle.getLong("duration");
		videoList = buildVideoList();
		title = videoList.get(currentIndex).get("videoTitle").toString();
		Log.d(TAG, "pos:" + currentPosition + " mDuration:" + duration
				+ " mTitle:" + title);
		// -1 marks the state as unknown: the progress bar is not drawn and the seek buttons stay
		// disabled until another value arrives.
		playState = -1;

		bindViews();

		// Hands ActionBroadcaster the chosen entry's URI and title.
		ActionBroadcaster.sendShowVideo(
				videoList.get(currentIndex).get("playURI").toString(),
				videoList.get(currentIndex).get("videoTitle").toString(), this);
	}

	/**
	 * Given to the connection in onResume so its messages reach this screen.
	 */
	public Handler handler = new PlayerMessageHandler(this);

	Handler controllerHandler = new ControllerHandler(this);

	private ArrayList<HashMap<String, Object>> videoList;
	private PositionPollTask positionTask;
	private Timer positionTimer;

	/**
	 * Same construction as VideoPlayerActivity's list, so the index passed from there names the
	 * same entry as long as the adapter has not changed.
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

	View backButton;
	ImageView playPauseButton;
	ImageView fastBackwardButton;
	ImageView fastForwardButton;
	ImageView volumeButton;
	ImageView pushButton;
	View volumeLayout;
	VerticalSeekBar volumeSeekBar;
	private SeekBar progressBar;
	TextView totalTimeView;
	TextView currentTimeView;
	private TextView fileNameView;

	private View playingImage;

	private AudioManager audioManager;

	private View.OnClickListener clickListener = new ControlClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(
			this);
	SeekBar.OnSeekBarChangeListener volumeSeekListener = new VolumeSeekListener(
			this);

	private BroadcastReceiver mediaReceiver = new PlayerEventReceiver(this);

	/**
	 * Views are looked up by resource name through getIdentifier; most are null-checked before
	 * use.
	 */
	private void bindViews() {
		backButton = findViewById(getResources().getIdentifier(
				"video_player_back", "id", getPackageName()));
		if (backButton != null) {
			backButton.setOnClickListener(clickListener);
		}

		playPauseButton = (ImageView) findViewById(getResources().getIdentifier(
				"mediacontroller_play_pause", "id", getPackageName()));
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(clickListener);
		}

		fastBackwardButton = (ImageView) findViewById(getResources()
				.getIdentifier("mediacontroller_play_fastbackward", "id",
						getPackageName()));
		if (fastBackwardButton != null) {
			fastBackwardButton.requestFocus();
			fastBackwardButton.setOnClickListener(clickListener);
		}

		fastForwardButton = (ImageView) findViewById(getResources()
				.getIdentifier("mediacontroller_play_fastforward", "id",
						getPackageName()));
		if (fastForwardButton != null) {
			fastForwardButton.requestFocus();
			fastForwardButton.setOnClickListener(clickListener);
		}

		volumeButton = (ImageView) findViewById(getResources().getIdentifier(
				"mediacontroller_play_vol", "id", getPackageName()));
		if (volumeButton != null) {
			volumeButton.requestFocus();
			volumeButton.setOnClickListener(clickListener);
		}

		pushButton = (ImageView) findViewById(getResources().getIdentifier(
				"mediacontroller_play_push", "id", getPackageName()));
		if (pushButton != null) {
			pushButton.requestFocus();
			pushButton.setOnClickListener(clickListener);
			// Push is disabled on this screen and shows the forbidden image.
			pushButton.setEnabled(false);
			pushButton.setImageResource(R.drawable.video_player_push_forbid);
		}

		progressBar = (SeekBar) findViewById(getResources().getIdentifier(
				"mediacontroller_seekbar", "id", getPackageName()));
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				progressBar.setOnSeekBarChangeListener(seekListener);
			}
			// A 0 to 1000 scale gives steps ten times finer than a percent.
			progressBar.setMax(1000);
			progressBar.setProgress(0);
		}
		// playState is still -1 here, so this call draws nothing.
		updateProgress();

		volumeLayout = findViewById(getResources().getIdentifier(
				"video_player_vol_seekbar_layout", "id", getPackageName()));
		volumeSeekBar = (VerticalSeekBar) findViewById(getResources()
				.getIdentifier("video_player_vol_seekbar", "id",
						getPackageName()));
		volumeSeekBar.setMax(VOLUME_MAX);

		totalTimeView = (TextView) findViewById(getResources().getIdentifier(
				"mediacontroller_time_total", "id", getPackageName()));
		currentTimeView = (TextView) findViewById(getResources().getIdentifier(
				"mediacontroller_time_current", "id", getPackageName()));
		fileNameView = (TextView) findViewById(getResources().getIdentifier(
				"mediacontroller_file_name", "id", getPackageName()));
		if (fileNameView != null) {
			fileNameView.setText(title);
		}
		// With playState -1 this shows the play image and disables the seek bar and both seek
		// buttons; it uses those views without null checks whenever the play button exists.
		updatePlayButtons();

		playingImage = findViewById(getResources().getIdentifier(
				"video_player_tv_playing_imageView", "id", getPackageName()));
		if (playingImage != null) {
			playingImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the position as thousandths of the duration, for example position 30000 of duration
	 * 120000 gives 1000 * 30000 / 120000 = 250. The 1000L keeps the product in long. Nothing
	 * changes while stopUpdatingPosition is set or the state is not playing.
	 */
	final void updateProgress() {
		Log.d(TAG, "mDuration:" + duration + " mCurrentPosition"
				+ currentPosition + " stopUpdateCurrentPosition:"
				+ stopUpdatingPosition + " mCurrentState:" + playState);
		if (!stopUpdatingPosition && playState == STATE_PLAYING) {
			if (progressBar != null && duration > 0) {
				progressBar.setProgress((int) (1000L * currentPosition / duration));
			}

			if (totalTimeView != null)
				totalTimeView.setText(StringUtils.generateTime(duration));
			if (currentTimeView != null)
				currentTimeView
						.setText(StringUtils.generateTime(currentPosition));
		}
	}

	int currentVolume;

	/**
	 * Shows the volume layout at currentVolume and attaches the volume listener only from this
	 * point on.
	 */
	final void showVolume() {
		int cprogress = currentVolume;
		Log.d(TAG, "curVol:" + currentVolume + " cprogress:" + cprogress);

		volumeSeekBar.setProgress(cprogress);
		volumeLayout.setVisibility(View.VISIBLE);

		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
	}

	/**
	 * Blocks updateProgress and posts SeekFlagResetTask after delay ms; new Handler() binds to the
	 * calling thread's looper, so this must run on a thread that has one.
	 */
	final void pauseProgressUpdates(int delay) {
		stopUpdatingPosition = true;
		new Handler().postDelayed(new SeekFlagResetTask(this), delay);
	}

	/**
	 * Updates the play/pause and seek buttons for the current play state.
	 * 
	 */
	final void updatePlayButtons() {
		if (playPauseButton != null) {

			if (playState == STATE_PLAYING) {
				playPauseButton.setImageResource(getResources().getIdentifier(
						"video_player_pause_src", "drawable",
						getPackageName()));
				progressBar.setEnabled(true);
				fastBackwardButton.setEnabled(true);
				fastForwardButton.setEnabled(true);

				fastBackwardButton
						.setImageResource(R.drawable.video_player_fastbackward_src);
				fastForwardButton
						.setImageResource(R.drawable.video_player_fastforward_src);
			} else {
				playPauseButton.setImageResource(getResources().getIdentifier(
						"video_player_play_src", "drawable", getPackageName()));
				progressBar.setEnabled(false);
				fastBackwardButton.setEnabled(false);
				fastForwardButton.setEnabled(false);
				fastBackwardButton
						.setImageResource(R.drawable.video_player_fastbackward_forbid);
				fastForwardButton
						.setImageResource(R.drawable.video_player_fastforward_forbid);
			}
		}
	}

	/**
	 * A toggle: while playing it sends OnPlayPause, in any other state (including unknown) it
	 * sends OnPlayStart.
	 */
	final void sendPlayPauseEvent() {
		if (playState == STATE_PLAYING) {
			ActionBroadcaster.sendPlayState("OnPlayPause", this);
		} else {
			ActionBroadcaster.sendPlayState("OnPlayStart", this);
		}
	}

	/**
	 * Back closes the screen and sends OnPlayStop. Volume keys are sent to the connection instead
	 * of changing local volume, and returning true consumes them.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActionBroadcaster.sendPlayState("OnPlayStop", this);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			connection.postCommandWithVibration("key up 115");
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			connection.postCommandWithVibration("key up 114");
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sends the matching key down commands, so the connection gets each volume press as a down and
	 * an up.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			connection.postCommandWithVibration("key down 115");
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			connection.postCommandWithVibration("key down 114");
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the Timer's own thread, not the UI thread, and reads playState from there. Each tick
	 * asks for the seek position only while playing, and for the media state always; failures are
	 * only logged.
	 */
	class PositionPollTask extends TimerTask {
		@Override
		public void run() {
			RemoteDevice2 device = DlnaManager.getInstance()
					.getSelectedRenderer();

			if (playState == STATE_PLAYING) {
				if (!DlnaManager.getInstance().getSeek(device))
					Log.e(TAG, "getSeek() failed!");
			}
			if (!DlnaManager.getInstance().getMediaState(device)) {
				Log.e(TAG, "getMediaState() failed!");
			}
		}
	}

	protected void registerMediaReceiver(BroadcastReceiver receiver, String name) {
		Log.d(TAG, "_registMediaPlayBroadcast start");

		IntentFilter filter = new IntentFilter();
		filter.addAction(name);
		registerReceiver(receiver, filter);

		Log.d(TAG, "_registMediaPlayBroadcast end");
	}

	/**
	 * Must pair with registerMediaReceiver, since unregistering a receiver that is not registered
	 * throws.
	 */
	protected void unregisterMediaReceiver(BroadcastReceiver receiver) {
		unregisterReceiver(receiver);
	}

	long currentPosition = 0;
	long duration;
	private String title;
	int playState = -1;
	int currentIndex = 0;

	/**
	 * Set by pauseProgressUpdates, for example during a seek, so polled positions don't move the
	 * bar under the user's finger.
	 */
	boolean stopUpdatingPosition = false;
	boolean seeking = false;

	@Override
	protected void onResume() {
		super.onResume();

		if (connection != null)
			connection.setHandler(handler);

		// 注册事件广播
		this.registerMediaReceiver(mediaReceiver,
				"com.syreto.android.mtpi.event");

		// A cancelled Timer can't be reused, so each resume creates a new one.
		positionTimer = new Timer();
		positionTask = new PositionPollTask();
		positionTimer.schedule(positionTask, 0,
				UPDATE_INTERVAL_MS);

		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling stops polling while the screen is not visible; the null lets onResume start
		// fresh.
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
			Log.d(TAG, "Cancel mTimer!");
		}

		// Pairs with the registration in onResume, so every pause follows exactly one register.
		this.unregisterMediaReceiver(mediaReceiver);

		Log.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
}
