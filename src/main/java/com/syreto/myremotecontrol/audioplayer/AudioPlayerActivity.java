/*
 * Drives the audio player screen: it binds to AudioPlayerBackService, then sends control calls to
 * the bound player in remotePlayer or, while isPaused is true, sends commands outward through
 * ActionBroadcaster and polls the renderer selected in DlnaManager. A ProgressUpdateTask reads
 * duration, title, index and position and passes UI work to updateHandler as message codes 4 and 1
 * instead of touching views itself. Each of the four track-change methods raises
 * stopUpdatingPosition, resets progress to zero and then calls scheduleUpdate, so position polling
 * is held off across the switch. The state receiver is registered in onResume and removed in
 * onPause, and the service is unbound in onDestroy.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syreto.dispatch.ActionBroadcaster;
import com.syreto.dispatch.DlnaClient;
import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.RemoteDevice2;
import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.MyConnectionClass;
import com.syreto.myremotecontrol.R;

import io.vov.vitamio.widget.VerticalSeekBar;

import com.syreto.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerActivity extends Activity {
	private static final String TAG = "AudioPlayerActivity";

	/**
	 * Scale of the volume bar; showVolumeBar uses volumePercent as its progress directly, so 100
	 * means full volume.
	 */
	private static final int PROGRESS_MAX = 100;
	/**
	 * Scale of the progress bar; updateProgress maps position over duration onto 0..SEEK_MAX.
	 */
	private static final int SEEK_MAX = 100;
	public static final int STATE_PLAYING = 1;

	private static final int STATE_PAUSED = 2;

	private static final int STATE_STOPPED = 3;
	private static final int STATE_ERROR = 4;
	private ArrayList<HashMap<String, Object>> playList; // 播放列表

	/** Controls and info pieces that we need to update */
	View backView;
	private TextView titleView;
	private SeekBar progressSeekBar; // 进度条
	int playIndex; // 当前曲目序号
	private TextView totalTimeView; // 总时长显示
	TextView currentTimeView; // 已播放时长显示

	ImageView preButton;
	ImageView nextButton;
	ImageView playButton;
	ImageView volButton;
	ImageView pushButton;

	View volumeLayout;
	private VerticalSeekBar volumeSeekBar; // 音量调解
	AudioManager audioManager; // 音管理器，控制声音
	int maxVolume; // 最大音量

	int volumePercent; // 当前音量百分比

	int currentPosition = 0; // 当前音乐播放的进度
	int duration = 0; // 音乐时长
	String currentTitle = ""; // 当前音乐名称
	/**
	 * Picks pause or play in togglePlayPause, the icon in updatePlayButton, and gates position
	 * polling and drawing.
	 */
	boolean isPlaying = true;

	/**
	 * True after startPlayback and false after stopPlayback; when true, controls and volume keys
	 * go out as commands and the timer polls the DLNA renderer instead of remotePlayer.
	 */
	boolean isPaused = false;

	/**
	 * Set by suppressPositionUpdates; while true the timer skips reading the position and
	 * updateProgress skips drawing it.
	 */
	boolean stopUpdatingPosition = false;

	MyConnectionClass connection;
	AudioPlayerBackService2 remotePlayer;
	Timer timer;

	// 播放进度更新Task
	class ProgressUpdateTask extends TimerTask {
		@Override
		public void run() {
			if (!isPaused) { // 非暂停状态下检测是否正在播放
				if (isPlaying) {
					// A duration of 0 or less means the labels are not loaded yet; resetProgress
					// sets it to 0 on each track change, so the next tick fetches title, duration
					// and index again.
					if (duration <= 0) { // 获取当前title和曲目时长
						try {
							duration = remotePlayer.getDuration();
							currentTitle = remotePlayer.getTitle();
							// The service's getState returns its playPosition, or 0 when it has no
							// list, which keeps playIndex in step with the service.
							playIndex = remotePlayer.getState();
						} catch (RemoteException e) {
							e.printStackTrace();
							// Returning here also skips the position read for this tick; the next
							// run retries.
							return;
						}

						Message labelsMessage = updateHandler.obtainMessage();
						// Views are not touched on the Timer thread; the update goes to
						// updateHandler as message code 4.
						labelsMessage.what = 4;
						updateHandler.sendMessage(labelsMessage);
					}
					if (!stopUpdatingPosition) { // 获取当前曲目进度
						try {
							currentPosition = remotePlayer.getPosition();
						} catch (RemoteException e) {
							e.printStackTrace();
							return;
						}

						// Update progress display
						Message progressMessage = updateHandler
								.obtainMessage();
						progressMessage.what = 1;
						updateHandler.sendMessage(progressMessage);
					}
				}
			} else {
				// Renderer branch: asks DlnaManager for the selected renderer's media state and,
				// unless suppressed, its seek position; failures are only logged.
				RemoteDevice2 renderer = DlnaManager.getInstance()
						.getSelectedRenderer();
				if (!DlnaManager.getInstance().getMediaState(renderer)) {
					Log.e(TAG, "getMediaState() failed!");
				}
				if (isPlaying && !stopUpdatingPosition) {
					if (!DlnaManager.getInstance().getSeek(renderer)) {
						Log.e(TAG, "getSeek() failed!");
					}
				}
			}
		}
	}

	ProgressUpdateTask progressTask;

	private DlnaClient tracker = new DlnaClient();

	// 关联远程服务
	private ServiceConnection serviceConnection = new PlayerServiceConnection(
			this);
	// 按键点击监听
	private View.OnClickListener clickListener = new PlayerClickListener(this);
	// 长连接回调
	public Handler callbackHandler = new DisconnectHandler(this);
	// 监听播放进度
	public Handler updateHandler = new PlayerInfoHandler(this);
	// 进度条监听
	SeekBar.OnSeekBarChangeListener progressChangeListener = new ProgressSeekListener(
			this);
	// 音量调解进度条监听
	SeekBar.OnSeekBarChangeListener volumeChangeListener = new VolumeSeekListener(this);

	// 状态同步Recevier
	private BroadcastReceiver stateReceiver = new MediaEventReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_player_layout); // 设置布局

		connection = MyConnectionClass.getInstance(); // 长链接

		// getExtras() must not be null here; a missing "audioIndex" reads as 0.
		playIndex = getIntent().getExtras().getInt("audioIndex"); // 获取传过来的播放列表序号

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 元素初始化
		backView = findViewById(R.id.audio_player_back);
		backView.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.audio_player_title);

		currentTimeView = (TextView) findViewById(R.id.audio_player_cur_time);
		totalTimeView = (TextView) findViewById(R.id.audio_player_total_time);

		progressSeekBar = (SeekBar) findViewById(R.id.audio_player_seekbar);
		progressSeekBar.setOnSeekBarChangeListener(progressChangeListener);
		progressSeekBar.setMax(SEEK_MAX);

		preButton = (ImageView) findViewById(R.id.audio_player_pre);
		preButton.setOnClickListener(clickListener);

		nextButton = (ImageView) findViewById(R.id.audio_player_next);
		nextButton.setOnClickListener(clickListener);

		playButton = (ImageView) findViewById(R.id.audio_player_play);
		playButton.setOnClickListener(clickListener);

		volButton = (ImageView) findViewById(R.id.audio_player_vol);
		volButton.setOnClickListener(clickListener);

		pushButton = (ImageView) findViewById(R.id.audio_player_push);
		pushButton.setOnClickListener(clickListener);

		volumeLayout = findViewById(R.id.audio_player_vol_seekbar_layout);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.audio_player_vol_seekbar);
		volumeSeekBar.setMax(PROGRESS_MAX);

		// Null when the server list is empty; skipTrack, playAdjacent and startPlayback then do
		// nothing.
		playList = loadPlaylist();

		// updateProgress returns early while duration is 0, so this mainly sets the play button
		// icon.
		resetProgress(); // 播放进度初始化

		bindPlayerService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbind from the service so that it can be shut down when appropriate
		unbindPlayerService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		if (connection != null) {
			connection.setHandler(callbackHandler);
		}

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.syreto.android.mtpi.event");
		iFilter.addAction(AudioPlayerBackService.ACTION_PLAY_STATE_CHANGED);
		// Must stay paired with the unregisterReceiver in onPause; unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		registerReceiver(stateReceiver, iFilter);

	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause");

		unregisterReceiver(stateReceiver);

	}

	// 绑定后台播放服务
	private void bindPlayerService() {
		Intent intent = new Intent(getApplicationContext(),
				AudioPlayerBackService.class);

		// BIND_AUTO_CREATE creates the service if it is not running; the result only reports
		// whether binding was started.
		boolean bindInt = bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		HifiLog.debug("Text binder = " + bindInt);
	}

	// 取消定时器并解绑服务
	private void unbindPlayerService() {

		// Stops the timer before unbinding so no later tick calls into remotePlayer after the
		// connection is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
			Log.d(TAG, "Cancel mTimer!");
		}

		unbindService(serviceConnection);
	}

	// 显示音量调节条
	final void showVolumeBar() {
		int progress = volumePercent;

		Log.d(TAG, "curVolPercent:" + volumePercent
				+ " localMachineMaxVol:" + maxVolume + " cprogress:"
				+ progress);

		volumeSeekBar.setProgress(progress);
		volumeLayout.setVisibility(View.VISIBLE);

		// The listener is attached after setProgress, so the programmatic progress set above does
		// not reach volumeChangeListener; hideVolumeBar detaches it again.
		volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
	}

	// 隐藏音量调节条
	final void hideVolumeBar() {
		volumeLayout.setVisibility(View.GONE);
		volumeSeekBar.setOnSeekBarChangeListener(null);
	}

	// 重置播放进度
	private void resetProgress() {
		currentPosition = 0;
		duration = 0;
		updateProgress();
		updatePlayButton();
	}

	// 切换播放曲目
	final void skipTrack(boolean next) {
		if (playList == null) {
			return;
		}
		suppressPositionUpdates();

		if (next) {
			playIndex += 1;
			playIndex = playIndex % playList.size();
		} else {
			if (playIndex == 0) {
				playIndex = playList.size() - 1;
			} else {
				playIndex -= 1;
			}
		}

		resetProgress();

		try {
			// stop and then next or previous are queued on the service's single handler thread, so
			// they run in this order.
			remotePlayer.stop();
			if (next) {
				remotePlayer.next();
			} else {
				remotePlayer.previous();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Delay 0: the scheduled runnable is posted at once after the switch is requested.
		scheduleUpdate(0);
	}

	// 设置底栏按钮可点与否
	final void setControlsEnabled(boolean enabled) {
		if (enabled) {
			preButton.setEnabled(true);
			nextButton.setEnabled(true);
			pushButton.setEnabled(true);

			preButton.setImageResource(R.drawable.audio_player_pre_src);
			nextButton.setImageResource(R.drawable.audio_player_next_src);
			pushButton.setImageResource(R.drawable.audio_player_push_src);
		} else {
			preButton.setEnabled(false);
			nextButton.setEnabled(false);
			pushButton.setEnabled(false);

			preButton.setImageResource(R.drawable.audio_player_pre_forbid);
			nextButton.setImageResource(R.drawable.audio_player_next_forbid);
			pushButton.setImageResource(R.drawable.audio_player_push_forbid);
		}
	}

	// 上下首播放
	final void playAdjacent(boolean next) {
		if (playList == null) {
			return;
		}
		suppressPositionUpdates();

		if (next) {
			playIndex += 1;
			playIndex = playIndex % playList.size();
		} else { // prev
			if (playIndex == 0) {
				playIndex = playList.size() - 1;
			} else {
				playIndex -= 1;
			}
		}

		ActionBroadcaster.sendShowAudio(playList.get(playIndex)
				.get("playURI").toString(), playList.get(playIndex)
				.get("audioTitle").toString(), this);

		setControlsEnabled(false);
		resetProgress();

		scheduleUpdate(500);
	}

	final void stopPlayback() {
		suppressPositionUpdates();

		ActionBroadcaster.sendPlayState("OnPlayStop", this);

		try {
			// The service's setProgress reloads its list from DlnaManager and sets its
			// playPosition to playIndex, so local playback resumes from the track shown here.
			remotePlayer.setProgress(playIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		setControlsEnabled(true);
		// Clearing isPaused sends later play, pause and volume actions back to the service.
		isPaused = false;
		resetProgress();
		hideVolumeBar();

		scheduleUpdate(500);
	}

	/**
	 * Sends the current track out through ActionBroadcaster, stops the service's own playback, and
	 * sets isPaused so further control goes to the renderer path.
	 */
	final void startPlayback() {
		if (playList == null) {
			return;
		}
		suppressPositionUpdates();

		ActionBroadcaster.sendShowAudio(playList.get(playIndex)
				.get("playURI").toString(), playList.get(playIndex)
				.get("audioTitle").toString(), this);

		try {
			remotePlayer.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		setControlsEnabled(false);
		isPaused = true;
		resetProgress();
		hideVolumeBar();

		scheduleUpdate(500);
	}

	// 限制进度条更新
	final void suppressPositionUpdates() {
		stopUpdatingPosition = true;
	}

	final void scheduleUpdate(int msec) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new ClearSeekFlagRunnable(this), msec);
	}

	// 切换设备播放/暂停状态
	final void togglePlayPause() {
		Log.e(TAG, "doPauseResume isPlaying:" + isPlaying
				+ " stopUpdateCurrentPosition:" + stopUpdatingPosition);

		// Service path: pause if playing, otherwise play. Renderer path: broadcast OnPlayPause or
		// OnPlayStart instead.
		if (!isPaused) {
			try {
				if (isPlaying) {
					remotePlayer.pause();
				} else {
					remotePlayer.play();
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (isPlaying) {
				ActionBroadcaster.sendPlayState("OnPlayPause", this);
			} else {
				ActionBroadcaster.sendPlayState("OnPlayStart", this);
			}
		}
	}

	// 更新播放按钮状态
	final void updatePlayButton() {
		if (playButton != null) {
			if (isPlaying) {
				playButton.setImageResource(R.drawable.audio_player_pause_src);
			} else {
				playButton.setImageResource(R.drawable.audio_player_play_src);
			}

			if (isPaused) {
				// In renderer mode seeking is allowed only while isPlaying; in service mode the
				// bar is always enabled.
				progressSeekBar.setEnabled(isPlaying);
			} else {
				progressSeekBar.setEnabled(true);
			}
		}
	}

	// 更新播放进度显示
	final void updateProgress() {
		// Guards the division below; duration stays 0 until the service reports a prepared track.
		if (duration == 0) {
			Log.d(TAG, "mDuration == 0!!!");
			return;
		}
		if (isPlaying && !stopUpdatingPosition) {
			currentTimeView.setText(TimeUtils.formatTime(currentPosition));
			// Example: position 90000 ms of 180000 ms gives 100 * 90000 / 180000 = 50. The
			// multiplication comes first so integer division does not drop the result to 0.
			progressSeekBar
					.setProgress(SEEK_MAX * currentPosition / duration);
		}
	}

	// 更新总播放时长和歌曲名显示
	final void updateLabels() {
		totalTimeView.setText(TimeUtils.formatTime(duration));
		titleView.setText(currentTitle);
	}

	// 获取当前MediaServer的播放列表
	private ArrayList<HashMap<String, Object>> loadPlaylist() {

		ArrayList<HashMap<String, Object>> audiosList = new ArrayList<HashMap<String, Object>>();
		ArrayAdapter<MediaEntry> audioAdapter = DlnaManager.getInstance()
				.getAudioListAdapter();
		if (audioAdapter != null && audioAdapter.getCount() > 0) {
			for (int i = 0; i < audioAdapter.getCount(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				MediaEntry mediaEntry = audioAdapter.getItem(i);
				map.put("audioTitle", mediaEntry.toString());
				map.put("playURI", mediaEntry.getItem().getFirstResource()
						.getValue());
				audiosList.add(map);
			}
		} else {
			Log.e(TAG, "getAllAudios List err!");
			return null;
		}

		return audiosList;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Tells the other side to stop before the screen closes.
			ActionBroadcaster.sendPlayState("OnPlayStop", this);

			finish();
			return true;
		// Volume cases fall through into the next case, but each tests the same isPaused flag, so
		// with isPaused false control reaches default and the system handles the key.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (isPaused) {
				// Returning true consumes the key, so in renderer mode the local volume is left
				// unchanged and only the text command is sent through connection.
				connection.postCommandWithVibration("key up 115");
				return true;
			}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (isPaused) {
				connection.postCommandWithVibration("key up 114");
				return true;
			}
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Same fall-through as onKeyUp; the key-down command is sent only in renderer mode.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (isPaused) {
				connection.postCommandWithVibration("key down 115");
				return true;
			}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (isPaused) {
				connection.postCommandWithVibration("key down 114");
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
