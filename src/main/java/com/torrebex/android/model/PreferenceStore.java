package com.torrebex.android.model;

import java.util.Map;

/**
 * The workout settings as one map (SettingsManager.getSettings); saved back with
 * SettingsManager.saveSettings, which keeps it in SharedPreferences.
 */
public class PreferenceStore extends BaseSettings {

    public PreferenceStore(Map<String, Object> map) {
        super(map);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }
}
