package com.torrebex.android.model;

import com.torrebex.android.enginewrapper.workoutengine.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A recorded workout as the results screen shows it (the session's result metadata). Keys:
 * session, title, sensors[] ("gps", "hr"), speed_units, live, time_in_zones[], intervals[],
 * timeline (WorkoutResult), hr_zones{run[], bike[]}, activity_type, first_beat, time_split.
 */
public class RecordedWorkout extends ContentItem {

    public RecordedWorkout() {
        super();
    }

    public RecordedWorkout(Map<String, Object> map) {
        super(map);
    }

    public boolean hasSensor(String sensor) {
        for (Object value : getList("sensors")) {
            if (sensor.equalsIgnoreCase(asString(value))) {
                return true;
            }
        }
        return "gps".equalsIgnoreCase(sensor) ? getBoolean("gps") : "hr".equalsIgnoreCase(sensor) && getBoolean("hr_sensor");
    }

    public boolean usesSpeedUnits() {
        return "bike".equalsIgnoreCase(getString("activity_type"));
    }

    public boolean isLiveSession() {
        return getBoolean("live");
    }

    /** Whether the result holds a measured threshold heart rate (a completed calibration's lt_hr). */
    public boolean hasHeartRateData() {
        return getDouble("lt_hr") > 0;
    }

    public ArrayList<Double> getTimeInZones() {
        ArrayList<Double> times = new ArrayList<Double>();
        for (Object value : getList("time_in_zones")) {
            Number n = asNumber(value);
            times.add(n != null ? n.doubleValue() : 0.0);
        }
        return times;
    }

    /** The plan's blocks as the player keeps them with the session (WorkoutSessionManager's "blocks"). */
    public ArrayList<PaceSegmentRecord> getIntervals() {
        ArrayList<PaceSegmentRecord> intervals = new ArrayList<PaceSegmentRecord>();
        for (Map<String, Object> map : getMapList("blocks")) {
            intervals.add(new PaceSegmentRecord(map));
        }
        return intervals;
    }

    /** An exercise session's results: the sets the session manager keeps under "timeline". */
    public boolean hasResultSummary() {
        return getMap("timeline") != null;
    }

    public WorkoutResult getResultSummary() {
        return hasResultSummary() ? new WorkoutResult(child("timeline")) : null;
    }

    /** The zones of the workout's activity (bike zones for a ride). */
    public ArrayList<Zone> getWorkoutZones() {
        return zones(usesSpeedUnits() ? "bike" : "run");
    }

    public ArrayList<Zone> getHeartRateZones() {
        return zones("run");
    }

    /** hr_zones holds the zones of the session's start as {run[], bike[]} of {id, low, high}. */
    private ArrayList<Zone> zones(String key) {
        ArrayList<Zone> zones = new ArrayList<Zone>();
        for (Map<String, Object> map : new ContentItem(child("hr_zones")).getMapList(key)) {
            ContentItem zone = new ContentItem(map);
            zones.add(new Zone(zone.getInt("id"), zone.getInt("low"), zone.getInt("high")));
        }
        return zones;
    }
}
