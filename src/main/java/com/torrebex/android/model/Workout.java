package com.torrebex.android.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plan (product) of the library or the store: GET /library/{sku}, /plan/{sku} or a search hit.
 * Keys: sku, id, title, type ("WORKOUT" for a single workout, "PLAN", "BUNDLE"), price, free,
 * owned, purchased, locked, enabled, free_format, downloadable, difficulty, per_week,
 * schedule_days[], scheduled_date, workout_id, image_*_url, workouts[] (its ScheduledWorkouts) and scheduled[] (the
 * scheduled occurrences).
 */
public class Workout extends ContentItem implements ImageProvider {

    /** Library ids (skus) of the featured and the intro workouts shown on the home screen. */
    public static final String FEATURED_ID = "plan-run-5k";
    public static final String INTRO_ID = "wk-free-run";

    public ArrayList<ScheduledWorkout> workouts;
    public List<ScheduledWorkout> scheduled;

    public Workout() {
        this(new HashMap<String, Object>());
    }

    public Workout(Map<String, Object> map) {
        super(map);
        workouts = new ArrayList<ScheduledWorkout>();
        for (Map<String, Object> item : getMapList("workouts")) {
            workouts.add(new ScheduledWorkout(item));
        }
        scheduled = new ArrayList<ScheduledWorkout>();
        for (Map<String, Object> item : getMapList("scheduled")) {
            scheduled.add(new ScheduledWorkout(item));
        }
    }

    /** Whether the store sku is owned: bought, or included in the current subscription. */
    public static boolean isOwned(String sku) {
        return sku != null && sku.length() > 0 && com.torrebex.android.managers.SubscriptionManager.getInstance().hasEntitlement(sku);
    }

    /** A history entry whose session file is gone has no session id. */
    public static boolean isSessionMissing(String session) {
        return session == null || session.length() == 0;
    }

    public String getId() {
        return getString("sku", getString("id"));
    }

    /** The id of the plan's first workout, which a download of the plan fetches. */
    public String getWorkoutId() {
        return workouts.size() > 0 ? workouts.get(0).getString("id") : getString("workout_id");
    }

    public Map<String, Object> getJson() {
        return getData();
    }

    public HashMap<String, Object> getPlan() {
        return getData();
    }

    public double getPrice() {
        return getDouble("price");
    }

    public String getDifficulty() {
        return getString("difficulty");
    }

    public String getImage(ImageSize size) {
        return getImageUrl(size);
    }

    public String getThumbnailUrl(Context context) {
        return getImageUrl(ImageSize.IMAGE_SIZE_TILE);
    }

    public boolean isFree() {
        return getBoolean("free");
    }

    public boolean isOwned() {
        return getBoolean("owned") || isOwned(getString("sku"));
    }

    public boolean isLocked() {
        return getBoolean("locked");
    }

    public boolean isEnabled() {
        return !hasKey("enabled") || getBoolean("enabled");
    }

    public boolean isBuyable() {
        return !isFree() && !isOwned() && getPrice() > 0;
    }

    public boolean isFreeFormat() {
        return getBoolean("free_format");
    }

    public boolean isSingleWorkout() {
        return "WORKOUT".equalsIgnoreCase(getString("type"));
    }

    public boolean isScheduled() {
        return scheduled != null && scheduled.size() > 0;
    }

    public boolean isDownloadable() {
        return !isLocked() && (!hasKey("downloadable") || getBoolean("downloadable"));
    }

    /**
     * Catalog workouts (single-workout products) with content to show are reviewed by sku; free-format ones
     * have none, and a plan's calendar entry opens the review of its own workout.
     */
    public boolean isReviewable() {
        return isSingleWorkout() && !isFreeFormat();
    }

    /** When the plan's schedule starts: its first scheduled occurrence. */
    public Date getScheduledDate() {
        Date first = getDate("scheduled_date");
        if (first != null) {
            return first;
        }
        for (ScheduledWorkout workout : scheduled) {
            Date date = workout.getDate();
            if (date != null && (first == null || date.before(first))) {
                first = date;
            }
        }
        return first;
    }

    /** The weekdays the plan is scheduled on, as bit masks Mon=1 ... Sun=64. */
    public ArrayList<Integer> getScheduleDays() {
        ArrayList<Integer> days = new ArrayList<Integer>();
        for (Object value : getList("schedule_days")) {
            Number n = asNumber(value);
            if (n != null) {
                days.add(n.intValue());
            }
        }
        return days;
    }
}
