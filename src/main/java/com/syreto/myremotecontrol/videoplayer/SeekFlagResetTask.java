package com.syreto.myremotecontrol.videoplayer;

/**
 * Lets position updates move the progress bar again after a user seek.
 */
class SeekFlagResetTask implements Runnable {
	final VideoPlayerControllerActivity activity;

	SeekFlagResetTask(VideoPlayerControllerActivity act) {
		activity = act;
	}

	public void run() {
		activity.stopUpdatingPosition = false;
	}
}
