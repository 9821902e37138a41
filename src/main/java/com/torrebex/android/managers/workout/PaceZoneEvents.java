/*
 * Holds two lists of PaceSegmentRecord maps built by record(). One holds the planned blocks, read
 * by initialize. The other holds the finished blocks, appended by onBlockComplete in index order
 * and trimmed by onBlockTransition when the engine goes back. onBlockProgress tracks elapsed time
 * for getProgress and stretches open-ended planned blocks. Transition and progress events are
 * forwarded as broadcasts. initialize comes first, since it resets both lists and sets the planned
 * total duration.
 */
package com.torrebex.android.managers.workout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrebex.android.model.PaceSegmentRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Follows the plan engine's blocks for the player: the planned segments (primary), the blocks
 * already done (secondary), and the NEW_BLOCK_AVAILABLE / BLOCK_PROGRESS_AVAILABLE broadcasts the
 * player screens and sensors read. Block bundles come from WorkoutEngine (getDataSourceInfoBundle
 * and the block events).
 */
public class PaceZoneEvents {

    public enum PaceZone implements Serializable {
        PACE_ZONE_BELOW,
        PACE_ZONE_ABOVE,
        PACE_ZONE_NONE,
        PACE_ZONE_IN_RANGE
    }

    private final Context context;
    private final ArrayList<PaceSegmentRecord> primarySegments = new ArrayList<>();
    private final ArrayList<PaceSegmentRecord> secondarySegments = new ArrayList<>();
    /**
     * True only when initialize read at least one block and every block it read had the string
     * profile "bike", or after setBike(true).
     */
    private boolean bike;
    private double totalDuration;
    /**
     * Last elapsed_time reported by onBlockProgress.
     */
    private double elapsed;

    public PaceZoneEvents(Context context) {
        this.context = context;
    }

    /** Reads the plan's blocks; false when it has none. */
    public boolean initialize(Bundle info) {
        // Both lists are cleared before the null check, so a null bundle still drops any earlier
        // plan.
        primarySegments.clear();
        secondarySegments.clear();
        if (info == null) {
            return false;
        }
        int count = info.getInt("count");
        // Starts false when count is 0, so an empty plan is never bike. Blocks sit under string
        // keys "0" up to count − 1, and missing entries are skipped.
        boolean allBike = count > 0;
        for (int i = 0; i < count; i++) {
            Bundle block = info.getBundle(String.valueOf(i));
            if (block == null) {
                continue;
            }
            primarySegments.add(new PaceSegmentRecord(record(block)));
            // Only a string profile equal to "bike" counts here, since Bundle.getString returns
            // null for a value of another type.
            allBike &= "bike".equals(block.getString("hr_profile"));
        }
        bike = allBike;
        totalDuration = info.getDouble("total_duration");
        return !primarySegments.isEmpty();
    }

    public boolean isBike() {
        return bike;
    }

    public void setBike(boolean bike) {
        this.bike = bike;
        // Rewrites the profile of every planned record; finished records keep theirs.
        for (PaceSegmentRecord record : primarySegments) {
            record.put("hr_profile", bike ? "bike" : "run");
        }
    }

    public ArrayList<PaceSegmentRecord> getPrimarySegments() {
        return primarySegments;
    }

    /** The blocks finished so far, in order. */
    public ArrayList<PaceSegmentRecord> getSecondarySegments() {
        return secondarySegments;
    }

    /** The workout's length in seconds; an open-ended workout grows with the time played. */
    public double getProgress() {
        // Example: with 1800 planned and 2000 elapsed the result is 2000; with 900 elapsed it
        // stays 1800.
        return Math.max(totalDuration, elapsed);
    }

    public void onBlockTransition(Bundle block) {
        int index = block.getInt("block_index");
        // going back drops the blocks from there on
        while (secondarySegments.size() > index && index >= 0) {
            secondarySegments.remove(secondarySegments.size() - 1);
        }
        Intent intent = new Intent("com.torrebex.android.pear.WorkoutSession.NEW_BLOCK_AVAILABLE");
        // Keys missing from the block are sent as 0, null or 0.0, the getters' defaults.
        intent.putExtra("hr_profile", block.getInt("hr_profile"));
        intent.putExtra("exercise_video", block.getString("exercise_video"));
        intent.putExtra("block_activity", block.getInt("block_activity"));
        intent.putExtra("title", block.getString("title"));
        intent.putExtra("next_title", block.getString("next_title"));
        intent.putExtra("estimated_time", block.getDouble("estimated_time"));
        intent.putExtra("block_id", block.getInt("block_id"));
        context.sendBroadcast(intent);
    }

    public void onBlockProgress(Bundle block) {
        elapsed = block.getDouble("elapsed_time");
        int index = block.getInt("block_index");
        // The index check skips updates for blocks outside the plan.
        if (index >= 0 && index < primarySegments.size() && block.getDouble("estimated_time") <= 0) {
            // open-ended block: its segment is as long as it has run
            primarySegments.get(index).put("duration", block.getDouble("block_time"));
        }
        Intent intent = new Intent("com.torrebex.android.pear.WorkoutSession.BLOCK_PROGRESS_AVAILABLE");
        intent.putExtra("block_time", block.getDouble("block_time"));
        intent.putExtra("estimated_time", block.getDouble("estimated_time"));
        intent.putExtra("block_percent", block.getDouble("block_percent"));
        // Sent as the Serializable enum, so receivers read it with getSerializableExtra.
        intent.putExtra("pace_zone", paceZone(block));
        intent.putExtra("target_pace", block.getDouble("target_pace"));
        intent.putExtra("current_pace", block.getDouble("current_pace"));
        context.sendBroadcast(intent);
    }

    public void onBlockComplete(Bundle block) {
        int index = block.getInt("block_index");
        // Appends only the next block in order. With two finished, index 2 is added, and a repeat
        // of index 2 is then ignored because the size is now 3. A jump ahead is ignored too.
        if (index == secondarySegments.size()) {
            secondarySegments.add(new PaceSegmentRecord(record(block)));
        }
    }

    /** The engine's pace position (-1 slower, 0 in range, 1 faster, else none) as a PaceZone. */
    private static PaceZone paceZone(Bundle block) {
        // A block with no positive target pace reports NONE whatever pace_zone holds.
        if (block.getDouble("target_pace") <= 0) {
            return PaceZone.PACE_ZONE_NONE;
        }
        // A missing pace_zone reads as 2, which falls to the default case.
        switch (block.getInt("pace_zone", 2)) {
            case -1:
                return PaceZone.PACE_ZONE_BELOW;
            case 0:
                return PaceZone.PACE_ZONE_IN_RANGE;
            case 1:
                return PaceZone.PACE_ZONE_ABOVE;
            default:
                return PaceZone.PACE_ZONE_NONE;
        }
    }

    private static Map<String, Object> record(Bundle block) {
        Map<String, Object> map = new HashMap<>();
        // Takes id, or block_id when id is absent; duration likewise falls back to estimated_time.
        map.put("id", block.getInt("id", block.getInt("block_id")));
        map.put("title", block.getString("title"));
        map.put("duration", block.getDouble("duration", block.getDouble("estimated_time")));
        map.put("zone", block.getInt("target_zone"));
        // An int profile becomes "bike" for 1 and "run" for any other value, including a missing
        // key, which is not a String and reads as 0.
        map.put("hr_profile", block.get("hr_profile") instanceof String ? block.getString("hr_profile")
                : (block.getInt("hr_profile") == 1 ? "bike" : "run"));
        map.put("target_pace", block.getDouble("target_pace"));
        map.put("target_pace_zone", block.getInt("target_pace_zone"));
        // Result keys are added only for blocks that carry result_pace, so other records have none
        // of them.
        if (block.containsKey("result_pace")) {
            map.put("result_pace", block.getDouble("result_pace"));
            map.put("avg_pace_zone", block.getInt("avg_pace_zone"));
            map.put("avg_hr", block.getDouble("avg_hr"));
            map.put("time", block.getDouble("time"));
            map.put("distance", block.getDouble("distance"));
            map.put("time_in_zone", block.getDouble("time_in_zone"));
            map.put("score", block.getDouble("score"));
        }
        return map;
    }

    /** The engine's block results as the list of interval records kept with the session. */
    public static Object parseBlocks(Bundle blocks) {
        // Never returns null: a null bundle gives an empty list.
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        if (blocks == null) {
            return list;
        }
        int count = blocks.getInt("count");
        for (int i = 0; i < count; i++) {
            Bundle block = blocks.getBundle(String.valueOf(i));
            if (block != null) {
                list.add(record(block));
            }
        }
        return list;
    }
}
