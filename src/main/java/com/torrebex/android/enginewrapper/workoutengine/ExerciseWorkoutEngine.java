/*
 * Init flattens the scheduled workout into a list of Steps, one per set of each exercise, and into
 * Groups that share the same Subset objects, so a result entered for a step also counts in its
 * group's score. Start plays step 0 and schedules the base class's tick. advance adds the time
 * since the last tick to the total, the step and its group, accrues calories, and calls nextStep
 * when a timed step is used up. startStep and nextStep move stepIndex and report the step, and
 * getWorkoutResults reads the same state to build the result bundle. Init has to return true
 * before Start, since startStep(0) needs a step. Every public method except the constructor locks
 * the engine.
 */
package com.torrebex.android.enginewrapper.workoutengine;

import android.os.Bundle;
import android.os.SystemClock;

import com.torrebex.android.data.SetDetails;
import com.torrebex.android.data.SubsetDetails;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.model.Exercise;
import com.torrebex.android.model.ExerciseGroup;
import com.torrebex.android.model.ScheduledWorkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays an exercise (strength) workout: its groups' sets one after the other, rounds of a
 * superset or circuit going through the group's exercises in turn. Each set lasts its share of
 * the exercise's duration and a rest lasts its time; both move on by themselves, Skip and Consume
 * move on early and GoBack replays. The reps and weight the user enters arrive through SetResult.
 * Sets played to their end without an entry count as done as planned. Reports
 * WORKOUT_EXERCISE_PROGRESS_EVENT at each set, WORKOUT_EXERCISE_UPDATE_EVENT for each entry, time
 * and calories each second, and WORKOUT_RESULT at the end.
 */
public class ExerciseWorkoutEngine extends TimedWorkoutEngine {

    /** METs of strength work and of rest, for calories. */
    static final double MET_EXERCISE = 5.0;
    static final double MET_REST = 1.5;

    /**
     * One planned subset and its result. reps, weight, intensity and timeMs are the plan;
     * repsResult and weightResult are what was done. entered marks a value given through
     * SetResult, and done marks the subset as counting toward the score.
     */
    private static class Subset {
        String id;
        String type;
        double reps;
        double weight;
        double intensity;
        double timeMs;
        double repsResult;
        double weightResult;
        boolean entered;
        boolean done;
    }

    /**
     * One set of one exercise. set is its zero-based round, totalSets is the exercise's set count
     * (at least 1), and durationMs is how long it runs by itself; 0 or less means it waits for
     * Skip or Consume.
     */
    private static class Step {
        int group;
        Exercise exercise;
        boolean rest;
        int set;
        int totalSets;
        double durationMs;
        ArrayList<Subset> subsets = new ArrayList<>();
    }

    /**
     * One exercise group. subsets holds the same objects as the group's steps, and timeMs sums the
     * time played in those steps.
     */
    private static class Group {
        String title;
        String type;
        ArrayList<Exercise> exercises = new ArrayList<>();
        ArrayList<Subset> subsets = new ArrayList<>();
        double timeMs;
    }

    private final ArrayList<Step> steps = new ArrayList<>();
    private final ArrayList<Group> groups = new ArrayList<>();
    /**
     * A later subset with a repeated id replaces the earlier one here, and subsets without an id
     * cannot be reached by SetResult.
     */
    private final HashMap<String, Subset> subsetsById = new LinkedHashMap<>();

    /**
     * Body weight used for calories; it stays at 70 kg unless the account gives a positive weight.
     */
    private double weightKg = 70;
    /**
     * Stays -1 until Start runs step 0, and advance does nothing while it is negative.
     */
    private int stepIndex = -1;
    /**
     * Set only when the last step is left, whether it was played out or skipped; it is reported as
     * PEARWorkoutComplete.
     */
    private boolean completed;
    /**
     * elapsedMs is the time played across all steps. stepMs is the time in the current step, which
     * startStep resets and GoBack reads.
     */
    private double elapsedMs;
    private double stepMs;
    private double calories;

    public ExerciseWorkoutEngine(WorkoutPlayerObserver observer) {
        super(observer);
    }

    public synchronized boolean Init(ScheduledWorkout workout) {
        steps.clear();
        groups.clear();
        subsetsById.clear();
        try {
            double weight = AccountManager.getInstance().getAccount().getWeight();
            // the account keeps its weight in grams
            if (weight > 0) {
                // For example, 82000 g gives 82.0 kg.
                weightKg = weight / 1000.0;
            }
        } catch (IllegalStateException e) {
            // no account yet: the default weight stays
        }

        List<ExerciseGroup> dataGroups = workout.getExerciseGroups();
        for (int g = 0; g < dataGroups.size(); g++) {
            ExerciseGroup dataGroup = dataGroups.get(g);
            Group group = new Group();
            group.title = dataGroup.getString("title");
            group.type = dataGroup.getString("group_type");
            group.exercises.addAll(dataGroup.getExercises());
            groups.add(group);

            int rounds = 0;
            for (Exercise exercise : group.exercises) {
                // rounds is the largest set count of any exercise in the group, at least 1. A
                // group without exercises adds no steps but still appears in the results.
                rounds = Math.max(rounds, Math.max(1, exercise.getSets().size()));
            }
            // Rounds go across the exercises. With A at 3 sets and B at 2, the steps are A1, B1,
            // A2, B2, A3, because B is skipped once it has no set for the round.
            for (int round = 0; round < rounds; round++) {
                for (Exercise exercise : group.exercises) {
                    List<SetDetails> sets = exercise.getSets();
                    if (round >= Math.max(1, sets.size())) {
                        continue;
                    }
                    Step step = new Step();
                    step.group = g;
                    step.exercise = exercise;
                    step.rest = exercise.getExerciseType() == Exercise.ExerciseType.EXERCISE_TYPE_REST;
                    step.set = round;
                    step.totalSets = Math.max(1, sets.size());
                    // The exercise duration in seconds is split evenly across its sets: 90 s over
                    // 3 sets gives 30000 ms per set.
                    step.durationMs = exercise.getDuration() * 1000.0 / step.totalSets;
                    // An exercise without sets gets its single step with no subsets.
                    if (round < sets.size()) {
                        for (SubsetDetails details : sets.get(round).getSubsets()) {
                            Subset subset = new Subset();
                            subset.id = details.getId();
                            // A subset with no type is taken as a weight subset here, unlike
                            // getSubsetType, which would give UNKNOWN.
                            subset.type = details.getString("type", "weight");
                            subset.reps = details.getReps();
                            subset.weight = details.getWeight();
                            subset.intensity = details.getIntensity();
                            subset.timeMs = details.getDuration();
                            step.subsets.add(subset);
                            // The same object goes into the step, the group and the map, so a
                            // result from SetResult shows in all three.
                            group.subsets.add(subset);
                            if (subset.id != null) {
                                subsetsById.put(subset.id, subset);
                            }
                        }
                    }
                    double timed = 0;
                    for (Subset subset : step.subsets) {
                        if ("time".equalsIgnoreCase(subset.type)) {
                            timed += subset.timeMs;
                        }
                    }
                    // Timed subsets replace the even share: two time subsets of 20000 ms make a
                    // 40000 ms step.
                    if (timed > 0) {
                        step.durationMs = timed;
                    }
                    steps.add(step);
                }
            }
        }
        // Returns false when the workout yields no step, in which case Start must not be called.
        return !steps.isEmpty();
    }

    /** Records the reps and weight entered for a subset. */
    public synchronized void SetResult(String subsetId, int reps, double weight) {
        Subset subset = subsetsById.get(subsetId);
        if (subset == null) {
            return;
        }
        // A negative value keeps the earlier result, so reps can be entered without changing the
        // weight.
        if (reps >= 0) {
            subset.repsResult = reps;
        }
        if (weight >= 0) {
            subset.weightResult = weight;
        }
        // The subset does not have to belong to the current step; it counts as done from now on.
        subset.entered = true;
        subset.done = true;
        Bundle update = new Bundle();
        ArrayList<Bundle> list = new ArrayList<>();
        list.add(subsetBundle(subset));
        update.putParcelableArrayList("EXERCISE_INFO_SUBSETS", list);
        // The update carries only this subset.
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EXERCISE_UPDATE_EVENT.getType(), update);
    }

    @Override
    public synchronized void Start(boolean resume) {
        if (released || ended) {
            return;
        }
        // The first call starts at step 0 and sends time and calories at once. Later calls only
        // resume a paused engine, and only when resume is true.
        if (!started) {
            started = true;
            playing = true;
            lastTick = SystemClock.elapsedRealtime();
            startStep(0);
            sendValues();
            handler.postDelayed(tickRunnable, TICK_MS);
        } else if (resume && !playing) {
            playing = true;
            // Restarting lastTick on resume keeps paused time out of elapsedMs.
            lastTick = SystemClock.elapsedRealtime();
            handler.postDelayed(tickRunnable, TICK_MS);
            observer.handleResume(null);
        }
    }

    @Override
    public synchronized void Skip() {
        if (started && !ended && !released) {
            // Skipped subsets are not marked done, so unless they were already entered they count
            // 0 in the score.
            nextStep(false);
        }
    }

    @Override
    public synchronized void GoBack() {
        if (started && !ended && !released) {
            // Within the first 5 s of a step it goes back to the previous step; later it restarts
            // the current one. For example, stepMs 3200 at index 4 goes to step 3, while stepMs
            // 12000 replays step 4. Done and entered marks are kept, and elapsed time keeps
            // counting.
            startStep(stepMs < 5000 && stepIndex > 0 ? stepIndex - 1 : stepIndex);
        }
    }

    /** Ends the current rest (or set) early, as done. */
    @Override
    public synchronized void Consume() {
        if (started && !ended && !released) {
            nextStep(true);
        }
    }

    @Override
    public synchronized Bundle getWorkoutResults() {
        // Returns null before Start.
        if (!started) {
            return null;
        }
        Bundle results = new Bundle();
        // The total time is in ms here, while each group's time below is in seconds.
        results.putDouble(WorkoutResult.RESULT_TIME.getKey(), elapsedMs);
        results.putDouble(WorkoutResult.RESULT_DISTANCE.getKey(), 0);
        results.putDouble(WorkoutResult.RESULT_CALORIES.getKey(), calories);
        ArrayList<Bundle> groupResults = new ArrayList<>();
        double scoreSum = 0;
        int scored = 0;
        for (int g = 0; g < groups.size(); g++) {
            Group group = groups.get(g);
            Bundle groupBundle = new Bundle();
            groupBundle.putString("title", group.title);
            groupBundle.putString("group_type", group.type);
            double score = groupScore(group);
            groupBundle.putDouble("score", score);
            groupBundle.putDouble("time", group.timeMs / 1000.0);
            ArrayList<Bundle> exercises = new ArrayList<>();
            for (Exercise exercise : group.exercises) {
                Bundle exerciseBundle = new Bundle();
                exerciseBundle.putString("id", exercise.getString("id"));
                exerciseBundle.putString("title", exercise.getTitle());
                exerciseBundle.putBoolean("rest", exercise.getExerciseType() == Exercise.ExerciseType.EXERCISE_TYPE_REST);
                ArrayList<Bundle> sets = new ArrayList<>();
                // Each exercise collects the steps that hold the same Exercise object, one set
                // bundle per step in round order.
                for (Step step : steps) {
                    if (step.exercise == exercise) {
                        Bundle set = new Bundle();
                        ArrayList<Bundle> subsets = new ArrayList<>();
                        for (Subset subset : step.subsets) {
                            subsets.add(subsetBundle(subset));
                        }
                        set.putParcelableArrayList("subsets", subsets);
                        sets.add(set);
                    }
                }
                exerciseBundle.putParcelableArrayList("sets", sets);
                exercises.add(exerciseBundle);
            }
            groupBundle.putParcelableArrayList("exercises", exercises);
            groupResults.add(groupBundle);
            // Groups without subsets and groups made only of rests are left out of the average.
            // For example, scores of 90 and 60 plus a rest group average to 75.
            if (!group.subsets.isEmpty() && !isRestGroup(group)) {
                scoreSum += score;
                scored++;
            }
        }
        Bundle exerciseResults = new Bundle();
        exerciseResults.putParcelableArrayList("groups", groupResults);
        results.putBundle(WorkoutResult.RESULT_EXERCISES.getKey(), exerciseResults);
        // 0 when no group is scored.
        results.putDouble(WorkoutResult.RESULT_SCORE.getKey(), scored > 0 ? scoreSum / scored : 0);
        results.putInt("PEARWorkoutComplete", completed ? 1 : 0);
        return results;
    }

    @Override
    public synchronized Map<WorkoutEvent, Double> getLastestWorkoutValues() {
        HashMap<WorkoutEvent, Double> values = new HashMap<>();
        if (started) {
            values.put(WorkoutEvent.WORKOUT_EVENT_TIME, elapsedMs);
            values.put(WorkoutEvent.WORKOUT_EVENT_CALORIES, calories);
        }
        return values;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    void advance() {
        long now = SystemClock.elapsedRealtime();
        // Clamped at 0 so a negative difference adds no time.
        double delta = Math.max(0, now - lastTick);
        lastTick = now;
        if (stepIndex < 0) {
            return;
        }
        Step step = steps.get(stepIndex);
        // A tick that runs past the end of a timed step counts only the remainder and moves
        // lastTick back by the excess, so the next tick gives that time to the following step. For
        // example, durationMs 30000, stepMs 29500 and a delta of 1000 count 500 here and leave 500
        // for later.
        if (step.durationMs > 0 && delta > step.durationMs - stepMs) {
            lastTick = now - (long) (delta - (step.durationMs - stepMs));
            delta = step.durationMs - stepMs;
        }
        elapsedMs += delta;
        stepMs += delta;
        groups.get(step.group).timeMs += delta;
        // MET times kg times hours gives kcal: 5.0 × 70 kg over 1000 ms adds 5 × 70 × 1000 /
        // 3600000, about 0.097 kcal.
        calories += (step.rest ? MET_REST : MET_EXERCISE) * weightKg * delta / 3600000.0;
        sendValues();
        // A step without a positive duration never ends here; it waits for Skip or Consume.
        if (step.durationMs > 0 && stepMs >= step.durationMs) {
            nextStep(true);
        }
    }

    private void sendValues() {
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_TIME.getType(), elapsedMs);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_CALORIES.getType(), calories);
    }

    private void startStep(int index) {
        // stepIndex is set first because stepBundle reads it to find the next step.
        stepIndex = index;
        stepMs = 0;
        Step step = steps.get(index);
        for (Subset subset : step.subsets) {
            if (!subset.entered) {
                // the player's set rows show the results and hand them back as entered: an
                // untouched set carries the planned reps and weight
                subset.repsResult = subset.reps;
                subset.weightResult = subset.weight;
            }
        }
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EXERCISE_PROGRESS_EVENT.getType(), stepBundle(step));
        ArrayList<String> audios = new ArrayList<>();
        for (Object audio : step.exercise.getList("audios")) {
            // Audio prompts are sent only on an exercise's first set, not on later rounds.
            if (audio != null && step.set == 0) {
                audios.add(audio.toString());
            }
        }
        if (!audios.isEmpty()) {
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_AUDIO_PROMPT.getType(), audios);
        }
    }

    /** Leaves the current step (as done when asDone) for the next, or ends the workout. */
    private void nextStep(boolean asDone) {
        Step step = steps.get(stepIndex);
        // Untouched subsets take their planned values before counting as done, so a set played
        // through scores in full.
        if (asDone) {
            for (Subset subset : step.subsets) {
                if (!subset.entered) {
                    subset.repsResult = subset.reps;
                    subset.weightResult = subset.weight;
                }
                subset.done = true;
            }
        }
        if (stepIndex + 1 < steps.size()) {
            startStep(stepIndex + 1);
        } else {
            // Leaving the last step ends the workout: ticking stops and the full results go to the
            // observer. completed is set even when that last step was skipped.
            playing = false;
            ended = true;
            completed = true;
            handler.removeCallbacks(tickRunnable);
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_RESULT.getType(), getWorkoutResults());
        }
    }

    private Bundle stepBundle(Step step) {
        Exercise exercise = step.exercise;
        // Reads stepIndex, so it describes the step after the current one; it is null at the last
        // step.
        Step next = stepIndex + 1 < steps.size() ? steps.get(stepIndex + 1) : null;
        Bundle info = new Bundle();
        info.putString("EXERCISE_INFO_TITLE", exercise.getTitle());
        info.putString("EXERCISE_INFO_EQUIPMENT", join(exercise.getList("equipment")));
        info.putDouble("EXERCISE_INFO_SET_DURATION", step.durationMs);
        info.putBoolean("EXERCISE_INFO_REST", step.rest);
        info.putString("EXERCISE_INFO_NEXT_TITLE", next != null ? next.exercise.getTitle() : null);
        info.putString("EXERCISE_INFO_NEXT_EQUIPMENT", next != null ? join(next.exercise.getList("equipment")) : null);
        info.putInt("EXERCISE_INFO_CURRENT_SET", step.set);
        info.putInt("EXERCISE_INFO_TOTAL_SET", step.totalSets);
        info.putString("EXERCISE_INFO_VIDEO_URL", exercise.getString("video_url"));
        // A step without subsets gets an id built from the group and step index, such as "2_7" for
        // group 2, step 7.
        String subsetId = step.subsets.isEmpty() ? step.group + "_" + stepIndex : step.subsets.get(0).id;
        info.putString("EXERCISE_INFO_SUBSET_ID", subsetId);
        info.putString("EXERCISE_INFO_DESCRIPTION", exercise.getDescription());
        List<Object> audios = exercise.getList("audios");
        // Only the first audio entry is sent.
        info.putString("EXERCISE_INFO_AUDIO", audios.isEmpty() ? null : String.valueOf(audios.get(0)));
        List<Object> notes = exercise.getList("trainer_notes");
        // the player's set list compares the note, never null
        info.putString("EXERCISE_INFO_TRAINER_NOTE", notes.isEmpty() ? "" : String.valueOf(notes.get(0)));
        // Both thumbnail keys carry the same image URL.
        info.putString("EXERCISE_INFO_THUMBNAIL_RECT", exercise.getImageUrl());
        info.putString("EXERCISE_INFO_THUMBNAIL_SQUARE", exercise.getImageUrl());
        ArrayList<Bundle> subsets = new ArrayList<>();
        for (Subset subset : step.subsets) {
            subsets.add(subsetBundle(subset));
        }
        info.putParcelableArrayList("EXERCISE_INFO_SUBSETS", subsets);
        info.putInt("EXERCISE_INFO_GROUP", step.group);
        return info;
    }

    private static Bundle subsetBundle(Subset subset) {
        Bundle b = new Bundle();
        b.putString("EXERCISE_INFO_SUBSET_ID", subset.id);
        b.putDouble("EXERCISE_INFO_SUBSET_REPS", subset.reps);
        b.putDouble("EXERCISE_INFO_SUBSET_REPS_RESULT", subset.repsResult);
        b.putDouble("EXERCISE_INFO_SUBSET_WEIGHT", subset.weight);
        b.putDouble("EXERCISE_INFO_SUBSET_WEIGHT_RESULT", subset.weightResult);
        b.putDouble("EXERCISE_INFO_SUBSET_INTENSITY", subset.intensity);
        b.putDouble("EXERCISE_INFO_SUBSET_TIME", subset.timeMs);
        b.putBoolean("EXERCISE_INFO_SUBSET_DONE", subset.done);
        // Any type other than time or intensity, unknown ones included, is reported as weight.
        String type = "EXERCISE_INFO_SUBSET_TYPE_WEIGHT";
        if ("time".equalsIgnoreCase(subset.type)) {
            type = "EXERCISE_INFO_SUBSET_TYPE_TIME";
        } else if ("intensity".equalsIgnoreCase(subset.type)) {
            type = "EXERCISE_INFO_SUBSET_TYPE_INTENSITY";
        }
        b.putString("EXERCISE_INFO_SUBSET_TYPE", type);
        return b;
    }

    /** Share of the planned reps done over the group's subsets, 0-100; a done timed subset counts in full. */
    private static double groupScore(Group group) {
        if (group.subsets.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (Subset subset : group.subsets) {
            // A subset that is not done adds 0 but still counts in the divisor. With two subsets
            // of 10 planned reps, one done with 8 and one skipped, the score is 100 × 0.8 / 2 =
            // 40.
            if (!subset.done) {
                continue;
            }
            if (subset.reps > 0) {
                // Extra reps are capped at the plan: 12 reps done out of 10 counts as 1.0.
                sum += Math.min(1.0, subset.repsResult / subset.reps);
            } else {
                // Once done, a subset with no planned reps counts in full.
                sum += 1.0;
            }
        }
        return 100.0 * sum / group.subsets.size();
    }

    /**
     * Also returns true for a group with no exercises.
     */
    private static boolean isRestGroup(Group group) {
        for (Exercise exercise : group.exercises) {
            if (exercise.getExerciseType() != Exercise.ExerciseType.EXERCISE_TYPE_REST) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the values with commas and no spaces; an empty list gives an empty string.
     */
    private static String join(List<Object> values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            if (text.length() > 0) {
                text.append(",");
            }
            text.append(value);
        }
        return text.toString();
    }
}
