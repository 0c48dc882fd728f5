/*
 * Shake callback that closes the given GameMouseActivity with finish each time a shake is
 * reported.
 */
package com.syreto.myremotecontrol;

class FinishMouseCallback implements SensorManagerHelper.OnShakeListener{
	 final GameMouseActivity mouseActivity;

	 FinishMouseCallback(GameMouseActivity mouseActivity) {
		 this.mouseActivity = mouseActivity;
	     }

		@Override
		public void onShake() {
			mouseActivity.finish();
			
		}

}
