package com.torrebex.android.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An item of content as the server sends it: a JSON object held as a map of values (String,
 * Number, Boolean, nested Map and List). The typed model classes extend it and read their own
 * keys; getData() gives the map back, e.g. to put it into a Bundle or write it to a file.
 */
public class ContentItem implements Serializable {

    protected HashMap<String, Object> data;

    public ContentItem() {
        data = new HashMap<String, Object>();
    }

    /** Wraps the map itself (a HashMap is not copied), so a nested item writes through to its parent. */
    public ContentItem(Map<String, Object> map) {
        if (map instanceof HashMap) {
            data = (HashMap<String, Object>) map;
        } else {
            data = map == null ? new HashMap<String, Object>() : new HashMap<String, Object>(map);
        }
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public Map<String, Object> toMap() {
        return data;
    }

    public Object get(String key) {
        return data.get(key);
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    public Object getObject(String key) {
        return data.get(key);
    }

    public String getAttribute(String key) {
        return getString(key);
    }

    public String getOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean has(String key) {
        return data.get(key) != null;
    }

    public boolean hasKey(String key) {
        return data.containsKey(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public void putString(String key, String value) {
        data.put(key, value);
    }

    public void setString(String key, String value) {
        data.put(key, value);
    }

    public String getString(String key) {
        return asString(data.get(key));
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    public String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /** The value as text, "" when the key is absent. */
    public String getStringValue(String key) {
        return getString(key, "");
    }

    public Integer getInteger(String key) {
        Number n = asNumber(data.get(key));
        return n != null ? Integer.valueOf(n.intValue()) : null;
    }

    public int getInt(String key) {
        Number n = asNumber(data.get(key));
        return n != null ? n.intValue() : 0;
    }

    public int getInt(String key, int defaultValue) {
        Number n = asNumber(data.get(key));
        return n != null ? n.intValue() : defaultValue;
    }

    public double getDouble(String key) {
        Number n = asNumber(data.get(key));
        return n != null ? n.doubleValue() : 0.0;
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && "true".equalsIgnoreCase(value.toString());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap(String key) {
        Object value = data.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    public List<Object> getList(String key) {
        Object value = data.get(key);
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }

    /** The maps of a JSON array of objects; other elements are skipped. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getMapList(String key) {
        List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
        for (Object value : getList(key)) {
            if (value instanceof Map) {
                maps.add((Map<String, Object>) value);
            }
        }
        return maps;
    }

    /**
     * The map under key as a HashMap kept in this item (created when absent), so that an item built
     * on it writes through.
     */
    @SuppressWarnings("unchecked")
    protected HashMap<String, Object> child(String key) {
        Object value = data.get(key);
        if (!(value instanceof HashMap)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (value instanceof Map) {
                map.putAll((Map<String, Object>) value);
            }
            data.put(key, map);
            value = map;
        }
        return (HashMap<String, Object>) value;
    }

    /**
     * A date sent as ISO-8601 text ("2020-01-31T09:00:00Z", "2020-01-31T09:00:00" or
     * "2020-01-31") or as epoch milliseconds; null when absent or unreadable.
     */
    public Date getDate(String key) {
        Object value = data.get(key);
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return parseDate(asString(value));
    }

    public static Date parseDate(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The date as the server takes it: local time, ISO-8601 without zone. */
    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
    }

    public String getImageUrl(ImageProvider.ImageSize size) {
        return getString(size.getKey());
    }

    public boolean isComplete() {
        return !data.isEmpty();
    }

    protected static String asString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return value.toString();
    }

    protected static Number asNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContentItem && data.equals(((ContentItem) other).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
