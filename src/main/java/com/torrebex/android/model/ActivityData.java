package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's activity totals (boot "activity", kept in account_info/activity.json): stats{day,
 * week, month, year} each {seconds, meters, calories, workouts, strides}, samples[] (time, watts,
 * cadence, hr).
 */
public class ActivityData extends ContentItem {

    public enum StatsTimeSpan {
        TIME_SPAN_DAY("day"),
        TIME_SPAN_WEEK("week"),
        TIME_SPAN_MONTH("month"),
        TIME_SPAN_YEAR("year");

        private final String key;

        StatsTimeSpan(String key) {
            this.key = key;
        }
    }

    public ActivityData() {
        super();
    }

    public ActivityData(Map<String, Object> map) {
        super(map);
    }

    /** The totals of the span, or null when there are none. */
    public Map<String, Object> getStats(StatsTimeSpan span) {
        Map<String, Object> stats = getMap("stats");
        if (stats == null || !(stats.get(span.key) instanceof Map)) {
            return null;
        }
        return new ContentItem(stats).getMap(span.key);
    }

    public void addSample(long seconds, double watts, double cadence, int hr) {
        List<Object> samples = new ArrayList<Object>(getList("samples"));
        Map<String, Object> sample = new HashMap<String, Object>();
        sample.put("time", seconds);
        sample.put("watts", watts);
        sample.put("cadence", cadence);
        sample.put("hr", hr);
        samples.add(sample);
        put("samples", samples);
    }

    /** Adds a finished workout to the totals of every span. */
    public void addActivity(double duration, double calories, int strides) {
        ContentItem stats = new ContentItem(child("stats"));
        for (StatsTimeSpan span : StatsTimeSpan.values()) {
            ContentItem totals = new ContentItem(stats.child(span.key));
            totals.put("seconds", totals.getDouble("seconds") + duration);
            totals.put("calories", totals.getDouble("calories") + calories);
            totals.put("strides", totals.getInt("strides") + strides);
            totals.put("workouts", totals.getInt("workouts") + 1);
        }
    }
}
