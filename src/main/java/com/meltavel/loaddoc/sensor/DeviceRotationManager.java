/*
 * Tracks accelerometer and magnetic-field readings and turns the latest pair into a coarse
 * landscape rotation of 0, 90 or 270 degrees. The sensor callbacks store the newest value arrays.
 * getRotation builds a rotation matrix from them, takes pitch and roll, snaps each to a quarter
 * step, and reports the roll step only when the pitch step is 0. Listeners are registered and
 * removed both by the React host lifecycle and by explicit start/stop calls, and isObserving stops
 * a second registration.
 */
package com.meltavel.loaddoc.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meltavel.loaddoc.analytics.Log;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

final class DeviceRotationManager implements LifecycleEventListener, SensorEventListener {

    /**
     * Candidate quarter-turn angles, checked in this order by rotationStep; TOLERANCE is the
     * half-width in degrees of each step's window.
     */
    static final int[] STEPS = { 0, 90, 180, 270 };
    static final int TOLERANCE = 45;
    /**
     * Positions in the azimuth/pitch/roll array that SensorManager.getOrientation fills.
     */
    static final int PITCH_INDEX = 1;
    static final int ROLL_INDEX = 2;

    private final SensorManager sensorManager;
    /**
     * Latest raw sensor values; each stays null until the first event of its type arrives.
     */
    private float[] gravity;
    private float[] geomagnetic;
    private boolean isObserving = false;

    public DeviceRotationManager(ReactContext reactContext) {
        sensorManager = (SensorManager) reactContext.getSystemService(Context.SENSOR_SERVICE);
        reactContext.addLifecycleEventListener(this);
    }

    public int getRotation() {
        // Until both sensors have reported, no rotation is reported.
        if (gravity == null || geomagnetic == null) {
            return 0;
        }

        float[] R = new float[9];
        float[] I = new float[9];
        // getRotationMatrix returns false when the readings cannot yield a matrix, and that case
        // also falls back to 0.
        boolean success = SensorManager.getRotationMatrix(R, I, this.gravity, this.geomagnetic);
        if (!success) {
            return 0;
        }

        float[] orientation = new float[3];
        SensorManager.getOrientation(R, orientation);
        // Example: pitch 0 rad gives step 0; roll -1.5708 rad is -90°, which becomes (−90+360)%360
        // = 270 and step 270, so the device counts as landscape and getRotation returns 270.
        int pitch = radiusToDegrees(orientation, PITCH_INDEX);
        int roll = radiusToDegrees(orientation, ROLL_INDEX);
        int pitchStep = rotationStep(pitch);
        int rollStep = rotationStep(roll);

        boolean isLandscape = pitchStep == 0 && (rollStep == 90 || rollStep == 270);

        return isLandscape ? rollStep : 0;
    }

    public void registerListeners() {
        // Skips a second registration while already observing.
        if(isObserving) {
            return;
        }
        try {
            Sensor m = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor a = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // If either sensor is missing, nothing is registered, but isObserving is still set, so
            // later calls return early.
            if (m != null && a != null) {
                sensorManager.registerListener(this, m, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, a, SensorManager.SENSOR_DELAY_NORMAL);
            }
            isObserving = true;
        } catch (Exception e) {
            Log.warn("Unable to register rotation listeners: %s", e);
        }
    }

    public void unregisterListeners() {
        try {
            // One call removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
            isObserving = false;
        } catch (Exception e) {
            Log.warn("Unable to  unregister rotation listeners: %s", e);
        }
    }

    public void startObserving() {
        registerListeners();
    }

    public void stopObserving() {
        unregisterListeners();
    }

    @Override
    public void onHostResume() {
        registerListeners();
    }

    @Override
    public void onHostPause() {
        unregisterListeners();
    }

    @Override
    public void onHostDestroy() {
        unregisterListeners();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The event's values array is kept by reference, not copied.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = sensorEvent.values;
        }
        else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = sensorEvent.values;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    int radiusToDegrees(final float[] orientation, int index) {
        // Math.toDegrees can be negative, so 360 is added before the modulo to map the value into
        // 0..359; the cast truncates first. Example: -30.7° becomes 329.3, then 329.
        return (int) (Math.toDegrees(orientation[index]) + 360) % 360;
    }

    /**
     * Steps are tried in order and the first match wins, so boundary values go to the earlier step
     * (45→0, 135→90, 315→270). Inputs 0..359 all match a step; the final return only covers values
     * outside that range.
     */
    int rotationStep(int degrees) {
        for (int step : STEPS) {
            if ((step == 0 && degrees >= 360 - TOLERANCE) ||
                    (degrees >= step - TOLERANCE && degrees <= step + TOLERANCE)
            ) {
                return step;
            }
        }

        return 0;
    }

}
