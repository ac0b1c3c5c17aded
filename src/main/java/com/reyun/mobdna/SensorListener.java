/*
 * Keeps the latest reading of the sensor it is registered for. Each change event overwrites the
 * sensor's name and its values joined by commas, so values 0.1, 9.8 and 0.0 give "0.1,9.8,0.0".
 * Accuracy changes are ignored.
 */
package com.reyun.mobdna;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps one sensor's name and its latest values, joined by ",".
 */
public class SensorListener implements SensorEventListener {
    public Context context;
    public SensorManager sensorManager;
    /**
     * Readers see empty strings, not null, until the first event arrives.
     */
    public String sensorName = "";
    public String sensorValue = "";

    public SensorListener(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        StringBuilder values = new StringBuilder();
        for (float v : event.values) {
            // A comma goes before every value but the first.
            if (values.length() > 0) {
                values.append(",");
            }
            values.append(v);
        }
        sensorName = event.sensor.getName();
        sensorValue = values.toString();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
