/*
 * Executes the back service's player commands on the looper passed in, one message at a time, so
 * every MediaPlayer call made here happens on that thread in arrival order. Only MSG_CREATE
 * rebuilds the player after MSG_DESTROY leaves mediaPlayer null. Stop and destroy broadcast
 * STATE_STOPPED before touching the player; the other commands delegate to service methods.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerBackHandler extends Handler {
	final AudioPlayerBackService service;

	PlayerBackHandler(AudioPlayerBackService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AudioPlayerBackService.MSG_CREATE:
			// The player is created lazily, because MSG_DESTROY releases it and sets it to null.
			if (service.mediaPlayer == null) {
				service.mediaPlayer = new MediaPlayer();
			}
			service.attachListeners();
			// reset returns the player, new or reused, to its idle state before the stopped state
			// is broadcast; listeners are attached again on every create.
			service.mediaPlayer.reset();
			// 添加撒放器状态
			service.sendStateBroadcast(AudioPlayerBackService.ACTION_PLAY_STATE_CHANGED,
					AudioPlayerBackService.STATE_STOPPED);
			break;
		case AudioPlayerBackService.MSG_DESTROY:
			if (service.mediaPlayer != null) {
				service.sendStateBroadcast(AudioPlayerBackService.ACTION_PLAY_STATE_CHANGED,
						AudioPlayerBackService.STATE_STOPPED);
				// After release the reference is nulled so no call reaches a released player. The
				// next MSG_CREATE builds a new one.
				service.mediaPlayer.stop();
				service.mediaPlayer.release();
				service.mediaPlayer = null;
			}
			break;
		case AudioPlayerBackService.MSG_UPDATE_PLAYLIST:
			service.playCurrent();
			break;
		case AudioPlayerBackService.MSG_PLAY:
			service.resumePlayback();
			break;
		case AudioPlayerBackService.MSG_PAUSE:
			service.pausePlayback();
			break;
		case AudioPlayerBackService.MSG_STOP:
			if (service.mediaPlayer != null) {
				service.sendStateBroadcast(
						AudioPlayerBackService.ACTION_PLAY_STATE_CHANGED,
						AudioPlayerBackService.STATE_STOPPED);
				service.mediaPlayer.stop();
			}
			// isPaused is cleared whether or not a player exists.
			service.isPaused = false;
			break;
		case AudioPlayerBackService.MSG_NEXT:
			service.playNext();
			break;
		case AudioPlayerBackService.MSG_PREVIOUS:
			service.playPrevious();
			break;
		case AudioPlayerBackService.MSG_SEEK:
			Bundle bundle = msg.getData();
			// The position is read under the key "positon"; Bundle.getInt yields 0 when that key
			// is absent, and 0 is then passed to seekTo.
			int position = bundle.getInt("positon");
			service.seekTo(position);
			break;
		default:
			break;
		}
	}

}
