/*
 * Reads one exercise's server map into typed values. Nested metadata and category are wrapped
 * through child(), so a Kind shares its map with this exercise and writes to it go through; sets
 * become one SetDetails per object in the "sets" array.
 */
package com.torrebex.android.model;

import com.torrebex.android.data.SetDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One exercise of a group. Keys: id, title, subtitle, label, description, tile_code, duration
 * (seconds), image_url, exercise_type ("exercise", "rest"), metadata{type}, category{type}, sets[],
 * audios[], trainer_notes[].
 */
public class Exercise extends ContentItem {

    public enum ExerciseType {
        EXERCISE_TYPE_EXERCISE("exercise"),
        EXERCISE_TYPE_REST("rest");

        private final String key;

        ExerciseType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** A typed part of an exercise (its metadata or its category); type 0 is the plain kind. */
    public static class Kind extends ContentItem {
        Kind(Map<String, Object> map) {
            super(map);
        }

        public int getType() {
            return getInt("type");
        }
    }

    public Exercise() {
        super();
    }

    public Exercise(Map<String, Object> map) {
        super(map);
    }

    public ExerciseType getExerciseType() {
        // Only "rest" (any case) gives the rest type; any other text, or no value at all, counts
        // as an exercise.
        return ExerciseType.EXERCISE_TYPE_REST.getKey().equalsIgnoreCase(getString("exercise_type")) ? ExerciseType.EXERCISE_TYPE_REST : ExerciseType.EXERCISE_TYPE_EXERCISE;
    }

    public String getTitle() {
        return getString("title");
    }

    public String getSubtitle() {
        return getString("subtitle");
    }

    public String getLabel() {
        return getString("label");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getTileCode() {
        return getString("tile_code");
    }

    /**
     * Seconds; 0 when absent or unreadable, and a numeric string such as "30.5" becomes 30 through
     * asNumber and intValue.
     */
    public int getDuration() {
        return getInt("duration");
    }

    public String getImageUrl() {
        return getString("image_url");
    }

    /** The exercise's audio urls ("audios"). */
    public ArrayList<String> getAudioFiles() {
        return strings("audios");
    }

    /** The trainer's notes ("trainer_notes"). */
    public ArrayList<String> getTrainerNotes() {
        return strings("trainer_notes");
    }

    /**
     * Uses each element's own toString rather than asString, so a Double 3.0 gives "3.0". Null
     * elements are dropped, and an absent or non-list key gives an empty list.
     */
    private ArrayList<String> strings(String key) {
        ArrayList<String> list = new ArrayList<String>();
        for (Object value : getList(key)) {
            if (value != null) {
                list.add(value.toString());
            }
        }
        return list;
    }

    public Kind getMetadata() {
        // Has a side effect: when "metadata" is absent, an empty map is stored under it, and
        // getType then reads 0.
        return new Kind(child("metadata"));
    }

    public Kind getCategory() {
        return new Kind(child("category"));
    }

    public List<SetDetails> getSets() {
        List<SetDetails> sets = new ArrayList<SetDetails>();
        // Array elements that are not objects are skipped, so the list can be shorter than the
        // array.
        for (Map<String, Object> map : getMapList("sets")) {
            sets.add(new SetDetails(map));
        }
        return sets;
    }
}
