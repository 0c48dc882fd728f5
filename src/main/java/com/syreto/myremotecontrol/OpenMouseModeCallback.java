/*
 * Shake callback that starts GameMouseActivity from GameActivity with FLAG_ACTIVITY_NEW_TASK, so
 * every reported shake opens the mouse screen.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;

class OpenMouseModeCallback implements SensorManagerHelper.OnShakeListener{
	 final GameActivity gameActivity;

	     OpenMouseModeCallback(GameActivity gameActivity) {
	         this.gameActivity = gameActivity;
	     }

		@Override
		public void onShake() {
	           Intent openMouseMode = new Intent(gameActivity, GameMouseActivity.class);
	           openMouseMode.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	              gameActivity.startActivity(openMouseMode);
			
		}

}
