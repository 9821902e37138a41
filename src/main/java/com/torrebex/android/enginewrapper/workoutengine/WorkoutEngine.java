/*
 * Turns a parsed plan into a list of blocks and plays them on the main looper, taking in
 * heart-rate and location events between ticks. Init must run before Start, because Start begins
 * block 0. After that, each tick's advance() adds the time since lastTick to the workout totals
 * and to the current block's totals, clamped at the block's end. It then accrues heart-rate, zone,
 * pace, TRIMP and MET figures, fires the block's audio prompts and the user's stat prompts, sends
 * values and progress to the observer, and moves to the next block when the time is up. Moving
 * past the last block calls finish(), which sends the result bundle built by getWorkoutResults.
 * Every public entry point synchronizes on the engine, so events and ticks never interleave.
 */
package com.torrebex.android.enginewrapper.workoutengine;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.torrebex.android.enginewrapper.extevents.DistanceExternalEvent;
import com.torrebex.android.enginewrapper.extevents.ExternalEvent;
import com.torrebex.android.enginewrapper.extevents.HRExternalEvent;
import com.torrebex.android.managers.ZoneManager;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a plan workout (the downloaded workout JSON: blocks[{id, title, activity, duration s,
 * target_zone, hr_profile, target_pace s/km, measure, video_url, prompts[{offset s,
 * audios[{url}]}]}], calibration, free_format) block by block on the main looper, once a second.
 * Heart-rate events give the current zone against the user's threshold zones; location events
 * give distance, speed and splits; calories come from distance and the user's weight. Everything
 * is reported to the observer as WorkoutEvents, and the result bundle is built from the same
 * totals. A block with duration 0 is open-ended: it runs until Consume, Skip or Stop.
 */
public class WorkoutEngine extends TimedWorkoutEngine {

    /** A sensor that sent nothing for this long counts as lost. */
    static final long SENSOR_TIMEOUT_MS = 15000;
    /** Pace within this fraction of the target pace is in range. */
    static final double PACE_TOLERANCE = 0.05;
    /** Window of location samples the current speed is taken from. */
    static final long SPEED_WINDOW_MS = 10000;
    /** Open-ended (free-format) blocks repeat their prompts this often. */
    static final double FREE_PROMPT_INTERVAL_S = 300;

    /**
     * One scheduled block prompt: its offset in seconds from the block start, and the audio URLs
     * sent together in one event when it falls due.
     */
    private static class Prompt {
        double offset;
        ArrayList<String> audios = new ArrayList<>();
    }

    /**
     * A parsed plan block, together with running totals that advance() and PushExternalEvent add
     * to and that blockResult reads back.
     */
    private static class Block {
        int id;
        String title;
        BlockActivity activity = BlockActivity.BLOCK_ACTIVITY_ACTIVE;
        double duration;
        int targetZone;
        boolean bike;
        double targetPace;
        int paceLane;
        boolean measure;
        String video;
        ArrayList<Prompt> prompts = new ArrayList<>();

        /**
         * The totals are in milliseconds. hrSum is bpm times ms, so hrSum / hrTimeMs gives the
         * time-weighted average bpm.
         */
        double timeMs;
        double distance;
        double hrSum;
        double hrTimeMs;
        double inZoneMs;
        double paceTimeMs;
        double paceInRangeMs;
        double paceBelowMs;
        double paceAboveMs;
    }


    /**
     * Refilled by each Init call. blockIndex indexes into this list.
     */
    private final ArrayList<Block> blocks = new ArrayList<>();
    private boolean calibration;
    /**
     * Stays -1 until Start calls startBlock(0). Code that reads the current block checks this
     * first.
     */
    private int blockIndex = -1;
    /**
     * Set only by finish(), so a workout ended through Stop reports PEARWorkoutComplete as 0.
     */
    private boolean completed;

    /**
     * Played time only: Pause brings the totals up to date and Start(true) resets lastTick, so
     * paused time is never added. blockMs restarts at 0 in startBlock.
     */
    private double elapsedMs;
    private double blockMs;

    // user
    private double weightKg = 70;
    /**
     * These defaults apply until SetUserInfo passes positive values.
     */
    private double age = 30;
    private boolean male = true;
    private DistanceUnitType distanceUnit = DistanceUnitType.DISTANCE_IN_KM;
    /**
     * With null, neither bike check matches, so each block's own hr_profile decides.
     */
    private WorkoutActivityType activityType = null;
    private CaloriesCalculationType caloriesType = CaloriesCalculationType.FROM_DISTANCE;
    /**
     * Threshold heart rates keyed "run" and "bike", read by threshold() for each zone lookup.
     */
    private Map<String, Object> thresholds;
    /**
     * Both are 0 until SetFirstBeatInfo runs. addTrimp and firstBeat then fall back to 220 - age
     * and 60.
     */
    private double userMaxHr;
    private double userRestingHr;
    private ArrayList<PromptConfig> promptConfigs = new ArrayList<>();
    /**
     * For each config, the number of whole intervals already announced. Keys compare by identity,
     * since PromptConfig does not override equals or hashCode.
     */
    private final HashMap<PromptConfig, Integer> promptCounts = new HashMap<>();

    // heart rate
    private final HashMap<Integer, Integer> heartRates = new HashMap<>();
    /**
     * The rounded mean of the latest reading from each sensor in heartRates.
     */
    private int heartRate;
    /**
     * elapsedRealtime of the last valid reading, which checkSensors compares against the timeout.
     */
    private long lastHrAt;
    /**
     * hrSeen is set by the first reading. hrLost is set by the timeout and cleared by the next
     * reading. Together they make hrFresh().
     */
    private boolean hrSeen;
    private boolean hrLost;
    private double hrSum;
    private double hrTimeMs;
    /**
     * 0 means no reading yet while playing.
     */
    private int minHr;
    private int maxHr;
    private int currentZone;
    /**
     * Milliseconds spent at each zoneFor result: index 0 is below zone 1 or no thresholds, and 1
     * to 5 are the zones.
     */
    private final double[] zoneMs = new double[6];
    /**
     * Accumulated by addTrimp on each tick with fresh heart rate.
     */
    private double trimp;

    // location
    private Location lastLocation;
    /**
     * elapsedRealtime of the last fix, used for the GPS timeout.
     */
    private long lastLocationAt;
    private boolean gpsSeen;
    private boolean gpsLost;
    /**
     * Meters, summed from Location.distanceTo between consecutive fixes while playing.
     */
    private double distance;
    /**
     * Meters per second, either reported by the fix or derived from speedSamples.
     */
    private double speed;
    /**
     * Each entry is {engine time in ms, total distance in m}, spanning about the last
     * SPEED_WINDOW_MS.
     */
    private final ArrayDeque<double[]> speedSamples = new ArrayDeque<>();
    /**
     * Split seconds keyed "1".."N". Its size is the number of whole distance units completed.
     */
    private final Bundle splits = new Bundle();
    /**
     * Engine time in ms at which the last split ended.
     */
    private double lastSplitMs;
    /**
     * The best one-minute MET so far, and the minutes spent within 90% of it.
     */
    private double maxMet;
    private double maxMetMinutes;
    /**
     * The start of the MET window now being measured, as engine time and distance.
     */
    private double metWindowStartMs;
    private double metWindowStartDistance;

    public WorkoutEngine(WorkoutPlayerObserver observer) {
        super(observer);
    }

    /**
     * Reads the plan's blocks. A missing plan (a free-format workout that needs no download)
     * plays as one open-ended active block. Returns false for a plan without blocks.
     */
    public synchronized boolean Init(Map plan) {
        // Clearing first means a second Init replaces the plan instead of appending to it.
        blocks.clear();
        // A null plan gives a single block with id 1, active activity and duration 0, so it plays
        // open-ended until Consume, Skip or Stop.
        if (plan == null) {
            Block block = new Block();
            block.id = 1;
            blocks.add(block);
            return true;
        }
        calibration = bool(plan.get("calibration"));
        Object list = plan.get("blocks");
        // Without a blocks list, blocks stays empty and Start must not be called.
        if (!(list instanceof List)) {
            return false;
        }
        for (Object o : (List) list) {
            // Entries that are not maps are skipped without taking a position.
            if (!(o instanceof Map)) {
                continue;
            }
            Map b = (Map) o;
            Block block = new Block();
            // With no usable id, a block gets its 1-based position among the blocks accepted so
            // far. If the first entry was skipped, the second entry gets id 1.
            block.id = (int) number(b.get("id"), blocks.size() + 1);
            block.title = string(b.get("title"));
            // "type" is read when "activity" is absent. Any value other than prepare or rest
            // leaves the block active.
            String activity = string(b.get("activity") != null ? b.get("activity") : b.get("type"));
            if ("prepare".equalsIgnoreCase(activity)) {
                block.activity = BlockActivity.BLOCK_ACTIVITY_PREPARE;
            } else if ("rest".equalsIgnoreCase(activity)) {
                block.activity = BlockActivity.BLOCK_ACTIVITY_REST;
            }
            // Duration is in seconds. 0, or a missing or unparsable value, makes the block
            // open-ended.
            block.duration = number(b.get("duration"), 0);
            block.targetZone = (int) number(b.get("target_zone"), 0);
            // Only the text "bike", in any case, selects the bike profile. Anything else counts as
            // run.
            block.bike = "bike".equalsIgnoreCase(string(b.get("hr_profile")));
            // Seconds per km. 0 means the block has no pace target, so no pace time, lane or score
            // is kept for it.
            block.targetPace = number(b.get("target_pace"), 0);
            block.measure = bool(b.get("measure"));
            block.video = string(b.get("video_url") != null ? b.get("video_url") : b.get("exercise_video"));
            Object prompts = b.get("prompts");
            if (prompts instanceof List) {
                for (Object p : (List) prompts) {
                    if (!(p instanceof Map)) {
                        continue;
                    }
                    Prompt prompt = new Prompt();
                    // An offset of 0 fires when the block starts, through startBlock's
                    // firePrompts(block, -1, 0).
                    prompt.offset = number(((Map) p).get("offset"), 0);
                    Object audios = ((Map) p).get("audios");
                    if (audios instanceof List) {
                        for (Object a : (List) audios) {
                            // An audio entry may be a map with a url or a bare value. Null URLs
                            // are dropped.
                            String url = a instanceof Map ? string(((Map) a).get("url")) : string(a);
                            if (url != null) {
                                prompt.audios.add(url);
                            }
                        }
                    }
                    block.prompts.add(prompt);
                }
            }
            blocks.add(block);
        }
        // Runs after every block is parsed, because the lanes depend on the median of all target
        // paces.
        assignPaceLanes();
        // False also when the list held no map entries.
        return !blocks.isEmpty();
    }

    /**
     * Lanes 1 (slow) to 3 (fast) of the pace graph, against the middle of the plan's target
     * paces; 0 for a block without a target pace.
     */
    private void assignPaceLanes() {
        ArrayList<Double> paces = new ArrayList<>();
        for (Block b : blocks) {
            if (b.targetPace > 0) {
                paces.add(b.targetPace);
            }
        }
        // With no target paces at all, every block keeps lane 0.
        if (paces.isEmpty()) {
            return;
        }
        Collections.sort(paces);
        // This is the upper median for even counts. Paces 300, 330, 360 and 400 give index 2, so
        // the middle is 360.
        double middle = paces.get(paces.size() / 2);
        for (Block b : blocks) {
            b.paceLane = b.targetPace <= 0 ? 0 : paceLane(b.targetPace, middle);
        }
    }

    /**
     * Pace is seconds per km, so a smaller value is faster. With middle 360, pace 340 is below 342
     * and gets lane 3, pace 380 is above 378 and gets lane 1, and pace 350 gets lane 2.
     */
    private static int paceLane(double pace, double middle) {
        if (pace < middle * (1 - PACE_TOLERANCE)) {
            return 3;
        } else if (pace > middle * (1 + PACE_TOLERANCE)) {
            return 1;
        }
        return 2;
    }

    /** Block layout for the block tracker: "count", "total_duration" and one bundle per block "0".."n-1". */
    public synchronized Bundle getDataSourceInfoBundle() {
        // Built from the parsed blocks only, so it can be read before Start.
        Bundle info = new Bundle();
        double total = 0;
        for (int i = 0; i < blocks.size(); i++) {
            Block b = blocks.get(i);
            Bundle block = new Bundle();
            block.putInt("id", b.id);
            block.putString("title", b.title);
            // The BlockActivity ordinal, not its name.
            block.putInt("activity", b.activity.ordinal());
            block.putDouble("duration", b.duration);
            block.putInt("target_zone", b.targetZone);
            // Taken only from the block here, whereas blockBundle also turns a whole bike workout
            // into bike.
            block.putString("hr_profile", b.bike ? "bike" : "run");
            block.putDouble("target_pace", b.targetPace);
            block.putInt("target_pace_zone", b.paceLane);
            info.putBundle(String.valueOf(i), block);
            // Open-ended blocks add 0, so the total covers timed blocks only.
            total += b.duration;
        }
        info.putInt("count", blocks.size());
        info.putDouble("total_duration", total);
        info.putBoolean("calibration", calibration);
        return info;
    }

    public synchronized void setCaloriesCalculationConfig(CaloriesCalculationType type) {
        caloriesType = type;
    }

    public synchronized void SetUserPromptConfig(ArrayList<PromptConfig> configs) {
        // Copied, so later changes to the caller's list do not reach the engine.
        promptConfigs = new ArrayList<>(configs);
        promptCounts.clear();
        for (PromptConfig config : promptConfigs) {
            // Seeds each count with the intervals already passed, so a config set mid-workout
            // waits for the next one. At 750 s with a 300 s offset, progress is 2.5, the count is
            // 2, and the first prompt comes at 900 s.
            promptCounts.put(config, (int) Math.floor(progressFor(config)));
        }
    }

    /** thresholds: threshold heart rate per activity ("run", "bike"). */
    public synchronized void SetUserZones(Map<String, Object> thresholds, String zoneType) {
        // currentZone keeps its old value until the next heart-rate event calls zoneFor.
        this.thresholds = thresholds;
    }

    public synchronized void setWorkoutActivityType(WorkoutActivityType type) {
        activityType = type;
    }

    public synchronized void SetUserInfo(double weight, double heightCm, double age, boolean male, DistanceUnitType units) {
        // the account keeps its weight in grams
        if (weight > 0) {
            // Grams to kilograms: 72500 becomes 72.5.
            weightKg = weight / 1000.0;
        }
        if (age > 0) {
            this.age = age;
        }
        this.male = male;
        distanceUnit = units;
    }

    public synchronized void SetFirstBeatInfo(int version, double maxHr, double restingHr, double activityLevel, double maxMet, double vo2Max) {
        // The 220 - age fallback uses the age stored at call time, so SetUserInfo should run
        // first.
        userMaxHr = maxHr > 0 ? maxHr : 220 - age;
        userRestingHr = restingHr > 0 ? restingHr : 60;
    }

    // ---------------------------------------------------------------------------------------------
    // control
    // ---------------------------------------------------------------------------------------------

    @Override
    public synchronized void Start(boolean resume) {
        // Once stopped or released, the engine cannot be started again.
        if (released || ended) {
            return;
        }
        // First start: sets the clock base, enters block 0, which sends its transition and
        // offset-0 prompts, and sends the zeroed values. Init must have left at least one block.
        if (!started) {
            started = true;
            playing = true;
            lastTick = SystemClock.elapsedRealtime();
            startBlock(0);
            sendValues();
            handler.postDelayed(tickRunnable, TICK_MS);
        } else if (resume && !playing) {
            playing = true;
            // Resetting the clock base keeps the paused time out of the totals.
            lastTick = SystemClock.elapsedRealtime();
            // Dropping the last fix and the samples stops distance walked while paused from being
            // added, and stops speed being averaged across the gap.
            lastLocation = null;
            speedSamples.clear();
            handler.postDelayed(tickRunnable, TICK_MS);
            observer.handleResume(null);
        }
    }

    @Override
    public synchronized void Skip() {
        // Allowed while paused. Skipping the last block finishes the workout and sends
        // WORKOUT_RESULT.
        if (!started || ended || released) {
            return;
        }
        nextBlock();
    }

    /** Restarts the current block, or goes to the previous one within its first five seconds. */
    @Override
    public synchronized void GoBack() {
        if (!started || ended || released) {
            return;
        }
        // At index 2 with blockMs 3000, block 1 restarts. With 7000, block 2 restarts. At index 0,
        // block 0 always restarts. The block's accumulated totals and elapsedMs are not reset.
        int target = blockMs < 5000 && blockIndex > 0 ? blockIndex - 1 : blockIndex;
        startBlock(target);
    }

    /** Ends an open-ended block. */
    @Override
    public synchronized void Consume() {
        // Ignored before the first block.
        if (!started || ended || released || blockIndex < 0) {
            return;
        }
        // Timed blocks ignore Consume and end on time.
        if (blocks.get(blockIndex).duration <= 0) {
            nextBlock();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // external events
    // ---------------------------------------------------------------------------------------------

    public synchronized void PushExternalEvent(ExternalEvent event) {
        // Events before Start are accepted, which updates the sensor state, but ignored after Stop
        // or release.
        if (event == null || released || ended) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (event.getType() == ExternalEvent.ExternalEventType.EXTERNAL_EVENT_HR) {
            HRExternalEvent hr = (HRExternalEvent) event;
            // Non-positive readings are dropped and do not refresh the HR timeout.
            if (hr.getHeartRate() <= 0) {
                return;
            }
            // Only the latest value per sensor is kept.
            heartRates.put(hr.getSensorId(), hr.getHeartRate());
            int sum = 0;
            for (int value : heartRates.values()) {
                sum += value;
            }
            // Sensors at 140 and 143 give 141.5, which rounds to 142.
            heartRate = Math.round((float) sum / heartRates.size());
            lastHrAt = now;
            hrSeen = true;
            // WORKOUT_HRM_FOUND is sent only after a loss that checkSensors reported.
            if (hrLost) {
                hrLost = false;
                observer.handlePlayerEvent(WorkoutEvent.WORKOUT_HRM_FOUND.getType(), null);
            }
            // Min and max cover played time only. minHr 0 means unset, so the first reading takes
            // it.
            if (playing) {
                minHr = minHr == 0 ? heartRate : Math.min(minHr, heartRate);
                maxHr = Math.max(maxHr, heartRate);
            }
            // The zone comes from the thresholds and the current block's profile at the time of
            // the event.
            currentZone = zoneFor(heartRate);
        } else if (event.getType() == ExternalEvent.ExternalEventType.EXTERNAL_EVENT_DISTANCE) {
            Location location = ((DistanceExternalEvent) event).getLocation();
            if (location == null) {
                return;
            }
            // Any fix resets the GPS timeout. Clearing gpsLost sends no event.
            lastLocationAt = now;
            gpsSeen = true;
            gpsLost = false;
            // While paused or before Start, the fix is not counted and the chain restarts, so the
            // first fix after resuming starts a new segment.
            if (!playing) {
                lastLocation = null;
                return;
            }
            if (lastLocation != null) {
                // distanceTo returns meters along the ellipsoid.
                double step = lastLocation.distanceTo(location);
                distance += step;
                if (blockIndex >= 0) {
                    blocks.get(blockIndex).distance += step;
                }
                // Checked after each step so a completed distance unit is timed at this moment.
                checkSplits();
            }
            lastLocation = location;
            // The sample time is elapsedMs plus the time since the last tick, so samples lie on
            // the engine clock between ticks.
            speedSamples.addLast(new double[]{elapsedMs + (now - lastTick), distance});
            // At least two samples are kept. The oldest are dropped while the window spans more
            // than SPEED_WINDOW_MS.
            while (speedSamples.size() > 2 && speedSamples.peekLast()[0] - speedSamples.peekFirst()[0] > SPEED_WINDOW_MS) {
                speedSamples.removeFirst();
            }
            // A speed reported by the fix wins. Otherwise the window average is used: 40 m over 10
            // s gives 4 m/s. With only one sample, the previous speed stays.
            if (location.hasSpeed()) {
                speed = location.getSpeed();
            } else if (speedSamples.size() > 1) {
                double dt = (speedSamples.peekLast()[0] - speedSamples.peekFirst()[0]) / 1000.0;
                speed = dt > 0 ? (speedSamples.peekLast()[1] - speedSamples.peekFirst()[1]) / dt : 0;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // values
    // ---------------------------------------------------------------------------------------------

    @Override
    public synchronized Bundle getWorkoutResults() {
        // Null before Start.
        if (!started) {
            return null;
        }
        Bundle results = new Bundle();
        // Time is in ms here, while the zone and split values are in seconds.
        results.putDouble(WorkoutResult.RESULT_TIME.getKey(), elapsedMs);
        results.putDouble(WorkoutResult.RESULT_DISTANCE.getKey(), distance);
        // Time-weighted average bpm over the ticks with fresh heart rate.
        results.putDouble(WorkoutResult.RESULT_AVG_HR.getKey(), hrTimeMs > 0 ? hrSum / hrTimeMs : 0);
        results.putDouble(WorkoutResult.RESULT_MIN_HR.getKey(), minHr);
        results.putDouble(WorkoutResult.RESULT_MAX_HR.getKey(), maxHr);
        results.putDouble(WorkoutResult.RESULT_CALORIES.getKey(), calories());
        results.putDouble(WorkoutResult.RESULT_SCORE.getKey(), score());

        Bundle zones = new Bundle();
        // Keys "0".."5" hold seconds per zone.
        for (int i = 0; i < zoneMs.length; i++) {
            zones.putDouble(String.valueOf(i), zoneMs[i] / 1000.0);
        }
        results.putBundle(WorkoutResult.RESULT_ZONE_TIME_DISTRIBUTION.getKey(), zones);
        // A copy, so splits added later do not change the returned bundle.
        results.putBundle(WorkoutResult.RESULT_DISTANCE_UNIT_SPLIT.getKey(), new Bundle(splits));
        results.putBundle(WorkoutResult.RESULT_FIRSTBEAT.getKey(), firstBeat());

        Bundle blockResults = new Bundle();
        for (int i = 0; i < blocks.size(); i++) {
            blockResults.putBundle(String.valueOf(i), blockResult(blocks.get(i)));
        }
        blockResults.putInt("count", blocks.size());
        results.putBundle(WorkoutResult.RESULT_BLOCKS.getKey(), blockResults);
        // 1 only when finish() ran after the last block.
        results.putInt("PEARWorkoutComplete", completed ? 1 : 0);
        return results;
    }

    @Override
    public synchronized Map<WorkoutEvent, Double> getLastestWorkoutValues() {
        HashMap<WorkoutEvent, Double> values = new HashMap<>();
        // Empty before Start.
        if (!started) {
            return values;
        }
        values.put(WorkoutEvent.WORKOUT_EVENT_TIME, elapsedMs);
        values.put(WorkoutEvent.WORKOUT_EVENT_DISTANCE, distance);
        values.put(WorkoutEvent.WORKOUT_EVENT_CALORIES, calories());
        // Both pace and speed carry the same m/s value.
        values.put(WorkoutEvent.WORKOUT_EVENT_CURRENT_PACE, speed);
        values.put(WorkoutEvent.WORKOUT_EVENT_CURRENT_SPEED, speed);
        values.put(WorkoutEvent.WORKOUT_EVENT_AVG_PACE, averageSpeed());
        values.put(WorkoutEvent.WORKOUT_EVENT_AVG_SPEED, averageSpeed());
        // 0 while the heart rate is not fresh, as in sendValues.
        values.put(WorkoutEvent.WORKOUT_EVENT_HR_BPM, (double) currentHeartRate());
        values.put(WorkoutEvent.WORKOUT_EVENT_CURRENT_ZONE, (double) (hrFresh() ? currentZone : 0));
        values.put(WorkoutEvent.WORKOUT_EVENT_TARGET_ZONE, (double) (blockIndex >= 0 ? blocks.get(blockIndex).targetZone : 0));
        return values;
    }

    /**
     * The spoken stats for the flags, as system prompt ids: a label ("stat_time", ...) followed by
     * number ("number_12") and unit ids. Stats without data are left out.
     */
    public synchronized ArrayList<String> RequestOndemandPrompts(int flags) {
        // The output order is fixed by this method, not by the bit order of flags.
        ArrayList<String> prompts = new ArrayList<>();
        boolean miles = distanceUnit == DistanceUnitType.DISTANCE_IN_MILES;
        if ((flags & 0x01) != 0) {
            prompts.add("stat_time");
            // 754.4 s gives number_12, unit_minutes, number_34, unit_seconds.
            addDuration(prompts, elapsedMs / 1000.0);
        }
        if ((flags & 0x02) != 0 && distance > 0) {
            prompts.add("stat_distance");
            // 5234 m in km is 5.234, which gives number_5, point, number_2.
            addDecimal(prompts, distance / unitMeters());
            prompts.add(miles ? "unit_miles" : "unit_kilometers");
        }
        if ((flags & 0x04) != 0 && hrFresh()) {
            prompts.add("stat_heart_rate");
            prompts.add("number_" + heartRate);
        }
        if ((flags & 0x08) != 0 && speed > 0) {
            prompts.add("stat_pace");
            // Seconds per unit: 3.2 m/s is 312.5 s/km, which rounds to 313 and is spoken as 5
            // minutes 13 seconds.
            addDuration(prompts, unitMeters() / speed);
            prompts.add(miles ? "unit_per_mile" : "unit_per_kilometer");
        }
        if ((flags & 0x400) != 0 && speed > 0) {
            prompts.add("stat_speed");
            // 3.2 m/s times 3600 over 1000 is 11.52 km/h, which gives number_11, point, number_5.
            addDecimal(prompts, speed * 3600 / unitMeters());
            prompts.add(miles ? "unit_mph" : "unit_kph");
        }
        // Averaged over all played time, so pauses do not lower it.
        double avg = averageSpeed();
        if ((flags & 0x100) != 0 && avg > 0) {
            prompts.add("stat_avg_pace");
            addDuration(prompts, unitMeters() / avg);
            prompts.add(miles ? "unit_per_mile" : "unit_per_kilometer");
        }
        if ((flags & 0x200) != 0 && avg > 0) {
            prompts.add("stat_avg_speed");
            addDecimal(prompts, avg * 3600 / unitMeters());
            prompts.add(miles ? "unit_mph" : "unit_kph");
        }
        if ((flags & 0x10) != 0 && hrFresh()) {
            prompts.add("stat_current_zone");
            prompts.add("number_" + currentZone);
        }
        // Left out for blocks without a target zone.
        if ((flags & 0x20) != 0 && blockIndex >= 0 && blocks.get(blockIndex).targetZone > 0) {
            prompts.add("stat_target_zone");
            prompts.add("number_" + blocks.get(blockIndex).targetZone);
        }
        if ((flags & 0x40) != 0) {
            prompts.add("stat_calories");
            prompts.add("number_" + Math.round(calories()));
        }
        if ((flags & 0x80) != 0 && splits.size() > 0) {
            prompts.add("stat_split");
            prompts.add("number_" + splits.size());
            // Keys run 1..N, so key N is the latest split's seconds.
            addDuration(prompts, splits.getDouble(String.valueOf(splits.size())));
        }
        return prompts;
    }

    private static void addDuration(ArrayList<String> prompts, double seconds) {
        // Minutes are left out under 60 s and seconds are always spoken: 45 s gives number_45,
        // unit_seconds, and 60 s gives number_1, unit_minute, number_0, unit_seconds.
        int total = (int) Math.round(seconds);
        int minutes = total / 60;
        if (minutes > 0) {
            prompts.add("number_" + minutes);
            prompts.add(minutes == 1 ? "unit_minute" : "unit_minutes");
        }
        prompts.add("number_" + (total % 60));
        prompts.add(total % 60 == 1 ? "unit_second" : "unit_seconds");
    }

    private static void addDecimal(ArrayList<String> prompts, double value) {
        // Rounds to tenths. A whole result has no point: 3.96 becomes 40 tenths and gives only
        // number_4.
        int tenths = (int) Math.round(value * 10);
        prompts.add("number_" + tenths / 10);
        if (tenths % 10 != 0) {
            prompts.add("point");
            prompts.add("number_" + tenths % 10);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // the clock
    // ---------------------------------------------------------------------------------------------

    /** Brings the totals up to now, fires the due prompts and events, and ends finished blocks. */
    @Override
    void advance() {
        // max(0, ...) keeps a negative difference from subtracting time.
        long now = SystemClock.elapsedRealtime();
        double delta = Math.max(0, now - lastTick);
        lastTick = now;
        // There is nothing to add before the first block.
        if (blockIndex < 0) {
            return;
        }
        Block block = blocks.get(blockIndex);
        // The previous position is kept so prompts fire in the window (previous, now].
        double previousBlockMs = blockMs;
        // Clamps at the block end. With duration 60 s, blockMs 59500 and delta 1200, only 500 ms
        // count here, and lastTick moves back 700 ms so the remainder goes to the next block on
        // the next tick.
        if (block.duration > 0 && delta > block.duration * 1000 - blockMs) {
            // the rest of this tick belongs to the next block
            lastTick = now - (long) (delta - (block.duration * 1000 - blockMs));
            delta = block.duration * 1000 - blockMs;
        }
        elapsedMs += delta;
        blockMs += delta;
        block.timeMs += delta;

        // Runs before the heart-rate accrual, so a sensor that just timed out gets no credit for
        // this tick.
        checkSensors(now);
        if (hrFresh()) {
            hrSum += heartRate * delta;
            hrTimeMs += delta;
            block.hrSum += heartRate * delta;
            block.hrTimeMs += delta;
            // currentZone is 0..5, matching the six slots.
            zoneMs[currentZone] += delta;
            if (block.targetZone > 0 && currentZone == block.targetZone) {
                block.inZoneMs += delta;
            }
            addTrimp(delta);
        }
        // Pace time counts only with a target, a positive speed and GPS not lost.
        if (block.targetPace > 0 && speed > 0 && gpsSeen && !gpsLost) {
            block.paceTimeMs += delta;
            // paceZone gives -1 when slower than the range, 0 in range and 1 when faster.
            switch (paceZone(block)) {
                case 0:
                    block.paceInRangeMs += delta;
                    break;
                case -1:
                    block.paceBelowMs += delta;
                    break;
                default:
                    block.paceAboveMs += delta;
                    break;
            }
        }
        trackMet();

        // Prompts fire before the block can end, so a prompt at the block's final second still
        // plays.
        firePrompts(block, previousBlockMs / 1000.0, blockMs / 1000.0);
        firePeriodicPrompts();
        sendValues();
        sendBlockProgress();

        // With the clamp, blockMs reaches exactly the duration. nextBlock may finish the workout,
        // and the observer may release the engine from inside.
        if (block.duration > 0 && blockMs >= block.duration * 1000) {
            nextBlock();
        }
    }

    private void checkSensors(long now) {
        // Reported once per loss, and only after a first reading. The sensor map is cleared so
        // stale sensors do not skew the next average.
        if (hrSeen && !hrLost && now - lastHrAt > SENSOR_TIMEOUT_MS) {
            hrLost = true;
            heartRates.clear();
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_HRM_LOST.getType(), null);
        }
        if (gpsSeen && !gpsLost && now - lastLocationAt > SENSOR_TIMEOUT_MS) {
            gpsLost = true;
            // Zeroing speed and the location chain means the next fix starts a new segment instead
            // of bridging the gap.
            speed = 0;
            lastLocation = null;
            speedSamples.clear();
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_GPS_LOST.getType(), null);
        }
    }

    private void firePrompts(Block block, double from, double to) {
        // Every audio due in (from, to] goes out in a single AUDIO_PROMPT event.
        ArrayList<String> due = new ArrayList<>();
        for (Prompt prompt : block.prompts) {
            double offset = prompt.offset;
            // From 300 s on, an open-ended block's offset moves to its latest repeat. Offset 30 at
            // to=660 gives 30 + floor(630/300)*300 = 630, so it fires at 30, 330, 630 and so on.
            if (block.duration <= 0 && to >= FREE_PROMPT_INTERVAL_S) {
                // open-ended blocks repeat their prompts
                offset = prompt.offset + Math.floor((to - prompt.offset) / FREE_PROMPT_INTERVAL_S) * FREE_PROMPT_INTERVAL_S;
            }
            if (offset > from && offset <= to) {
                due.addAll(prompt.audios);
            }
        }
        if (!due.isEmpty()) {
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_AUDIO_PROMPT.getType(), due);
        }
    }

    private double progressFor(PromptConfig config) {
        // A zero or negative offset never advances, so that config never fires.
        if (config.getOffset() <= 0) {
            return 0;
        }
        if (config.getType() == PromptConfig.TYPE_PERIODIC) {
            // Type 1 counts elapsed seconds. Any other type counts distance units: 1200 m against
            // 0.5 mi gives about 1.49, so the count is 1.
            return elapsedMs / 1000.0 / config.getOffset();
        }
        return distance / unitMeters() / config.getOffset();
    }

    private void firePeriodicPrompts() {
        for (PromptConfig config : promptConfigs) {
            int count = (int) Math.floor(progressFor(config));
            Integer spoken = promptCounts.get(config);
            // Several intervals passing in one tick give a single announcement, and the count
            // jumps to the latest.
            if (spoken != null && count > spoken) {
                promptCounts.put(config, count);
                // Speaks the stats as they are at the moment it fires. Empty results send nothing.
                ArrayList<String> prompts = RequestOndemandPrompts(config.getSelected());
                if (!prompts.isEmpty()) {
                    observer.handlePlayerEvent(WorkoutEvent.WORKOUT_AUDIO_PROMPT.getType(), prompts);
                }
            }
        }
    }

    private void sendValues() {
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_TIME.getType(), elapsedMs);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_DISTANCE.getType(), distance);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_CALORIES.getType(), calories());
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_CURRENT_PACE.getType(), speed);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_CURRENT_SPEED.getType(), speed);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_AVG_PACE.getType(), averageSpeed());
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_AVG_SPEED.getType(), averageSpeed());
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_HR_BPM.getType(), (double) currentHeartRate());
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_CURRENT_ZONE.getType(), (double) (hrFresh() ? currentZone : 0));
        // The target zone is sent only once a block exists. Start calls this after startBlock, so
        // it is there from the first send.
        if (blockIndex >= 0) {
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_TARGET_ZONE.getType(), (double) blocks.get(blockIndex).targetZone);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // blocks
    // ---------------------------------------------------------------------------------------------

    private void startBlock(int index) {
        // The previous block is completed only when moving to a different index, so a GoBack
        // restart of the same block reports no completion.
        if (index != blockIndex && blockIndex >= 0 && blockIndex < blocks.size()) {
            completeBlock(blocks.get(blockIndex));
        }
        blockIndex = index;
        blockMs = 0;
        Block block = blocks.get(index);
        Bundle transition = blockBundle(block);
        // next_title is null on the last block.
        Block next = index + 1 < blocks.size() ? blocks.get(index + 1) : null;
        transition.putString("next_title", next != null ? next.title : null);
        transition.putString("exercise_video", block.video);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_BLOCK_TRANSITION_EVENT.getType(), transition);
        // The window (-1, 0] fires the offset-0 prompts at once.
        firePrompts(block, -1, 0);
    }

    private void nextBlock() {
        if (blockIndex + 1 < blocks.size()) {
            startBlock(blockIndex + 1);
        } else {
            // The last block is completed before the result is built.
            completeBlock(blocks.get(blockIndex));
            finish();
        }
    }

    private void completeBlock(Block block) {
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_BLOCK_COMPLETE_EVENT.getType(), blockResult(block));
        // In calibration plans, the average HR is sent for each block flagged measure. If none is
        // flagged, it is sent for the last block. Blocks without heart-rate time are skipped.
        if (calibration && (block.measure || (!hasMeasuredBlock() && block == blocks.get(blocks.size() - 1)))
                && block.hrTimeMs > 0) {
            observer.handlePlayerEvent(WorkoutEvent.WORKOUT_EVENT_HR_AVG_OVER_PERIOD.getType(), block.hrSum / block.hrTimeMs);
        }
    }

    private boolean hasMeasuredBlock() {
        for (Block b : blocks) {
            if (b.measure) {
                return true;
            }
        }
        return false;
    }

    /** The natural end: the result goes to the observer, which may release the engine from inside. */
    private void finish() {
        // ended is set before the observer runs, so a Stop from inside returns at once, and tick()
        // does not re-post after this advance.
        playing = false;
        ended = true;
        completed = true;
        handler.removeCallbacks(tickRunnable);
        Bundle results = getWorkoutResults();
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_RESULT.getType(), results);
    }

    private Bundle blockBundle(Block block) {
        Bundle bundle = new Bundle();
        bundle.putInt("block_id", block.id);
        // Block does not override equals, so indexOf finds this exact instance's position.
        bundle.putInt("block_index", blocks.indexOf(block));
        bundle.putString("title", block.title);
        bundle.putInt("block_activity", block.activity.ordinal());
        // Bike when the block or the whole workout is bike.
        bundle.putInt("hr_profile", (block.bike || activityType == WorkoutActivityType.ACTIVITY_BIKE
                ? WorkoutBlockHeartRateProfile.BLOCK_HR_PROFILE_BIKE : WorkoutBlockHeartRateProfile.BLOCK_HR_PROFILE_RUN).getType());
        // Seconds. 0 for open-ended blocks.
        bundle.putDouble("estimated_time", block.duration);
        bundle.putInt("target_zone", block.targetZone);
        bundle.putDouble("target_pace", block.targetPace);
        bundle.putInt("target_pace_zone", block.paceLane);
        return bundle;
    }

    private void sendBlockProgress() {
        // Called only from advance after its blockIndex check.
        Block block = blocks.get(blockIndex);
        Bundle progress = blockBundle(block);
        progress.putDouble("block_time", blockMs / 1000.0);
        // blockMs / 10 / duration is the percent of duration*1000: 30000 ms of a 120 s block gives
        // 25.
        progress.putDouble("block_percent", block.duration > 0 ? Math.min(100.0, blockMs / 10.0 / block.duration) : 0);
        // Seconds per km from m/s, whatever the distance unit: 4 m/s gives 250.
        progress.putDouble("current_pace", speed > 0 ? 1000.0 / speed : 0);
        // 2 marks no target or no speed, apart from paceZone's -1, 0 and 1.
        progress.putInt("pace_zone", block.targetPace > 0 && speed > 0 ? paceZone(block) : 2);
        progress.putDouble("elapsed_time", elapsedMs / 1000.0);
        observer.handlePlayerEvent(WorkoutEvent.WORKOUT_BLOCK_PROGRESS_EVENT.getType(), progress);
    }

    /** -1 slower than the target pace, 0 in range, 1 faster. */
    private int paceZone(Block block) {
        // Callers ensure speed > 0. With a 300 s target the range is 285 to 315: 3.0 m/s gives 333
        // s, so -1, and 3.6 m/s gives 277.8 s, so 1.
        double pace = 1000.0 / speed;
        if (pace > block.targetPace * (1 + PACE_TOLERANCE)) {
            return -1;
        } else if (pace < block.targetPace * (1 - PACE_TOLERANCE)) {
            return 1;
        }
        return 0;
    }

    private Bundle blockResult(Block block) {
        Bundle result = blockBundle(block);
        // Open-ended blocks report their played time as duration.
        result.putDouble("duration", block.duration > 0 ? block.duration : block.timeMs / 1000.0);
        result.putDouble("time", block.timeMs / 1000.0);
        result.putDouble("distance", block.distance);
        result.putDouble("avg_hr", block.hrTimeMs > 0 ? block.hrSum / block.hrTimeMs : 0);
        result.putDouble("time_in_zone", block.inZoneMs / 1000.0);
        // Average speed over the block's played time, turned into s/km below.
        double avgSpeed = block.timeMs > 0 ? block.distance / (block.timeMs / 1000.0) : 0;
        result.putDouble("result_pace", avgSpeed > 0 ? 1000.0 / avgSpeed : 0);
        int avgPaceZone = 0;
        // Moves the block's lane by the outcome that strictly dominates its pace time, so ties
        // keep the lane. Lane 2 with 40 s above, 30 in range and 10 below gives 3. The results
        // range from 0 to 4.
        if (block.paceLane > 0 && block.paceTimeMs > 0) {
            avgPaceZone = block.paceLane;
            if (block.paceAboveMs > block.paceInRangeMs && block.paceAboveMs > block.paceBelowMs) {
                avgPaceZone = block.paceLane + 1;
            } else if (block.paceBelowMs > block.paceInRangeMs && block.paceBelowMs > block.paceAboveMs) {
                avgPaceZone = block.paceLane - 1;
            }
        }
        result.putInt("avg_pace_zone", avgPaceZone);
        result.putDouble("score", blockScore(block));
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // computations
    // ---------------------------------------------------------------------------------------------

    private boolean hrFresh() {
        // Fresh from the first reading until a timeout.
        return hrSeen && !hrLost;
    }

    private int currentHeartRate() {
        return hrFresh() ? heartRate : 0;
    }

    private double threshold() {
        // Without thresholds, every reading is zone 0.
        if (thresholds == null) {
            return 0;
        }
        boolean bike = activityType == WorkoutActivityType.ACTIVITY_BIKE
                || (blockIndex >= 0 && blocks.get(blockIndex).bike);
        // A missing bike threshold falls back to run.
        Object value = thresholds.get(bike ? "bike" : "run");
        if (value == null) {
            value = thresholds.get("run");
        }
        return number(value, 0);
    }

    /** Zone 1 to 5 of the heart rate against the threshold zones; 0 below zone 1 or without zones. */
    private int zoneFor(int hr) {
        double threshold = threshold();
        if (threshold <= 0) {
            return 0;
        }
        // Bounds come from ZoneManager for the threshold found above.
        if (hr < ZoneManager.getZoneMin(1, threshold)) {
            return 0;
        }
        // The first zone whose upper bound covers the reading. Anything above zone 4's bound is
        // zone 5.
        for (int zone = 1; zone < 5; zone++) {
            if (hr <= ZoneManager.getZoneMax(zone, threshold)) {
                return zone;
            }
        }
        return 5;
    }

    private double unitMeters() {
        // Meters in a statute mile or a kilometer.
        return distanceUnit == DistanceUnitType.DISTANCE_IN_MILES ? 1609.344 : 1000.0;
    }

    /**
     * Meters per second over played time.
     */
    private double averageSpeed() {
        return elapsedMs > 0 ? distance / (elapsedMs / 1000.0) : 0;
    }

    /**
     * The same bike rule as threshold().
     */
    private boolean isBike() {
        return activityType == WorkoutActivityType.ACTIVITY_BIKE
                || (blockIndex >= 0 && blocks.get(blockIndex).bike);
    }

    /** kcal from distance: about 1.036 kcal per kg and km running, 0.28 riding. */
    private double calories() {
        // 70 kg over 5 km running gives 70 * 5 * 1.036 = 362.6 kcal.
        double perKgKm = isBike() ? 0.28 : 1.036;
        return weightKg * (distance / 1000.0) * perKgKm;
    }

    /** Each split's time in seconds under "1".."N", one split per distance unit. */
    private void checkSplits() {
        // A single location step crossing two unit marks writes both splits with the same end
        // time, so the second gets 0 s.
        int done = (int) Math.floor(distance / unitMeters());
        while (splits.size() < done) {
            // The current engine time between ticks, as in the speed samples.
            double splitEnd = elapsedMs + (SystemClock.elapsedRealtime() - lastTick);
            splits.putDouble(String.valueOf(splits.size() + 1), (splitEnd - lastSplitMs) / 1000.0);
            lastSplitMs = splitEnd;
        }
    }

    /** Time in the target zone (and pace range) over the measured time of targeted blocks, 0-100. */
    private double score() {
        // Heart-rate and pace time add up together. 450 s in zone out of 600 plus 150 s in range
        // out of 300 gives 600 / 900, about 66.7.
        double measured = 0;
        double inTarget = 0;
        for (Block b : blocks) {
            if (b.targetZone > 0) {
                measured += b.hrTimeMs;
                inTarget += b.inZoneMs;
            }
            if (b.targetPace > 0) {
                measured += b.paceTimeMs;
                inTarget += b.paceInRangeMs;
            }
        }
        return measured > 0 ? 100.0 * inTarget / measured : 0;
    }

    private double blockScore(Block b) {
        // The same ratio as score() for one block.
        double measured = (b.targetZone > 0 ? b.hrTimeMs : 0) + (b.targetPace > 0 ? b.paceTimeMs : 0);
        double inTarget = (b.targetZone > 0 ? b.inZoneMs : 0) + (b.targetPace > 0 ? b.paceInRangeMs : 0);
        return measured > 0 ? 100.0 * inTarget / measured : 0;
    }

    /** Banister training impulse from the heart-rate reserve. */
    private void addTrimp(double deltaMs) {
        double max = userMaxHr > 0 ? userMaxHr : 220 - age;
        double rest = userRestingHr > 0 ? userRestingHr : 60;
        // Without a reserve there is nothing to divide by.
        if (max <= rest) {
            return;
        }
        // Clamped to 0..1: with max 190, rest 60 and HR 151, this is 91 / 130 = 0.7.
        double reserve = Math.max(0, Math.min(1, (heartRate - rest) / (max - rest)));
        double factor = male ? 1.92 : 1.67;
        double weight = male ? 0.64 : 0.86;
        // Per minute: for a male at 0.7, one minute adds 0.7 * 0.64 * e^1.344, about 1.72.
        trimp += deltaMs / 60000.0 * reserve * weight * Math.exp(factor * reserve);
    }

    /** Running or riding METs over each minute of the workout (ACSM equations). */
    private void trackMet() {
        // Each window spans at least a minute of played time.
        if (elapsedMs - metWindowStartMs < 60000) {
            return;
        }
        double metersPerMinute = (distance - metWindowStartDistance) / ((elapsedMs - metWindowStartMs) / 60000.0);
        // Running at 240 m/min gives VO2 3.5 + 48 = 51.5, which is about 14.7 MET.
        double vo2 = isBike() ? 7 + 1.8 * (metersPerMinute * 0.05) : 3.5 + 0.2 * metersPerMinute;
        // A window without distance counts as 0 MET.
        double met = metersPerMinute > 0 ? vo2 / 3.5 : 0;
        if (met > maxMet) {
            maxMet = met;
        }
        // Minutes within 90% of the best MET seen so far, including the window that just set it.
        if (met > 0 && met >= 0.9 * maxMet) {
            maxMetMinutes += (elapsedMs - metWindowStartMs) / 60000.0;
        }
        // The next window starts where this one ended.
        metWindowStartMs = elapsedMs;
        metWindowStartDistance = distance;
    }

    private Bundle firstBeat() {
        Bundle fb = new Bundle();
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_HR.getKey(), maxHr);
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MIN_HR.getKey(), minHr);
        fb.putDouble(WorkoutFirstBeatResult.PEAR_RESULT_FIRSTBEAT_ENERGYEXPENDITURE.getKey(), calories());
        // Both energy keys carry the same calories value.
        fb.putDouble(WorkoutFirstBeatResult.PEAR_RESULT_FIRSTBEAT_ENERGYEXPENDITURE_CUM.getKey(), calories());
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET.getKey(), maxMet);
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET_MIN.getKey(), maxMetMinutes);
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_LOADPEAK.getKey(), trimp);
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_RECOVERY_MIN.getKey(), trimp * 10);
        // TRIMP 100 gives 3.0. From 200, the value stays at 5.
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_EFFECT.getKey(), Math.min(5.0, 1.0 + trimp / 50.0));
        double vo2Max = 0;
        double rest = userRestingHr > 0 ? userRestingHr : 60;
        double max = userMaxHr > 0 ? userMaxHr : 220 - age;
        // Guards against dividing by a non-positive reserve.
        if (maxMet > 0 && maxHr > rest && max > rest) {
            // the VO2 of the best minute, scaled from the share of the heart-rate reserve it took
            vo2Max = maxMet * 3.5 * (max - rest) / (maxHr - rest);
        }
        fb.putDouble(WorkoutFirstBeatResult.RESULT_FIRSTBEAT_VO2_MAX.getKey(), vo2Max);
        return fb;
    }

    private static double number(Object value, double fallback) {
        // Numbers pass through. Numeric text is parsed, so "12.5" gives 12.5. Anything else, such
        // as "abc" or null, gives the fallback.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    private static boolean bool(Object value) {
        // A Boolean, or any value whose text is "true" in any case.
        return value instanceof Boolean ? (Boolean) value : value != null && "true".equalsIgnoreCase(value.toString());
    }

    private static String string(Object value) {
        // Null stays null. Other values use their toString.
        return value == null ? null : value.toString();
    }
}
