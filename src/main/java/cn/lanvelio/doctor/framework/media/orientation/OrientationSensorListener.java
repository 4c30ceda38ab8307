/*
 * Turns raw accelerometer-style readings into a screen rotation and reports it to a subclass.
 * onSensorChanged derives a 0–359 degree tilt angle from the first three event values. It maps
 * four narrow bands around 90, 180, 270 and 0 degrees to ActivityInfo screen-orientation values,
 * and calls onOrientationChanged only when the mapped value differs from the one stored last.
 */
package cn.lanvelio.doctor.framework.media.orientation;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 重力感应
 */
public abstract class OrientationSensorListener implements SensorEventListener {

	public static final int ORIENTATION_UNKNOWN = -1;
	private static final int ORIENTATION_LANDSCAPE_REVERSE = 0;

	private static final int ORIENTATION_PORTRAIT = 1;
	private static final int ORIENTATION_LANDSCAPE = 2;

	private boolean mProcessing = true;
	/**
	 * Last reported value. It starts at 1, which equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
	 * so an upright reading on the first event produces no callback.
	 */
	private int orientation = 1;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		int orientation = ORIENTATION_UNKNOWN;
		float X = -values[0];
		float Y = -values[1];
		float Z = -values[2];
		float magnitude = X * X + Y * Y;
		// An angle is computed only when the device is not near flat, that is when 4·(X²+Y²) ≥ Z².
		// Lying flat, X=Y=0 and Z≈9.8 fails this test, so orientation stays -1 and matches no band
		// below.
		if (magnitude * 4 >= Z * Z) {
			float OneEightyOverPi = 57.29577957855f;
			float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
			// Example: values {0, -9.8, 0} give X=0 and Y=9.8, so atan2(-9.8, 0) is -90° and
			// orientation is 180, the reverse-portrait band. Values {-9.8, 0, 0} give an angle of
			// 0 and an orientation of 90.
			orientation = 90 - Math.round(angle);
			while (orientation >= 360) {// normalize to 0 - 359 range
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		if (mProcessing) {
			synchronized (this) {
				mProcessing = false;
				// Each band is open and spans ±15 degrees. Readings between bands, and a reading
				// of exactly 0, leave the stored value unchanged.
				if (orientation > 75 && orientation < 105) {
					if (this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						onOrientationChanged(this.orientation);
					}
				} else if (orientation > 165 && orientation < 195) {
					if (this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
						this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						onOrientationChanged(this.orientation);
					}
				} else if (orientation > 255 && orientation < 285) {
					// ORIENTATION_LANDSCAPE_REVERSE is 0, the same value as
					// ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
					if (this.orientation != ORIENTATION_LANDSCAPE_REVERSE) {
						this.orientation = ORIENTATION_LANDSCAPE_REVERSE;
						onOrientationChanged(this.orientation);
					}
				} else if (((orientation > 345 && orientation < 360) || (orientation > 0 && orientation < 15))) {
					if (this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						onOrientationChanged(this.orientation);
					}
				}
				mProcessing = true;
			}
		}
	}

	public abstract void onOrientationChanged(int orientation);
}
