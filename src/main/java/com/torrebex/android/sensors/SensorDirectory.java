/*
 * Stores, for each SensorKind, the address and name of the chosen device in a shared-preferences
 * file, and resolves them back to a live SensorDevice through SensorManager. init must run first,
 * and SensorManager's constructor does this; until then the getters return null and setDevice does
 * nothing. Lookup converts between service types and kinds and relies on both enums sharing
 * ordinals.
 */
package com.torrebex.android.sensors;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which device serves each kind of data (the heart-rate monitor the user chose, the
 * location provider) and answers whether it is connected.
 */
public class SensorDirectory {

    public enum SensorKind {
        HEART_RATE,
        DISPLAY,
        AUDIO,
        LOCATION
    }

    /**
     * The kind of data that a service delivers.
     */
    public static final class Lookup {
        private Lookup() {
        }

        /**
         * Any service not matched by the earlier cases, which here is only SERVICE_TYPE_LOCATION,
         * falls to default.
         */
        public static SensorKind of(SensorDevice.SensorServiceType serviceType) {
            switch (serviceType) {
                case SERVICE_TYPE_HEART_RATE:
                    return SensorKind.HEART_RATE;
                case SERVICE_TYPE_DISPLAY:
                    return SensorKind.DISPLAY;
                case SERVICE_TYPE_AUDIO:
                    return SensorKind.AUDIO;
                default:
                    return SensorKind.LOCATION;
            }
        }

        static SensorDevice.SensorServiceType serviceOf(SensorKind kind) {
            // Indexes by ordinal; for example, AUDIO (2) gives SERVICE_TYPE_AUDIO (2).
            return SensorDevice.SensorServiceType.values()[kind.ordinal()];
        }
    }

    private static final SensorDirectory instance = new SensorDirectory();

    private SharedPreferences preferences;

    public static SensorDirectory getInstance() {
        return instance;
    }

    void init(Context context) {
        preferences = context.getSharedPreferences("sensor_directory", Context.MODE_PRIVATE);
    }

    void setDevice(SensorKind kind, SensorDevice device) {
        if (preferences != null && device != null) {
            // Keys are the kind's name plus a suffix, for example HEART_RATE.address and
            // HEART_RATE.name; apply writes in the background.
            preferences.edit()
                    .putString(kind.name() + ".address", device.address)
                    .putString(kind.name() + ".name", device.name)
                    .apply();
        }
    }

    public String getDeviceAddress(SensorKind kind) {
        return preferences != null ? preferences.getString(kind.name() + ".address", null) : null;
    }

    public String getDeviceNameForType(SensorKind kind) {
        return preferences != null ? preferences.getString(kind.name() + ".name", null) : null;
    }

    /**
     * The remembered device of this kind is connected; for location, any location device.
     */
    public boolean isConnected(SensorKind kind) {
        SensorDevice device = findDevice(kind);
        return device != null && device.isConnected();
    }

    /**
     * The device of this kind is connected and its controller is enabled.
     */
    public boolean isEnabled(SensorKind kind) {
        SensorDevice device = findDevice(kind);
        return device != null && device.isEnabled() && device.isConnected();
    }

    private SensorDevice findDevice(SensorKind kind) {
        SensorManager manager = SensorManager.getInstance();
        if (manager == null) {
            return null;
        }
        String address = getDeviceAddress(kind);
        for (SensorDevice device : manager.getDevices(Lookup.serviceOf(kind))) {
            // Location ignores the stored address and takes the first location device listed.
            // Other kinds need a case-insensitive address match, and a null stored address matches
            // nothing.
            if (kind == SensorKind.LOCATION || device.address.equalsIgnoreCase(address)) {
                return device;
            }
        }
        return null;
    }
}
