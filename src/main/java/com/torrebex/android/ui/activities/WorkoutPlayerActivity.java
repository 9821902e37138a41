/*
 * Runs one workout session from start to end. onCreate finds the scheduled workout, sets up and
 * starts a WorkoutSessionManager session, picks the page fragment and registers a receiver for
 * session broadcasts before starting. The receiver keeps the model and the pause label in step
 * with the player state and opens or closes the rest overlay on exercise info. On the ended state
 * it calls showResults, which acts only once. Button handlers forward to the session manager, back
 * and stop go through a confirm dialog, and destroying the activity stops a playing or paused
 * session.
 */
package com.torrebex.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.workoutplayer.BaseWorkoutPlayerFragment;
import com.torrebex.android.ui.fragments.workoutplayer.DefaultWorkoutPlayerFragment;
import com.torrebex.android.ui.fragments.workoutplayer.ExerciseFragment;
import com.torrebex.android.ui.fragments.workoutplayer.PaceWorkoutPlayerFragment;
import com.torrebex.android.ui.fragments.workoutplayer.VideoExpFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.viewmodels.ExerciseGroupViewModel;
import com.torrebex.android.viewmodels.WorkoutPlayerState;

/**
 * Plays the workout WorkoutStarter opens (extras "plan_workout_id" and "id"): sets up the session
 * through WorkoutSessionManager, shows the player page for its kind (exercise sets, paced run,
 * video workout or the heart-rate player) and drives pause, resume, skip, back, stop and the
 * on-demand stats. Rests of exercise workouts show TransparentRestActivity over it. When the
 * session ends, the results screen opens for it.
 */
public class WorkoutPlayerActivity extends PearBaseActivity<WorkoutPlayerState> {

    /**
     * Request code for the rest overlay, so that finishActivity closes that same activity.
     */
    static final int REST_REQUEST = 4101;

    private ScheduledWorkout workout;
    private WorkoutPlayerState model;
    private String sessionId;
    /**
     * True between starting the rest overlay and closing it; it keeps repeated rest broadcasts
     * from stacking overlays.
     */
    private boolean restShown;
    /**
     * Guards showResults, so repeated ended broadcasts open the results only once.
     */
    private boolean resultsShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("WorkoutPlayerActivity");
        setContentView(R.layout.workout_player_activity);

        Bundle extras = getIntent().getExtras();
        String planWorkoutId = extras != null ? extras.getString("plan_workout_id") : null;
        String scheduledId = extras != null ? extras.getString("id") : null;
        // The plan workout id is tried first; the id extra is used only when that finds nothing.
        workout = LibraryManager.getInstance().findScheduledWorkout(planWorkoutId);
        if (workout == null) {
            workout = LibraryManager.getInstance().findScheduledWorkout(scheduledId);
        }
        if (workout == null) {
            Logger.warn(logTag, "No workout " + planWorkoutId);
            finish();
            return;
        }

        WorkoutSessionManager manager = WorkoutSessionManager.getInstance();
        sessionId = manager.initialize(workout);
        // A null session id means the session was not set up, so nothing gets registered or
        // started.
        if (sessionId == null) {
            Logger.warn(logTag, "Workout could not be set up: " + planWorkoutId);
            finish();
            return;
        }

        // Exercise workouts get the exercise-group model; every other kind uses the base player
        // state.
        model = workout.isExercise() ? new ExerciseGroupViewModel(this, workout) : new WorkoutPlayerState(this, workout);
        presenter = model;

        BaseWorkoutPlayerFragment page;
        // Order matters: an exercise workout gets ExerciseFragment even with a videos URL, and a
        // paced workout with a videos URL gets the video page; calibration and free-format paced
        // workouts fall through to the default page.
        if (workout.isExercise()) {
            page = new ExerciseFragment();
        } else if (workout.getString("zipped_exercise_videos_url") != null) {
            page = new VideoExpFragment();
        } else if (workout.isPaceTracking() && !workout.isCalibration() && !workout.isFreeFormat()) {
            page = new PaceWorkoutPlayerFragment();
        } else {
            page = new DefaultWorkoutPlayerFragment();
        }
        page.setModel(model);
        getFragmentManager().beginTransaction().replace(R.id.player_content_fragment, page).commit();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrebex.android.pear.WorkoutSession.PLAYER_STATE_CHANGED");
        filter.addAction("WORKOUTSESSION.EXERCISE_INFO_AVAILABLE");
        // On Android 13 and later, the receiver is registered as not exported, so other apps'
        // broadcasts don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sessionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sessionReceiver, filter);
        }

        // The session starts only once the receiver is in place, so its first state broadcasts are
        // caught.
        manager.start();
    }

    @Override
    protected void onDestroy() {
        // model is set only after setup succeeded, and the receiver is registered right after; an
        // early finish skips this whole block.
        if (model != null) {
            try {
                unregisterReceiver(sessionReceiver);
            } catch (IllegalArgumentException e) {
                Logger.warn(logTag, "receiver not registered");
            }
            model.release();
            if (WorkoutSessionManager.getInstance().isPaused() || WorkoutSessionManager.getState() == WorkoutSessionManager.WorkoutState.WORKOUT_PLAYING) {
                // leaving the player ends the workout
                WorkoutSessionManager.getInstance().stop(true);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back doesn't leave directly; it asks the same stop question as the stop button.
        onClickStopWorkout(null);
    }

    /** Pauses a playing workout, resumes a paused one. */
    public void onClickPauseWorkout(View view) {
        WorkoutSessionManager manager = WorkoutSessionManager.getInstance();
        if (manager.isPaused()) {
            // Resuming can be refused when location is required, and the user is told why.
            if (manager.resumeWorkout() == WorkoutSessionManager.SessionResult.WORKOUT_SESSION_ERROR_GPS_REQUIRED) {
                showMessageDialog(null, getString(R.string.workout_requires_location_start_message));
            }
        } else {
            manager.pause();
        }
    }

    public void onClickSkipBlock(View view) {
        WorkoutSessionManager.getInstance().skip();
    }

    public void onClickPreviousBlock(View view) {
        WorkoutSessionManager.getInstance().goBack();
    }

    public void onClickSpeakStats(View view) {
        WorkoutSessionManager.getInstance().requestOndemandPrompts();
    }

    /** Asks, then stops the workout; its results open when the session has ended. */
    public void onClickStopWorkout(View view) {
        final AlertDialog dialog = new AlertDialog(this, R.string.workout_stop_message);
        dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WorkoutSessionManager.getInstance().stop(true);
            }
        });
        dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showResults() {
        if (resultsShown) {
            return;
        }
        resultsShown = true;
        // An open rest overlay is closed first, so it doesn't stay on top of the results.
        if (restShown) {
            finishActivity(REST_REQUEST);
        }
        Bundle bundle = new Bundle();
        bundle.putString("session", sessionId);
        bundle.putBoolean("is_review", false);
        navigateTo(WorkoutResultsActivity.class, bundle);
        // The player closes, so going back from the results doesn't return to it.
        finish();
    }

    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rest toggles only when the flag changes, so repeated rest or non-rest info is
            // ignored.
            if ("WORKOUTSESSION.EXERCISE_INFO_AVAILABLE".equals(intent.getAction())) {
                boolean rest = intent.getBooleanExtra("EXERCISE_INFO_REST", false);
                if (rest && !restShown) {
                    restShown = true;
                    startActivityForResult(new Intent(WorkoutPlayerActivity.this, TransparentRestActivity.class), REST_REQUEST);
                } else if (!rest && restShown) {
                    restShown = false;
                    finishActivity(REST_REQUEST);
                }
                return;
            }
            // Any other action is the player-state change; its state value drives the model's
            // paused flag, the pause button label and the end of the session.
            Object state = intent.getSerializableExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE");
            if (model != null) {
                model.setPaused(state == WorkoutSessionManager.WorkoutState.WORKOUT_PAUSED);
            }
            ((Button) findViewById(R.id.player_pause_button)).setText(
                    state == WorkoutSessionManager.WorkoutState.WORKOUT_PAUSED ? R.string.workout_resume : R.string.workout_pause);
            if (state == WorkoutSessionManager.WorkoutState.WORKOUT_ENDED) {
                showResults();
            }
        }
    };
}
