/*
 * Each getter looks up the key in a map that may itself be null and converts what it finds by its
 * runtime type, falling back to parsing the value's text.
 */
package com.torrebex.android.pear.util;

import java.util.Map;

/**
 * Typed reads from JSON-backed maps. A missing or unreadable value gives false, 0 or null.
 */
public class MapUtils {

    public static String getString(String key, Map<?, ?> map) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A number is true when its int value is nonzero, so 0.5 gives false. Any other value is true
     * only for the text "true", in any case.
     */
    public static boolean getBoolean(String key, Map<?, ?> map) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * Goes through getDouble and truncates toward zero: "7.9" gives 7, and values beyond the int
     * range clamp to its limits.
     */
    public static int getInt(String key, Map<?, ?> map) {
        return (int) getDouble(key, map);
    }

    public static double getDouble(String key, Map<?, ?> map) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
