/*
 * Reads one subset of a set from its map: the planned reps, weight, intensity and duration as
 * doubles, and its type as an enum.
 */
package com.torrebex.android.data;

import com.torrebex.android.model.ContentItem;

import java.util.Map;

/**
 * One subset of a set. Keys: id, type ("time", "weight", "intensity"), reps, weight, duration
 * (milliseconds; "time" when absent), intensity.
 */
public class SubsetDetails extends ContentItem {

    public enum SubsetType {
        SUBSET_TYPE_TYPE_UNKNOWN,
        SUBSET_TYPE_TYPE_TIME,
        SUBSET_TYPE_TYPE_WEIGHT,
        SUBSET_TYPE_TYPE_INTENSITY
    }

    public SubsetDetails(Map<String, Object> map) {
        super(map);
    }

    public String getId() {
        return getString("id");
    }

    public double getReps() {
        return getDouble("reps");
    }

    public double getWeight() {
        return getDouble("weight");
    }

    public double getDuration() {
        // A present "duration" wins even when "time" is also set.
        return has("duration") ? getDouble("duration") : getDouble("time");
    }

    public double getIntensity() {
        return getDouble("intensity");
    }

    public SubsetType getSubsetType() {
        // A missing type reads as the empty string, which matches no name and gives UNKNOWN.
        // Matching ignores case, so "Time" counts as time.
        String type = getString("type", "");
        if ("time".equalsIgnoreCase(type)) {
            return SubsetType.SUBSET_TYPE_TYPE_TIME;
        } else if ("weight".equalsIgnoreCase(type)) {
            return SubsetType.SUBSET_TYPE_TYPE_WEIGHT;
        } else if ("intensity".equalsIgnoreCase(type)) {
            return SubsetType.SUBSET_TYPE_TYPE_INTENSITY;
        }
        return SubsetType.SUBSET_TYPE_TYPE_UNKNOWN;
    }
}
