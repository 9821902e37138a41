/*
 * Wraps one private SharedPreferences file and stores every value as a one-element JSON array
 * string. getValue rebuilds the value with fromJson into TreeMaps, ArrayLists, numbers, booleans
 * or strings. The typed getters read through getValue and coerce what they find. getSettings adds
 * default stat lists to the workout settings map, and saveSettings writes the whole map back as
 * one value. The constructor publishes itself as the instance, so getInstance works only after one
 * has been built.
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.android.model.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's settings, kept in SharedPreferences. Each value is stored as JSON, so numbers,
 * booleans, strings, lists and maps come back as they were put. The workout settings
 * (stats, auto-pause ...) are one map, read with getSettings and written with saveSettings.
 */
public class SettingsManager {

    /** Activity of a free-format workout, stored by name under freeFormatWorkoutSelectedActivity. */
    public enum WorkoutType {
        RUNNING,
        CYCLING,
        INDOOR
    }

    private static final String PREFS_NAME = "pear_settings";
    private static final String WORKOUT_SETTINGS_KEY = "workout_settings";

    private static volatile SettingsManager instance;

    private final SharedPreferences prefs;

    public SettingsManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The most recently constructed manager becomes the instance.
        instance = this;
    }

    public static SettingsManager getInstance() {
        // Reads the volatile field once, so the check and the returned value are the same object.
        SettingsManager _instance = instance;
        if (_instance == null) {
            throw new IllegalStateException("Must Initialize SettingsManager before using getInstance()");
        }
        return _instance;
    }

    public Object getValue(String key) {
        // An absent key gives null, as does a value that is not valid JSON (the JSONException
        // below).
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // The array wrapper lets a bare string or number be stored as valid JSON, and element
            // 0 is the value. Example: setValue("k", 5) stores "[5]", and getValue returns 5 as a
            // Number.
            return fromJson(new JSONArray(json).get(0));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setValue(String key, Object value) {
        if (value == null) {
            // Null removes the key instead of storing JSON null, so getValue then returns null.
            remove(key);
            return;
        }
        // JSONObject.wrap turns maps and collections into JSONObject and JSONArray. apply writes
        // to disk asynchronously, but reads through prefs see the new value at once.
        prefs.edit().putString(key, new JSONArray().put(JSONObject.wrap(value)).toString()).apply();
    }

    public void put(String key, Object value) {
        setValue(key, value);
    }

    public void putString(String key, String value) {
        setValue(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeValue(String key) {
        remove(key);
    }

    public String getString(String key) {
        Object value = getValue(key);
        // Any stored type is turned into text: a stored 5 gives "5".
        return value != null ? value.toString() : null;
    }

    public Integer getInteger(String key, int defaultValue) {
        Object value = getValue(key);
        if (value instanceof Number) {
            // intValue truncates, so a stored 2.7 gives 2. A string such as "12" is parsed to 12,
            // while "abc" or an absent key gives the default.
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.valueOf(Integer.parseInt(value.toString())) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Double getDouble(String key, double defaultValue) {
        Object value = getValue(key);
        if (value instanceof Number) {
            // A number is returned as is; otherwise its text is parsed, and any failure gives the
            // default.
            return ((Number) value).doubleValue();
        }
        try {
            return value != null ? Double.valueOf(Double.parseDouble(value.toString())) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The workout settings; changes to the store take effect when it is saved.
     */
    @SuppressWarnings("unchecked")
    public PreferenceStore getSettings() {
        Object value = getValue(WORKOUT_SETTINGS_KEY);
        // A stored value that is not a map is ignored. Since getValue builds a new map on every
        // call, the defaults added below reach prefs only through saveSettings.
        Map<String, Object> settings = value instanceof Map ? (Map<String, Object>) value : new TreeMap<String, Object>();
        // The stat lists the audio settings screens edit; until they are saved every stat is off.
        if (!settings.containsKey("on_demand_stats")) {
            settings.put("on_demand_stats", statList(STAT_TYPES));
        }
        if (!settings.containsKey("periodic_stats")) {
            settings.put("periodic_stats", statList(STAT_TYPES));
        }
        if (!settings.containsKey("event_stats")) {
            // The default event stats list holds only "splits", disabled.
            settings.put("event_stats", statList("splits"));
        }
        return new PreferenceStore(settings);
    }

    /**
     * The order here is the order of the default stat lists.
     */
    private static final String[] STAT_TYPES = {"total_time", "total_distance", "current_heart_rate",
            "current_pace_speed", "avg_pace_speed", "current_zone", "target_zone", "total_calories"};

    private static ArrayList<Object> statList(String... types) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (String type : types) {
            Map<String, Object> stat = new TreeMap<String, Object>();
            stat.put("data_type", type);
            stat.put("enabled", Boolean.FALSE);
            list.add(stat);
        }
        return list;
    }

    public void saveSettings(PreferenceStore store) {
        setValue(WORKOUT_SETTINGS_KEY, store.toMap());
    }

    /**
     * The serial of the last intro prompt played, one per combination of heart rate and GPS.
     */
    public Integer getPromptIndex(boolean hrAvailable, boolean gpsAvailable) {
        // Gives 0 until an index has been saved for that combination.
        return getInteger(promptIndexKey(hrAvailable, gpsAvailable), 0);
    }

    public void setPromptIndex(Integer index, boolean hrAvailable, boolean gpsAvailable) {
        setValue(promptIndexKey(hrAvailable, gpsAvailable), index);
    }

    private static String promptIndexKey(boolean hrAvailable, boolean gpsAvailable) {
        // Four keys are possible: for example, heart rate without GPS gives "prompt_index_hr",
        // both give "prompt_index_hr_gps", and neither gives "prompt_index".
        return "prompt_index" + (hrAvailable ? "_hr" : "") + (gpsAvailable ? "_gps" : "");
    }

    /**
     * External sign-up is offered while a migrated account's token (BootManager's
     * "trx_migration_token") waits to be taken over.
     */
    public boolean isExternalSignInEnabled() {
        String token = getString("trx_migration_token");
        // Only a non-empty token enables it.
        return token != null && !token.isEmpty();
    }

    /**
     * The sign-up pages are done: an external sign-up is not offered again.
     */
    public void onSignUpCompleted() {
        // Removing the key turns isExternalSignInEnabled false.
        remove("trx_migration_token");
    }

    /**
     * Recursive: nested objects become TreeMaps (keys sorted, not in their stored order) and
     * nested arrays become ArrayLists. JSONObject.NULL becomes null, so a JSON null entry is kept
     * as a null value.
     */
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new TreeMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
