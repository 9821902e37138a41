package com.torrebex.android.sensors;

import android.os.Bundle;

/**
 * Receives what the controllers report. Bundles carry the keys SensorManager.KEY_* (address,
 * name, data type and, for readings, the data).
 */
public interface SensorDataListener {

    /**
     * Kinds of data; each has one bit, the same bit as the SensorServiceType of that ordinal.
     */
    enum SensorDataType {
        SENSOR_DEVICE_DATA_TYPE_HEART_RATE,
        SENSOR_DEVICE_DATA_TYPE_DISPLAY,
        SENSOR_DEVICE_DATA_TYPE_AUDIO,
        SENSOR_DEVICE_DATA_TYPE_LOCATION;

        public int getMask() {
            return 1 << ordinal();
        }

        public int getValue() {
            return getMask();
        }
    }

    /** A reading (heart rate, location, input) from a device. */
    void onDeviceData(SensorController source, Bundle data);

    /** A device was found or its state changed. */
    void onDeviceUpdated(SensorController source, Bundle data);

    void onDeviceRemoved(SensorController source, String address);

    /** The source's devices or stored results changed as a whole. */
    void onDevicesReset();
}
