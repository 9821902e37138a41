package com.torrebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.HeartRateData;

import java.time.Duration;

/**
 * Plays library workouts through the app's WorkoutSessionManager and its engine, with heart-rate
 * and location samples sent the way the sensor layer sends them, one of each a second.
 */
public final class WorkoutRuns {

    private static double latitude = 52.0;

    private WorkoutRuns() {
    }

    /** Stores the workout's file as the download worker does (fetched from the API replacement). */
    public static void download(String workoutId) {
        final boolean[] done = new boolean[1];
        PEARAPIManager.getInstance().fetchWorkout(workoutId, response -> {
            new LibraryStorage(AppTestSupport.app()).saveJson(LibraryStorage.JsonType.JSON_TYPE_WORKOUT,
                    AccountManager.getInstance().getUsername(), JsonFileUtils.parse(response.toString()), workoutId);
            done[0] = true;
        }, null);
        AppTestSupport.waitFor("the workout " + workoutId, () -> done[0]);
    }

    /** Initializes and starts the workout as the player does; returns the session id. */
    public static String start(String workoutId) {
        WorkoutSessionManager player = WorkoutSessionManager.getInstance();
        String session = player.initialize(LibraryManager.getInstance().findScheduledWorkout(workoutId));
        player.start();
        return session;
    }

    /** Runs for the given seconds at the heart rate and speed (m/s, due north). */
    public static void run(int seconds, int heartRate, double metersPerSecond) {
        for (int i = 0; i < seconds; i++) {
            Location location = new Location("gps");
            location.setLatitude(latitude);
            location.setLongitude(4.0);
            location.setTime(System.currentTimeMillis());
            location.setAccuracy(5f);
            send("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_LOCATION", location);
            send("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_HEART_RATE", new HeartRateData(heartRate, new int[0]));
            latitude += metersPerSecond / 111195.0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** A run stopped by the user (the player's stop button) after the given seconds. */
    public static String play(String workoutId, int seconds, int heartRate, double metersPerSecond) {
        String session = start(workoutId);
        run(seconds, heartRate, metersPerSecond);
        WorkoutSessionManager.getInstance().stop(false);
        shadowOf(Looper.getMainLooper()).idle();
        return session;
    }

    private static void send(String type, Parcelable value) {
        Intent intent = new Intent("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE");
        intent.putExtra("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE", type);
        intent.putExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE", value);
        LocalBroadcastManager.getInstance(AppTestSupport.app()).sendBroadcastSync(intent);
    }
}
