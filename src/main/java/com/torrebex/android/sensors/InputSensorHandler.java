/*
 * Forwards input events from a device to the listener unchanged, logging each event's type and
 * tagging it with the sensor kind derived from the service type. The handler keeps no state and
 * never reports its data as fresh.
 */
package com.torrebex.android.sensors;

import android.os.Parcelable;

import com.torrebex.android.pear.util.Logger;

public class InputSensorHandler extends SensorHandler implements SensorHandler.Handler {

    public InputSensorHandler(Listener listener) {
        super(listener);
    }

    @Override
    public void onDataReceived(SensorDevice.SensorServiceType serviceType, Parcelable d, SensorDevice sd) {
        Logger.debug("InputSensorHandler", "Input: " + ((InputData)d).getType().name());

        if (listener != null) {
            listener.onDataReceived(SensorDirectory.Lookup.of(serviceType), d);
        }
    }

    @Override
    public InputSensorHandler.Handler getHandler() {
        return this;
    }

    @Override
    public boolean isDataFresh() {
        return false;
    }
}
