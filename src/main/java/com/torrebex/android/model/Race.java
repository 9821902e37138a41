/*
 * Wraps the account's race list. getRaces turns each map under "races" into a RaceSummary, and the
 * other two list getters return exactly what getRaces returns.
 */
package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's races (subscription part of the account). Keys: races[] (RaceSummary: title, date,
 * distance_in_meters, target_pace, ...).
 */
public class Race extends ContentItem {

    public static class RaceSummary extends ContentItem {
        public RaceSummary(Map<String, Object> map) {
            super(map);
        }
    }

    public Race() {
        super();
    }

    public Race(Map<String, Object> map) {
        super(map);
    }

    /**
     * A fresh list and fresh wrappers are made on every call, in the stored order.
     */
    public List<RaceSummary> getRaces() {
        List<RaceSummary> races = new ArrayList<RaceSummary>();
        for (Map<String, Object> map : getMapList("races")) {
            races.add(new RaceSummary(map));
        }
        return races;
    }

    /**
     * Both aliases call getRaces, so each one builds its list the same way.
     */
    public List<RaceSummary> getRaceSummaries() {
        return getRaces();
    }

    public List<RaceSummary> getSummaries() {
        return getRaces();
    }
}
