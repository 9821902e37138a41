/*
 * Relays exercise engine bundles to the player screens as broadcasts, and after a session rebuilds
 * the engine's result bundle into nested maps. buildTimeline walks groups, then exercises, then
 * sets, then subsets. It counts done subsets against all subsets in each group, and sums these
 * over non-rest groups into the session totals. Each group yields its exercise children plus one
 * segment holding one step with one entry.
 */
package com.torrebex.android.managers.workout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrebex.android.enginewrapper.workoutengine.WorkoutEngineInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes the exercise engine's set information and result entries on to the exercise player
 * screens (WORKOUTSESSION.EXERCISE_INFO_AVAILABLE / EXERCISE_UPDATE_AVAILABLE), and turns the
 * engine's results into the timeline the result screens read: groups of segments, steps and
 * entries, with each group's exercises, subsets and sets.
 */
public class ExerciseTracker {

    /**
     * Used only to send the broadcasts; the static timeline methods do not need it.
     */
    private final Context context;

    public ExerciseTracker(Context context) {
        this.context = context;
    }

    public void onExerciseProgress(Bundle info) {
        Intent intent = new Intent("WORKOUTSESSION.EXERCISE_INFO_AVAILABLE");
        // The whole info bundle is forwarded as extras under its own keys.
        intent.putExtras(info);
        context.sendBroadcast(intent);
    }

    public void onExerciseUpdate(Bundle update) {
        Intent intent = new Intent("WORKOUTSESSION.EXERCISE_UPDATE_AVAILABLE");
        // Only the subset list is forwarded; every other key of the update is dropped.
        intent.putParcelableArrayListExtra("EXERCISE_INFO_SUBSETS", update.getParcelableArrayList("EXERCISE_INFO_SUBSETS"));
        context.sendBroadcast(intent);
    }

    /**
     * The timeline of an exercise session, or null when the results hold no exercises. Block
     * titles of the workout's timeline data name the groups where the engine has none.
     */
    public static Map<String, Object> buildTimeline(Bundle results, List<Map<String, Object>> timelineData) {
        // If the result bundle, its exercises bundle or the groups list is absent, the result is
        // null rather than an empty timeline.
        if (results == null) {
            return null;
        }
        Bundle exercises = results.getBundle(WorkoutEngineInterface.WorkoutResult.RESULT_EXERCISES.getKey());
        if (exercises == null) {
            return null;
        }
        ArrayList<Bundle> groupBundles = exercises.getParcelableArrayList("groups");
        if (groupBundles == null) {
            return null;
        }

        ArrayList<Object> groups = new ArrayList<>();
        int doneTotal = 0;
        int setsTotal = 0;
        for (int g = 0; g < groupBundles.size(); g++) {
            Bundle groupBundle = groupBundles.get(g);
            String title = groupBundle.getString("title");
            // Falls back to the timeline block at the same position, so group g takes block g's
            // title. Past the end of timelineData the title stays null.
            if (title == null && timelineData != null && g < timelineData.size()) {
                Object blockTitle = timelineData.get(g).get("title");
                title = blockTitle != null ? blockTitle.toString() : null;
            }

            ArrayList<Object> children = new ArrayList<>();
            int done = 0;
            int sets = 0;
            // Starts true, so a group is rest only when every exercise in it is flagged rest; a
            // group with no exercises also counts as rest.
            boolean rest = true;
            ArrayList<Bundle> exerciseBundles = groupBundle.getParcelableArrayList("exercises");
            // Missing exercise, set or subset lists are walked as empty and add nothing to the
            // counts.
            for (Bundle exerciseBundle : exerciseBundles != null ? exerciseBundles : new ArrayList<Bundle>()) {
                rest &= exerciseBundle.getBoolean("rest");
                ArrayList<Object> subsets = new ArrayList<>();
                ArrayList<Bundle> setBundles = exerciseBundle.getParcelableArrayList("sets");
                for (Bundle setBundle : setBundles != null ? setBundles : new ArrayList<Bundle>()) {
                    ArrayList<Object> setResults = new ArrayList<>();
                    ArrayList<Bundle> subsetBundles = setBundle.getParcelableArrayList("subsets");
                    for (Bundle subset : subsetBundles != null ? subsetBundles : new ArrayList<Bundle>()) {
                        setResults.add(setResult(subset));
                        // Counts are per subset across all exercises of the group. For example,
                        // two exercises with three single-subset sets each, four of them done,
                        // give done 4 and sets 6, the segment's low and high.
                        sets++;
                        if (subset.getBoolean("EXERCISE_INFO_SUBSET_DONE")) {
                            done++;
                        }
                    }
                    // Each set bundle becomes one map under the exercise's "subsets" key, holding
                    // its subset results under "sets".
                    Map<String, Object> subsetResult = new HashMap<>();
                    subsetResult.put("sets", setResults);
                    subsets.add(subsetResult);
                }
                Map<String, Object> child = new HashMap<>();
                child.put("id", exerciseBundle.getString("id"));
                child.put("title", exerciseBundle.getString("title"));
                // Every child carries the group's score, not a value from its own exercise bundle.
                child.put("score", groupBundle.getDouble("score"));
                child.put("subsets", subsets);
                children.add(child);
            }

            Map<String, Object> entry = new HashMap<>();
            entry.put("type", rest ? "rest" : "exercise");
            // The group's time is rounded to a whole number: 42.6 gives 43.
            entry.put("completed_time", (int) Math.round(groupBundle.getDouble("time")));
            ArrayList<Object> entries = new ArrayList<>();
            entries.add(entry);
            Map<String, Object> step = new HashMap<>();
            step.put("entries", entries);
            ArrayList<Object> steps = new ArrayList<>();
            steps.add(step);

            Map<String, Object> segment = new HashMap<>();
            segment.put("type", rest ? "rest" : "exercise");
            segment.put("title", title);
            segment.put("low", done);
            segment.put("high", sets);
            segment.put("total_low", done);
            segment.put("total_high", sets);
            segment.put("steps", steps);
            ArrayList<Object> segments = new ArrayList<>();
            segments.add(segment);

            Map<String, Object> group = new HashMap<>();
            group.put("title", title);
            group.put("group_type", groupBundle.getString("group_type"));
            group.put("score", groupBundle.getDouble("score"));
            group.put("segments", segments);
            group.put("children", children);
            groups.add(group);

            // Rest groups appear in the list but add nothing to the session totals.
            if (!rest) {
                doneTotal += done;
                setsTotal += sets;
            }
        }

        Map<String, Object> timeline = new HashMap<>();
        timeline.put("score", results.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_SCORE.getKey()));
        // A missing key reads as 0, so the session counts as complete only when the engine stored
        // 1 or more.
        timeline.put("complete", results.getInt("PEARWorkoutComplete") >= 1);
        timeline.put("low", doneTotal);
        timeline.put("high", setsTotal);
        timeline.put("total_low", doneTotal);
        timeline.put("total_high", setsTotal);
        timeline.put("groups", groups);
        return timeline;
    }

    private static Map<String, Object> setResult(Bundle subset) {
        Map<String, Object> set = new HashMap<>();
        set.put("id", subset.getString("EXERCISE_INFO_SUBSET_ID"));
        String type = subset.getString("EXERCISE_INFO_SUBSET_TYPE", "");
        // Maps by suffix: a type ending in TIME gives time, one ending in INTENSITY gives
        // intensity, and anything else gives weight. This includes a missing type, which defaults
        // to empty.
        set.put("type", type.endsWith("TIME") ? "time" : type.endsWith("INTENSITY") ? "intensity" : "weight");
        // Missing numeric keys read as 0.0, and a missing done flag reads as false.
        set.put("reps", subset.getDouble("EXERCISE_INFO_SUBSET_REPS"));
        set.put("completed_reps", subset.getDouble("EXERCISE_INFO_SUBSET_REPS_RESULT"));
        set.put("weight", subset.getDouble("EXERCISE_INFO_SUBSET_WEIGHT"));
        set.put("completed_weight", subset.getDouble("EXERCISE_INFO_SUBSET_WEIGHT_RESULT"));
        set.put("intensity", subset.getDouble("EXERCISE_INFO_SUBSET_INTENSITY"));
        set.put("time", subset.getDouble("EXERCISE_INFO_SUBSET_TIME"));
        set.put("completed", subset.getBoolean("EXERCISE_INFO_SUBSET_DONE"));
        return set;
    }
}
