package com.syreto.myremotecontrol;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelListener implements SensorEventListener {
	final AttitudeController activity;
	int counter;
	
	AccelListener(AttitudeController attitudecontroller) {
		super();
		activity = attitudecontroller;
		counter = 0;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Axes are remapped: values[0]=2.0 gives gyroY=-2.0, values[1] becomes gyroX, and
		// values[2] stays gyroZ.
		activity.gyroY = -event.values[0];
		activity.gyroX = event.values[1];
		activity.gyroZ = event.values[2];

		int y = (int) (event.values[0] * 1000000);
		int x = (int) (event.values[1] * 1000000);
		int z = (int) (event.values[2] * 1000000);
	}

}
