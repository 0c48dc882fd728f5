// Stand-in for the MediaController of the app's Vitamio build (io.vov.vitamio.widget): the overlay of a
// VideoView, built on Android's own android.widget.MediaController with the app's layout
// R.layout.mediacontroller: play/pause, seek bar, times, title, and a push button whose click goes to
// the listener the screen sets.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syreto.myremotecontrol.R;

import io.vov.vitamio.utils.StringUtils;

/**
 * Builds the overlay from R.layout.mediacontroller, hides the remote-only buttons, and wires
 * play/pause, the seek bar and the push button to the player from setMediaPlayer and the listener
 * from setmPushButtonClickListener. Each show(timeout) posts mShowProgress, which refreshes the
 * bar on a 0..1000 scale and the times. It reposts itself every second while the overlay is
 * showing, the player is playing and no drag is under way; a drag seeks at each move.
 */
public class MediaController extends android.widget.MediaController {

	private static final int SHOW_WHILE_DRAGGING_MS = 3600000;
	// buttons of the layout that only the remote controller screen uses, hidden in this overlay
	private static final int[] REMOTE_ONLY_IDS = { R.id.video_player_back,
			R.id.mediacontroller_play_fastbackward, R.id.mediacontroller_play_fastforward,
			R.id.mediacontroller_play_vol };

	private MediaPlayerControl mPlayer;
	private View.OnClickListener mPushButtonClickListener;
	private ImageView mPauseButton;
	private SeekBar mProgress;
	private TextView mEndTime;
	private TextView mCurrentTime;
	private TextView mFileName;
	private String mTitle = "";
	private boolean mDragging;

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (!mDragging && isShowing() && mPlayer.isPlaying())
				postDelayed(this, 1000);
		}
	};

	public MediaController(Context context) {
		super(context);
	}

	/** The listener of the overlay's push button (mediacontroller_play_push). */
	public void setmPushButtonClickListener(View.OnClickListener l) {
		mPushButtonClickListener = l;
	}

	public void setFileName(String name) {
		mTitle = name;
		if (mFileName != null)
			mFileName.setText(mTitle);
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		mPlayer = player;
	}

	@Override
	protected View makeControllerView() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.mediacontroller, null);
		for (int id : REMOTE_ONLY_IDS)
			root.findViewById(id).setVisibility(View.GONE);
		root.findViewById(R.id.mediacontroller_play_push).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPushButtonClickListener != null)
							mPushButtonClickListener.onClick(v);
					}
				});
		mPauseButton = (ImageView) root.findViewById(R.id.mediacontroller_play_pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				show();
			}
		});
		mProgress = (SeekBar) root.findViewById(R.id.mediacontroller_seekbar);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				show(SHOW_WHILE_DRAGGING_MS);
				mDragging = true;
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					long position = (long) mPlayer.getDuration() * progress / 1000;
					mPlayer.seekTo((int) position);
					mCurrentTime.setText(StringUtils.generateTime(position));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show();
			}
		});
		mEndTime = (TextView) root.findViewById(R.id.mediacontroller_time_total);
		mCurrentTime = (TextView) root.findViewById(R.id.mediacontroller_time_current);
		mFileName = (TextView) root.findViewById(R.id.mediacontroller_file_name);
		mFileName.setText(mTitle);
		return root;
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		removeCallbacks(mShowProgress);
		post(mShowProgress);
	}

	private void setProgress() {
		if (mPlayer == null || mProgress == null || mDragging)
			return;
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0)
			mProgress.setProgress((int) (1000L * position / duration));
		mEndTime.setText(StringUtils.generateTime(duration));
		mCurrentTime.setText(StringUtils.generateTime(position));
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.video_player_pause_src
				: R.drawable.video_player_play_src);
	}
}
