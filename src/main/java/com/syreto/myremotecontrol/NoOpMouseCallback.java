/*
 * Shake callback for GameMouseActivity whose onShake has an empty body, so shakes are ignored.
 */
package com.syreto.myremotecontrol;

class NoOpMouseCallback implements SensorManagerHelper.OnShakeListener {
    final GameMouseActivity mouseActivity;

    NoOpMouseCallback(GameMouseActivity mouseActivity) {
        this.mouseActivity = mouseActivity;
    }

	@Override
	public void onShake() {
		
	}
	
}
