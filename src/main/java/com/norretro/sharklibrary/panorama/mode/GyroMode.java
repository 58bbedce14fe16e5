/*
 * Drives the eyes from the rotation-vector sensor. isSupported refuses the mode when the device
 * has no such sensor. onResume registers this object as a listener and onPause unregisters it, so
 * the two calls pair around each active period. Each sensor event turns the vector into a rotation
 * matrix, then into orientation angles, and writes these to every eye; scrollBy returns false, so
 * drags are ignored.
 */
package com.norretro.sharklibrary.panorama.mode;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norretro.sharklibrary.Eye;

/**
 * The phone's rotation turns the view; dragging does not.
 */
public class GyroMode extends TouchMode implements SensorEventListener {
    /**
     * Scratch buffers reused for every sensor event: rotation is the 4x4 matrix, and orientation
     * holds azimuth, pitch and roll.
     */
    private final float[] rotation = new float[16];
    private final float[] orientation = new float[3];

    public GyroMode(ControllerConfig host) {
        super(host);
    }

    private static Sensor sensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public boolean isSupported(Activity activity) {
        return sensor(activity) != null;
    }

    @Override
    public void onResume(Context context) {
        Sensor sensor = sensor(context);
        // Finding the sensor already required the SensorManager, so a found sensor means the
        // service is there.
        if (sensor != null) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) manager.unregisterListener(this);
    }

    @Override
    public boolean scrollBy(float dx, float dy, int index) {
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth and orientation[1] the pitch, both in radians and
        // converted to degrees for the eyes; roll is not used.
        float angleRL = (float) Math.toDegrees(orientation[0]);
        float angleUD = (float) Math.toDegrees(orientation[1]);
        for (Eye eye : host.modeController.getEyes()) {
            eye.resetRotation();
            eye.setRotationRL(angleRL);
            eye.setRotationUD(angleUD);
            eye.setRotationSource(1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
