/*
 * Drives heart-rate bands through the band class: startScan reports each band that scan returns,
 * and bandListener, which is handed over on connect, turns later band changes into reports. Every
 * per-device call looks the band up again with find by address, so no band object is held here. An
 * unknown address makes the call return false, or SENSOR_ERROR_NONE for errors. commitSettings
 * collects the values SettingsStore holds under the SETTINGS keys and writes them to the band in
 * one call.
 */
package com.torrebex.android.sensors;

import android.os.Bundle;

import com.torrebex.android.devices.MioBand;
import com.torrebex.android.sensors.settings.SettingsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges a Mio heart-rate band through its vendor's link: bands in reach are listed as heart-rate
 * devices, the settings that MioSettingsDialog keeps in SettingsStore are written to the band on
 * commit, and the band's error code 1 is the Fuse error.
 */
public class MioSensorController extends SensorController implements SensorController.SensorReporter {

    /** The SettingsStore keys of the band's settings. */
    private static final String[] SETTINGS = {"MIOSettingsAutoSync", "MIOSettingsLEDEnable", "MIOSettingsVibrate",
            "MIOSettingsScreen", "MIOSettingsCalorie", "MIOSettingsLEDCycle", "MIOSettingsDisplayOrientation"};

    /**
     * Passed to the band's connect, so changes on a connected band become device updates.
     */
    private final MioBand.Listener bandListener = new MioBand.Listener() {
        @Override
        public void onChanged(MioBand band) {
            report(band);
        }
    };

    /**
     * Each report carries the heart-rate mask (bit 0, value 1), so SensorManager lists the band
     * under SERVICE_TYPE_HEART_RATE.
     */
    private void report(MioBand band) {
        if (listener != null) {
            Bundle b = new Bundle();
            b.putString(SensorManager.KEY_ADDRESS, band.getAddress());
            b.putString(SensorManager.KEY_NAME, band.getName());
            b.putInt(SensorManager.KEY_DATA_TYPE, SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_HEART_RATE.getMask());
            listener.onDeviceUpdated(getDevice(), b);
        }
    }

    @Override
    public boolean startScan() {
        for (MioBand band : MioBand.scan()) {
            report(band);
        }
        return true;
    }

    @Override
    public boolean connect(SensorDevice device) {
        MioBand band = MioBand.find(device.address);
        // Short-circuits: an address that find does not know returns false without any connect
        // attempt.
        return band != null && band.connect(bandListener);
    }

    @Override
    public boolean removeDevice(SensorDevice device) {
        MioBand band = MioBand.find(device.address);
        // An unknown band and a known but disconnected band both return false, so disconnect is
        // only called on a connected band.
        if (band == null || !band.isConnected()) {
            return false;
        }
        band.disconnect();
        return true;
    }

    @Override
    public boolean isConnected(SensorDevice device) {
        MioBand band = MioBand.find(device.address);
        return band != null && band.isConnected();
    }

    @Override
    public SensorDevice.SensorError getSensorError(SensorDevice device) {
        MioBand band = MioBand.find(device.address);
        // Only the not-monitoring code maps to an error; any other code, or an unknown band, gives
        // SENSOR_ERROR_NONE.
        if (band != null && band.getErrorCode() == MioBand.ERROR_FUSE_NOT_MONITORING) {
            return SensorDevice.SensorError.SENSOR_ERROR_MIO_FUSE_ERROR_1;
        }
        return SensorDevice.SensorError.SENSOR_ERROR_NONE;
    }

    @Override
    public boolean commitSettings(SensorDevice device) {
        MioBand band = MioBand.find(device.address);
        if (band == null) {
            return false;
        }
        Map<String, String> values = new HashMap<>();
        for (String key : SETTINGS) {
            String value = SettingsStore.getValue(key);
            // Keys with no stored value are left out of the map; if none are stored, an empty map
            // is written.
            if (value != null) {
                values.put(key, value);
            }
        }
        return band.writeSettings(values);
    }

    @Override
    public boolean sync(SensorDevice device, SensorDevice.SyncListener listener) {
        MioBand band = MioBand.find(device.address);
        // The SyncListener is not passed on; the result is whatever the band's sync returns.
        return band != null && band.sync();
    }

    @Override
    public SensorDevice.SensorType getType() {
        return SensorDevice.SensorType.Mio;
    }

    @Override
    public SensorReporter asSensorSource() {
        return this;
    }
}
