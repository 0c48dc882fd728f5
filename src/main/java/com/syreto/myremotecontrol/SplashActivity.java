/*
 * Shows a full-screen start image for DEFAULT_DURATION milliseconds (3000, three seconds), then
 * opens MyRemoteControlActivity with a fade and finishes itself. Back is consumed on both key down
 * and key up, so it cannot leave the splash early; other keys return false.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout rLayout = new RelativeLayout(this);
		rLayout.setBackgroundResource(R.drawable.syreto_app_start_image);
		setContentView(rLayout);
		// A Handler created here runs the task on this thread's looper after the delay.
		new Handler()
				.postDelayed(new LaunchMainTask(), DEFAULT_DURATION);
	}

	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
	
	static final int DEFAULT_DURATION = 3000;

	class LaunchMainTask implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, MyRemoteControlActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// Build.VERSION.SDK is a string, so it is parsed before comparing; the fade transition
			// is applied only at level 5 or above.
			int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
			if(sdkVersion >= 5){
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			// Finishing removes the splash, so Back from the main screen does not return to it.
			finish();
		}
	}
}
