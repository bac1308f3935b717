package camera.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationListener;

/**
 * 旋转跟踪器
 */
public abstract class OrientationTracker {
    private Sensor sensor;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private int sensorDelay;
    private OrientationListener listener;
    /**
     * -1 means unknown. The first determinate reading always differs from it, so it always fires.
     */
    private int orientation = -1;
    private boolean registered = false;

    public OrientationTracker(Context context, int delay) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorDelay = delay;
        // Without an accelerometer, enable and disable only log a warning.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorListener = new AccelerometerListener();
        }
    }

    /**
     * Disables the OrientationTracker.
     */
    public void disable() {
        if (sensor == null) {
            Log.w("OEL", "Cannot detect sensors. Invalid disable");
            return;
        }
        if (registered) {
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
    }

    /**
     * Enables the OrientationTracker so it will monitor the sensor and call
     * {@link #onOrientationChanged(int)} when the device orientation changes.
     */
    public void enable() {
        if (sensor == null) {
            Log.w("OEL", "Cannot detect sensors. Not enabled");
            return;
        }
        if (!registered) {
            // The registered flag keeps repeated enable or disable calls from registering or
            // unregistering twice.
            sensorManager.registerListener(sensorListener, sensor, sensorDelay);
            registered = true;
        }
    }

    /**
     * Called when the orientation of the device has changed. orientation
     * parameter is in degrees, ranging from 0 to 359, or -1 when it cannot
     * be determined. {@link #enable} must first be called in order for the
     * OrientationTracker to start calling this method.
     *
     * @param orientation Orientation in degrees
     */
    public abstract void onOrientationChanged(int orientation);

    class AccelerometerListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // filter out spurious orientations based on the event data
            float x = -event.values[0]; // invert X axis
            float y = -event.values[1]; // invert Y axis
            float z = -event.values[2]; // invert Z axis

            int newOrientation = -1;
            // A reading gives an angle only if z is outside -9.9 to -9.6 and the sideways
            // magnitude is at least half of abs(z). Otherwise the result is -1, which covers a
            // device lying nearly flat.
            if ((z > -9.6F || z < -9.9F) && (x * x + y * y) * 4.0F >= z * z) {
                // 57.29578 converts radians to degrees. Raw values (0, 9.8, 0) give 90 - 90 = 0.
                // Raw values (9.8, 0, 0) give 90 - 180 = -90, which normalizes to 270.
                int tOrientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
                // Brings the angle into 0 to 359.
                while (tOrientation >= 360) {
                    tOrientation -= 360;
                }
                while (tOrientation < 0) {
                    tOrientation += 360;
                }
                newOrientation = tOrientation;
            }
            //let the listener know of any change the sensors
            if (listener != null) {
                listener.onSensorChanged(Sensor.TYPE_ACCELEROMETER, event.values);
            }
            // Fires only on a change, including a change to or from -1.
            if (newOrientation != orientation) {
                orientation = newOrientation;
                onOrientationChanged(orientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
