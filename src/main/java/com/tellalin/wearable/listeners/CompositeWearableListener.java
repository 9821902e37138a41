/*
 * Fans each WearableListener callback out to every listener in the collection inherited from
 * ListenerRegistry, so a single object can stand in for many. Each method loops over listeners in
 * the collection's iteration order and passes its argument through unchanged. Delivery is
 * synchronous on the caller's thread. An exception thrown by one listener propagates out of the
 * loop, so listeners after it miss that event.
 */
package com.tellalin.wearable.listeners;

import com.tellalin.blecore.deviceinformation.DeviceInformation;
import com.tellalin.wearable.BoseWearableException;
import com.tellalin.wearable.impl.ListenerRegistry;
import com.tellalin.wearable.sensordata.SensorData;
import com.tellalin.wearable.sensordata.SensorEvent;
import com.tellalin.wearable.services.wearablesensor.SensorConfig;
import com.tellalin.wearable.services.wearablesensor.SensorInfo;
import com.tellalin.wearable.services.wearablesensor.SensorSettings;
import com.tellalin.wearable.services.wearablesensor.SensorState;
import com.tellalin.wearable.services.wearablesensor.SensorStatus;

/**
 * The CompositeWearableListener forwards all {@link WearableListener} methods to it's registered {@link WearableListener} objects.
 */

public class CompositeWearableListener extends ListenerRegistry<WearableListener> implements WearableListener {

    @Override
    public void onSensorSettings(SensorSettings settings) {
        for (WearableListener listener : listeners) {
            listener.onSensorSettings(settings);
        }
    }

    @Override
    public void onDisconnected() {
        for (WearableListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onReset() {
        for (WearableListener listener : listeners) {
            listener.onReset();
        }
    }

    @Override
    public void onClosed() {
        for (WearableListener listener : listeners) {
            listener.onClosed();
        }
    }

    @Override
    public void onConnected() {
        for (WearableListener listener : listeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onWarning(BoseWearableException exception) {
        // Warnings and fatal errors go through separate methods; nothing here turns one into the
        // other or into onError.
        for (WearableListener listener : listeners) {
            listener.onWarning(exception);
        }
    }

    @Override
    public void onFatalError(BoseWearableException exception) {
        for (WearableListener listener : listeners) {
            listener.onFatalError(exception);
        }
    }

    @Override
    public void onDeviceInformation(DeviceInformation info) {
        for (WearableListener listener : listeners) {
            listener.onDeviceInformation(info);
        }
    }

    @Override
    public void onSensorStateChanged(SensorState sampleState) {
        // onSensorStateChanged and onSensorState take the same type but stay distinct: each event
        // reaches only the matching listener method.
        for (WearableListener listener : listeners) {
            listener.onSensorStateChanged(sampleState);
        }
    }

    @Override
    public void onSensorInfo(SensorInfo sensorInfos) {
        for (WearableListener listener : listeners) {
            listener.onSensorInfo(sensorInfos);
        }
    }

    @Override
    public void onSensorConfigChanged(SensorConfig sensorConfig) {
        // The changed-config and current-config callbacks are likewise kept apart.
        for (WearableListener listener : listeners) {
            listener.onSensorConfigChanged(sensorConfig);
        }
    }

    @Override
    public void onSensorStatus(SensorStatus sensorStatus) {
        for (WearableListener listener : listeners) {
            listener.onSensorStatus(sensorStatus);
        }
    }

    @Override
    public void onSensorState(SensorState sensorState) {
        for (WearableListener listener : listeners) {
            listener.onSensorState(sensorState);
        }
    }

    @Override
    public void onError(BoseWearableException exception) {
        for (WearableListener listener : listeners) {
            listener.onError(exception);
        }
    }

    @Override
    public void onSensorEvent(SensorEvent sensorEvent) {
        for (WearableListener listener : listeners) {
            listener.onSensorEvent(sensorEvent);
        }
    }

    @Override
    public void onSensorConfig(SensorConfig sensorConfig) {
        for (WearableListener listener : listeners) {
            listener.onSensorConfig(sensorConfig);
        }
    }

    @Override
    public void onSensorData(SensorData sensorData) {
        for (WearableListener listener : listeners) {
            listener.onSensorData(sensorData);
        }
    }

    /**
     * SecurityEvent resolves from this package, because no import names it.
     */
    @Override
    public void onSecurityEvent(SecurityEvent securityEvent) {
        for (WearableListener listener : listeners) {
            listener.onSecurityEvent(securityEvent);
        }
    }
}
