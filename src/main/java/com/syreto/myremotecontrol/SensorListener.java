/*
 * Feeds sensor readings into an AttitudeController, negating the x value. A reading is fused only
 * when its values, scaled by rangeX and truncated, differ from the stored gyro values, and the
 * controller's acceleration has also changed since the last fused reading. In every other case
 * prevTimestamp is reset to 0.
 */
package com.syreto.myremotecontrol;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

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
        // The event timestamp and the current nanoTime are recorded together on every event,
        // including skipped ones.
        state.baseElapsed = event.timestamp;
        state.baseNanos = System.nanoTime();
        // This function is called every time new sensor values become
        // available.
        // The x coordinate is negated.
        final float alpha = -event.values[0];
        final float beta = event.values[1];
        final float gamma = event.values[2];
        // Skip sensor values that are similar to the previous ones.
        if ((int) (state.gyroX * AttitudeController.rangeX) - (int) (alpha * AttitudeController.rangeX) == 0
                && (int) (state.gyroY * AttitudeController.rangeX) - (int) (beta * AttitudeController.rangeX) == 0
                && (int) (state.gyroZ * AttitudeController.rangeX) - (int) (gamma * AttitudeController.rangeX) == 0) {
            // Because of truncation, small changes count as unchanged: if rangeX were 100,
            // readings of 0.123 and 0.127 would both scale to 12 and be skipped.
            state.prevTimestamp = 0;

        } else if ((int) (state.prevAccelX * AttitudeController.rangeY) - (int) (state.accelX * AttitudeController.rangeY) == 0
                && (int) (state.prevAccelY * AttitudeController.rangeY) - (int) (state.accelY * AttitudeController.rangeY) == 0
                && (int) (state.prevAccelZ * AttitudeController.rangeY) - (int) (state.accelZ * AttitudeController.rangeY) == 0) {
            state.prevTimestamp = 0;

        } else {
            state.gyroY = beta;
            state.gyroX = alpha;
            state.gyroZ = gamma;
            // Storing the current acceleration as the previous one means the next reading is fused
            // only if the acceleration changes again.
            state.prevAccelX = state.accelX;
            state.prevAccelY = state.accelY;
            state.prevAccelZ = state.accelZ;
            state
                    .fuseSensors(beta, alpha, gamma, state.accelX, state.accelY, state.accelZ);
            state.updateAttitude();
        }

    }
}
