/*
 * Detects shakes from the accelerometer and reports them to a listener. Registration happens in
 * the constructor. Each reading taken at least 50 ms after the previous one is compared with it,
 * and the change divided by the elapsed time is checked against the threshold.
 */
package com.syreto.myremotecontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorManagerHelper implements SensorEventListener {

	private static final int SHAKE_THRESHOLD = 4000;
	private static final int MIN_INTERVAL_MS = 50;
	private Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private long lastUpdateTime;
	// 手机上一个位置时重力感应坐标
	private float lastX, lastY, lastZ;

	private OnShakeListener shakeListener;

	public interface OnShakeListener {
		public void onShake();
	}

	/**
	 * Registers for sensor events at once; setOnShakeListener must be called before the first
	 * shake, because onShake is called without a null check.
	 */
	public SensorManagerHelper(Context context) {
		this.context = context;
		registerSensor();
	}

	public void registerSensor() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// With no accelerometer, nothing is registered and no shake is ever reported.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Needs sensorManager to have been set by registerSensor.
	 */
	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		shakeListener = listener;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < MIN_INTERVAL_MS) {
			return;
		}
		// 现在的时间变成last时间
		lastUpdateTime = currentUpdateTime;

		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;

		// Example: a change of length 20 over 50 ms gives 20 / 50 * 10000 = 4000, which just
		// reaches SHAKE_THRESHOLD, while the same change over 100 ms gives 2000 and is ignored. On
		// the first reading lastUpdateTime is 0, so the interval is huge and the speed is near
		// zero.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// 达到速度阀值，发出提示
		if (speed >= SHAKE_THRESHOLD) {
			shakeListener.onShake();
		}

	}

}
