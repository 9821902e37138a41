/*
 * Declares the contract between a session manager and a workout engine: control calls (Start,
 * Pause, Stop, Skip, GoBack, Consume, release), read-back calls for results and latest values, and
 * nested enums that name events, result keys, prompts and categories. An engine pushes updates to
 * a WorkoutPlayerObserver as an int event code plus an untyped payload. Callers read results back
 * as a Bundle keyed by the WorkoutResult strings, or as a map keyed by WorkoutEvent.
 */
package com.torrebex.android.enginewrapper.workoutengine;

import android.os.Bundle;

import java.util.Map;

/**
 * What the session manager asks of a workout engine: the plan engine (WorkoutEngine) and the
 * exercise engine (ExerciseWorkoutEngine). Engines report back through WorkoutPlayerObserver.
 * Units: time in milliseconds, distance in meters, pace and speed in meters per second, target
 * pace in seconds per kilometer.
 */
public interface WorkoutEngineInterface {

    /** Events an engine sends to handlePlayerEvent; value payloads are Doubles. */
    enum WorkoutEvent {
        /**
         * Type codes start at 1 and follow declaration order, so getType is ordinal plus one; for
         * example, WORKOUT_EVENT_AVG_PACE has ordinal 4 and type 5. Code matching on the int must
         * compare against getType, not ordinal().
         */
        WORKOUT_EVENT_TIME(1),
        WORKOUT_EVENT_DISTANCE(2),
        WORKOUT_EVENT_CALORIES(3),
        WORKOUT_EVENT_CURRENT_PACE(4),
        WORKOUT_EVENT_AVG_PACE(5),
        WORKOUT_EVENT_CURRENT_SPEED(6),
        WORKOUT_EVENT_AVG_SPEED(7),
        WORKOUT_EVENT_CURRENT_ZONE(8),
        WORKOUT_EVENT_TARGET_ZONE(9),
        WORKOUT_EVENT_HR_BPM(10),
        WORKOUT_EVENT_HR_AVG_OVER_PERIOD(11),
        WORKOUT_GPS_LOST(12),
        WORKOUT_HRM_LOST(13),
        WORKOUT_HRM_FOUND(14),
        WORKOUT_AUDIO_PROMPT(15),
        WORKOUT_RESULT(16),
        WORKOUT_BLOCK_TRANSITION_EVENT(17),
        WORKOUT_BLOCK_PROGRESS_EVENT(18),
        WORKOUT_BLOCK_COMPLETE_EVENT(19),
        WORKOUT_EXERCISE_PROGRESS_EVENT(20),
        WORKOUT_EXERCISE_UPDATE_EVENT(21);

        private final int type;

        WorkoutEvent(int type) {
            this.type = type;
        }

        /**
         * This int fits the event parameter of handlePlayerEvent, which takes a plain int rather
         * than the enum.
         */
        public int getType() {
            return type;
        }
    }

    /** Keys of the result bundle. */
    enum WorkoutResult {
        /**
         * The string, not the constant name, is the Bundle key. Renaming a constant changes
         * nothing stored, but editing a string breaks any lookup still using the old text.
         */
        RESULT_TIME("PEARResultTime"),
        RESULT_DISTANCE("PEARResultDistance"),
        RESULT_AVG_HR("PEARResultAvgHR"),
        RESULT_MIN_HR("PEARResultMinHR"),
        RESULT_MAX_HR("PEARResultMaxHR"),
        RESULT_CALORIES("PEARResultCalories"),
        RESULT_SCORE("PEARResultScore"),
        RESULT_ZONE_TIME_DISTRIBUTION("PEARResultZoneTime"),
        RESULT_DISTANCE_UNIT_SPLIT("PEARResultSplits"),
        RESULT_FIRSTBEAT("PEARResultFirstBeat"),
        RESULT_BLOCKS("PEARResultBlocks"),
        RESULT_EXERCISES("PEARResultExercises");

        private final String key;

        WorkoutResult(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** Keys of the RESULT_FIRSTBEAT bundle. */
    enum WorkoutFirstBeatResult {
        /**
         * These keys live inside the nested bundle stored under RESULT_FIRSTBEAT, not in the
         * top-level result bundle. Lookups should go through getKey.
         */
        RESULT_FIRSTBEAT_MAX_HR("maxHR"),
        RESULT_FIRSTBEAT_MIN_HR("minHR"),
        PEAR_RESULT_FIRSTBEAT_ENERGYEXPENDITURE("energy"),
        PEAR_RESULT_FIRSTBEAT_ENERGYEXPENDITURE_CUM("energyCumulative"),
        RESULT_FIRSTBEAT_MAX_MET("maxMET"),
        RESULT_FIRSTBEAT_MAX_MET_MIN("maxMETMinutes"),
        RESULT_FIRSTBEAT_LOADPEAK("loadPeak"),
        RESULT_FIRSTBEAT_RECOVERY_MIN("recoveryMinutes"),
        RESULT_FIRSTBEAT_EFFECT("trainingEffect"),
        RESULT_FIRSTBEAT_VO2_MAX("vo2Max");

        private final String key;

        WorkoutFirstBeatResult(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** System prompts an engine names for getSystemPrompt. */
    enum WorkoutSpecificPrompts {
        /**
         * Values run from 1 to 5 in declaration order. getSystemPrompt takes this int, so callers
         * pass getValue rather than ordinal().
         */
        WORKOUT_SPECIFIC_PROMPTS_GPS_OFF(1),
        WORKOUT_SPECIFIC_PROMPTS_HR_LOST_GENERIC(2),
        WORKOUT_SPECIFIC_PROMPTS_HR_LOST_SAMSUNG(3),
        WORKOUT_SPECIFIC_PROMPTS_HR_MONITOR_LOST(4),
        WORKOUT_SPECIFIC_PROMPTS_HR_MONITOR_FOUND(5);

        private final int value;

        WorkoutSpecificPrompts(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum CaloriesCalculationType {
        FROM_DISTANCE
    }

    enum WorkoutActivityType {
        ACTIVITY_RUN,
        ACTIVITY_BIKE
    }

    enum DistanceUnitType {
        DISTANCE_IN_MILES,
        DISTANCE_IN_KM
    }

    enum WorkoutBlockHeartRateProfile {
        /**
         * Unlike the other int-coded enums here, these codes start at 0, so type equals ordinal.
         */
        BLOCK_HR_PROFILE_RUN(0),
        BLOCK_HR_PROFILE_BIKE(1);

        private final int type;

        WorkoutBlockHeartRateProfile(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** What a block asks of the user; sent as its ordinal. */
    enum BlockActivity {
        /**
         * Because the ordinal is sent, declaration order is part of the value: PREPARE is 0,
         * ACTIVE is 1 and REST is 2. Inserting or reordering constants shifts the values that
         * receivers see.
         */
        BLOCK_ACTIVITY_PREPARE,
        BLOCK_ACTIVITY_ACTIVE,
        BLOCK_ACTIVITY_REST
    }

    interface WorkoutPlayerObserver {
        void handlePause(String prompt);

        void handleResume(String prompt);

        /**
         * The event argument is a WorkoutEvent type code. For value events obj is a Double, while
         * other events may carry other payload types.
         */
        void handlePlayerEvent(int event, Object obj);
    }

    void Start(boolean resume);

    void Pause();

    void Stop();

    void Skip();

    void GoBack();

    void Consume();

    void release();

    Bundle getWorkoutResults();

    /**
     * The map is keyed by the enum itself, so no int-to-enum translation is needed on this path.
     * Implementers must keep the method name spelled exactly as it is.
     */
    Map<WorkoutEvent, Double> getLastestWorkoutValues();

    /**
     * The argument is a WorkoutSpecificPrompts value, 1 to 5, taken from getValue.
     */
    String getSystemPrompt(int prompt);
}
