// Stand-in for the VideoView of the app's Vitamio build (io.vov.vitamio.widget): plays a list of videos,
// one entry at a time, through Android's own android.widget.VideoView, which decodes nothing itself
// but hands the stream to the platform's media player.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoView extends android.widget.VideoView {

	private ArrayList<HashMap<String, Object>> mVideoList;
	private int mCurrentVideoIndex;
	private MediaController mMediaController;
	private View mMediaBufferingIndicator;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				showBufferingIndicator(false);
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(new MediaPlayer(mp));
			}
		});
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(new MediaPlayer(mp));
			}
		});
		// android.widget.VideoView has setOnInfoListener only from API 17. Below that, the
		// indicator shows only from play until prepared and not while the stream rebuffers, unlike
		// Vitamio's view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
					if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START)
						showBufferingIndicator(true);
					else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END)
						showBufferingIndicator(false);
					return false;
				}
			});
		}
	}

	/** A view shown while the video loads or buffers, hidden while it plays. */
	public void setMediaBufferingIndicator(View view) {
		mMediaBufferingIndicator = view;
	}

	/**
	 * Plays the entry at index of list: its "playURI" is the stream, its "videoTitle" the title the
	 * controller shows.
	 */
	public void open(ArrayList<HashMap<String, Object>> list, int index, MediaController mc) {
		mVideoList = list;
		mMediaController = mc;
		setMediaController(mc);
		play(index);
	}

	/** Plays the entry after the current one, if there is one. */
	public void next() {
		if (mVideoList != null && mCurrentVideoIndex + 1 < mVideoList.size())
			play(mCurrentVideoIndex + 1);
	}

	public int getCurrentVideoIndex() {
		return mCurrentVideoIndex;
	}

	public void seekTo(long msec) {
		seekTo((int) msec);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	private void play(int index) {
		mCurrentVideoIndex = index;
		HashMap<String, Object> entry = mVideoList.get(index);
		if (mMediaController != null)
			mMediaController.setFileName(String.valueOf(entry.get("videoTitle")));
		showBufferingIndicator(true);
		setVideoURI(Uri.parse(entry.get("playURI").toString()));
		start();
	}

	private void showBufferingIndicator(boolean show) {
		if (mMediaBufferingIndicator != null)
			mMediaBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
