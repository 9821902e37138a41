package com.torrebex.android.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the states and progress that DownloadService reports for plans (by sku) and workouts (by
 * workout id).
 */
public class DownloadStatusStore {
    private static DownloadStatusStore instance;

    private final Map<String, WorkoutStatus.SyncStatus> planStatus = new HashMap<>();
    private final Map<String, WorkoutStatus.SyncStatus> workoutStatus = new HashMap<>();
    private final Map<String, String> workoutPlans = new HashMap<>();
    private final Map<String, Double> workoutProgress = new HashMap<>();

    public static synchronized DownloadStatusStore getInstance() {
        if (instance == null) {
            instance = new DownloadStatusStore();
        }
        return instance;
    }

    public synchronized void setPlanStatus(WorkoutStatus.SyncStatus status, String sku) {
        planStatus.put(sku, status);
    }

    public synchronized void setWorkoutStatus(WorkoutStatus.SyncStatus status, String sku, String workoutId) {
        workoutStatus.put(workoutId, status);
        workoutPlans.put(workoutId, sku);
        // A finished or failed workout no longer has a progress value.
        if (status != WorkoutStatus.SyncStatus.Pending) {
            workoutProgress.remove(workoutId);
        }
    }

    public synchronized void setWorkoutProgress(String workoutId, double progress) {
        workoutProgress.put(workoutId, progress);
    }
}
