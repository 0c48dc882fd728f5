/*
 * Re-enables the activity's push button and sets its cancel image; the event receiver posts it
 * after the first playback seek.
 */
package com.syreto.myremotecontrol.videoplayer;

import com.syreto.myremotecontrol.R;

class ButtonEnableTask implements Runnable {
	final PlayerEventReceiver receiver;

	ButtonEnableTask(PlayerEventReceiver r) {
		receiver = r;
	}

	public void run() {

		receiver.activity.pushButton.setEnabled(true);
		receiver.activity.pushButton
				.setImageResource(R.drawable.video_player_cancel_push_src);
	}
}
