// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio): the player handed to a VideoView's listeners,
// here a wrapper over Android's own android.media.MediaPlayer.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	private final android.media.MediaPlayer mPlayer;

	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	/**
	 * 1.0f is normal speed. It changes the speed of a playing player only: on Android a new speed
	 * would also start a player that is not playing, which this call must not do. Platforms before
	 * Android 6.0 play at normal speed only.
	 */
	public void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPlayer.isPlaying())
			mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}
