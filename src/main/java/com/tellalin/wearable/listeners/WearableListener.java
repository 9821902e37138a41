package com.tellalin.wearable.listeners;

import com.tellalin.blecore.deviceinformation.DeviceInformation;
import com.tellalin.wearable.BoseWearableException;
import com.tellalin.wearable.sensordata.SensorData;
import com.tellalin.wearable.sensordata.SensorEvent;
import com.tellalin.wearable.services.wearablesensor.SensorConfig;
import com.tellalin.wearable.services.wearablesensor.SensorInfo;
import com.tellalin.wearable.services.wearablesensor.SensorSettings;
import com.tellalin.wearable.services.wearablesensor.SensorState;
import com.tellalin.wearable.services.wearablesensor.SensorStatus;

/**
 * A WearableListener listens to the various wearable events.
 */

public interface WearableListener {
    /** Called with a sensor event. */
    void onSensorEvent(SensorEvent e);

    /**
     * Called with the sensor config.
     * @param config The sensor config.
     */
    void onSensorConfig(SensorConfig config);

    /** Called with the sensor info. */
    void onSensorInfo(SensorInfo sensorInfos);

    /** Called with the sensor settings. */
    void onSensorSettings(SensorSettings sensorSettings);

    /**
     * Called with current sensor state.
     * @param sensorState The sensor state.
     */
    void onSensorState(SensorState sensorState);

    /**
     * Called with the changed sensor config.
     * @param sensorConfig The sensor config.
     */
    void onSensorConfigChanged(SensorConfig sensorConfig);

    /** Called with the changed sensor state. */
    void onSensorStateChanged(SensorState sampleState);

    /** Called with sensor data. */
    void onSensorData(SensorData e);

    /**
     * Called with the sensor status.
     * @param sensorStatus The sensor status.
     */
    void onSensorStatus(SensorStatus sensorStatus);

    /** Called with the device information. */
    void onDeviceInformation(DeviceInformation info);

    /** Called with an error. */
    void onError(BoseWearableException error);

    /** Called when a connection is established. */
    void onConnected();

    /** Called when a wearable device is disconnected. */
    void onDisconnected();

    /** Called when a Wearable device is reset. */
    void onReset();

    /** Called when a Wearable instances is closed. */
    void onClosed();

    /** Called with a warning exception. */
    void onWarning(BoseWearableException error);

    /** Called with a fatal error exception. */
    void onFatalError(BoseWearableException error);

    /**
     * Called on security events.
     * @param securityEvent The security event.
     */
    void onSecurityEvent(SecurityEvent securityEvent);
}
