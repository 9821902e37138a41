/*
 * Runs one workout session from setup to final result. initialize chooses an exercise engine or a
 * block-based engine, builds the matching trackers, opens a session log, seeds the result metadata
 * and registers an audio-settings receiver; start then starts the tracker, the engine, call-state
 * listening and a one-minute save timer. The engine reports back through WorkoutObserver with
 * metric values, audio prompts, pause and resume requests and its final result bundle, while the
 * tracker listener pushes heart-rate and location readings into the engine. The session state
 * lives in a static field and is broadcast on every change; finishWorkout writes the results into
 * the shared metadata map and reset releases everything and returns to idle. start acts only after
 * a successful initialize.
 */
package com.torrebex.android.managers.workout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.HeartRateZones;
import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.enginewrapper.extevents.DistanceExternalEvent;
import com.torrebex.android.enginewrapper.extevents.ExternalEvent;
import com.torrebex.android.enginewrapper.extevents.ExternalEventFactory;
import com.torrebex.android.enginewrapper.extevents.HRExternalEvent;
import com.torrebex.android.enginewrapper.workoutengine.ExerciseWorkoutEngine;
import com.torrebex.android.enginewrapper.workoutengine.PromptConfig;
import com.torrebex.android.enginewrapper.workoutengine.WorkoutEngine;
import com.torrebex.android.enginewrapper.workoutengine.WorkoutEngineInterface;
import com.torrebex.android.feed.MusicProvider;
import com.torrebex.android.feed.SessionProvider;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.FirstBeatSettings;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.MapUtils;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorDirectory;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.system.analytics.Telemetry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

public class WorkoutSessionManager extends BaseManager<WorkoutSessionManager>  {
    /**
     * Each constructor argument is discarded; setState publishes ordinal(), which equals the
     * listed number only because the constants are declared in that order.
     */
    public enum WorkoutState {
        WORKOUT_IDLE(0),
        WORKOUT_INITIALIZED(1),
        WORKOUT_PLAYING(2),
        WORKOUT_PAUSED(3),
        WORKOUT_ENDED(4);

        WorkoutState(int value) {}
    }
    /**
     * Returned by resumeWorkout to say why a resume was refused. As in WorkoutState, the int
     * argument is not stored.
     */
    public enum SessionResult {
        WORKOUT_SESSION_ERROR_NONE(0),
        WORKOUT_SESSION_ERROR_INVALID_STATE(1),
        WORKOUT_SESSION_ERROR_GPS_REQUIRED(2);

        SessionResult(int value) {}
    }

    /**
     * Written through the setInstance override; getInstance throws until it has been set.
     */
    private static volatile WorkoutSessionManager instance;
    /**
     * Static, so every instance shares one session state. It is read without locking by getState,
     * the observer, the phone listener and the timer's saves.
     */
    private static WorkoutState state = WorkoutState.WORKOUT_IDLE;

    /**
     * Holds either an ExerciseWorkoutEngine or a WorkoutEngine. Many methods act only when it is a
     * WorkoutEngine, so exercise sessions skip engine configuration, on-demand prompts and sensor
     * pushes.
     */
    private WorkoutEngineInterface engine = null;
    private WorkoutObserver observer = null;
    private WorkoutTracker tracker = null;
    /**
     * Created only for block-based workouts and null for exercise workouts. isBike, the stats
     * getters and getProgress fall back to false, null or 0 when it is null.
     */
    private PaceZoneEvents blockTracker = null;
    /**
     * Created only for exercise workouts; it receives the engine's exercise progress and update
     * events.
     */
    private ExerciseTracker exerciseTracker = null;

    private String coachId;
    private ScheduledWorkout workout;
    /**
     * Average heart rate from the engine's HR average event, recorded only in calibration
     * workouts. Zero means no event arrived, and finishWorkout treats anything under 80 as a
     * failed calibration.
     */
    private int ltHr;

    private String sessionId;

    /**
     * Created once in the constructor and reused: each session is started, stopped and, when
     * nothing is kept, deleted through it.
     */
    private SessionProvider logFactory = null;
    private SessionProvider.SessionListener logSession = null;
    /**
     * Metadata for the current session. initResultData seeds it, putResults overwrites the same
     * keys on each periodic save and at the end, and logSession.putMetadata pushes it to the log.
     */
    private TreeMap<String, Object> resultData;

    /**
     * Non-null only while periodic saving runs, so startPeriodicTimer cannot schedule a second
     * timer.
     */
    private Timer timer = null;
    /**
     * Set when a GPS loss triggers an auto-pause. pauseWithPrompt reads it and clears it, so the
     * GPS-off prompt is added once for each loss.
     */
    private boolean gpsLost = false;


    public static WorkoutSessionManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        }
        return instance;
    }

    public static WorkoutState getState() {
        return state;
    }

    public WorkoutSessionManager(Context context) {
        super(context);
        logFactory = new SessionProvider(context);
    }

    /**
     * Points the static singleton at the given object.
     */
    @Override
    protected void setInstance(WorkoutSessionManager instance) {
        WorkoutSessionManager.instance = instance;
    }

    /**
     * Seeds the metadata with the workout's identity, the start time, the activity type and the
     * heart-rate zones. initialize calls it only after sessionId, workout and logSession are set.
     * Optional keys such as user_workout_id, result_type and activity_type are left out rather
     * than stored as null.
     */
    private void initResultData() {
        resultData = new TreeMap<>();

        resultData.put("session", sessionId);
        if (workout.getString("id") != null) {
            resultData.put("user_workout_id", workout.getString("id"));
        }
        resultData.put("result_at", DateFormatter.formatDate(new Date()));
        resultData.put("title", workout.getString("title"));
        resultData.put("plan_workout_id", workout.getString("plan_workout_id"));
        resultData.put("sku", workout.getString("sku"));
        resultData.put("coach_id", workout.getString("coach_id"));
        if (workout.getResultType() != null) {
            resultData.put("result_type", workout.getResultType());
        }

        if (blockTracker != null) {
            String type = blockTracker.isBike()? "bike" : "run";
            resultData.put("activity_type", type);
        }

        HeartRateZones zones = ZoneManager.getInstance().getHeartRateZones();
        if (zones != null) {
            // Both run and bike zone sets go under hr_zones, whichever activity this session is.
            TreeMap subData = new TreeMap<>();
            subData.put("run", zones.getRunZones());
            subData.put("bike", zones.getBikeZones());
            resultData.put("hr_zones", subData);
        }

        resultData.put("isFreeFormat", workout.isFreeFormat());
        resultData.put("isCalibration", workout.isCalibration());

        logSession.putMetadata(resultData);
    }

    /**
     * Returns the new session id, or null if the plan engine, the block tracker or the session log
     * cannot be set up. A session that is not idle is reset first, so calling this mid-workout
     * discards the running session.
     */
    public String initialize(ScheduledWorkout workout) {

        if (WorkoutState.WORKOUT_IDLE != state) {
            reset();
        }

        this.workout = workout;

        observer = new WorkoutObserver();

        coachId = this.workout.getString("coach_id");

        // Exercise workouts get no blockTracker and no configureEngine call, so none of the
        // WorkoutEngine-only settings apply to them.
        if (this.workout.isExercise()) {
            ExerciseWorkoutEngine engine = new ExerciseWorkoutEngine(observer);
            engine.Init(this.workout);

            this.engine = engine;
            exerciseTracker = new ExerciseTracker(getContext());
        } else {
            WorkoutEngine engine = new WorkoutEngine(observer);
            // The plan is looked up by plan_workout_id. If Init returns false, the method returns
            // before any receiver, log or state change.
            if (!engine.Init(LibraryManager.getInstance().getWorkoutPlan(this.workout.getString("plan_workout_id")))) {
                return null;
            }

            blockTracker = new PaceZoneEvents(getContext());
            // The block tracker is built from the engine's data-source bundle. If that fails, the
            // engine is released and the method gives up.
            if (!blockTracker.initialize(engine.getDataSourceInfoBundle())) {
                blockTracker = null;
                engine.release();
                return null;
            }

            this.engine = engine;
            // This must come after this.engine is assigned, because every configure method checks
            // the field with instanceof. It also needs blockTracker, which configureActivityType
            // writes to.
            configureEngine();
        }

        // The receiver is registered before the log starts, so the log-failure branch below has to
        // unregister it again.
        registerActionReceiver("com.torrebex.android.managers.LocalSettingsManager.AUDIO_SETTINGS_CHANGED", audioSettingsReceiver);

        // A fresh random id names the session log and its files and is returned to the caller.
        sessionId = UUID.randomUUID().toString();
        logSession = logFactory.startSession(AccountManager.getInstance().getAccountId(), sessionId);
        // If no log session can be started, the engine and trackers built above are dropped and
        // the receiver is removed. The state is not changed, so it stays idle.
        if (logSession != null ) {
            // The tracker gets trackerListener, which forwards its heart-rate and location
            // readings into the engine.
            tracker = new WorkoutTracker(getContext(), trackerListener, logSession, this.workout.isCoachAssisted());

            initResultData();
        } else {
            Logger.warn("WorkoutSessionManager", "Could not start log service!");
            this.engine.release();
            this.engine = null;
            blockTracker = null;
            exerciseTracker = null;
            unregisterAudioReceiver();
            return null;
        }

        setState(WorkoutState.WORKOUT_INITIALIZED);

        logWorkoutStart();

        return sessionId;
    }

    /**
     * Acts only in INITIALIZED. It starts the tracker, resumes the log, starts the engine, moves
     * to PLAYING, and then begins call listening, periodic saves and music playback.
     */
    public void start() {
        if (WorkoutState.WORKOUT_INITIALIZED != state) {
            // invalid state for start
            return;
        }

        if (engine == null) {
            // something is very bad
            return;
        }

        Logger.info("WorkoutSessionManager", "Starting workout: " + workout.getString("title") + " - SessionId: " + sessionId);

        tracker.start();
        logSession.resume();

        // The first start passes false; resumeWorkout makes the same call with true.
        engine.Start(false);

        setState(WorkoutState.WORKOUT_PLAYING);

        // Listening for call state lets an answered call auto-pause the workout and the return to
        // idle resume it; finishWorkout removes the listener.
        TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        startPeriodicTimer();

        MusicProvider controller = AudioPlayerManager.getInstance().getController();
        // Music starts only if the controller exists, is available and is enabled. The playlist
        // type follows the workout's result type.
        if (controller != null && controller.isAvailable() && controller.isEnabled()) {
            controller.setPlaylistType(workout.getResultType());
            controller.play();
        }

        BaseManager.onWorkoutStarted(getContext());
    }

    /**
     * Without a block tracker, as in exercise workouts, the session counts as a run, so
     * buildStatFlags picks the run pace bits.
     */
    public boolean isBike() {
        return blockTracker != null ? blockTracker.isBike() : false;
    }

    /**
     * Current audio is stopped before the engine is told; without an engine only the audio stops.
     */
    public void consume() {
        AudioPlayerManager.getInstance().stop();

        if (engine != null) {
            engine.Consume();
        }
    }

    public ArrayList<PaceSegmentRecord> getPrimaryStats() {
        return blockTracker != null ? blockTracker.getPrimarySegments() : null;
    }

    public ArrayList<PaceSegmentRecord> getSecondaryStats() {
        return blockTracker != null ? blockTracker.getSecondarySegments() : null;
    }

    public double getProgress() {
        return blockTracker != null ? blockTracker.getProgress() : 0;
    }

    /**
     * Needs a live engine, so it must be called between initialize and reset. It returns null when
     * the engine has no results or ExerciseTracker.buildTimeline returns null.
     */
    public WorkoutResult getWorkoutResult() {
        WorkoutResult result = null;
        Bundle resultData = engine.getWorkoutResults();
        if (resultData != null) {
            Map<String, Object> timeline = ExerciseTracker.buildTimeline(resultData, workout.getTimelineData());
            if (timeline != null) {
                result = new WorkoutResult(timeline);
            }
        }

        return result;
    }

    /**
     * Also needs a live engine. saveIntermediateResults reads the elapsed time from the same map.
     */
    public Map<WorkoutEngineInterface.WorkoutEvent, Double> getLatestWorkoutValues() {
        return engine.getLastestWorkoutValues();
    }


    /**
     * Looks up the coach saved in initialize; an unknown or cleared coach gives an empty name.
     */
    public String getPlanName() {
        ContentItem coach = AppDataManager.getInstance().getCoach(coachId);
        return coach != null ? coach.getString("name") : "";
    }

    public String getWorkoutTitle() {
        return workout != null ? workout.getString("title") : "";
    }

    public boolean isCoachAssisted() {
        return workout != null ? workout.isCoachAssisted() : false;
    }

    public boolean isPaused() {
        return WorkoutState.WORKOUT_PAUSED == state;
    }

    /**
     * Only asks the engine to pause. The state change, logging and audio happen when the engine
     * calls back handlePause, which runs pauseWithPrompt.
     */
    public synchronized void pause() {
        if (engine != null) {
            engine.Pause();
        }
    }

    /**
     * Stats come from the on_demand_stats setting. A zero mask or an exercise engine does nothing;
     * otherwise the engine's prompts are queued at once.
     */
    public void requestOndemandPrompts() {
        if (engine == null) {
            return;
        }

        int flags = buildStatFlags((ArrayList<Map>) SettingsManager.getInstance().getSettings().getValue("on_demand_stats"));
        if (flags == 0) {
            return;
        }
        if (engine instanceof WorkoutEngine) {
            ArrayList<String> prompts = ((WorkoutEngine)engine).RequestOndemandPrompts(flags);
            if (prompts.size() > 0) {
                try {
                    speakPrompts(prompts, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like skip and consume, this stops current audio before moving the engine.
     */
    public void goBack() {
        AudioPlayerManager.getInstance().stop();

        if (engine != null) {
            engine.GoBack();
        }
    }

    /**
     * Refuses unless the state is PAUSED, and refuses workouts that need GPS while the tracker has
     * no fix. The switch back to PLAYING happens later, when the engine calls handleResume.
     */
    public synchronized SessionResult resumeWorkout() {
        if (WorkoutState.WORKOUT_PAUSED != state) {
            // invalid state for resume
            return SessionResult.WORKOUT_SESSION_ERROR_INVALID_STATE;
        }

        if (workout.hasGpsRequired() && !tracker.hasGpsFix()) {
            return SessionResult.WORKOUT_SESSION_ERROR_GPS_REQUIRED;
        }

        if (engine != null) {
            // With a null engine nothing resumes, yet NONE is still returned.
            engine.Start(true);
        }
        return SessionResult.WORKOUT_SESSION_ERROR_NONE;
    }

    public void skip() {
        AudioPlayerManager.getInstance().stop();

        if (engine != null) {
            engine.Skip();
        }
    }

    /**
     * Only exercise engines take per-item results; for other engines this does nothing.
     */
    public void setResult(String id, int index, double value) {
        if (engine instanceof ExerciseWorkoutEngine) {
            ((ExerciseWorkoutEngine)engine).SetResult(id, index, value);
        }
    }

    /**
     * Returns at once in ENDED. Without an engine it only marks the session ended; otherwise it
     * stops the engine and finishes with the engine's results, which ends with reset back to idle.
     */
    public void stop(boolean playSound) {
        if (WorkoutState.WORKOUT_ENDED == state) {
            // already stopped
            return;
        }

        // When playSound is true, any audio playing now is stopped before the engine stops.
        if (playSound) {
            AudioPlayerManager.getInstance().stop();
        }

        if (engine == null) {
            setState(WorkoutState.WORKOUT_ENDED);
            return;
        }

        Logger.info("WorkoutSessionManager", "Stopping the workout: " + sessionId);

        engine.Stop();
        // A null result bundle makes finishWorkout delete the session log instead of saving it.
        finishWorkout(engine.getWorkoutResults());

        // This runs after finishWorkout has already reset the session.
        Telemetry.logValue("Workout Stopped", 1.0);
    }

    /**
     * Called only through handleResume. It acts only from PAUSED: it reopens the log, restarts
     * periodic saves, unpauses the tracker and resumes audio with the engine's prompt before
     * moving to PLAYING.
     */
    private synchronized void resume(String prompt) {
        if (WorkoutState.WORKOUT_PAUSED != state) {
            // invalid state for resume
            return;
        }

        Logger.debug("WorkoutSessionManager", "Resuming the workout: " + sessionId);
        logSession.resume();

        startPeriodicTimer();

        tracker.setPaused(false);

        AudioPlayerManager.getInstance().resumeAudio(prompt, coachId);
        setState(WorkoutState.WORKOUT_PLAYING);
    }

    /**
     * Called only through handlePause. It acts only from PLAYING, and it stops logging, periodic
     * saves and tracking before building the pause announcement.
     */
    private synchronized void pauseWithPrompt(String prompt) {
        if (WorkoutState.WORKOUT_PLAYING != state) {
            // not possible to pause
            return;
        }

        Logger.debug("WorkoutSessionManager", "Pausing the workout: " + sessionId);
        logSession.pause();

        stopPeriodicTimer();
        tracker.setPaused(true);

        // The GPS-off prompt, when due, comes before the engine's own prompt; a null prompt from
        // either source is left out.
        ArrayList<String> prompts = new ArrayList<>();
        if (gpsLost) {
            gpsLost = false;
            String gpsOffPrompt = engine.getSystemPrompt(WorkoutEngineInterface.WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_GPS_OFF.getValue());
            if (gpsOffPrompt != null) {
                prompts.add(gpsOffPrompt);
            }
        }

        if (prompt != null) {
            prompts.add(prompt);
        }
        AudioPlayerManager.getInstance().pauseAudio(prompts, coachId);

        setState(WorkoutState.WORKOUT_PAUSED);
    }

    /**
     * Updates the shared state, copies its ordinal into the workout under player_state, and
     * broadcasts the enum itself as a Serializable extra. reset clears workout before it sets
     * IDLE, so IDLE is broadcast but not written to the workout.
     */
    private void setState(WorkoutState state) {
        WorkoutSessionManager.state = state;
        if (workout != null) {
            // the workout shows the player its session's state
            workout.put("player_state", state.ordinal());
        }

        Intent intent = new Intent("com.torrebex.android.pear.WorkoutSession.PLAYER_STATE_CHANGED");
        intent.putExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE", WorkoutSessionManager.state);
        getContext().sendBroadcast(intent);
    }


    /**
     * Queues every prompt with the current coach id.
     */
    private void speakPrompts(ArrayList<String> prompts, boolean now) throws IOException {
        AudioPlayerManager.getInstance().pushAudioFiles(prompts, coachId);
    }

    /**
     * The broadcast action is the type string itself, and the value is sent as a double under
     * DATA_VALUE.
     */
    private void broadcastValue(String type, double value) {
        Intent intent = new Intent(type);
        intent.putExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE", value);
        getContext().sendBroadcast(intent);
    }

    /**
     * The engine's callback for pause and resume requests and for every player event.
     */
    private class WorkoutObserver implements WorkoutEngineInterface.WorkoutPlayerObserver {

        /**
         * Anything other than a non-empty ArrayList is ignored.
         */
        private void speakList(Object obj) {
            if (obj instanceof ArrayList) {
                ArrayList<String> prompts = (ArrayList<String>)obj;
                if (prompts.size() > 0) {
                    try {
                        speakPrompts((ArrayList<String>)obj, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Used only for free-format workouts. A lone prompt that starts with https: or workout is
         * swapped for a rotating prompt file chosen by whether heart rate and GPS are available.
         * Other prompts and lists of several are spoken as they are, and so is the lone prompt
         * when no file is found.
         */
        private void handlePrompts(Object obj) {
            if (!(obj instanceof ArrayList)) {
                return;
            }

            ArrayList<String> prompts = (ArrayList<String>)obj;
            if (prompts.size() == 0) {
                return;
            }

            if (prompts.size() == 1) {
                boolean validPath = false;
                String path = prompts.get(0);

                if (path.startsWith("https:") || path.startsWith("workout")) {
                    validPath = true;
                }

                if (!validPath) {
                    speakList(obj);
                    return;
                }

                // Heart rate counts as available if the tracker has readings or any heart-rate
                // sensor is active.
                boolean hrAvailable = tracker.getHeartRateCount() > 0;
                if (!hrAvailable) {
                    for (SensorDevice sensor : SensorManager.getInstance().getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE})) {
                        if (sensor.isActive()) {
                            hrAvailable = true;
                            break;
                        }
                    }
                }

                // GPS counts as available if location is enabled or there is a fix. Coach-assisted
                // workouts force it to false.
                boolean gpsAvailable = SensorDirectory.getInstance().isEnabled(SensorDirectory.SensorKind.LOCATION) || tracker.hasGpsFix();
                if (gpsAvailable && isCoachAssisted()) {
                    // coach-assisted workouts use the indoor prompt set
                    gpsAvailable = false;
                }
                // The counter is kept per heart-rate and GPS combination. For example, a stored
                // index of 3 for heart rate on and GPS off gives serial 4.
                Integer nextSerial = SettingsManager.getInstance().getPromptIndex(hrAvailable, gpsAvailable) + 1;

                String filename = AudioPathParser.getInstance().getPromptPath(hrAvailable, gpsAvailable, nextSerial);
                // The new index is saved before the null check, so the counter moves on even when
                // no file is found and the list is spoken instead.
                SettingsManager.getInstance().setPromptIndex(nextSerial, hrAvailable, gpsAvailable);
                if (filename != null) {
                    AudioPlayerManager.getInstance().playPrompt(filename);
                    return;
                }

            }

            speakList(obj);
        }

        @Override
        public void handlePause(String prompt) {
            pauseWithPrompt(prompt);
        }

        @Override
        public void handleResume(String prompt) {
            resume(prompt);
        }

        /**
         * Events are dropped once the session has ENDED. Each metric cast unboxes obj, so the
         * engine must send a Double for these events.
         */
        @Override
        public void handlePlayerEvent(int event, Object obj) {

            if (WorkoutState.WORKOUT_ENDED == state) {
                // ignore incoming event
                return;
            }

            if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_CALORIES.getType()) {
                double calories = (double)obj;
                broadcastValue("com.torrebex.android.pear.WorkoutSession.TOTAL_CALORIES_AVAILABLE", calories);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_DISTANCE.getType()) {
                double distance = (double)obj;
                broadcastValue("com.torrebex.android.pear.WorkoutSession.TOTAL_DISTANCE_AVAILABLE", distance);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_TIME.getType()) {
                double time = (double)obj;
                // Time arrives in milliseconds and is broadcast in seconds, so 90500 becomes 90.5.
                broadcastValue("com.torrebex.android.pear.WorkoutSession.CURRENT_TIME_AVAILABLE", time / 1000);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_CURRENT_PACE.getType()) {
                 double currentPace = (double)obj;
                broadcastValue("com.torrebex.android.pear.WorkoutSession.CURRENT_PACE_AVAILABLE", currentPace);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_CURRENT_ZONE.getType()) {
                double zone = (double)obj;
                broadcastValue("com.torrebex.android.pear.WorkoutSession.CURRENT_ZONE_AVAILABLE", zone);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_TARGET_ZONE.getType()) {
                double zone = (double)obj;
                broadcastValue("com.torrebex.android.pear.WorkoutSession.TARGET_ZONE_AVAILABLE", zone);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_HR_BPM.getType()) {
                double bpm = (double)obj;
                broadcastValue("com.torrebex.android.pear.WorkoutSession.CURRENT_HEARTRATE_AVAILABLE", bpm);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_AVG_PACE.getType()) {
                // ignored
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_CURRENT_SPEED.getType()) {
                // ignored
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_AVG_SPEED.getType()) {
                // ignored
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_HR_AVG_OVER_PERIOD.getType()) {
                Logger.warn("WorkoutSessionManager", "got hr AVG event");
                Telemetry.logEvent("Got HR AVG Event");

                if (workout.isCalibration()) {
                    // intValue truncates, so an average of 152.7 is recorded as 152.
                    ltHr = ((Double)obj).intValue();
                    Logger.warn("WorkoutSessionManager", "HR AVG is " + ltHr);
                    Telemetry.logValueEvent("AVG HR", "LT Value", ltHr);
                }
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_GPS_LOST.getType()) {
                Telemetry.logTagged("GPSLOG", "GPS Lost");
                // The auto-pause happens only while playing and only for workouts that need GPS.
                // gpsLost is set before pause() so that the engine's pause callback adds the
                // GPS-off prompt.
                if (WorkoutState.WORKOUT_PLAYING == state) {
                    if (workout.hasGpsRequired()) {
                        gpsLost = true;
                        // auto pause
                        pause();
                    }
                }
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_HRM_LOST.getType()) {
                Telemetry.logTagged("HRMLOG", "HR Monitor Lost");

                ArrayList<String> prompts = new ArrayList<>();
                // The generic HR-lost prompt is used unless the registered heart-rate device,
                // matched by address ignoring case, is a GEAR-type sensor, which gets its own
                // prompt.
                String prompt = engine.getSystemPrompt(WorkoutEngineInterface.WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_LOST_GENERIC.getValue());
                String hrDeviceId = SensorDirectory.getInstance().getDeviceAddress(SensorDirectory.SensorKind.HEART_RATE);
                if (hrDeviceId != null) {
                    for (SensorDevice device : SensorManager.getInstance().getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE})) {
                        if (hrDeviceId.equalsIgnoreCase(device.address)) {
                            if (device.getType() == SensorDevice.SensorType.GEAR) {
                                prompt = engine.getSystemPrompt(WorkoutEngineInterface.WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_LOST_SAMSUNG.getValue());
                            }
                            break;
                        }
                    }

                }
                String path = AudioPathParser.getInstance().getCoachPrompt(coachId, prompt);
                // If the coach has no audio for the chosen prompt, the HR_MONITOR_LOST prompt is
                // used instead.
                if (path == null) {
                    prompt = engine.getSystemPrompt(WorkoutEngineInterface.WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_MONITOR_LOST.getValue());
                }

                prompts.add(prompt);

                speakList(prompts);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_HRM_FOUND.getType()) {
                Telemetry.logTagged("HRMLOG", "HR Monitor Found");

                ArrayList<String> prompts = new ArrayList<>();
                prompts.add(engine.getSystemPrompt(WorkoutEngineInterface.WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_MONITOR_FOUND.getValue()));
                speakList(prompts);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_AUDIO_PROMPT.getType()) {
                // Free-format workouts can have their lone prompt swapped by handlePrompts; all
                // other workouts speak the engine's list unchanged.
                if (workout.isFreeFormat()) {
                    handlePrompts(obj);
                } else {
                    speakList(obj);
                }
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_RESULT.getType()) {
                // The engine's own end of workout goes through the same finish path as stop().
                finishWorkout((Bundle) obj);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_BLOCK_TRANSITION_EVENT.getType()) {
                // Block events go to blockTracker and exercise events to exerciseTracker; each
                // tracker exists only for its own engine type.
                blockTracker.onBlockTransition((Bundle)obj);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_BLOCK_PROGRESS_EVENT.getType()) {
                blockTracker.onBlockProgress((Bundle)obj);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_BLOCK_COMPLETE_EVENT.getType()) {
                blockTracker.onBlockComplete((Bundle)obj);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EXERCISE_PROGRESS_EVENT.getType()) {
                exerciseTracker.onExerciseProgress((Bundle)obj);
            } else if (event == WorkoutEngineInterface.WorkoutEvent.WORKOUT_EXERCISE_UPDATE_EVENT.getType()) {
                exerciseTracker.onExerciseUpdate((Bundle)obj);
            }
        }
    }

    /**
     * Finishes at most once per session through the ENDED check. It stops tracking, logging and
     * periodic saves first; a null bundle discards the session files, and any other bundle is
     * saved with a completion verdict.
     */
    private void finishWorkout(Bundle data) {

        if (WorkoutState.WORKOUT_ENDED == state) {
            return;
        }

        tracker.stop();
        logSession.pause();
        stopPeriodicTimer();

        if (data == null) {
            setState(WorkoutState.WORKOUT_ENDED);

            // nothing to save, trash the file
            logFactory.stopSession();
            logFactory.deleteSessionFiles(AccountManager.getInstance().getAccountId(), sessionId);
            logSession = null;

            TelephonyManager callManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (callManager != null) {
                callManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }

            reset();

            return;
        }

        // A missing key reads as 0 from the Bundle, so the workout counts as incomplete.
        boolean complete = data.getInt("PEARWorkoutComplete") >= 1;
        boolean failedCalibration = false;
        // A calibration overrides the engine's verdict. For example, ltHr 0 fails with no HR
        // event, 75 fails as too low, and 80 or more is complete even if the engine said
        // otherwise.
        if (workout.isCalibration()) {
            if (ltHr < 80) {
                if (ltHr == 0) {
                    Logger.warn("WorkoutSessionManager", "Calibration Failed - HR Event not received");
                    Telemetry.logEvent("Calibration Failed - HR Event not received");
                } else {
                    Logger.warn("WorkoutSessionManager", String.format(Locale.ENGLISH, "Calibration Failed - LT too low - %d", ltHr));
                    Telemetry.logEvent("Calibration Failed - LT too low - " + ltHr);
                }
                complete = false;
                failedCalibration = true;
            } else {
                Logger.warn("WorkoutSessionManager", "Calibration OK");
                Telemetry.logEvent("Calibration Done");
                complete = true;
            }
        }

        // This is the final save, so FirstBeat telemetry and the indoor warning are allowed.
        putResults(complete, data, true);

        // The metadata has to be pushed before stopSession closes the log.
        logSession.putMetadata(resultData);

        logFactory.stopSession();
        logSession = null;

        // Among completed sessions, only failed calibrations are handed to the history manager
        // here.
        if (failedCalibration) {
            HistoryManager.getInstance().saveSession(sessionId);
        }

        setState(WorkoutState.WORKOUT_ENDED);

        if (complete) {
            // The score is truncated, so 87.9 becomes 87. tracker is still set here because reset
            // has not run yet.
            int score = (int)data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_SCORE.getKey());
            String path = AudioPathParser.getInstance().getResultPath(coachId, tracker.getHeartRateCount() > 0, score);
            AudioPlayerManager.getInstance().playPrompt(path);
        }

        TelephonyManager telephonyManager =  ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        Telemetry.logWorkoutResult(resultData, getContext());

        MusicProvider controller = AudioPlayerManager.getInstance().getController();
        if (controller != null && controller.isAvailable()) {
            controller.stop();
        }

        BaseManager.onWorkoutEnded(getContext());

        // reset moves ENDED on to IDLE, so callers see IDLE once this returns.
        reset();
    }

    /**
     * Fills resultData from the engine bundle and the tracker. finishWorkout calls it for the
     * final save and saveIntermediateResults calls it every minute with complete false and
     * addFBData false; each call overwrites the same keys.
     */
    private void putResults(Boolean complete, Bundle data, Boolean addFBData) {
        DistanceUnit units = AccountManager.getInstance().getAccount().getDistanceUnit();

        double durationMS = data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_TIME.getKey());
        // Milliseconds become seconds, so 1845000 becomes 1845.0.
        double duration = durationMS / 1000; // seconds
        double distance = data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_DISTANCE.getKey()); // meters

        boolean hasDuration = Double.compare(duration, 0.0) > 0;

        resultData.put("complete", complete);
        resultData.put("duration", duration);
        // The sensor address and HR figures are added only when the tracker counted readings.
        resultData.put("hractive", tracker.getHeartRateCount() > 0);
        if (tracker.getHeartRateCount() > 0) {
            resultData.put("hr_sensor", SensorDirectory.getInstance().getDeviceAddress(SensorDirectory.SensorKind.HEART_RATE));
            resultData.put("avg_hr", data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_AVG_HR.getKey()));
            resultData.put("min_hr", data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_MIN_HR.getKey()));
            resultData.put("max_hr", data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_MAX_HR.getKey()));
        }

        resultData.put("distance", distance);
        resultData.put("gps", tracker.hasGpsFix());
        resultData.put("maxlatitude", tracker.getMaxLatitude());
        resultData.put("minlatitude", tracker.getMinLatitude());
        resultData.put("maxlongitude", tracker.getMaxLongitude());
        resultData.put("minlongitude", tracker.getMinLongitude());
        resultData.put("calories", data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_CALORIES.getKey()));

        // Only a complete calibration records its threshold; every other session stores N/A as its
        // result.
        if (workout.isCalibration() && complete) {
            resultData.put("lt_hr", ltHr);
            resultData.put("result", String.valueOf(ltHr));
        } else {
            resultData.put("result", "N/A");
        }

        // Zone times are read under the keys "0" to "n-1" and truncated, so {"0": 120.6, "1":
        // 300.2} becomes [120, 300].
        Bundle timeInZones = data.getBundle(WorkoutEngineInterface.WorkoutResult.RESULT_ZONE_TIME_DISTRIBUTION.getKey());
        if (timeInZones != null) {
            List<Integer> zoneUsage = new ArrayList<>();
            for (int i = 0; i < timeInZones.size(); ++i) {
                zoneUsage.add(((Double)timeInZones.getDouble(String.valueOf((i)))).intValue());
            }
            resultData.put("time_in_zones", zoneUsage);
        }

        // time data
        Bundle splitTime = data.getBundle(WorkoutEngineInterface.WorkoutResult.RESULT_DISTANCE_UNIT_SPLIT.getKey());
        // Copying into a TreeMap keeps the split keys sorted; the account's distance unit is
        // stored beside them.
        if (splitTime != null) {
            Map map = new TreeMap<String, Double>();
            for (String k : splitTime.keySet()) {
                double v = splitTime.getDouble(k);
                map.put(k, v);
            }
            resultData.put("time_split", map);
            resultData.put("time_split_unit", units.getValue());
         }

        // The meters between the corners of the GPS bounding box go into distanceMax[0]; this span
        // decides whether FirstBeat data is used.
        float[] distanceMax = new float[1];
        Location.distanceBetween(
                tracker.getMinLatitude(), tracker.getMinLongitude(),
                tracker.getMaxLatitude(), tracker.getMaxLongitude(),
                distanceMax);


        Bundle firstBeatData = data.getBundle(WorkoutEngineInterface.WorkoutResult.RESULT_FIRSTBEAT.getKey());
        // FirstBeat figures are kept only when the box spans at least 80 m. A 50 m span is treated
        // as indoor and skipped.
        if (firstBeatData != null && distanceMax[0] >= 80) {
            Map map = new TreeMap<String, Double>();

            map.put("maxHR", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_HR.getKey()));
            map.put("minHR", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MIN_HR.getKey()));
            map.put("AddedCalories", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.PEAR_RESULT_FIRSTBEAT_ENERGYEXPENDITURE.getKey()));
            map.put("CumulativeCalories", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.PEAR_RESULT_FIRSTBEAT_ENERGYEXPENDITURE_CUM.getKey()));
            map.put("maxMET", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET.getKey()));
            map.put("maxMETMinutes", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET_MIN.getKey()));
            map.put("loadPeak", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_LOADPEAK.getKey()));
            map.put("RecoveryMinutes", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_RECOVERY_MIN.getKey()));
            map.put("TrainingEffect", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_EFFECT.getKey()));
            map.put("VO2Max", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_VO2_MAX.getKey()));

            resultData.put("first_beat", map);

            // mets and vo2max are added only when the engine reports positive max MET minutes.
            if (0.0 < firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET_MIN.getKey())) {
                Logger.warn("WorkoutSessionManager", String.format(Locale.ENGLISH, "Firstbeat Mets: %.01f, VO2: %.01f",
                        firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET.getKey()),
                        firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_VO2_MAX.getKey())));
                resultData.put("mets", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_MAX_MET.getKey()));
                resultData.put("vo2max", firstBeatData.getDouble(WorkoutEngineInterface.WorkoutFirstBeatResult.RESULT_FIRSTBEAT_VO2_MAX.getKey()));
            } else {
                Logger.warn("WorkoutSessionManager", "No MET minutes from engine");
            }

            // The first-use user property is sent only on the final save, never on periodic saves.
            if (addFBData) {
                Telemetry.logUserProperties(new HashMap<String, Object>() {{
                    put("FirstBeat First Use", DateFormatter.getNowTimestamp());
                }});
            }

        } else {
            if (distanceMax[0] < 80 && addFBData) {
                Logger.warn("WorkoutSessionManager", "Skip Vo2Max! Distance:" +distanceMax[0] + " meters was not outside the minimum range, considered indoor!");
            }
        }

        // Block workouts store the parsed blocks; exercise workouts store the same timeline that
        // getWorkoutResult builds.
        if (!workout.isExercise()) {
            Bundle blocks = data.getBundle(WorkoutEngineInterface.WorkoutResult.RESULT_BLOCKS.getKey());
            resultData.put("blocks", PaceZoneEvents.parseBlocks(blocks));

        } else {
            resultData.put("timeline", ExerciseTracker.buildTimeline(data, workout.getTimelineData()));
        }

        double score = data.getDouble(WorkoutEngineInterface.WorkoutResult.RESULT_SCORE.getKey());
        // A zero or negative score leaves out grade.
        if (score > 0) {
            resultData.put("grade", score);
        }

        if (complete) {
            Telemetry.logValue("Workout Completed", 1.0);
        }
    }

    /**
     * Feeds tracker readings into a WorkoutEngine; exercise engines get none. Heart rate becomes
     * one event per sensor id, or a single event with no id when there are no ids, and each
     * location becomes a distance event.
     */
    private WorkoutTracker.TrackerListener trackerListener = new WorkoutTracker.TrackerListener() {
        @Override
        public void onHeartRate(int hr, int[] sensorIds) {
            if (engine instanceof WorkoutEngine) {
                WorkoutEngine engine = (WorkoutEngine)WorkoutSessionManager.this.engine;
                if (sensorIds != null && sensorIds.length > 0) {
                    for (int id : sensorIds) {
                        HRExternalEvent event = (HRExternalEvent) ExternalEventFactory.create(ExternalEvent.ExternalEventType.EXTERNAL_EVENT_HR);
                        event.setHeartRate(hr);
                        event.setSensorId(id);

                        engine.PushExternalEvent(event);
                    }
                } else {
                    HRExternalEvent event = (HRExternalEvent) ExternalEventFactory.create(ExternalEvent.ExternalEventType.EXTERNAL_EVENT_HR);
                    event.setHeartRate(hr);

                    engine.PushExternalEvent(event);
                }
            }
        }

        @Override
        public void onLocation(Location location) {
            if (engine instanceof WorkoutEngine) {
                WorkoutEngine engine = (WorkoutEngine)WorkoutSessionManager.this.engine;
                DistanceExternalEvent distanceExternalEvent = (DistanceExternalEvent) ExternalEventFactory.create(ExternalEvent.ExternalEventType.EXTERNAL_EVENT_DISTANCE);
                distanceExternalEvent.setLocation(location);
                engine.PushExternalEvent(distanceExternalEvent);
            }
        }
    };

    /**
     * Calibration workouts get no periodic saves. The Timer thread only posts to the main looper,
     * and the first save comes 60 s after start or resume, then every 60 s.
     */
    private void startPeriodicTimer() {
        if (workout.isCalibration()) {
            return;
        }

        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // saved on the main thread, where finishWorkout and reset run, so they never overlap
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            saveIntermediateResults();
                        }
                    });
                }
            }, 60000, 60000);
        }
    }

    /**
     * Cancelling and clearing lets the next resume create a new timer, since a cancelled Timer
     * cannot be rescheduled.
     */
    private void stopPeriodicTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Posted to the main thread by the Timer. Nothing is saved until the engine reports at
     * least 300 seconds. For example, 299.9 s truncates to 299 and is skipped. Data is always
     * marked incomplete here.
     */
    private void saveIntermediateResults() {
        // A post queued before the timer was cancelled can still run after reset, so any cleared
        // field ends the save.
        if (engine == null || tracker == null || logSession == null || resultData == null) {
            return;
        }

        Map<WorkoutEngineInterface.WorkoutEvent, Double> values = engine.getLastestWorkoutValues();
        if (values == null || !values.containsKey(WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_TIME)) {
            return;
        }

        int seconds = (int) (values.get(WorkoutEngineInterface.WorkoutEvent.WORKOUT_EVENT_TIME).doubleValue() / 1000.0);
        if (seconds < (60 * 5)) {
            return;
        }

        Bundle data = engine.getWorkoutResults();
        putResults(false, data, false);

        logSession.putMetadata(resultData);
        // flush pushes the updated metadata out now rather than at session end.
        logSession.flush();
    }

    /**
     * Does nothing when already idle. Otherwise it releases the engine, stops periodic saves,
     * clears all per-session fields and state, and ends in IDLE.
     */
    private void reset() {
        if (WorkoutState.WORKOUT_IDLE == state) {
            return;
        }

        if (engine != null) {
            engine.release();
            engine = null;
        }

        stopPeriodicTimer();
        // The tracker is started only in start(), and finishWorkout stops it before ENDED, so only
        // PLAYING and PAUSED need a stop here.
        if (tracker != null && (WorkoutState.WORKOUT_PLAYING == state || WorkoutState.WORKOUT_PAUSED == state)) {
            tracker.stop();
        }
        logFactory.stopSession();
        tracker = null;
        logSession = null;
        blockTracker = null;
        exerciseTracker = null;
        observer = null;
        // The receiver is registered by initialize; the helper swallows the exception when it is
        // not registered.
        unregisterAudioReceiver();

        ltHr = 0;
        sessionId = null;
        workout = null;
        coachId = null;
        resultData = null;

        setState(WorkoutState.WORKOUT_IDLE);
    }

    private void unregisterAudioReceiver() {
        try {
            getContext().unregisterReceiver(audioSettingsReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void onSettingsChanged() {

    }

    /**
     * Reapplies the prompt configuration when audio settings change mid-session.
     */
    private BroadcastReceiver audioSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            configurePrompts();

            onSettingsChanged();
        }
    };

    /**
     * An answered call pauses a playing workout if interrupt_auto_pause_enabled is set. Going back
     * to idle asks any paused workout to resume, and resumeWorkout can still refuse, for example
     * without a GPS fix.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (WorkoutState.WORKOUT_PAUSED == WorkoutSessionManager.state) {
                        resumeWorkout();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info("WorkoutSessionManager", "incoming phone call");
                    if (WorkoutState.WORKOUT_PLAYING == WorkoutSessionManager.state) {
                        if (SettingsManager.getInstance().getSettings().getBoolean("interrupt_auto_pause_enabled")) {
                            pause();
                        }
                    }
                    break;
                default:
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Prompts are configured last because buildStatFlags reads isBike, which configureActivityType
     * may have just set on blockTracker.
     */
    private void configureEngine() {
        configureCalories();
        configureUserInfo();
        configureZones();
        configureActivityType();
        configurePrompts();
    }

    private void configureCalories() {
        if (engine instanceof WorkoutEngine) {
            ((WorkoutEngine) engine).setCaloriesCalculationConfig(WorkoutEngineInterface.CaloriesCalculationType.FROM_DISTANCE);
        }
    }

    /**
     * Adds a periodic prompt (type 1) every periodic_frequency minutes, given in seconds, so 5
     * becomes 300, if any stats are chosen. It adds one splits prompt (type 2) for the first
     * enabled splits entry. An empty list is not sent to the engine.
     */
    private void configurePrompts() {
        ContentItem info = SettingsManager.getInstance().getSettings();
        int periodFreq = info.getInt("periodic_frequency");

        ArrayList<PromptConfig> audioPromptsConfig = new ArrayList<>();
        if (periodFreq != 0) {
            ArrayList<Map> periodicStats = (ArrayList<Map>) info.getValue("periodic_stats");
            int prompts = buildStatFlags(periodicStats);
            if (prompts != 0) {
                PromptConfig config = new PromptConfig();
                config.setType(1);
                config.setOffset(periodFreq * 60);
                config.setSelected(prompts);

                audioPromptsConfig.add(config);
            }
        }

        ArrayList<Map> eventStats = (ArrayList<Map>) info.getValue("event_stats");
        for (Map<String, Object> item : eventStats != null ? eventStats : new ArrayList<Map>()) {
            String type = MapUtils.getString("data_type", item);
            if (type.equalsIgnoreCase("splits")) {
                if (MapUtils.getBoolean("enabled", item)) {
                    PromptConfig config = new PromptConfig();
                    config.setType(2);
                    config.setOffset(1.0D);
                    config.setSelected(128);

                    audioPromptsConfig.add(config);
                    break;
                }
            }
        }

        if (!audioPromptsConfig.isEmpty() && engine instanceof WorkoutEngine) {
            ((WorkoutEngine) engine).SetUserPromptConfig(audioPromptsConfig);
        }
    }

    private void configureZones() {
        // Exercise engines and calibration workouts get no user zones.
        if (!(engine instanceof WorkoutEngine)) {
            return;
        }

        if (workout.isCalibration()) {
            return;
        }

        HeartRateZones zones = ZoneManager.getInstance().getHeartRateZones();
        if (zones != null) {
            ((WorkoutEngine)engine).SetUserZones(zones.getThresholds(), zones.getZoneType());
        }
    }

    /**
     * Only free-format workouts set bike or run here, from their result type; both blockTracker
     * and the engine get the same choice.
     */
    private void configureActivityType() {
        if (workout.isFreeFormat()) {
            boolean isBike = "bike".equalsIgnoreCase(workout.getResultType());

            blockTracker.setBike(isBike);

            if (engine instanceof WorkoutEngine) {
                if (isBike) {
                    ((WorkoutEngine) engine).setWorkoutActivityType(WorkoutEngineInterface.WorkoutActivityType.ACTIVITY_BIKE);
                } else {
                    ((WorkoutEngine) engine).setWorkoutActivityType(WorkoutEngineInterface.WorkoutActivityType.ACTIVITY_RUN);
                }

            }
        }
    }

    /**
     * Sends body data and distance units to a WorkoutEngine; the unit is miles unless the account
     * uses KM. Height is multiplied by 100, so 1.75 becomes 175.0.
     */
    private void configureUserInfo() {
        if (engine instanceof WorkoutEngine) {
            WorkoutEngine e = (WorkoutEngine)engine;

            UserProfile profile = AccountManager.getInstance().getAccount();

            double weight = profile.getDouble("weight");
            double age = profile.getDouble("age");
            double height = profile.getDouble("height");
            boolean male = profile.isMale();

            DistanceUnit dunits = profile.getDistanceUnit();
            WorkoutEngineInterface.DistanceUnitType units = WorkoutEngineInterface.DistanceUnitType.DISTANCE_IN_MILES;
            if (dunits == DistanceUnit.KM) {
                units = WorkoutEngineInterface.DistanceUnitType.DISTANCE_IN_KM;
            }

            e.SetUserInfo(weight, (100 * height), age, male,  units);

            FirstBeatSettings settings = FirstBeatSettings.getInstance();
            e.SetFirstBeatInfo(50, settings.getMaxHeartRate(), settings.getRestingHeartRate(), profile.getActivityLevel().getValue(), settings.getMaxMet(), settings.getVo2Max());

            onSettingsChanged();
        }
    }

    /**
     * Builds a prompt bit mask from the enabled stat entries; disabled and unknown types add
     * nothing. For example, total_time, total_distance and current_heart_rate give 0x07. Pace and
     * speed bits depend on isBike, and current_zone is left out for calibration. Without a
     * blockTracker, pace and speed stats use the run bits.
     */
    private int buildStatFlags(ArrayList<Map> stats) {
        int prompts = 0;
        if (stats == null) {
            // settings never saved: no stats chosen
            return 0;
        }
        for (Map<String, Object> stat : stats) {
            if (!MapUtils.getBoolean("enabled", stat)) {
                continue;
            }
            String type = MapUtils.getString("data_type", stat);
            if (type.equalsIgnoreCase("total_time")) {
                prompts |= 0x01;
            } else if (type.equalsIgnoreCase("total_distance")) {
                prompts |= 0x02;
            } else if (type.equalsIgnoreCase("current_heart_rate")) {
                prompts |= 0x04;
            } else if (type.equalsIgnoreCase("current_pace_speed")) {
                // isBike depends on blockTracker's flag, so the bits follow whatever
                // configureActivityType set.
                if (isBike()) {
                    prompts |= 0x400;
                } else {
                    prompts |= 0x08;
                }
            } else if (type.equalsIgnoreCase("avg_pace_speed")) {
                if (isBike()) {
                    prompts |= 0x200;
                } else {
                    prompts |= 0x100;
                }
            } else if (type.equalsIgnoreCase("current_zone")) {
                if (!workout.isCalibration()) {
                    prompts |= 0x10;
                }
            } else if (type.equalsIgnoreCase("target_zone")) {
                prompts |= 0x20;
            } else if (type.equalsIgnoreCase("total_calories")) {
                prompts |= 0x40;
            }
        }

        return prompts;
    }

    /**
     * Reports the workout along with whether heart-rate and location sensors are enabled at start.
     */
    private void logWorkoutStart() {
        ScheduledWorkout workout = this.workout;
        boolean hrMonitor = SensorDirectory.getInstance().isEnabled(SensorDirectory.SensorKind.HEART_RATE);
        boolean gpsOn = SensorDirectory.getInstance().isEnabled(SensorDirectory.SensorKind.LOCATION);

        Telemetry.logWorkoutStart(workout, hrMonitor, gpsOn, getContext());
    }

    /**
     * From API 33 the receiver is registered as not exported, so only broadcasts from inside the
     * app reach it.
     */
    private void registerActionReceiver(String action, BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(r, filter);
        }
    }

}
