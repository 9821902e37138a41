package com.torrebex.android.sensors;

import android.os.Parcelable;

import com.torrebex.android.pear.util.HeartRateData;

/**
 * Follows one heart-rate monitor at a time. It switches to another monitor only when the current
 * one stops delivering fresh data.
 */
public class HeartRateSensorHandler extends SensorHandler implements SensorHandler.Handler {
    private int lastValue = 0;
    private java.util.Date lastChangeTime;
    private java.util.Date lastValidTime;
    private java.util.Date lastReceivedTime;

    public HeartRateSensorHandler(Listener listener) {
        super(listener);

    }

    @Override
    public void onDataReceived(SensorDevice.SensorServiceType serviceType, Parcelable d, SensorDevice sd) {
        // Only accept the input from the first HR monitor we see
        if (deviceAddress == null || !isDataFresh()) {
            deviceAddress = sd.address;
        }

        // Only accept the profile from our current HRM
        if (!sd.address.equalsIgnoreCase(deviceAddress)) {
            return;
        }

        // We have data!  Mark that we've been receiving things recently...
        lastReceivedTime = new java.util.Date();

        HeartRateData hrd = (HeartRateData)d;
        // Null, zero or negative readings pass through unchanged but do not count as valid.
        if (hrd != null && hrd.getValue() > 0) {
            lastValidTime = new java.util.Date();
            // lastValue starts at 0 and a valid value is above 0, so the first valid reading
            // always sets lastChangeTime before it is used below.
            if (lastValue != hrd.getValue()) {
                lastChangeTime = new java.util.Date();
                lastValue = hrd.getValue();
            }
            // A value stuck for 20 s is replaced by a zero reading. For example, a steady 72
            // received from t=0 s to t=20 s is sent as 0 from then on.
            if ((lastValidTime.getTime() - lastChangeTime.getTime()) >= 20000) {
                hrd = new HeartRateData(0, null);
            }
        }
        if (listener != null) {
            listener.onDataReceived(SensorDirectory.Lookup.of(serviceType), hrd);
        }
    }

    /**
     * Check whether this sensor handler is in a state where it's receiving fresh, valid data.
     * If it's only receiving stale data, or is just silent, once a 20 second timeout period
     * has expired without seeing a new heart rate value, then we should stop listening to
     * this sensor and move to the next one.
     */
    @Override
    public boolean isDataFresh() {
        if (isReceiving() && lastValidTime != null) {
            if (lastChangeTime != null && (new java.util.Date().getTime() - lastChangeTime.getTime()) >= 20000) {
                return false;
            }

            if ((new java.util.Date().getTime() - lastValidTime.getTime()) < 5000) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any data arrived in the last 5 s, even invalid readings.
     */
    public boolean isReceiving() {
        if (lastReceivedTime == null) {
            return false;
        }
        return ((((new java.util.Date()).getTime()) - lastReceivedTime.getTime()) < 5000);
    }

    @Override
    public HeartRateSensorHandler.Handler getHandler() {
        return this;
    }
}
