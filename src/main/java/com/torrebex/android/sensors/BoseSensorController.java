/*
 * Links a wearable that the wearable SDK already knows to the SensorManager. connect looks the
 * device up by address, attaches wearableListener to it and records its address and name. After
 * that, sensor events reach the SensorDataListener as an OnDemand InputData tagged with the audio
 * data type. connectedAddress is the only connection state: isConnected compares against it, and
 * removeDevice detaches the listener and runs onDisconnected, so the listener gets a final update
 * before the address is cleared.
 */
package com.torrebex.android.sensors;

import android.os.Bundle;

import com.tellalin.wearable.WearableDevice;
import com.tellalin.wearable.listeners.CompositeWearableListener;
import com.tellalin.wearable.sensordata.SensorEvent;

/**
 * Bridges a wearable that the wearable SDK's connector has connected: the device is listed as an
 * audio device, and its gestures (the only sensor events it is asked for) become OnDemand input.
 */
public class BoseSensorController extends SensorController implements SensorController.SensorReporter {

    /**
     * Address of the most recently connected device. It is null until connect and again after
     * onDisconnected, and both callbacks use it as their guard.
     */
    private String connectedAddress;
    private String connectedName;

    /** Registered with the wearable SDK for the connected device. */
    final CompositeWearableListener wearableListener = new CompositeWearableListener() {
        @Override
        public void onSensorEvent(SensorEvent sensorEvent) {
            super.onSensorEvent(sensorEvent);
            // Events that arrive after a disconnect, or before init has supplied a listener, are
            // dropped.
            if (connectedAddress != null && listener != null) {
                Bundle b = deviceBundle();
                // The event's content is not read, so every sensor event that passes the guard
                // becomes the same OnDemand input.
                b.putParcelable(SensorManager.KEY_DATA, new InputData(InputData.InputEventType.OnDemand));
                // This overwrites the int mask from deviceBundle with the enum itself;
                // SensorManager.deviceFor accepts either form.
                b.putSerializable(SensorManager.KEY_DATA_TYPE, SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_AUDIO);
                listener.onDeviceData(getDevice(), b);
            }
        }

        @Override
        public void onDisconnected() {
            super.onDisconnected();
            if (connectedAddress != null && listener != null) {
                // The bundle is built before the address is cleared, so the update still names the
                // device that went away.
                Bundle b = deviceBundle();
                connectedAddress = null;
                listener.onDeviceUpdated(getDevice(), b);
            }
        }
    };

    private Bundle deviceBundle() {
        Bundle b = new Bundle();
        b.putString(SensorManager.KEY_ADDRESS, connectedAddress);
        b.putString(SensorManager.KEY_NAME, connectedName);
        b.putInt(SensorManager.KEY_DATA_TYPE, SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_AUDIO.getMask());
        return b;
    }

    /** The wearable that the SDK's connector connected; its gestures come to wearableListener. */
    @Override
    public boolean connect(SensorDevice device) {
        // The listener is attached only if the SDK knows the address, but the connection is
        // recorded and true is returned either way.
        WearableDevice wearable = WearableDevice.find(device.address);
        if (wearable != null) {
            wearable.addListener(wearableListener);
        }
        connectedAddress = device.address;
        connectedName = device.name;
        if (listener != null) {
            listener.onDeviceUpdated(getDevice(), deviceBundle());
        }
        return true;
    }

    @Override
    public boolean removeDevice(SensorDevice device) {
        if (isConnected(device)) {
            WearableDevice wearable = WearableDevice.find(device.address);
            if (wearable != null) {
                wearable.removeListener(wearableListener);
            }
            // Runs the listener's disconnect path directly, so the manager hears about it and
            // connectedAddress is cleared.
            wearableListener.onDisconnected();
            return true;
        }
        return false;
    }

    @Override
    public boolean isConnected(SensorDevice device) {
        // The match is case-insensitive, and a null connectedAddress gives false.
        return device.address.equalsIgnoreCase(connectedAddress);
    }

    @Override
    public SensorDevice.SensorType getType() {
        return SensorDevice.SensorType.Bose;
    }

    @Override
    public SensorReporter asSensorSource() {
        return this;
    }
}
