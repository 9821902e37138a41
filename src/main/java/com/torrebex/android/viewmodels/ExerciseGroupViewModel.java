/*
 * Builds the display data for a workout player screen from a scheduled workout and keeps it
 * current from broadcasts. The constructor turns each exercise group that has no rest exercise
 * into an ExerciseGroup, with a title, a summary label and a single row of ExerciseSubset objects
 * covering every subset of every set. Once registerReceivers has run, an exercise-info broadcast
 * refills the shared ExerciseInfo through readIntent, and an update broadcast marks the matching
 * subsets in the groups as completed and stores their results. User edits on an ExerciseSubset are
 * sent to WorkoutSessionManager as results keyed by subset id, and getEstate reads a score back
 * from the session's result groups.
 */
package com.torrebex.android.viewmodels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.torrebex.android.model.Exercise;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.data.SetDetails;
import com.torrebex.android.data.SubsetDetails;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExerciseGroupViewModel extends WorkoutPlayerState {

    /**
     * Kind of a subset. Both the constructor and readIntent fall back to EXERCISE_TYPE_UNKNOWN.
     * The constructor uses EXERCISE_TYPE_DROPSET whenever a set has more than one subset.
     * readIntent uses it only after the type string has matched none of the three named kinds.
     */
    public enum ExerciseSubsetType {
        EXERCISE_TYPE_UNKNOWN,
        EXERCISE_TYPE_WEIGHT,
        EXERCISE_TYPE_INTENSITY,
        EXERCISE_TYPE_TIME,
        EXERCISE_TYPE_DROPSET
    }

    /**
     * Colour band that getEstate returns for a subset's result score.
     */
    public enum ExerciseEstate {
        EXERCISE_ESTATE_RED,
        EXERCISE_ESTATE_YELLOW,
        EXERCISE_ESTATE_GREEN
    }

    /**
     * One subset as shown in a set row. The enclosing class writes its private fields directly in
     * the constructor, readIntent and updateSubsetResults, while the binding edits it through
     * setFirstValue and setSecondValue.
     */
    public static class ExerciseSubset extends BaseObservable {

        private String subsetId;
        private String title;
        /**
         * Starts as the planned reps from the constructor. readIntent, updateSubsetResults and
         * user edits then overwrite it with result reps, while the planned count goes to
         * targetReps.
         */
        private double reps;
        /**
         * getDurationText divides this by 1000 before formatting, so 90000 is formatted as 90.0.
         */
        private double duration;
        private ExerciseSubsetType type;
        private double weight;
        private double intensity;
        /**
         * Position inside its own set, starting again from 0 for each set.
         */
        private int index;
        /**
         * Set to true only by updateSubsetResults and never cleared.
         */
        private boolean completed;
        private double targetReps;
        /**
         * Written only by updateSubsetResults, from the result bundle's planned weight.
         */
        private double targetWeight;




        /**
         * The cast truncates toward zero, so 12.7 shows as "12" and the -1.0 that parseValue
         * returns shows as "-1".
         */
        public String getRepsText() {
            return String.valueOf((int) reps);
        }
        /**
         * The value at index 0 of the split subset id must parse as an int, or parseInt throws
         * NumberFormatException. Only a score of exactly 100.0 gives GREEN. A score above 10.0
         * gives YELLOW, so 55.0 and 120.0 are both yellow. A score of 10.0 or less gives RED.
         */
        public ExerciseEstate getEstate() {
            WorkoutResult result = WorkoutSessionManager.getInstance().getWorkoutResult();
            // the subset id starts with the index of its result group
            String [] parts = subsetId.split("_");
            int groupIndex = Integer.parseInt(parts[0]);
            WorkoutResult.ResultGroup group = (WorkoutResult.ResultGroup) result.getResultGroups().get(groupIndex);
            Double score = (Double)group.getValue("score");
            if(score.doubleValue() == 100.0){
                return ExerciseEstate.EXERCISE_ESTATE_GREEN;
            }else if(score > 10.0){
                return ExerciseEstate.EXERCISE_ESTATE_YELLOW;
            }else {
                return ExerciseEstate.EXERCISE_ESTATE_RED;
            }
        }

        public int getIndex() {
            return index;
        }

        public String getDurationText() {
            return Formatter.formatDuration(duration / 1000.0);
        }

        public ExerciseSubsetType getType() {
            return type;
        }

        public String getWeightText() {
            return String.valueOf((int) weight);
        }

        public String getIntensityText() {
            return String.valueOf((int) intensity);
        }

        public String getWeight() {
            return getWeightText();
        }

        /**
         * The first edit field of a set row: the binding shows it on the reps change (241) and its
         * edits go to the reps (setFirstValue).
         */
        public String getDuration() {
            return getRepsText();
        }

        /**
         * Same truncation as the other text getters, so an intensity of 7.5 shows as "7".
         */
        public String getIntensityLabel() {
            return getIntensityText();
        }

        /** The first edit field of a set row holds the reps, the second the weight. */
        public void setFirstValue(Editable s) {
            onRepsChanged(s);
        }

        public void setSecondValue(Editable s) {
            onWeightChanged(s);
        }


        public boolean isCompleted() {
            return completed;
        }

        /**
         * Returns 0.0 for null or empty text and -1.0 for text that does not parse. For example,
         * "12.5" gives 12.5, "" gives 0.0 and "abc" gives -1.0.
         */
        double parseValue(String newValue) {
            double value = 0.0;
            if(newValue != null && newValue.length() > 0) {
                try {
                    value = Double.parseDouble(newValue);
                }catch(Exception e){

                    value = -1.0;
                }
            }
            return value;
        }

        /**
         * Stores the parsed weight, then records it together with the current reps truncated to an
         * int. With reps 8.0 and "135" typed, the call is setResult(subsetId, 8, 135.0). The
         * binding is not notified of the new value.
         */
        public void onWeightChanged(Editable s) {
            String temp = s.toString();
            weight = parseValue(temp);

            WorkoutSessionManager.getInstance().setResult(subsetId, (int)reps, weight);
        }

        /**
         * Same flow as onWeightChanged for the reps field. Clearing the field records 0 reps, and
         * text that does not parse records -1.
         */
        public void onRepsChanged(Editable s) {
            String temp = s.toString();
            reps = parseValue(temp);
            WorkoutSessionManager.getInstance().setResult(subsetId, (int)reps, weight);
        }


    }

    /**
     * One displayed exercise group. The outer constructor sets its title, subtitle and label, and
     * fills its subset rows.
     */
    public static class ExerciseGroup extends BaseObservable {
        private String title;
        private String subtitle;
        private String label;
        /**
         * Public and mutable. The outer constructor adds at most one list here, so every subset of
         * the group ends up in row 0. updateSubsetResults still walks every row.
         */
        public List<List<ExerciseSubset>> subsetRows;

        public ExerciseGroup() {
            this.subsetRows = new ArrayList<List<ExerciseSubset>>();
        }

        public String getLabel() {
            return label;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * State of the exercise currently playing, refilled by readIntent on each exercise-info
     * broadcast. The same instance is shared through updateZoneStates.
     */
    public static class ExerciseInfo extends BaseObservable {
        private String videoUrl;
        private String title;
        private String equipment;
        private String nextTitle;
        private String nextEquipment;
        private String description;
        private String subsetId;
        private double setDuration;
        private boolean isRest;
        private int currentSet;
        private int totalSets;
        private String audioUrl;
        private String trainerNote;
        private String thumbnailRect;
        private String thumbnailSquare;

        /**
         * Cleared only when a broadcast carries a different subset id. Otherwise readIntent
         * updates the existing entries in place by index, so the bound objects stay the same.
         */
        ArrayList<ExerciseSubset> subsets;

        ExerciseInfo() {
            this.subsets = new ArrayList<ExerciseSubset>();
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        /**
         * Uses currentSet as an index into subsets and returns "" when currentSet is not below the
         * list size. For example, with currentSet 1 and three subsets, a DROPSET subset gives
         * "Dropset" and any other type gives "Round".
         */
        public String getSetTypeLabel(){
            String result = "";
            if(subsets != null && subsets.size() > currentSet) {
                ExerciseSubset subset = subsets.get(currentSet);
                if(subset.getType() == ExerciseSubsetType.EXERCISE_TYPE_DROPSET) {
                    result = "Dropset";
                }
                else
                {
                    result = "Round";
                }
            }
            return result;
        }

        public String getSetProgressText()
        {
            // currentSet is zero-based, so currentSet 0 with totalSets 4 gives "1 of 4X".
            return "" + (currentSet + 1) + " of " + totalSets + "X";
        }

        public String getDescription() {
            return description;
        }

        public String getEquipment() {
            return equipment;
        }

        public String getNextEquipment() {
            return nextEquipment;
        }

        public String getWorkoutType() {
            return getSetTypeLabel();
        }

        public String getEquipmentText()
        {
            // A null or empty equipment value shows as "None". The next-equipment getter below
            // follows the same rule.
            return (equipment != null && equipment.isEmpty() == false) ? equipment : "None";
        }

        public String getNextEquipmentText()
        {
            return (nextEquipment != null && nextEquipment.isEmpty() == false) ? nextEquipment : "None";
        }

        public String getNextTitle() {
            return nextTitle;
        }

        @Bindable
        public ArrayList<ExerciseSubset> getSubsets() {
            return subsets;
        }

        /**
         * Same conversion as ExerciseSubset.getDurationText, so 45000 is formatted as 45.0.
         */
        public String getDurationText() {
            return Formatter.formatDuration(setDuration / 1000.0);
        }

        public String getSubsetId() {
            return subsetId;
        }

        public String getThumbnailRect() {
            return thumbnailRect;
        }

        public String getThumbnailSquare() {
            return thumbnailSquare;
        }

        public String getTitle() {
            return title;
        }

        public String getTrainerNote() {
            return trainerNote;
        }

        public boolean isRest() {
            return isRest;
        }

        /**
         * Expects the EXERCISE_INFO_SUBSET_ID and EXERCISE_INFO_SUBSETS extras to be present,
         * because both are dereferenced without a null check. Scalar extras that are missing fall
         * back to 0, 0.0 or false.
         */
        void readIntent(Intent intent) {
            this.title = intent.getStringExtra("EXERCISE_INFO_TITLE");
            this.equipment = intent.getStringExtra("EXERCISE_INFO_EQUIPMENT");
            this.setDuration = intent.getDoubleExtra("EXERCISE_INFO_SET_DURATION", 0.0);
            this.isRest = intent.getBooleanExtra("EXERCISE_INFO_REST", false);
            this.nextTitle = intent.getStringExtra("EXERCISE_INFO_NEXT_TITLE");
            this.nextEquipment = intent.getStringExtra("EXERCISE_INFO_NEXT_EQUIPMENT");
            this.currentSet = intent.getIntExtra("EXERCISE_INFO_CURRENT_SET", 0);
            this.totalSets = intent.getIntExtra("EXERCISE_INFO_TOTAL_SET", 0);
            this.videoUrl = intent.getStringExtra("EXERCISE_INFO_VIDEO_URL");
            String currentSubsetId = intent.getStringExtra("EXERCISE_INFO_SUBSET_ID");
            // On the first call this.subsetId is null, equalsIgnoreCase returns false, and the
            // list starts empty under the new id. The comparison ignores case.
            if(currentSubsetId.equalsIgnoreCase(this.subsetId) == false) {
                this.subsetId = currentSubsetId;
                this.subsets.clear();
            }
            this.description = intent.getStringExtra("EXERCISE_INFO_DESCRIPTION");
            this.audioUrl = intent.getStringExtra("EXERCISE_INFO_AUDIO");
            this.trainerNote = intent.getStringExtra("EXERCISE_INFO_TRAINER_NOTE");
            this.thumbnailRect = intent.getStringExtra("EXERCISE_INFO_THUMBNAIL_RECT");
            this.thumbnailSquare = intent.getStringExtra("EXERCISE_INFO_THUMBNAIL_SQUARE");



            ArrayList<Bundle> subsetsInfo = intent.getParcelableArrayListExtra("EXERCISE_INFO_SUBSETS");
            int index = 0;
            for(Bundle subset : subsetsInfo)
            {

                // The reps and weight shown are the result values. The planned reps are kept
                // separately in targetReps.
                double newResultReps = subset.getDouble("EXERCISE_INFO_SUBSET_REPS_RESULT", 0.0);
                double newResultWeight = subset.getDouble("EXERCISE_INFO_SUBSET_WEIGHT_RESULT", 0.0);
                double newReps = subset.getDouble("EXERCISE_INFO_SUBSET_REPS", 0.0);
                double newIntensity = subset.getDouble("EXERCISE_INFO_SUBSET_INTENSITY", 0.0);
                // For example, a setDuration of 60000 and a subset time of 15000 give a duration
                // of 45000.
                double newDuration = setDuration - subset.getDouble("EXERCISE_INFO_SUBSET_TIME", 0.0);
                String workoutTypeString = subset.getString("EXERCISE_INFO_SUBSET_TYPE");
                ExerciseSubsetType workoutType = ExerciseSubsetType.EXERCISE_TYPE_UNKNOWN;
                // Type strings match ignoring case. A missing or unmatched string gives DROPSET
                // when the broadcast carries more than one subset, and UNKNOWN when it carries
                // one.
                if("EXERCISE_INFO_SUBSET_TYPE_TIME".equalsIgnoreCase(workoutTypeString)){
                    workoutType = ExerciseSubsetType.EXERCISE_TYPE_TIME;
                }else if("EXERCISE_INFO_SUBSET_TYPE_WEIGHT".equalsIgnoreCase(workoutTypeString)){
                    workoutType = ExerciseSubsetType.EXERCISE_TYPE_WEIGHT;
                }else if("EXERCISE_INFO_SUBSET_TYPE_INTENSITY".equalsIgnoreCase(workoutTypeString)){
                    workoutType = ExerciseSubsetType.EXERCISE_TYPE_INTENSITY;
                }else if(subsetsInfo.size() > 1){
                    workoutType = ExerciseSubsetType.EXERCISE_TYPE_DROPSET;
                }


                ExerciseSubset exerciseSubset;
                // Reuses the subset already at this index, or appends a new one when the broadcast
                // has more subsets than the list.
                if(subsets.size() > index){
                    exerciseSubset = subsets.get(index);
                }else{
                    exerciseSubset = new ExerciseSubset();
                    subsets.add(exerciseSubset);
                }

                // Each field is written and announced only when its value differs, so unchanged
                // fields send no property notification.
                if(exerciseSubset.reps != newResultReps)
                {
                    exerciseSubset.reps = newResultReps;
                    exerciseSubset.notifyPropertyChanged(241);
                }


                if(exerciseSubset.weight != newResultWeight)
                {
                    exerciseSubset.weight = newResultWeight;
                    exerciseSubset.notifyPropertyChanged(124);
                }

                // While the exercise is a rest, duration is left at its last value.
                if(exerciseSubset.duration != newDuration && this.isRest == false) {
                    exerciseSubset.duration = newDuration;
                    exerciseSubset.notifyPropertyChanged(189);
                }


                if(exerciseSubset.intensity != newIntensity){
                    exerciseSubset.intensity = newIntensity;
                    exerciseSubset.notifyPropertyChanged(374);
                }


                if(exerciseSubset.type != workoutType){
                    exerciseSubset.type = workoutType;
                    exerciseSubset.notifyPropertyChanged(202);
                }

                if(exerciseSubset.targetReps != newReps){
                    exerciseSubset.targetReps = newReps;
                    exerciseSubset.notifyPropertyChanged(29);
                }

                // Id and index are written on every pass without a notification.
                exerciseSubset.subsetId = subset.getString("EXERCISE_INFO_SUBSET_ID");
                exerciseSubset.index = index;
                index++;

            }
        }
    }

    // --------------------------------------------------------------------------------------------
    // members
    // --------------------------------------------------------------------------------------------

    private ExerciseInfo exerciseInfo;
    /**
     * Built once in the constructor. After that it is changed only in place by
     * updateSubsetResults.
     */
    private List<ExerciseGroup> groups;

    // --------------------------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------------------------

    public ExerciseGroupViewModel(Context context, ScheduledWorkout workout) {
        super(context, workout);

        exerciseInfo = new ExerciseInfo();
        groups = new ArrayList<ExerciseGroup>();

        // Superset and circuit groups take their title from string resources. Single groups take
        // it from their exercises in the loop below, so the last exercise read before any rest
        // sets the title and subtitle.
        List<com.torrebex.android.model.ExerciseGroup> dataGroups = workout.getExerciseGroups();
        for (com.torrebex.android.model.ExerciseGroup dataGroup : dataGroups) {
            ExerciseGroup newGroup = new ExerciseGroup();
            if (dataGroup.getGroupType() == com.torrebex.android.model.ExerciseGroup.GroupType.EXERCISE_GROUP_TYPE_SUPERSET) {
                newGroup.title = context.getString(R.string.exercise_superset);
            } else if (dataGroup.getGroupType() == com.torrebex.android.model.ExerciseGroup.GroupType.EXERCISE_GROUP_TYPE_CIRCUIT) {
                newGroup.title = context.getString(R.string.exercise_circuit);
            }

            boolean isRest = false;
            List<Exercise> dataExercises = dataGroup.getExercises();
            Iterator<Exercise> iterator = dataExercises.iterator();
            while (iterator.hasNext()) {
                Exercise dataExercise = iterator.next();
                // A rest exercise stops the scan of this group. The whole group is then left out
                // at the final check, even if subsets from earlier exercises were already added.
                if (dataExercise.getExerciseType() == Exercise.ExerciseType.EXERCISE_TYPE_REST) {
                    isRest = true;
                    break;
                }

                if (dataGroup.getGroupType() == com.torrebex.android.model.ExerciseGroup.GroupType.EXERCISE_GROUP_TYPE_SINGLE) {
                    newGroup.title = dataExercise.getTitle();
                    newGroup.subtitle = dataExercise.getSubtitle();
                }

                List<SetDetails> sets = dataExercise.getSets();
                for (SetDetails set : sets) {
                    List<ExerciseSubset> exerciseSubsets;
                    // Every set of every exercise in the group is appended to the same first row.
                    if(newGroup.subsetRows.size() > 0){
                        exerciseSubsets = newGroup.subsetRows.get(0);
                    }else{
                        exerciseSubsets = new ArrayList<>();
                        newGroup.subsetRows.add(exerciseSubsets);
                    }
                    // The label and subset index restart for each set, so index is the position
                    // within its set.
                    String subsetLabel = "";
                    int subsetIndex = 0;
                    List<SubsetDetails> details = set.getSubsets();
                    for(SubsetDetails subset : details)
                    {
                        ExerciseSubset newSubset = new ExerciseSubset();
                        newSubset.title = dataExercise.getTitle();
                        newSubset.intensity = subset.getIntensity();
                        newSubset.reps = subset.getReps();
                        newSubset.weight = subset.getWeight();
                        newSubset.duration = subset.getDuration();
                        newSubset.subsetId = subset.getId();
                        newSubset.index = subsetIndex;
                        ExerciseSubsetType subsetType = ExerciseSubsetType.EXERCISE_TYPE_UNKNOWN;
                        // A set with more than one subset is a dropset whatever its subset types
                        // are, and its label is "Dropset".
                        if(set.getSubsets().size() > 1)
                        {
                            subsetType = ExerciseSubsetType.EXERCISE_TYPE_DROPSET;
                            subsetLabel = "Dropset";
                        }
                        else {
                            // A single subset gets a type-specific label. For example, a weight
                            // subset with reps 8 and weight 135 gives "(8 <reps text> 135 <pounds
                            // text>)". An intensity subset prints its intensity as a double, such
                            // as 7.0. The default case keeps UNKNOWN and an empty label.
                            switch (subset.getSubsetType()) {
                                case SUBSET_TYPE_TYPE_TIME:
                                    subsetType = ExerciseSubsetType.EXERCISE_TYPE_TIME;
                                    subsetLabel = "(" + (int) newSubset.reps + " " + context.getString(R.string.reps_workout_navigation) + " " + Formatter.formatDuration(newSubset.duration / 1000.0) + ")";
                                    break;
                                case SUBSET_TYPE_TYPE_WEIGHT:
                                    subsetType = ExerciseSubsetType.EXERCISE_TYPE_WEIGHT;
                                    subsetLabel = "(" + (int) newSubset.reps + " " + context.getString(R.string.reps_workout_navigation) + " " + (int) newSubset.weight + " " + context.getString(R.string.pounds) + ")";
                                    break;
                                case SUBSET_TYPE_TYPE_INTENSITY:
                                    subsetType = ExerciseSubsetType.EXERCISE_TYPE_INTENSITY;
                                    subsetLabel = "(" + (int) newSubset.reps + " " + context.getString(R.string.reps_workout_navigation) + " " + newSubset.intensity + " " + context.getString(R.string.intensity_workout_navigation) + ")";
                                    break;
                                default:
                                    break;
                            }
                        }

                        newSubset.type = subsetType;

                        exerciseSubsets.add(newSubset);

                        // The first non-empty label becomes the group label, and any later label
                        // that differs ignoring case replaces it with "Varies by set". For
                        // example, "(8 … 135 …)", "(8 … 135 …)", "(6 … 155 …)" end as "Varies by
                        // set".
                        if(newGroup.label == null || newGroup.label.isEmpty())
                        {
                            newGroup.label = subsetLabel;
                        }
                        else if(subsetLabel.equalsIgnoreCase(newGroup.label) == false){
                            newGroup.label = "Varies by set";

                        }

                        subsetIndex++;

                    }

                }
            }

            // Groups that contained a rest exercise are not shown.
            if (isRest == false)
                groups.add(newGroup);
        }
    }

    // --------------------------------------------------------------------------------------------
    // lifecycle override
    // --------------------------------------------------------------------------------------------

    @Override
    protected void registerReceivers() {
        // The inherited receivers are registered first, then the two workout-session actions.
        super.registerReceivers();

        registerActionReceiver("WORKOUTSESSION.EXERCISE_INFO_AVAILABLE", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // readIntent runs before the notification so that bound views read the new values.
                // The video url is then passed to the inherited setter.
                exerciseInfo.readIntent(intent);
                notifyPropertyChanged(171);
                setVideoUrl(exerciseInfo.videoUrl);
            }
        });

        registerActionReceiver("WORKOUTSESSION.EXERCISE_UPDATE_AVAILABLE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the subset bundles are used. Each one is matched to the groups' subsets by
                // id.
                ArrayList<Bundle> subsetsInfo = intent.getParcelableArrayListExtra("EXERCISE_INFO_SUBSETS");
                updateSubsetResults(subsetsInfo);
            }
        });
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
    }

    // --------------------------------------------------------------------------------------------
    // getters
    // --------------------------------------------------------------------------------------------

    public ExerciseInfo updateZoneStates() {
        // Returns the same ExerciseInfo instance that the exercise-info receiver refills.
        return exerciseInfo;
    }

    @Bindable
    public List<ExerciseGroup> getGroups() {
        return groups;
    }

    // --------------------------------------------------------------------------------------------
    // exercise performance update
    // --------------------------------------------------------------------------------------------

    private void updateSubsetResults(List<Bundle> subsetResults) {
        Iterator<ExerciseGroup> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            ExerciseGroup group = groupIterator.next();
            Iterator<List<ExerciseSubset>> setIterator = group.subsetRows.iterator();
            while(setIterator.hasNext()){
                List<ExerciseSubset> subsets = setIterator.next();
                Iterator<Bundle> resultsIterator = subsetResults.iterator();
                while(resultsIterator.hasNext()){
                    Bundle resultBundle = resultsIterator.next();
                    Iterator<ExerciseSubset> subsetsIterator = subsets.iterator();
                    while(subsetsIterator.hasNext()){
                        ExerciseSubset subset = subsetsIterator.next();

                        String subsetId = resultBundle.getString("EXERCISE_INFO_SUBSET_ID", "");
                        if(subsetId.equalsIgnoreCase(subset.subsetId)){
                            subset.reps = resultBundle.getDouble("EXERCISE_INFO_SUBSET_REPS_RESULT");
                            subset.weight = resultBundle.getDouble("EXERCISE_INFO_SUBSET_WEIGHT_RESULT");
                            subset.targetReps = resultBundle.getDouble("EXERCISE_INFO_SUBSET_REPS");
                            subset.targetWeight = resultBundle.getDouble("EXERCISE_INFO_SUBSET_WEIGHT");
                            subset.completed = true;
                            subset.notifyChange();
                        }
                    }
                }
            }
        }

    }

}
