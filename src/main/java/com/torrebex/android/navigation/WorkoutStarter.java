/*
 * Routes a request to start or review a workout through a chain of readiness checks. Each check
 * either moves on, shows an AlertDialog, or navigates to another screen. beginWorkout is the entry
 * point for starting: it checks heart-rate zones, download state, required sensors, location and
 * power saving, then hands off to startWithHeartRate. startWithHeartRate prompts for music setup
 * and resolves the heart-rate monitor before launchPlayer opens WorkoutPlayerActivity. Dialog
 * buttons re-enter the chain at a later step rather than rerunning beginWorkout. The class has no
 * fields, so every decision reads state from the singleton managers at call time.
 */
package com.torrebex.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.torrebex.android.model.HeartRateZones;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.model.Workout;
import com.torrebex.android.feed.MusicProvider;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorDirectory;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.activities.MusicActivity;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.SensorsActivity;
import com.torrebex.android.ui.activities.UserProfileEditActivity;
import com.torrebex.android.ui.activities.WorkoutPlayerActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;

import java.util.List;

public class WorkoutStarter {

    /**
     * Handles the heart-rate step once the earlier checks have passed. With no saved monitor, it
     * offers the first discovered sensor or warns. A saved, available but unconnected monitor gets
     * an error dialog, and every other case starts the player.
     */
    private static void startWithHeartRate(final String workoutId, final String scheduleWorkoutId, final PearBaseActivity activity) {

        // First ensure music is setup
        if(openMusicIfActive(workoutId, scheduleWorkoutId, activity)) {
            // The music screen takes over here, and the heart-rate checks below are not run on
            // this call.
            return;
        }

        // This is the address of the saved heart-rate monitor, and null means none has been
        // chosen.
        String hrdevname = SensorDirectory.getInstance().getDeviceAddress(SensorDirectory.SensorKind.HEART_RATE);
        List<SensorDevice> sensors = SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE);
        SensorDevice hrsensor = null;
        // A device matches only if it is available and its address equals the saved one, ignoring
        // case. With a null saved address equalsIgnoreCase returns false, so hrsensor stays null.
        for(SensorDevice sens : sensors) {
            if (sens.isAvailable() && sens.address.equalsIgnoreCase(hrdevname)) {
                hrsensor = sens;
                break;
            }
        }
        boolean hrConnected = SensorDirectory.getInstance().isConnected(SensorDirectory.SensorKind.HEART_RATE);
        // Example with no saved address: if two sensors are listed, the first one is offered. If
        // none are listed but the platform has a heart-rate service, the no-HR dialog appears. If
        // there is no such service, the player starts directly.
        if (hrdevname == null) {
            if (sensors.size() > 0) {
                showSensorFoundDialog(workoutId, scheduleWorkoutId, activity, sensors.get(0));
            } else {
                //Is there a sensor on the platform?
                if (SensorManager.getInstance().hasService(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE)) {
                    showNoHeartRateDialog(workoutId, scheduleWorkoutId, activity);
                } else {
                    launchPlayer(workoutId, scheduleWorkoutId, activity);
                }
            }
        } else if (hrsensor != null && !hrConnected) {
             // Reached only when the saved monitor is among the available devices but the
             // directory reports heart rate as not connected. A saved address with no available
             // match, or a connected monitor, falls to the else and starts the player.
             showSensorErrorDialog(workoutId, scheduleWorkoutId, activity, hrsensor);
        } else {
            // Launch player
            launchPlayer(workoutId, scheduleWorkoutId, activity);
        }
    }

    /**
     * Returns true after navigating to music setup, so the caller must stop. That requires a
     * non-null, available controller and MusicActivity.shouldPromptForMusic().
     */
    private static boolean openMusicIfActive(final String workoutId, final String scheduleWorkoutId,
                                             final PearBaseActivity activity) {
        MusicProvider musicController = AudioPlayerManager.getInstance().getController();
        if (musicController != null && musicController.isAvailable() &&
                MusicActivity.shouldPromptForMusic()) {
            // Launch music setup
            final Bundle bundle = new Bundle();
            // MusicActivity receives the ids under these keys, while launchPlayer uses different
            // keys for the player.
            bundle.putSerializable("workout_id", workoutId);
            bundle.putSerializable("schedule_workout_id", scheduleWorkoutId);
            activity.navigateTo(MusicActivity.class, bundle);
            return true;
        }
        return false;
    }

    /**
     * Every path in this class that reaches WorkoutPlayerActivity goes through here. The scheduled
     * id is stored under "id" and may be null.
     */
    private static void launchPlayer(String workoutId, String scheduledWorkoutId, PearBaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan_workout_id", workoutId);
        bundle.putSerializable("id", scheduledWorkoutId);
        activity.navigateTo(WorkoutPlayerActivity.class, bundle);
        // Finishing the calling activity after requesting navigation removes it from the back
        // stack.
        activity.finish();
    }

    /**
     * Warns that no location source is connected and lets the user continue without one.
     */
    private static void showLocationWarning(final String workoutId, final String scheduleWorkoutId, final PearBaseActivity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        
        // With GPS on but no location sensor connected, the workout-has-no-location text is shown.
        // With GPS off, the location-off text is shown.
        int message = gpsEnabled ? R.string.workout_has_no_location_message : R.string.location_off_message;

        // Missing location warning dialog
        final AlertDialog dialog = new AlertDialog(activity, message);

        dialog.setPositiveButton(R.string.workout_continue_anyway, new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Continue resumes at the heart-rate step, so the power-save check in beginWorkout
                // is not made on this path.
                startWithHeartRate(workoutId, scheduleWorkoutId, activity);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Shown when no monitor is saved or discovered but the platform offers a heart-rate service.
     * It lets the user start without heart rate, set up a sensor, or cancel.
     */
    private static void showNoHeartRateDialog(final String workoutId, final String scheduleWorkoutId,
                                              final PearBaseActivity activity) {
        // Missing HR error dialog
        final AlertDialog dialog = new AlertDialog(activity, R.string.workout_has_no_hr_message);

        dialog.setPositiveButton(R.string.workout_continue_anyway, new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The music prompt already ran in startWithHeartRate before this dialog, so the
                // player opens directly.
                launchPlayer(workoutId, scheduleWorkoutId, activity);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.workout_setup_heartrate, new OnClickListener() {

            @Override
            public void onClick(View view) {
                // No workout or schedule id is passed to the sensors screen, so nothing here
                // resumes the start afterwards.
                activity.navigateTo(SensorsActivity.class);
                dialog.dismiss();
            }
        });

        dialog.setNeutralButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Continue here resumes at the heart-rate step, so the music prompt and heart-rate checks still
     * run on this path. The settings action is only reachable on API 23 and up, because the
     * caller gates on that.
     */
    private static void showPowerSaveDialog(final String workoutId, final String scheduleWorkoutId,
                                              final PearBaseActivity activity) {
        // Power save warning dialog
        final AlertDialog dialog = new AlertDialog(activity, R.string.power_save_enabled);

        dialog.setPositiveButton(R.string.workout_continue_anyway, new OnClickListener() {

            @Override
            public void onClick(View view) {
                startWithHeartRate(workoutId, scheduleWorkoutId, activity);
                dialog.dismiss();
            }
        });

        dialog.setNeutralButton(R.string.settings, new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // This opens the system list of battery optimization exemptions, and this button
                // does not start the workout.
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Has three outcomes. A pending download only shows a message. An sku already Downloaded
     * starts the workoutId download at once. Anything else, including an unknown sku, asks the
     * user before downloading.
     */
    public static void confirmDownload(final String workoutId, final String sku, final PearBaseActivity activity) {
        final Workout workout = LibraryManager.getInstance().findWorkout(sku);

        // Pending is checked for the sku alone and for the sku paired with workoutId. A download
        // in progress at either level therefore shows the message instead of starting another.
        if (workout != null && (LibraryManager.DownloadStatus.Pending == LibraryManager.getInstance()
                .getDownloadStatus(sku) || LibraryManager.DownloadStatus.Pending == LibraryManager.getInstance()
                .getDownloadStatus(sku, workoutId))) {
            activity.showMessageDialog(null, activity.getString(R.string.workout_downloading_message));
        } else if (workout != null && LibraryManager.DownloadStatus.Downloaded == LibraryManager.getInstance().getDownloadStatus(sku)) {
            // This branch skips the confirmation. A null workout or any status other than Pending
            // or Downloaded reaches the dialog below instead.
            LibraryManager.getInstance().startDownload(sku, workoutId);
        } else {
            final AlertDialog dialog = new AlertDialog(activity, R.string.confirm_download_workout_message);

            dialog.setPositiveButton(R.string.yes, new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LibraryManager.getInstance().startDownload(sku, workoutId);
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton(R.string.no, new OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Picks a message from the monitor's type and error code, then offers to continue without
     * heart rate. Gear devices with an unlisted error skip the dialog altogether.
     */
    private static void showSensorErrorDialog(final String workoutId, final String scheduleWorkoutId,
                                              final PearBaseActivity activity, SensorDevice hrsensor) {

        int message;
        if (hrsensor.getType() == SensorDevice.SensorType.GEAR) {

            switch (hrsensor.getError()) {
                case SENSOR_ERROR_GEAR_ERROR_2: {
                    message = R.string.gear_error_2_message;
                    break;
                }
                case SENSOR_ERROR_GEAR_ERROR_3: {
                    message = R.string.gear_error_3_message;
                    break;
                }
                case SENSOR_ERROR_GEAR_ERROR_5: {
                    message = R.string.gear_error_5_message;
                    break;
                }
                // Any other Gear error reopens a closed session and starts the player at once. It
                // returns before a dialog is built.
                default: {
                    //Session not open: reopen it
                    if (!hrsensor.isSessionOpen())
                    {
                        hrsensor.reopenSession();
                    }
                    launchPlayer(workoutId, scheduleWorkoutId, activity);
                    return;
                }
            }
        } else if (hrsensor.getType() == SensorDevice.SensorType.Mio) {
            // Only fuse error 1 has its own text, and every other Mio error uses the generic
            // bad-heart-rate message.
            switch (hrsensor.getError()) {
                case SENSOR_ERROR_MIO_FUSE_ERROR_1: {
                    message = R.string.mio_fuse_start_hr_monitoring_message;
                    break;
                }
                default: {
                    message = R.string.workout_has_bad_hr_message;
                    break;
                }
            }
        } else {
            // Sensor types other than Gear and Mio always get the generic message, whatever their
            // error.
            message = R.string.workout_has_bad_hr_message;
        }

        final AlertDialog dialog = new AlertDialog(activity, message);

        dialog.setPositiveButton(R.string.workout_continue_anyway, new OnClickListener() {

            @Override
            public void onClick(View view) {
                launchPlayer(workoutId, scheduleWorkoutId, activity);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs checks in a fixed order: zones, download readiness, required heart rate, required
     * location, outdoor, location warning, then power save. The first failing check decides what
     * the user sees, and only the last steps call startWithHeartRate.
     */
    public static void beginWorkout(final String workoutId, final String sku, final String scheduledWorkoutId,
                                    final PearBaseActivity activity) {
        HeartRateZones hrz = ZoneManager.getInstance().getHeartRateZones();
        // A null zones object, a null list or an empty list all count as having no zones.
        if (hrz == null || hrz.getZones() == null || hrz.getZones().size() == 0) {
            //User has no heart rate zones. Ask for missing profile data
            UserProfile profile = AccountManager.getInstance().getAccount();
            // A weight or height of exactly 0.0f is treated as unset. If both are nonzero, the
            // method returns with no dialog and no navigation.
            if (profile.getWeight() == 0.0f || profile.getHeight() == 0.0f) {
                final AlertDialog dialog = new AlertDialog(activity,
                        R.string.profile_data_missing_message);
                dialog.setPositiveButton(R.string.enter_profile_data, new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        activity.navigateTo(UserProfileEditActivity.class);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(R.string.cancel,
                        new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        } else {

            // The scheduled workout is looked up by workoutId. If it is missing or not ready,
            // confirmDownload takes over and nothing else runs.
            ScheduledWorkout scheduledWork = LibraryManager.getInstance().findScheduledWorkout(workoutId);

            //Download if not downloaded
            if (scheduledWork == null) {
                confirmDownload(workoutId, sku, activity);
                return;
            } else if (!LibraryManager.getInstance().isReady(scheduledWork)) {
                confirmDownload(workoutId, sku, activity);
                return;
            }

            // The schedule id is attached to the found object before the checks. A null argument
            // leaves the object's current value unchanged.
            if (scheduledWorkoutId != null) {
                scheduledWork.setScheduleId(scheduledWorkoutId);
            }


            String hrdevname = SensorDirectory.getInstance().getDeviceAddress(SensorDirectory.SensorKind.HEART_RATE);
            boolean hrConnected = SensorDirectory.getInstance().isConnected(SensorDirectory.SensorKind.HEART_RATE);
            boolean locConnected = SensorDirectory.getInstance().isConnected(SensorDirectory.SensorKind.LOCATION);

            if (hrdevname != null) {
                // This is logged only when a monitor address has been saved, whether or not it is
                // connected.
                Analytics.log("Heart Rate Monitor", (Object) hrdevname);
            }

            // Example: a workout requiring heart rate with the monitor disconnected stops here
            // with a setup-or-cancel dialog and no continue option. A workout requiring location
            // without it connected only gets a message.
            if (scheduledWork.requiresHeartRate() && !hrConnected) {

                final AlertDialog dialog = new AlertDialog(activity,
                        R.string.calibration_workout_requires_hr_message);
                dialog.setPositiveButton(R.string.workout_setup_heartrate,
                        new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                activity.navigateTo(SensorsActivity.class);
                                dialog.dismiss();
                            }
                        });
                dialog.setNegativeButton(R.string.cancel,
                        new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else if (scheduledWork.requiresLocation() && !locConnected) {
                String message = activity.getString(R.string.workout_requires_location_start_message);
                activity.showMessageDialog(null, message);
            } else if (scheduledWork.isOutdoor()) {
                // Outdoor workouts go straight to the heart-rate step and skip both the location
                // warning and the power-save check.
                startWithHeartRate(workoutId, scheduledWorkoutId, activity);
            } else if (!locConnected) {
                //No location connected. Show a location warning first
                showLocationWarning(workoutId, scheduledWorkoutId, activity);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // isIgnoringBatteryOptimizations exists from API 23, which is why this branch is
                // gated on that level.
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // Warns only when power save is on and the app is not exempt. With power save on
                // but the app exempt, the workout proceeds.
                if(powerManager.isPowerSaveMode() && !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                    // show warning to disable power save
                    showPowerSaveDialog(workoutId, scheduledWorkoutId, activity);
                } else {
                    startWithHeartRate(workoutId, scheduledWorkoutId, activity);
                }
            } else {
                // Below API 23 there is no power-save check, and the flow moves straight to the
                // heart-rate step.
                startWithHeartRate(workoutId, scheduledWorkoutId, activity);
            }
        }
    }

    /**
     * Opens the review screen either by sku for a reviewable workout, or by workout id once the
     * scheduled workout is downloaded and ready. A missing or unready scheduled workout leads to
     * confirmDownload instead.
     */
    public static void openWorkoutReview(String workoutId, String sku, String scheduledWorkoutId, PearBaseActivity activity) {
        Workout workout = LibraryManager.getInstance().findWorkout(sku);
        if (workout != null && workout.isReviewable()) {
            final Bundle bundle = new Bundle();
            // A reviewable workout is opened by sku alone, and workoutId and scheduledWorkoutId
            // are not passed.
            bundle.putString("WorkoutReviewPlanSKUKey", sku);
            activity.navigateTo(WorkoutReviewActivity.class, bundle);
        } else {
            ScheduledWorkout swork = LibraryManager.getInstance().findScheduledWorkout(workoutId);
            if (swork == null) {
                confirmDownload(workoutId, sku, activity);
            } else if (!LibraryManager.getInstance().isReady(swork)) {
                confirmDownload(workoutId, sku, activity);
            } else {
                final Bundle bundle = new Bundle();

                // The scheduled key is added only when an id exists, so the review screen may
                // receive just the workout id.
                if (scheduledWorkoutId != null) {
                    bundle.putString("WorkoutReviewScheduledKey", scheduledWorkoutId);
                }

                bundle.putString("WorkoutReviewWorkoutIdKey", workoutId);

                activity.navigateTo(WorkoutReviewActivity.class, bundle);
            }
        }
    }

    /**
     * Offers the sensor discovered when no monitor was saved. The user can connect it, open sensor
     * setup, or start without it.
     */
    private static void showSensorFoundDialog(final String workoutId, final String scheduleWorkoutId,
                                               final PearBaseActivity activity, final SensorDevice sensor) {
        // The device name is inserted into the sensor_found text as its format argument.
        String message = activity.getString(R.string.sensor_found, sensor.deviceName);

        final AlertDialog dialog = new AlertDialog(activity, message);

        dialog.setPositiveButton(R.string.yes, new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The player is launched right after connect() is called, without waiting for the
                // connection result.
                sensor.connect();
                launchPlayer(workoutId, scheduleWorkoutId, activity);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.workout_setup_heartrate, new OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.navigateTo(SensorsActivity.class);
                dialog.dismiss();
            }
        });

        dialog.setNeutralButton(R.string.no, new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Here the player starts without connecting the offered sensor and without saving
                // it.
                launchPlayer(workoutId, scheduleWorkoutId, activity);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
