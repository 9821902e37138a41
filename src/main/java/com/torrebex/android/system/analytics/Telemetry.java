/*
 * Builds the property maps for workout, transfer, check-in and tagged events and sends almost all
 * of them through Analytics, so the started check and the shared attributes apply to them.
 * logValueEvent is the one exception and goes to EventLogger directly. User properties are passed
 * entry by entry to Analytics.setUserProperty.
 */
package com.torrebex.android.system.analytics;

import android.content.Context;

import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.pear.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Workout, transfer and check-in events, sent through Analytics.
 */
public class Telemetry {

    public static void logEvent(String eventName) {
        Analytics.logEvent(eventName);
    }

    public static void trackEvent(String eventName) {
        Analytics.trackEvent(eventName);
    }

    /**
     * The double is boxed and sent under "Value", the same key Analytics.track uses for a single
     * value.
     */
    public static void logValue(String eventName, double value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Value", value);
        Analytics.logEvent(eventName, properties);
    }

    public static void logValueEvent(String eventName, String key, Object value) {
        // Goes to EventLogger directly rather than through Analytics.logEvent.
        EventLogger.logSingleProperty(eventName, key, value);
    }

    /** Logged under the tag, and sent as an event carrying the tag. */
    public static void logTagged(String tag, String message) {
        Logger.info(tag, message);
        Map<String, Object> properties = new HashMap<>();
        properties.put("Tag", tag);
        // The message itself is the event name, so each distinct message is a distinct event.
        Analytics.logEvent(message, properties);
    }

    public static void logUserProperties(Map<String, Object> properties) {
        // One call per entry; when not started, each key is logged as dropped on its own.
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Analytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }

    public static void logWorkoutStart(ScheduledWorkout workout, boolean hrMonitor, boolean gpsOn, Context context) {
        Map<String, Object> properties = new HashMap<>();
        // The title and id are read from the workout's own fields; the two flags are sent as
        // booleans.
        properties.put("Workout", workout.getString("title"));
        properties.put("Workout Id", workout.getString("id"));
        properties.put("Heart Rate Monitor", hrMonitor);
        properties.put("GPS", gpsOn);
        Analytics.logEvent("Workout Started", properties);
    }

    public static void logWorkoutResult(Map<String, Object> result, Context context) {
        // The result is copied into a new map before it is passed on.
        Analytics.logEvent("Workout Result", new HashMap<>(result));
    }

    public static void trackTransferStart(String title, String sku, String coach, String origin) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Title", title);
        properties.put("SKU", sku);
        properties.put("Coach", coach);
        properties.put("Origin", origin);
        Analytics.logEvent("Transfer Start", properties);
    }

    public static void trackGymCheckIn(String source, String gymName) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", source);
        properties.put("Gym", gymName);
        Analytics.logEvent("Gym Check In", properties);
    }
}
