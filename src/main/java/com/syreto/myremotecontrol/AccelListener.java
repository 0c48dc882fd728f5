/*
 * Copies each accelerometer reading into the acceleration fields of an AttitudeController,
 * swapping the first two axes and negating one. Accuracy changes are ignored.
 */
package com.syreto.myremotecontrol;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelListener implements SensorEventListener {
	final AttitudeController controller;
	int counter;
	
	/**
	 * Holds the controller whose fields each sensor event overwrites. Nothing is buffered, so only
	 * the latest reading remains.
	 */
	AccelListener(AttitudeController controller) {
		super();
		this.controller = controller;
		counter = 0;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Axes are remapped: values[0]=2.0 gives accelY=-2.0, values[1] becomes accelX, and
		// values[2] stays accelZ.
		controller.accelY = -event.values[0];
		controller.accelX = event.values[1];
		controller.accelZ = event.values[2];
	}

}
