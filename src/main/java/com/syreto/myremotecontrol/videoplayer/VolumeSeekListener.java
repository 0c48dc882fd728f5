/*
 * Sends volume changes from the volume bar to the remote side. Moving the bar sends only larger
 * jumps, and releasing it always sends the final value.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.util.Log;
import android.widget.SeekBar;

import com.syreto.dispatch.ActionBroadcaster;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener{
	final VideoPlayerControllerActivity activity;

	VolumeSeekListener(VideoPlayerControllerActivity act) {
		activity = act;
	}
			
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// only send the volume once it has moved by at least 8 steps
		if(activity.currentVolume - progress >= 8 || activity.currentVolume - progress <= -8){
			activity.currentVolume = progress;
			ActionBroadcaster.setVolume(activity.currentVolume, activity);			
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {  
		Log.d("VideoPlayerControllerActivity", "((((((((((((((((((((((((((((((((((((((((onStartTrackingTouch(((c");
	}  
 
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {  
		Log.d("VideoPlayerControllerActivity", "((((((((((((((((((((((((((((((((((((((((onStopTrackingTouch(((c");
		// Sends the final value even when it is within 8 steps of the last value sent.
		activity.currentVolume = seekBar.getProgress();
		Log.d("VideoPlayerControllerActivity", "(((((((((((((((((((((((((((((((((((((((((((curVol:" + activity.currentVolume  + " progress:" + seekBar.getProgress());
		ActionBroadcaster.setVolume(activity.currentVolume, activity);		
	}	
}
