package com.torrebex.android.sensors;

import android.os.Parcelable;

/**
 * Takes the readings of one kind from the devices and passes on the ones it accepts.
 */
public abstract class SensorHandler {

    public interface Handler {
        void onDataReceived(SensorDevice.SensorServiceType serviceType, Parcelable data, SensorDevice device);

        /** True while the followed device delivers fresh data. */
        boolean isDataFresh();
    }

    public interface Listener {
        void onDataReceived(SensorDirectory.SensorKind kind, Parcelable data);
    }

    protected Listener listener;
    /** Address of the device whose readings are passed on. */
    protected String deviceAddress;

    public SensorHandler(Listener listener) {
        this.listener = listener;
    }

    public abstract Handler getHandler();
}
