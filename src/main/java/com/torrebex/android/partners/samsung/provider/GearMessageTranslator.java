/*
 * Holds the fixed vocabulary shared with the watch app. translations maps workout broadcast action
 * names, each built from PREFIX, to the short keys sent to the watch, and commands maps workout
 * states to command words. Both maps are filled once in the static initializer. translate
 * describes a workout file as a JSON string.
 */
package com.torrebex.android.partners.samsung.provider;

import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.sensors.SensorDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The names the watch app uses: workout broadcasts to message keys, player states to commands,
 * and the description of a workout file sent to the watch.
 */
public class GearMessageTranslator {

    private static final String PREFIX = "com.torrebex.android.pear.WorkoutSession.";

    public static final Map<String, String> translations = new HashMap<>();
    public static final Map<WorkoutSessionManager.WorkoutState, String> commands = new HashMap<>();

    static {
        translations.put(PREFIX + "CURRENT_TIME_AVAILABLE", "time");
        translations.put(PREFIX + "CURRENT_PACE_AVAILABLE", "pace");
        translations.put(PREFIX + "CURRENT_HEARTRATE_AVAILABLE", "heart_rate");
        translations.put(PREFIX + "TOTAL_DISTANCE_AVAILABLE", "distance");
        translations.put(PREFIX + "TOTAL_CALORIES_AVAILABLE", "calories");
        translations.put(PREFIX + "CURRENT_ZONE_AVAILABLE", "zone");
        translations.put(PREFIX + "TARGET_ZONE_AVAILABLE", "target_zone");
        translations.put(PREFIX + "BLOCK_PROGRESS_AVAILABLE", "block_progress");

        // Only playing, paused and ended have entries; looking up any other state returns null.
        commands.put(WorkoutSessionManager.WorkoutState.WORKOUT_PLAYING, "play");
        commands.put(WorkoutSessionManager.WorkoutState.WORKOUT_PAUSED, "pause");
        commands.put(WorkoutSessionManager.WorkoutState.WORKOUT_ENDED, "end");
    }

    /** {"slot", "sku", "plan_workout_id", "file", "size"} of the workout file. */
    public static String translate(SensorDevice.FileTransferObject fileTransferObject) {
        JSONObject json = new JSONObject();
        try {
            // The file is only inspected, not opened: its name and length are read, and a missing
            // file gives a size of 0.
            File file = new File(fileTransferObject.filePath);
            json.put("slot", fileTransferObject.slot);
            json.put("sku", fileTransferObject.itemId);
            // The JSON keys differ from the field names: itemId goes under sku and itemType under
            // plan_workout_id.
            json.put("plan_workout_id", fileTransferObject.itemType);
            json.put("file", file.getName());
            json.put("size", file.length());
        } catch (JSONException e) {
            // On a failed put the error is printed and the fields added so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
