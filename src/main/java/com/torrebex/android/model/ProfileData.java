package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The profile part of an account: names, fitness level, preferred activities and duration, and
 * the activity classes measured from steps (health platform and wearable).
 */
public class ProfileData extends ContentItem {

    /** Preferred workout length; the account stores its minutes. */
    public enum WorkoutDuration {
        SHORT_WORKOUT(15, "short"),
        MEDIUM_WORKOUT(30, "medium"),
        LONG_WORKOUT(45, "long");

        private final int minutes;
        private final String description;

        WorkoutDuration(int minutes, String description) {
            this.minutes = minutes;
            this.description = description;
        }

        public int minutes() {
            return minutes;
        }

        /** The duration whose minutes are nearest the value; null for 0 (none chosen). */
        public static WorkoutDuration fromValue(int value) {
            if (value <= 0) {
                return null;
            }
            WorkoutDuration nearest = SHORT_WORKOUT;
            for (WorkoutDuration duration : values()) {
                if (Math.abs(duration.minutes - value) < Math.abs(nearest.minutes - value)) {
                    nearest = duration;
                }
            }
            return nearest;
        }

        public static String descriptionForValue(int value) {
            WorkoutDuration duration = fromValue(value);
            return duration != null ? duration.description : "none";
        }
    }

    /** Activity classes computed on the phone; NaN until set. toJson of the account sends them. */
    public double healthActivityClass = Double.NaN;
    public double wearableActivityClass = Double.NaN;

    public ProfileData(Map<String, Object> map) {
        super(map);
    }

    public List<String> getActivities() {
        List<String> activities = new ArrayList<String>();
        for (Object value : getList("activities")) {
            activities.add(asString(value));
        }
        return activities;
    }

    /** The activities the profile form offers, each stored as a flag of its own. */
    private static final String[] ACTIVITIES = {"running", "cycling", "flexibility", "strength", "toning",
            "walking", "suspension", "functional", "hiit"};

    /** Stores the chosen activities as a list and each offered one as a flag, false when not chosen. */
    public void setActivities(List<String> activities) {
        put("activities", new ArrayList<String>(activities));
        for (String activity : ACTIVITIES) {
            put(activity, activities.contains(activity));
        }
    }

    void store() {
        if (!Double.isNaN(healthActivityClass)) {
            put("health_activity_class", healthActivityClass);
        }
        if (!Double.isNaN(wearableActivityClass)) {
            put("wearable_activity_class", wearableActivityClass);
        }
    }
}
