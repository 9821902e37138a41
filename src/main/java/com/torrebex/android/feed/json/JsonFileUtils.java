/*
 * Converts between JSON text and plain Java collections, reading from strings, streams and files
 * and writing maps or item lists to files. Every read passes its text through readText, which
 * drains and closes the stream, and then through toMap, toMapList and toValue, which recurse so
 * that nested objects and arrays come out as HashMaps and ArrayLists. Writes first pass the map
 * through toJson, which rebuilds nested maps and collections and turns Zone values into
 * id/low/high maps, then hand the text to writeText. The class keeps no state, so each call stands
 * alone.
 */
package com.torrebex.android.feed.json;

import com.torrebex.android.enginewrapper.workoutengine.Zone;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text and files as maps and lists: objects become HashMaps, arrays ArrayLists, null
 * becomes null. Reads that fail give null, writes that fail give false; both are logged.
 */
public class JsonFileUtils {

    private static final String TAG = "JsonFileUtils";

    public static Map<String, Object> parse(String json) {
        try {
            // nextValue reads one value, so a top-level array, string or number falls through to
            // return null without a log entry. A null json makes the tokener throw
            // NullPointerException, which is why that exception is caught along with
            // JSONException.
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) {
                return toMap((JSONObject) value);
            }
        } catch (JSONException | NullPointerException e) {
            Logger.log(TAG, "Could not parse JSON object", e);
        }
        return null;
    }

    /**
     * parseMap, parseJson and toMap(String) below all delegate to parse unchanged.
     */
    public static Map<String, Object> parseMap(String json) {
        return parse(json);
    }

    public static Map<String, Object> parseJson(String json) {
        return parse(json);
    }

    public static Map<String, Object> toMap(String json) {
        return parse(json);
    }

    /** A JSON array of objects, read to its end; the stream is closed. */
    public static ArrayList<Map<String, Object>> parseStream(InputStream in) {
        try {
            // If any element of the array is not an object, toMapList throws JSONException, so the
            // whole result is null rather than a partial list; for example, [{}, 3] gives null.
            return toMapList(readText(in));
        } catch (IOException | JSONException e) {
            Logger.log(TAG, "Could not parse JSON stream", e);
            return null;
        }
    }

    public static Map<String, Object> read(File file) {
        try {
            // A missing file arrives as FileNotFoundException and is logged here; text that is not
            // a JSON object is logged by parse instead; both give null.
            return parse(readText(new FileInputStream(file)));
        } catch (IOException e) {
            Logger.log(TAG, "Could not read " + file, e);
            return null;
        }
    }

    public static Map<String, Object> readMap(File file) {
        return read(file);
    }

    public static Map<String, Object> readJsonFile(File file) {
        return read(file);
    }

    /** A file holding a JSON array of objects. */
    public static List<Map<String, Object>> readFile(File file) {
        try {
            return toMapList(readText(new FileInputStream(file)));
        } catch (IOException | JSONException e) {
            Logger.log(TAG, "Could not read " + file, e);
            return null;
        }
    }

    public static boolean write(File file, Map map) {
        // For a map input, toJson returns a fresh HashMap, which the cast hands to JSONObject, so
        // the caller's map is left as it was.
        return writeText(file, new JSONObject((Map) toJson(map)).toString());
    }

    /**
     * org.json writes a plain object such as a heart-rate Zone (a session's hr_zones) as null: a
     * Zone is written as {id, low, high}, the form RecordedWorkout reads back.
     */
    private static Object toJson(Object value) {
        if (value instanceof Zone) {
            Zone zone = (Zone) value;
            Map<String, Object> map = new HashMap<>();
            map.put("id", zone.getId());
            map.put("low", zone.getLow());
            map.put("high", zone.getHigh());
            return map;
        }
        // Keys are copied as they are and only values are converted, so a Zone at any depth, such
        // as one inside a list inside a session map, is still rewritten.
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), toJson(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(toJson(item));
            }
            return list;
        }
        return value;
    }

    public static boolean writeMap(File file, Map map) {
        return write(file, map);
    }

    public static boolean writeJsonFile(File file, Map map) {
        return write(file, map);
    }

    public static boolean writeJson(File file, Map map) {
        return write(file, map);
    }

    /** The items' maps as a JSON array. */
    public static boolean writeFile(File file, List<? extends ContentItem> items) {
        // Each item's map goes to JSONObject without the toJson pass, so the Zone conversion that
        // write performs does not apply here.
        JSONArray array = new JSONArray();
        for (ContentItem item : items) {
            array.put(new JSONObject(item.getData()));
        }
        return writeText(file, array.toString());
    }

    private static ArrayList<Map<String, Object>> toMapList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toMap(array.getJSONObject(i)));
        }
        return list;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so parsed maps can hold keys mapped to null; numbers,
        // strings and booleans keep the types the tokener produced.
        return value == JSONObject.NULL ? null : value;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected in full and decoded once at the end, so a multi-byte UTF-8
            // character split across two 8192-byte reads still decodes correctly.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closing here means callers give up their stream on every path, whether the read
            // succeeds or fails.
            in.close();
        }
    }

    private static boolean writeText(File file, String text) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            // getParentFile is null for a bare file name, so no directory is made then; if mkdirs
            // fails, the FileOutputStream below throws and the method returns false.
            if (parent != null) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the old content is replaced rather
            // than appended to.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.log(TAG, "Could not write " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing was lost that the write did not already report
                }
            }
        }
    }
}
