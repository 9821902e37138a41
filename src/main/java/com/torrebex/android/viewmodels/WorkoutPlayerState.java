/*
 * Turns workout-session broadcasts into display values for a data-bound workout player screen. The
 * constructor registers one receiver per session action, plus a local device-update receiver. Each
 * receiver reads the intent extras and passes them to a setter. The setter stores a display string
 * or number in a field, then calls notifyPropertyChanged so bound views re-read the getters. Other
 * getters read live from WorkoutSessionManager, the account, the sensor list or the
 * ScheduledWorkout passed in. release must be called when the screen goes away so that the
 * receivers registered in the constructor are removed.
 */
package com.torrebex.android.viewmodels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.enginewrapper.workoutengine.WorkoutEngineInterface;
import com.torrebex.android.feed.MusicProvider;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.workout.PaceZoneEvents;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.FileNames;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorDirectory;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.ui.fragments.workoutplayer.PaceIndicatorFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class WorkoutPlayerState extends BaseViewModel {
    /**
     * Heart rates at or below this show as "--" in getHeartRateText. getStatusVisibility uses
     * readings below it to show the free-format status.
     */
    private final Integer heartRateThreshold = 34;

    /**
     * Must be non-null: the constructor and many getters call into it without a check.
     */
    ScheduledWorkout session = null;

    /**
     * The placeholder strings on these fields are what bound views show until the first broadcast
     * arrives and a setter replaces them.
     */
    private String elapsedTime = "00:00";
    private String blockRemainingTime;
    private String workoutRemainingTime = "00:00";
    private String blockActivityTitle;
    private String pace = "--:--";
    private double targetPace;
    private String distanceText = "000";
    private String videoUrl;
    private String calories = "000";
    private String nextActivityText;
    private String workoutTitle;
    private String statusMessage;
    private double totalDistance;
    private boolean isMetric;
    private double currentPace;
    private PaceIndicatorFragment.PaceState paceZone = PaceIndicatorFragment.PaceState.DEFAULT;
    private boolean isPaceTracking;
    /**
     * Both zone indexes come from the zone broadcasts truncated to int, and both start at 0.
     */
    private int targetZoneIndex;
    private int currentZoneIndex;
    private double elapsedSeconds = 0.0;
    private int heartRate;
    private int blockPercent;
    private double blockTime;
    private int blockId;
    private boolean isBikeMode = false;
    private boolean isPaused = false;
    private boolean workoutEnded = false;
    private boolean isBlockComplete = false;

    public enum ZoneState {
        DEFAULT,
        IN_ZONE,
        BELOW_ZONE,
        ABOVE_ZONE,
        TARGET_ZONE,
        NO_ZONE,
        CURRENT_ZONE
    }

    /**
     * Six entries built by the constructor and indexed by zone number. updateZoneStates rewrites
     * them in place without changing the size, so zone numbers outside 0 to 5 mark no entry.
     */
    public ArrayList<ZoneState> zones;

    /**
     * isBikeMode starts from the session manager and is later replaced per block by
     * setHeartRateProfile. Receivers are registered here, so every instance needs a matching
     * release.
     */
    public WorkoutPlayerState(Context context, ScheduledWorkout sess) {
        super(context);
        session = sess;
        isBikeMode = WorkoutSessionManager.getInstance().isBike();
        notifyPropertyChanged(42);
        // The initial list marks index 0 as the target and the rest as default, before any zone
        // broadcast has arrived.
        zones = new ArrayList<ZoneState>();
        zones.add(ZoneState.TARGET_ZONE);
        zones.add(ZoneState.DEFAULT);
        zones.add(ZoneState.DEFAULT);
        zones.add(ZoneState.DEFAULT);
        zones.add(ZoneState.DEFAULT);
        zones.add(ZoneState.DEFAULT);
        session.isPlaying();
        notifyPropertyChanged(43);
        notifyPropertyChanged(310);
        notifyPropertyChanged(212);
        notifyPropertyChanged(78);
        registerReceivers();

        // isMetric is read once here, so the fake-run pace format does not follow later account
        // changes.
        isMetric = AccountManager.getInstance().getAccount().isMetric();
    }

    /**
     * Recomputes every entry from targetZoneIndex and currentZoneIndex. It is called after either
     * index changes and does not notify by itself.
     */
    private void updateZoneStates() {
        ZoneState previous = ZoneState.NO_ZONE;
        ZoneState state;
        for (int i = 0; i < zones.size(); i++) {
            if (i == currentZoneIndex) {
                // A target below 1 shows the current zone alone as CURRENT_ZONE; otherwise the
                // current zone is compared with the target. Example: target 3 with current 1 gives
                // index 1 BELOW_ZONE, index 3 TARGET_ZONE and the others DEFAULT. Current 3 gives
                // index 3 IN_ZONE.
                if (targetZoneIndex < 1) {
                    state = ZoneState.CURRENT_ZONE;
                } else if (i < targetZoneIndex) {
                    state = ZoneState.BELOW_ZONE;
                } else if (targetZoneIndex == i) {
                    state = ZoneState.IN_ZONE;
                } else {
                    state = ZoneState.ABOVE_ZONE;
                }
            } else {
                if (i == targetZoneIndex) {
                    state = ZoneState.TARGET_ZONE;
                } else {
                    state = ZoneState.DEFAULT;
                }
            }
            zones.set(i, state);
        }
    }

    public double getTotalDuration() {
        // Returns the manager's progress value. getTotalDurationText formats it as a duration, and
        // setWorkoutRemainingTime subtracts elapsed seconds from it.
        return WorkoutSessionManager.getInstance().getProgress();
    }

    /**
     * Scans heart-rate-service devices for the first connected one named fake_run, in any case. It
     * formats that device's value in km or miles according to isMetric; with no such device it
     * formats 0.0 instead.
     */
    public String getFakeRunPace() {
        Iterator<SensorDevice> devices = SensorManager.getInstance()
                .getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE}).iterator();
        while (true) {
           if (devices.hasNext()) {
               SensorDevice sensor = devices.next();
               if (sensor.isConnected()) {
                   if (sensor.name.equalsIgnoreCase("fake_run")) {
                       return Formatter.formatValue(sensor.getValue(),
                               (isMetric ? DistanceUnit.KM : DistanceUnit.MILES), "00:00");

                   }
               }
           } else {
               break;
           }
        }
        return Formatter.formatValue(0.0, (isMetric ? DistanceUnit.KM : DistanceUnit.MILES), "00:00");
    }

    /**
     * Uses the same scan as getFakeRunPace and returns true only if a connected fake_run device
     * exists.
     */
    public boolean hasFakeRun() {
        Iterator<SensorDevice> devices = SensorManager.getInstance()
                .getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE}).iterator();
        while (true) {
            if (devices.hasNext()) {
                SensorDevice sensor = devices.next();
                if (sensor.isConnected()) {
                    if (sensor.name.equalsIgnoreCase("fake_run")) {
                        return true;
                    }
                }
            } else {
                break;
            }
        }
        return false;
    }

    public boolean isDeviceConnected() {
        MusicProvider controller = AudioPlayerManager.getInstance().getController();
        // Returns false when no controller is set.
        return controller != null && controller.isAvailable();
    }

    public boolean isSessionActive() {
        return session.isActive();
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getWorkoutTitle() {
        return workoutTitle;
    }

    public boolean isBikeMode() {
        return isBikeMode;
    }

    public boolean isPaceTracking() {
        return isPaceTracking;
    }

    public boolean isBlockComplete() {
        return isBlockComplete;
    }

    public boolean isWorkoutEnded() { return  workoutEnded; }

    public boolean isSessionReady() {
        return WorkoutSessionManager.getInstance().isPaused();
    }

    public String getNextActivityText() {
        return nextActivityText;
    }

    /**
     * Bike blocks show distance per hour and other blocks show minutes per distance, both built
     * from the account's distance unit short label.
     */
    public String getPaceLabel() {
        DistanceUnit unit = AccountManager.getInstance().getAccount().getDistanceUnit();
        if (isBikeMode) {
            return String.format("%1$s/%2$s", FileNames.toUnitLabel(unit.getShortLabel(false)),
                    FileNames.toUnitLabel(getContext().getString(R.string.units_time_hours)));
        } else {
            return String.format("%1$s/%2$s", FileNames.toUnitLabel(getContext().getString(R.string.units_time_minutes)),
                    FileNames.toUnitLabel(unit.getShortLabel(false)));
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    public int getCalibrationVisibility() {
        // The calibration view is hidden while the session calibrates and shown otherwise.
        return session.isCalibrating() ? View.GONE : View.VISIBLE;
    }

    public double getTargetPace() {
        return targetPace;
    }

    public String getWorkoutRemainingTime() {
        return workoutRemainingTime;
    }

    public String getTotalDurationText() {
        // Formats the manager's progress as a duration and places it in the units_time string
        // pattern.
        return String.format(getContext().getString(R.string.units_time), Formatter.formatDuration(getTotalDuration()));
    }

    public String getCalories() {
        return calories;
    }

    public String getDistanceText() {
        return distanceText;
    }

    /**
     * Visibility of the video area, recomputed only when setVideoUrl accepts a new URL.
     */
    private Integer visibility = View.GONE;

    public Integer getVisibility() {
        return visibility;
    }

    public String getPlanWorkoutId() {
        return session.getString("plan_workout_id");
    }

    public String getSessionTitle() {
        return session.getString("title");
    }

    public boolean isSessionStarted() {
        return session.isStarted();
    }

    public boolean isSessionPlaying() {
        return session.isPlaying();
    }

    public boolean isCalibrating() {
        return session.isCalibrating();
    }

    public boolean isBlockActive() {
        return session.isBlockActive();
    }

    public boolean isFreeFormWorkout() {
        return session.isFreeFormWorkout();
    }

    public boolean isMetric() {
        return isMetric;
    }

    /**
     * Ten session actions go through registerActionReceiver on the context. Device updates use the
     * app-local LocalBroadcastManager instead, so unregisterReceivers must remove each receiver
     * through the same channel it was registered on.
     */
    protected void registerReceivers() {
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.PLAYER_STATE_CHANGED", playerStateReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.CURRENT_TIME_AVAILABLE", currentTimeReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.TOTAL_DISTANCE_AVAILABLE", distanceReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.CURRENT_PACE_AVAILABLE", currentPaceReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.TOTAL_CALORIES_AVAILABLE", caloriesReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.CURRENT_HEARTRATE_AVAILABLE", heartRateReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.TARGET_ZONE_AVAILABLE", targetZoneReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.CURRENT_ZONE_AVAILABLE", currentZoneReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.NEW_BLOCK_AVAILABLE", newBlockReceiver);
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.BLOCK_PROGRESS_AVAILABLE", blockProgressReceiver);

        IntentFilter devicesFilter = new IntentFilter();
        devicesFilter.addAction("com.torrebex.android.sensors.SensorDeviceManager.INTENT_DEVICE_UPDATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(deviceUpdateReceiver, devicesFilter);
    }

    protected void unregisterReceivers() {
        // The platform throws IllegalArgumentException for a receiver that is not registered. The
        // first such throw leaves the try, so the receivers listed after it are not unregistered
        // by this call.
        try {
            getContext().unregisterReceiver(playerStateReceiver);
            getContext().unregisterReceiver(currentTimeReceiver);
            getContext().unregisterReceiver(distanceReceiver);
            getContext().unregisterReceiver(currentPaceReceiver);
            getContext().unregisterReceiver(caloriesReceiver);
            getContext().unregisterReceiver(heartRateReceiver);
            getContext().unregisterReceiver(targetZoneReceiver);
            getContext().unregisterReceiver(currentZoneReceiver);
            getContext().unregisterReceiver(newBlockReceiver);
            getContext().unregisterReceiver(blockProgressReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deviceUpdateReceiver);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        unregisterReceivers();
    }

    public String getBlockRemainingTime() {
        return blockRemainingTime;
    }

    public String getBlockRemainingTimeText() {
        return blockRemainingTime;
    }

    public int getBlockProgress() {
        return blockPercent;
    }

    public boolean isPacedTrackingEnabled() {
        return isPaceTracking;
    }

    public boolean isGpsEnabled() {
        return SensorDirectory.getInstance().isEnabled(SensorDirectory.SensorKind.LOCATION);
    }

    public boolean isNextCompleteVideo() {
        return isBlockComplete;
    }

    /** The exercise list is offered for exercise workouts. */
    public boolean shouldShowWorkouts() {
        return session.isExercise();
    }

    /** Block information shows for plan workouts, not free-format ones. */
    public Integer getShowWorkoutContainerLayout() {
        return session.isFreeFormWorkout() ? View.GONE : View.VISIBLE;
    }

    public Integer getShowNextActivityText() {
        // Hidden when setNextActivityText stored null or an empty string.
        return nextActivityText != null && nextActivityText.length() > 0 ? View.VISIBLE : View.GONE;
    }

    public int getShowBlockButton() {
        return session.isFreeFormWorkout() ? View.GONE : View.VISIBLE;
    }

    public double getCurrentPace() {
        return currentPace;
    }

    public int getBlockPercent() {
        return blockPercent;
    }

    /**
     * Both block lists come straight from the session manager on each call.
     */
    public ArrayList<PaceSegmentRecord> getBlocks() {
        return WorkoutSessionManager.getInstance().getPrimaryStats();
    }

    public double getBlockTime() {
        return blockTime;
    }

    public ArrayList<PaceSegmentRecord> getUpcomingBlocks() {
        return WorkoutSessionManager.getInstance().getSecondaryStats();
    }

    public int getBlockId() {
        return blockId;
    }

    public String getBlockActivityTitle() {
        return blockActivityTitle;
    }

    public String getHeartRateText() {
        // A heart rate of 72 displays "72"; 34, or 0 before any reading, displays "--".
        if (heartRate > heartRateThreshold)
            return String.valueOf(heartRate);
        else {
            return "--";
        }
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getPace() {
        return pace;
    }

    public PaceIndicatorFragment.PaceState getPaceZone() {
        return paceZone;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public Double getElapsedSeconds() {
        return elapsedSeconds;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDistanceLabel() {
        AccountManager am = AccountManager.getInstance();
        DistanceUnit du = am.getAccount().getDistanceUnit();

        // getLabel receives true only when the total distance exceeds 1.0: a total of 1.0 passes
        // false, while 2.5 passes true.
        return FileNames.toUnitLabel(du.getLabel(totalDistance > 1.0));
    }

    /**
     * Sets workoutTitle and statusMessage as a side effect and returns whether the status panel
     * shows. Checks run in order and later matches overwrite earlier text: free-format first, then
     * Gear errors, then the Mio error, then calibration, so calibration text wins whenever the
     * session calibrates.
     */
    public Integer getStatusVisibility() {
        SensorDevice hrDevice;
        boolean showStatus = false;

        // first connected heart rate sensor, or null if none is connected
        Iterator<SensorDevice> devices = SensorManager.getInstance()
                .getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE}).iterator();
        while (true) {
            if (!devices.hasNext()) {
                hrDevice = null;
                break;
            }
            hrDevice = devices.next();
            if (hrDevice.isConnected())
                break;
        }

        if (session.isFreeFormWorkout()) {
            workoutTitle = getContext().getString(R.string.free_format_workout_title);
            statusMessage = getContext().getString(R.string.free_format_workout_no_hr_message);
            // In free-format workouts the panel shows only while the heart rate is below the
            // threshold, for example 0 before any reading. The title and message are set either
            // way.
            if (getHeartRate() < heartRateThreshold) {
                showStatus = true;
            }
        }
        // Only the first connected heart-rate sensor is checked. Gear error values not listed here
        // leave the earlier result unchanged.
        if (hrDevice != null && hrDevice.getType() == SensorDevice.SensorType.GEAR) {
            switch(hrDevice.getError()) {
                case SENSOR_ERROR_GEAR_ERROR_2:
                    workoutTitle = getContext().getString(R.string.gear_error_2_title);
                    statusMessage = getContext().getString(R.string.gear_error_2_message);
                    showStatus = true;
                    break;
                case SENSOR_ERROR_GEAR_ERROR_3:
                    workoutTitle = getContext().getString(R.string.gear_error_3_title);
                    statusMessage = getContext().getString(R.string.gear_error_3_message);
                    showStatus = true;
                    break;
                case SENSOR_ERROR_GEAR_ERROR_5:
                    workoutTitle = getContext().getString(R.string.gear_error_5_title);
                    statusMessage = getContext().getString(R.string.gear_error_5_message);
                    showStatus = true;
                    break;
            }
        }

        if (hrDevice != null && hrDevice.getType() == SensorDevice.SensorType.Mio) {
            switch(hrDevice.getError()) {
                case SENSOR_ERROR_MIO_FUSE_ERROR_1:
                    workoutTitle = getContext().getString(R.string.mio_fuse_start_hr_monitoring_title);
                    statusMessage = getContext().getString(R.string.mio_fuse_start_hr_monitoring_message);
                    showStatus = true;
                    break;
            }
        }

        if (session.isCalibrating()) {
            workoutTitle = getContext().getString(R.string.calibration_workout_title);
            statusMessage = getContext().getString(R.string.calibration_progress_msg);
            showStatus = true;
        }

        // These notifications fire on every call, even when no text changed.
        notifyPropertyChanged(80);
        notifyPropertyChanged(191);

        return showStatus ? View.VISIBLE : View.GONE;
    }

    /**
     * Notifies on every state change. Only WORKOUT_ENDED in the data extra sets workoutEnded, and
     * nothing in this class resets it.
     */
    private final BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyPropertyChanged(296);

            Object state = intent.getSerializableExtra(
                            "com.torrebex.android.pear.WorkoutSession.DATA_VALUE");
            // Enum deserialization keeps instance identity, so == matches the constant.
            if (WorkoutSessionManager.WorkoutState.WORKOUT_ENDED == state) {
                workoutEnded = true;
                notifyPropertyChanged(28);
            }

        }
    };

    /**
     * Non-positive distances reset both the text and the number, which also makes updatePace
     * ignore incoming pace values.
     */
    private void setTotalDistance(double distance) {
        if (0.0 < distance) {
            distanceText = Formatter.formatDistance(distance);
            totalDistance = distance;
        } else {
            distanceText = "000";
            totalDistance = 0.0;
        }

        notifyPropertyChanged(305);
    }

    private void updatePace(double pace) {

        // Pace is ignored until some distance has been recorded, so the "--:--" placeholder stays
        // at the start of a workout.
        if (totalDistance > 0.0) {
            AccountManager am = AccountManager.getInstance();
            DistanceUnit du = am.getAccount().getDistanceUnit();

            // Bike blocks format the value as speed and other blocks format it as pace, both in
            // the account's distance unit.
            if (isBikeMode) {
                this.pace = Formatter.formatSpeed(pace, du, "--:--");
            } else {
                this.pace = Formatter.formatValue(pace, du, "--:--");
            }
            notifyPropertyChanged(187);
            notifyPropertyChanged(60);
        }
    }

    private void setHeartRateProfile(int profile) {
        // Any profile other than the bike type turns bike mode off, including the run default used
        // by newBlockReceiver.
        isBikeMode = WorkoutEngineInterface.WorkoutBlockHeartRateProfile.BLOCK_HR_PROFILE_BIKE.getType() == profile;
        notifyPropertyChanged(187);
        notifyPropertyChanged(192);
    }

    private void setCalories(double calories) {
        // Rounds to the nearest whole number: 152.6 becomes "153" and 152.4 becomes "152".
        this.calories = Integer.toString((int)Math.round(calories));
        notifyPropertyChanged(368);
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
        notifyPropertyChanged(218);
    }

    private void setElapsedTime(double seconds) {
        this.elapsedTime = Formatter.formatTime(seconds);
        this.elapsedSeconds = seconds;
        notifyPropertyChanged(44);
        notifyPropertyChanged(118);
        // Fractions of a second are dropped before the remaining time is computed.
        setWorkoutRemainingTime((int)seconds);
    }

    private void setWorkoutRemainingTime(int seconds) {
        // Example: progress 1800 with 600 seconds elapsed passes 1200 to formatTime. Once elapsed
        // time passes progress, the difference is negative.
        this.workoutRemainingTime =
            Formatter.formatTime((int)WorkoutSessionManager.getInstance().getProgress() -
                seconds);
        notifyPropertyChanged(289);
    }

    private void setTargetPace(double pace) {
        // Zero or negative targets keep the previously converted target. Positive targets are
        // converted into the account's distance unit.
        if (pace > 0) {
            AccountManager am = AccountManager.getInstance();
            DistanceUnit du = am.getAccount().getDistanceUnit();
            this.targetPace = du.convertPace(pace);

            notifyPropertyChanged(336);
        }
    }

    /**
     * Each data receiver reads DATA_VALUE as a double, with 0.0 when missing, and hands it to a
     * setter that stores the value and notifies.
     */
    private final BroadcastReceiver currentTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double currentTime = intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            setElapsedTime(currentTime);
        }
    };

    private final BroadcastReceiver currentPaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double pace = intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            updatePace(pace);
        }
    };

    private final BroadcastReceiver distanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double distanceValue = intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            setTotalDistance(distanceValue);
        }
    };

    private final BroadcastReceiver caloriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double c = intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            setCalories(c);
        }
    };

    private final BroadcastReceiver heartRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double currentHR = intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            // setHeartRate truncates, so 72.9 is stored as 72.
            setHeartRate(currentHR);
        }
    };

    /**
     * Scales the first connected fake_run heart-rate-service device up or down by 5%: 6.0 becomes
     * 6.3 or 5.7. With no such device nothing changes and nothing is notified.
     */
    public void adjustFakeRunPace(boolean incrementing) {
        Iterator<SensorDevice> devices = SensorManager.getInstance()
                .getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE}).iterator();
        while (devices.hasNext()) {
            SensorDevice sensor = devices.next();
            if (sensor.isConnected()) {
                if (sensor.name.equalsIgnoreCase("fake_run")) {

                    double pace = sensor.getValue();
                    if (incrementing) {
                        pace = pace * 1.05;
                    } else {
                        pace = pace * 0.95;
                    }
                    sensor.setValue(pace);

                    notifyPropertyChanged(92);
                    break;
                }
            }
        }
    }

    private final BroadcastReceiver targetZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The double extra is truncated to a zone index. A missing extra gives 0, which
            // updateZoneStates treats as no target.
            int zone = (int) intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            targetZoneIndex = zone;
            updateZoneStates();
        }
    };

    private final BroadcastReceiver currentZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int zone = (int) intent.getDoubleExtra(
                    "com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0.0);
            // A missing extra gives current zone 0, which marks index 0 as the current zone.
            currentZoneIndex = zone;
            updateZoneStates();
        }
    };

    private void setNextActivityText(String nextTitle) {
        // Null or empty titles are stored unchanged, which getShowNextActivityText turns into
        // GONE. Otherwise the localized prefix is added, as in "prefix: Cooldown".
        if (nextTitle != null && nextTitle.length() > 0) {
            nextActivityText = String.format("%s: %s", getContext().getString(R.string.block_next_activity), nextTitle);
        } else {
            nextActivityText = nextTitle;
        }
        notifyPropertyChanged(358);
    }

    private void setBlockPercent(int percent) {
        blockPercent = percent;
        notifyPropertyChanged(130);
    }

    public void setBlockComplete(boolean isComplete) {
        isBlockComplete = isComplete;
        notifyPropertyChanged(183);
    }

    private void setHeartRate(double heartRate) {
        this.heartRate = (int) heartRate;
        notifyPropertyChanged(211);
        notifyPropertyChanged(42);
    }

    /**
     * Resets the per-block display state for the block that just started. Block time and percent
     * go to 0 until the next progress broadcast.
     */
    private final BroadcastReceiver newBlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Free-format workouts keep their current bike mode. Plan blocks without an hr_profile
            // extra fall back to the run profile, which turns bike mode off.
            if (!session.isFreeFormWorkout()) {
                int hrProfile = intent.getIntExtra("hr_profile",
                        WorkoutEngineInterface.WorkoutBlockHeartRateProfile.BLOCK_HR_PROFILE_RUN.getType());
                setHeartRateProfile(hrProfile);
            }

            String videoPath = intent.getStringExtra("exercise_video");
            int activity = intent.getIntExtra("block_activity", 0);
            String title = intent.getStringExtra("title");
            setBlockActivityTitle(title, activity);

            String nextText = intent.getStringExtra("next_title");
            setNextActivityText(nextText);

            // A null exercise_video leaves the previous video in place.
            setVideoUrl(videoPath);

            double estTime = intent.getDoubleExtra("estimated_time", 0.0);
            // Elapsed block time starts at 0, so the remaining text equals the truncated estimate.
            setBlockTimes(0, (int) estTime);

            setBlockPercent(0);

            // A block_id extra that is missing leaves the block id at 0.
            blockId = intent.getIntExtra("block_id", 0);
            notifyPropertyChanged(229);

        }
    };

    private final BroadcastReceiver blockProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double bTime = intent.getDoubleExtra("block_time", 0.0);
            double estTime = intent.getDoubleExtra("estimated_time", 0.0);
            // Both values are truncated before the subtraction: 120.7 and 300.2 give 300 - 120 =
            // 180 seconds remaining.
            setBlockTimes((int) bTime, (int) estTime);

            double percent = intent.getDoubleExtra("block_percent", 0.0);
            setBlockPercent((int) percent);

            // Pace fields update only for pace-tracking sessions; other sessions keep their last
            // values.
            if (session.isPaceTracking()) {
                Object zoneExtra = intent.getSerializableExtra("pace_zone");
                // A missing or non-PaceZone extra leaves paceZone as it was.
                if (zoneExtra instanceof PaceZoneEvents.PaceZone) {
                    PaceZoneEvents.PaceZone zone = (PaceZoneEvents.PaceZone) zoneExtra;
                    switch (zone) {
                        case PACE_ZONE_BELOW:
                            paceZone = PaceIndicatorFragment.PaceState.BELOW_RANGE;
                            break;
                        case PACE_ZONE_ABOVE:
                            paceZone = PaceIndicatorFragment.PaceState.ABOVE_RANGE;
                            break;
                        case PACE_ZONE_NONE:
                            paceZone = PaceIndicatorFragment.PaceState.DEFAULT;
                            break;
                        case PACE_ZONE_IN_RANGE:
                            paceZone = PaceIndicatorFragment.PaceState.IN_RANGE;
                            break;
                    }
                }

                double pace = intent.getDoubleExtra("target_pace", 0.0);
                setTargetPace(pace);

                // A missing current_pace reads as 0.0 and is still converted.
                currentPace = AccountManager.getInstance().getAccount().getDistanceUnit().convertPace(intent.getDoubleExtra("current_pace", 0.0));
            }
        }
    };

    private final BroadcastReceiver deviceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyPropertyChanged(10);
            notifyPropertyChanged(92);
        }
    };

    void setVideoUrl(String videoUrl) {
        // if null or exact match, ignore
        if (videoUrl == null) {
            return;
        }
        // A non-null parser result replaces the raw path; otherwise the raw value is kept.
        String newVideoUrl = AudioPathParser.getInstance().parse(videoUrl);
        if (newVideoUrl != null) {
            videoUrl = newVideoUrl;
        }
        // A case-insensitive match with the stored URL returns early, so visibility is not
        // recomputed for a repeated URL.
        if (videoUrl == null || videoUrl.equalsIgnoreCase(this.videoUrl)) {
            return;
        }
        this.videoUrl = videoUrl;
        notifyPropertyChanged(280);

        // While the session is not playing, the video area stays hidden even for a new URL.
        if (!session.isPlaying()) {
            visibility = View.GONE;
        } else {
            visibility = (videoUrl != null && videoUrl.length() > 0) ? View.VISIBLE : View.GONE;
        }
        notifyPropertyChanged(81);
    }

    public void setPaceTracking(boolean isPaceTracking) {
        this.isPaceTracking = isPaceTracking;
        notifyPropertyChanged(153);
    }

    private void setBlockActivityTitle(String title, int activityType) {
        String displayTitle = title;
        // The activity int is compared with enum ordinals, so its values must follow BlockActivity
        // declaration order. Prepare and rest use localized titles, and any other activity keeps
        // the title from the intent, which may be null.
        if (activityType == WorkoutEngineInterface.BlockActivity.BLOCK_ACTIVITY_PREPARE.ordinal()) {
            displayTitle = getContext().getString(R.string.block_activity_prepare);
        } else if (activityType == WorkoutEngineInterface.BlockActivity.BLOCK_ACTIVITY_REST.ordinal()) {
            displayTitle = getContext().getString(R.string.block_activity_rest);
        }

        blockActivityTitle = displayTitle;
        notifyPropertyChanged(98);
    }

    /**
     * Takes whole seconds. The remaining text is the estimate minus the elapsed time: 300 and 120
     * format 180.
     */
    private void setBlockTimes(Integer blockTime, Integer blockEstimated) {
        this.blockTime = blockTime;
        this.blockRemainingTime = Formatter.formatTime(blockEstimated - blockTime);
        notifyPropertyChanged(256);
    }

    void registerActionReceiver(String eventName, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(eventName);
        // On Android 13 and later a dynamically registered receiver must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

}
