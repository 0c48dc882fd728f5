package com.syreto.myremotecontrol;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Feeds sensor samples into AttitudeController, and skips samples that match the last accepted one
 * after scaling.
 */
class SensorListener
        implements SensorEventListener {

    final AttitudeController state;

    SensorListener(AttitudeController state) {
        super();
        this.state = state;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Timestamps are recorded for every event, including skipped ones.
        state.baseElapsed = event.timestamp;
        state.baseNanos = System.nanoTime();
        // This function is called every time new sensor values become
        // available.
        // The x coordinate is negated.
        final float alpha = -event.values[0];
        final float beta = event.values[1];
        final float gamma = event.values[2];
        // Skip sensor values that are similar to the previous ones.
        if ((int) (state.accelX * AttitudeController.rangeX) - (int) (alpha * AttitudeController.rangeX) == 0
                && (int) (state.accelY * AttitudeController.rangeX) - (int) (beta * AttitudeController.rangeX) == 0
                && (int) (state.accelZ * AttitudeController.rangeX) - (int) (gamma * AttitudeController.rangeX) == 0) {
            // A skipped sample resets prevTimestamp to 0.
            state.prevTimestamp = 0;

        } else if ((int) (state.magX * AttitudeController.rangeY) - (int) (state.gyroX * AttitudeController.rangeY) == 0
                && (int) (state.magY * AttitudeController.rangeY) - (int) (state.gyroY * AttitudeController.rangeY) == 0
                && (int) (state.magZ * AttitudeController.rangeY) - (int) (state.gyroZ * AttitudeController.rangeY) == 0) {
            state.prevTimestamp = 0;

        } else {
            // These become the baseline for the next comparison. Note that fuseSensors takes beta
            // before alpha.
            state.accelY = beta;
            state.accelX = alpha;
            state.accelZ = gamma;
            state.magX = state.gyroX;
            state.magY = state.gyroY;
            state.magZ = state.gyroZ;
            state
                    .fuseSensors(beta, alpha, gamma, state.gyroX, state.gyroY, state.gyroZ);
            state.updateAttitude();
        }

    }
}
