package com.torrebex.android.sensors.settings;

import com.torrebex.android.managers.SettingsManager;

/**
 * The sensor settings a settings dialog edits (e.g. the MIO band's), kept as strings in the
 * app's settings.
 */
public class SettingsStore {

    public static String getValue(String key) {
        return SettingsManager.getInstance().getString(key);
    }

    public static void setValue(String value, String key) {
        SettingsManager.getInstance().putString(key, value);
    }
}
