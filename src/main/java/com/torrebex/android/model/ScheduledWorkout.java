package com.torrebex.android.model;

import com.torrebex.android.managers.SettingsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One workout of a plan as the library holds it (GET /library/workouts/{id}), or one scheduled
 * occurrence of it in the calendar. Keys: id, plan_workout_id, sku, title, subtitle, scheduled_date,
 * schedule_id, manual_entry, free, locked, playlist_type, result_type, workout_type ("exercise",
 * "cardio"), free_format, calibration, coach_assisted, requires_heart_rate, requires_location,
 * outdoor, gps_required, attributes[{label, value}], blocks[{id, title, subtitle, type or activity}],
 * exercise_groups[{group_type, exercises[]}].
 */
public class ScheduledWorkout extends ContentItem {

    /** A label/value attribute of a workout, or one block of it (id, title, subtitle, type). */
    public static class PlanWorkoutAttribute implements Serializable {
        public String label;
        public String value;
        public int id;
        public String title;
        public String subtitle;
        public String type;

        PlanWorkoutAttribute(ContentItem item) {
            label = item.getString("label");
            value = item.getString("value");
            id = item.getInt("id");
            title = item.getString("title");
            subtitle = item.getString("subtitle");
            type = item.getString("type", item.getString("activity"));
        }
    }

    public ScheduledWorkout() {
        super();
    }

    public ScheduledWorkout(Map<String, Object> map) {
        super(map);
    }

    public Date getDate() {
        return getDate("scheduled_date");
    }

    public void setScheduledDate(String date) {
        put("scheduled_date", date);
    }

    public void setScheduleId(String scheduleId) {
        put("schedule_id", scheduleId);
    }

    public String getProperty(String key) {
        return getString(key);
    }

    public boolean isFuture() {
        Date date = getDate();
        return date != null && date.after(new Date());
    }

    public boolean isManualEntry() {
        return getBoolean("manual_entry");
    }

    /** A workout of free exercises (sets and reps), reviewed by its exercise list and kept off the watch. */
    public boolean isFree() {
        return getBoolean("free") || isExercise();
    }

    public boolean isLocked() {
        return getBoolean("locked");
    }

    public boolean isFreeFormat() {
        return getBoolean("free_format");
    }

    public boolean isCalibration() {
        return getBoolean("calibration");
    }

    public boolean isExercise() {
        return getBoolean("exercise") || "exercise".equalsIgnoreCase(getString("workout_type"));
    }

    public boolean isCoachAssisted() {
        return getBoolean("coach_assisted");
    }

    public boolean hasGpsRequired() {
        return getBoolean("gps_required");
    }

    public boolean requiresHeartRate() {
        return getBoolean("requires_heart_rate");
    }

    public boolean requiresLocation() {
        return getBoolean("requires_location");
    }

    public boolean isOutdoor() {
        return getBoolean("outdoor");
    }

    public boolean isCalibrating() {
        return isCalibration();
    }

    public boolean isFreeFormWorkout() {
        return isFreeFormat();
    }

    /** Whether the player follows this workout's pace: it runs on location or has target paces. */
    public boolean isPaceTracking() {
        if (requiresLocation() || hasGpsRequired()) {
            return true;
        }
        for (Map<String, Object> block : getMapList("blocks")) {
            if (new ContentItem(block).getDouble("target_pace") > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The state of the session playing this workout, as the session manager marks it under
     * "player_state": 0 idle, 1 initialized, 2 playing, 3 paused, 4 ended.
     */
    public boolean isActive() {
        int state = getInt("player_state", 0);
        return state >= 1 && state <= 3;
    }

    public boolean isStarted() {
        int state = getInt("player_state", 0);
        return state == 2 || state == 3;
    }

    public boolean isPlaying() {
        return getInt("player_state", 0) == 2;
    }

    /** A block runs only while the session plays. */
    public boolean isBlockActive() {
        return isPlaying();
    }

    /**
     * The result kind, e.g. "run", "walk" or "bike"; null when the workout names none. A free-format
     * workout is a ride when cycling was chosen on its review screen.
     */
    public String getResultType() {
        if (isFreeFormat() && SettingsManager.WorkoutType.CYCLING.name().equals(
                SettingsManager.getInstance().getString("freeFormatWorkoutSelectedActivity"))) {
            return "bike";
        }
        return getString("result_type");
    }

    /** The music playlist kind, e.g. "run", "walk", "bike", "yoga", "meditation" or "gym". */
    public String getPlaylistType() {
        return getString("playlist_type", getResultType());
    }

    /** The workout's blocks as the exercise tracker lays out its timeline. */
    public List<Map<String, Object>> getTimelineData() {
        return getMapList("blocks");
    }

    public List<PlanWorkoutAttribute> getAttributes() {
        return attributes("attributes");
    }

    public List<PlanWorkoutAttribute> getBlocks() {
        return attributes("blocks");
    }

    public List<ExerciseGroup> getExerciseGroups() {
        List<ExerciseGroup> groups = new ArrayList<ExerciseGroup>();
        for (Map<String, Object> map : getMapList("exercise_groups")) {
            groups.add(new ExerciseGroup(map));
        }
        return groups;
    }

    private List<PlanWorkoutAttribute> attributes(String key) {
        List<PlanWorkoutAttribute> list = new ArrayList<PlanWorkoutAttribute>();
        for (Map<String, Object> map : getMapList(key)) {
            list.add(new PlanWorkoutAttribute(new ContentItem(map)));
        }
        return list;
    }
}
