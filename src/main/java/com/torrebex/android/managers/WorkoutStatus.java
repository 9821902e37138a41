package com.torrebex.android.managers;

/**
 * Download states that the download service records for plans and workouts.
 */
public class WorkoutStatus {
    public enum SyncStatus {
        Pending, Downloaded, Failed
    }
}
