/*
 * Tracks device orientation as a unit quaternion that blends gyroscope rates with the
 * accelerometer's gravity direction, and turns small changes in that orientation into relative
 * mouse moves over the shared connection. Each fuseSensors call advances two quaternions: the
 * fused one, which is corrected toward measured gravity, and a gyro-only one that starts from the
 * fused value before the step. updateAttitude converts both to angles, scales the gap between the
 * previous fused angles and the gyro-only ones to pixels, and passes it through a three-slot
 * history before it may call moveMouse. updateAttitude reads the gyro-only quaternion, which only
 * fuseSensors and start set, so it should run after fuseSensors. start resets all of this state to
 * identity and registers the sensor listeners; stop unregisters them.
 */
package com.syreto.myremotecontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

public class AttitudeController {

	private static final String TAG = "AttitudeControlClass";
	private static Context appContext = null;
	private WindowManager windowManager;
	private Display display;
	private StringBuilder messageBuilder;

	private boolean running = false;
	/**
	 * Pixels per unit of tangent of an angle gap, so a gap of 0.01 rad gives about 12 pixels.
	 */
	private float xScale = 1200;
	private float yScale = 1200;

	/**
	 * Length of the ring buffers in xHistory and yHistory; the index arithmetic in updateAttitude
	 * wraps modulo this value.
	 */
	private static int historySize = 3;
	/**
	 * A summed history strictly between -deadZoneX and deadZoneX counts as no motion, so with 2
	 * only the sums -1, 0 and 1 are suppressed.
	 */
	private static int deadZoneX = 2;
	private static int deadZoneY = 2;

	private int historyIndex = 0;
	private int[] xHistory = new int[historySize];
	private int[] yHistory = new int[historySize];

	float gyroX = 0;
	float gyroY = 0;
	float gyroZ = 0;
	float accelX = 0;
	float accelY = 0;
	float accelZ = 0;
	float prevAccelX = 0;
	float prevAccelY = 0;
	float prevAccelZ = 0;

	private long timestampI = 0;
	private long timestampJ = 0;
	private long timestampD;
	private long timestampF;
	private long timestampG;
	private long timestampH;
	private long timestampL = 0;
	private long timestampM;
	private long timestampN;
	private long timestampO;
	long prevTimestamp;
	long baseNanos;
	long baseElapsed;

	private static float pi = (float) Math.PI;
	static float rangeX = 1000.0F;
	static float rangeY = 1000.0F;
	/**
	 * Seconds per integration step, used only for the first event after start and then replaced by
	 * measured time. It is static, so every instance shares and overwrites it.
	 */
	private static float timeStep = 0.025F;
	private static float fiveDegrees = pi * (5.0F / 180.0F);

	// Fuse accel and gyro readings
	private static float gyroGain = (float) (fiveDegrees * Math.sqrt(0.75D));
	private static float defaultWidth = 800.0F;
	private static float defaultHeight = 432.0F;

	private float pitch = 0;
	private float prevPitch = 0;
	private float roll = 0;
	private float prevRoll = 0;
	private float yaw = 0;
	private float prevYaw = 0;

	private float gyroPitch = 0;
	private float gyroRoll = 0;
	private float gyroYaw = 0;

	private MainMenuFragment menuFragment;

	private TextView statusText;
	private String statusMessage;

	private float quatW = 1;
	private float quatX = 0;
	private float quatY = 0;
	private float quatZ = 0;

	/**
	 * Orientation obtained by applying only the latest gyro step to the previous fused
	 * orientation, without gravity correction.
	 */
	private float gyroQuatW = 1;
	private float gyroQuatX = 0;
	private float gyroQuatY = 0;
	private float gyroQuatZ = 0;

	private boolean initialized = false;

	private float screenWidth = 800;
	private float screenHeight = 432;

	private float filterR = 0;
	private float filterS = 0;
	private float filterT = 0;
	private float filterU = 0;
	private float filterV = 0;

	/**
	 * Both listeners are built with this controller and are registered in start and removed in
	 * stop.
	 */
	private SensorEventListener gyroListener = new SensorListener(this);
	private SensorEventListener accelListener = new AccelListener(this);

	private Context context = null;
	private MyConnectionClass connection;

	/**
	 * Keeps the context so start and stop can look up the sensor service, and takes the shared
	 * connection from MyConnectionClass.getInstance.
	 */
	AttitudeController(Context c) {
		context = c;
		connection = MyConnectionClass.getInstance();
	}

	void updateAttitude() {

		prevYaw = yaw;
		prevRoll = roll;
		prevPitch = pitch;

		// convert from quaternion to euler angles
		yaw = (float) Math.atan2(2.0f * quatY * quatZ + 2.0f * quatW * quatX,
				1.0f - 2.0f * quatX * quatX - 2.0f * quatY * quatY);
		roll = (float) -Math.asin(2.0f * quatW * quatY - 2.0f * quatX * quatZ);
		pitch = (float) Math.atan2(2.0f * quatX * quatY + 2.0f * quatW * quatZ,
				1.0f - 2.0f * quatY * quatY - 2.0f * quatZ * quatZ);

		// convert from quaternion to euler angles
		gyroYaw = (float) Math.atan2(2.0f * gyroQuatY * gyroQuatZ + 2.0f
				* gyroQuatW * gyroQuatX, 1.0f - 2.0f * gyroQuatX * gyroQuatX
				- 2.0f * gyroQuatY * gyroQuatY);
		gyroRoll = (float) -Math.asin(2.0f * gyroQuatW * gyroQuatY - 2.0f
				* gyroQuatX * gyroQuatZ);
		gyroPitch = (float) Math.atan2(2.0f * gyroQuatX * gyroQuatY + 2.0f
				* gyroQuatW * gyroQuatZ, 1.0f - 2.0f * gyroQuatY * gyroQuatY
				- 2.0f * gyroQuatZ * gyroQuatZ);

		// difference in angular position from filtered versus raw gyro readings
		float deltaPitch = prevPitch - gyroPitch;
		float deltaRoll = prevRoll - gyroRoll;

		// calculate change in screen position due to the angular position
		// difference
		xHistory[historyIndex] = (int) (xScale * Math.tan(deltaPitch));
		yHistory[historyIndex] = (int) (yScale * Math.tan(deltaRoll));

		// sum the displacement of the last 'historySize' samples and clear
		// the next slot when that sum lies inside the dead zone
		int historyNext = (historyIndex + 1) % historySize;
		int accumulatedX = 0;
		int accumulatedY = 0;
		int j;
		for (j = 0; j < historySize; ++j) {
			accumulatedX += xHistory[j];
			accumulatedY += yHistory[j];
		}

		// Samples 1, 0 and -1 sum to 0, which is inside the dead zone, so the oldest X sample is
		// cleared and no X motion is sent.
		if (accumulatedX < deadZoneX && accumulatedX > -deadZoneX) {
			xHistory[historyNext] = 0;
		}
		if (accumulatedY < deadZoneY && accumulatedY > -deadZoneY) {
			yHistory[historyNext] = 0;
		}

		// The move sent is the oldest sample, so output lags input by historySize - 1 calls.
		// Clearing the slot only suppresses this move, because the next call overwrites that slot
		// anyway.
		if (xHistory[historyNext] != 0 || yHistory[historyNext] != 0) {
			// Moves are dropped unless the fly-mouse flag is set, but the history still advances.
			if (connection.isFlyMouseOn()) {
				connection.moveMouse(xHistory[historyNext],
						yHistory[historyNext]);
			}
		}

		// Advancing makes the slot just sent the one the next sample overwrites.
		historyIndex = historyNext;

	}

	/**
	 * x, y and z are rotation rates that multiply the quaternion; xa, ya and za are accelerometer
	 * components, and only their direction is used after normalization.
	 */
	void fuseSensors(float x, float y, float z, float xa, float ya, float za) {
		float gMagnitude = 0;

		float qDot0 = 0.5f * quatW;
		float qDot1 = 0.5f * quatX;
		float qDot2 = 0.5f * quatY;
		float qDot3 = 0.5f * quatZ;
		float normalize = 0;
		float qw2 = 2.0f * quatW;
		float qx2 = 2.0f * quatX;
		float qy2 = 2.0f * quatY;

		// An all-zero accelerometer vector skips the whole step, including the timestamp update,
		// so the next step's time span also covers the skipped one.
		if (0.0f != xa || 0.0f != ya || 0.0f != za) {
			// calculate vector to normalize accel
			gMagnitude = (float) Math.sqrt(xa * xa + ya * ya + za * za);
			xa /= gMagnitude;
			ya /= gMagnitude;
			za /= gMagnitude;

			// difference between the gravity direction expected from the
			// quaternion and the measured one
			float c0d = qx2 * quatZ;
			float c0 = c0d - qw2 * quatY - xa;

			float c1d = qw2 * quatX;
			float c1 = c1d + qy2 * quatZ - ya;

			float c2d = qx2 * quatX;
			float c2 = 1 - c2d - qy2 * quatY - za;

			float qz2 = 2.0f * quatZ;

			// gradient of that difference
			float jc0c0 = qx2 * c1 - qy2 * c0;
			float jc0c1 = qz2 * c0 + qw2 * c1 - 2.0f * qx2 * c2;
			float jc0c2 = qz2 * c1 - c2 * (2.0f * qy2) - qw2 * c0;
			float jc0c3 = qx2 * c0 + qy2 * c1;

			// Normalizing leaves only the gradient's direction, so the correction strength per
			// second is set by gyroGain alone.
			normalize = (float) Math.sqrt(jc0c0 * jc0c0 + jc0c1 * jc0c1 + jc0c2
					* jc0c2 + jc0c3 * jc0c3);
			jc0c0 /= normalize;
			jc0c1 /= normalize;
			jc0c2 /= normalize;
			jc0c3 /= normalize;

			// quaternion rate of change from the gyro readings
			float rateW = -qDot1 * x - qDot2 * y - qDot3 * z;
			float rateX = qDot0 * x + qDot2 * z - qDot3 * y;
			float rateY = qDot3 * x + (qDot0 * y - qDot1 * z);
			float rateZ = qDot0 * z + qDot1 * y - qDot2 * x;

			// now is baseElapsed plus the nanoseconds passed since baseNanos.
			long now = baseElapsed + (System.nanoTime() - baseNanos);
			if (0L != prevTimestamp) {
				// Nanoseconds become seconds: two events 20,000,000 ns apart give a step of 0.02.
				timeStep = (now - prevTimestamp) * 1e-09f;
			}

			prevTimestamp = now;

			// The copy is taken before the fused update, so both quaternions integrate the same
			// rate from the same start and differ only by the gravity correction.
			gyroQuatW = quatW;
			gyroQuatX = quatX;
			gyroQuatY = quatY;
			gyroQuatZ = quatZ;

			// The gyro-derived rate minus gyroGain (about 0.0873 * 0.866 = 0.0756) times the unit
			// gradient, integrated over one step.
			quatW += (rateW - gyroGain * jc0c0) * timeStep;
			quatX += (rateX - gyroGain * jc0c1) * timeStep;
			quatY += (rateY - gyroGain * jc0c2) * timeStep;
			quatZ += (rateZ - gyroGain * jc0c3) * timeStep;

			gyroQuatW += timeStep * rateW;
			gyroQuatX += timeStep * rateX;
			gyroQuatY += timeStep * rateY;
			gyroQuatZ += rateZ * timeStep;

			// Additive integration drifts off unit length, and both quaternions are renormalized
			// so the angle formulas in updateAttitude stay valid.
			normalize = (float) Math.sqrt(quatW * quatW + quatX * quatX + quatY
					* quatY + quatZ * quatZ);
			quatW /= normalize;
			quatX /= normalize;
			quatY /= normalize;
			quatZ /= normalize;

			normalize = (float) Math.sqrt(gyroQuatW * gyroQuatW + gyroQuatX
					* gyroQuatX + gyroQuatY * gyroQuatY + gyroQuatZ * gyroQuatZ);

			gyroQuatW /= normalize;
			gyroQuatX /= normalize;
			gyroQuatY /= normalize;
			gyroQuatZ /= normalize;
		}

	}

	public void start() {

		// add listeners to start up the sensors

		pitch = 0;
		prevPitch = 0;
		roll = 0;
		prevRoll = 0;
		yaw = 0;
		prevYaw = 0;

		gyroPitch = 0;
		gyroRoll = 0;
		gyroYaw = 0;

		// The identity quaternion (1, 0, 0, 0) makes every angle zero, so the first updateAttitude
		// gaps are measured from this pose.
		quatW = 1;
		quatX = 0;
		quatY = 0;
		quatZ = 0;

		gyroQuatW = 1;
		gyroQuatX = 0;
		gyroQuatY = 0;
		gyroQuatZ = 0;

		// the first gyro event after a start has no previous one to measure from
		prevTimestamp = 0;

		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		// SENSOR_DELAY_GAME asks for a fast event rate from each sensor.
		sensorManager.registerListener(accelListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(gyroListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				SensorManager.SENSOR_DELAY_GAME);

		Log.d("GyroTest", "--SENSORS--");
		// Logs the name of every sensor on the device under the GyroTest tag.
		for (Sensor i : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
			Log.d("GyroTest", i.getName());
		}
	}

	public void stop() {
		// remove listeners to stop the sensors
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// Unregisters each listener separately, so neither keeps receiving events after stop.
		sensorManager.unregisterListener(gyroListener);
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(accelListener);
	}

}
