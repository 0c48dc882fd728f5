/*
 * Shake callback tied to GameActivity whose onShake does nothing, so shakes are ignored.
 */
package com.syreto.myremotecontrol;

class NoOpSensorCallback implements SensorManagerHelper.OnShakeListener {
    final GameActivity gameActivity;

    NoOpSensorCallback(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
    }

	@Override
	public void onShake() {
		
	}
}
