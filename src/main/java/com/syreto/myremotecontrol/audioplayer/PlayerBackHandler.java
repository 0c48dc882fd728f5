package com.syreto.myremotecontrol.audioplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs player commands on the looper given at construction, so all MediaPlayer calls happen on
 * that thread.
 */
class PlayerBackHandler extends Handler {
	final AudioPlayerBackService service;

	PlayerBackHandler(AudioPlayerBackService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The player is created lazily, because case 2 releases it and sets it to null.
			if (service.mediaPlayer == null) {
				service.mediaPlayer = new MediaPlayer();
			}
			service.attachListeners();
			service.mediaPlayer.reset();
			// 添加撒放器状态
			service.sendStateBroadcast("com.syreto.hifimusic.playstatechanged",
					1);
			break;
		case 2:
			if (service.mediaPlayer != null) {
				service.sendStateBroadcast("com.syreto.hifimusic.playstatechanged",
						1);
				// After release the reference is nulled so no call reaches a released player. The
				// next case 1 builds a new one.
				service.mediaPlayer.stop();
				service.mediaPlayer.release();
				service.mediaPlayer = null;
			}
			break;
		case 3:
			service.playCurrent();
			break;
		case 4:
			service.resumePlayback();
			break;
		case 5:
			service.pausePlayback();
			break;
		case 6:
			if (service.mediaPlayer != null) {
				service.sendStateBroadcast(
						"com.syreto.hifimusic.playstatechanged",
						1);
				// Stops without releasing, so the player object is kept. isPaused is cleared even
				// when there is no player.
				service.mediaPlayer.stop();
			}
			service.isPaused = false;
			break;
		case 7:
			service.playNext();
			break;
		case 8:
			service.playPrevious();
			break;
		case 9:
			Bundle bundle = msg.getData();
			// The key is spelled "positon" and must match what the sender puts in the bundle.
			int progress = bundle.getInt("positon");
			service.seekTo(progress);
			break;
		default:
			break;
		}
	}

}
