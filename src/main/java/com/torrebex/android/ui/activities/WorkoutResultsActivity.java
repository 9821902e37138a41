/*
 * Shows the results of a finished workout as swipeable pages, with an overlay container for a
 * trainer panel or a single result's detail. onCreate loads the recorded workout from
 * HistoryManager by session id, falling back to the map that onSaveInstanceState stored. It then
 * builds the view model and fills the fragment list that the pager adapter reads, so the list must
 * be complete before the adapter is set. Back, save and discard go through hideRatingOverlay,
 * showDeleteDialog, deleteSession and exitResults. exitResults may first ask about a connected
 * heart-rate sensor before closing.
 */
package com.torrebex.android.ui.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.binding.WorkoutResultsBinding;
import com.torrebex.android.model.TrainerAccount;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LiveSessionManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.results.adapters.ResultListAdapter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutCalibrationFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutDistanceSplitFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutFitnessNumberFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutHeartRateFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutPaceFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutRatingFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutResultsMapFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutSummaryFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.NumberInputDialog;
import com.torrebex.android.ui.widgets.dialogs.TextInputDialog;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutResultsActivity extends PearBaseActivity<WorkoutResultsViewModel> {

    private WorkoutResultsBinding binding;
    /**
     * Pages in pager order. The adapter reads this list directly, so its size and order are the
     * pager's count and positions. It is filled only in onCreate and set to null in onDestroy.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Key for every HistoryManager lookup, delete and save here, and the only value handed to the
     * sharing screen.
     */
    private String sessionId;

    /**
     * Stays null when onCreate builds no pages, and is cleared in onDestroy, so every use checks
     * it first.
     */
    private ViewPager viewPager;

    /**
     * Position n is simply fragments.get(n); the adapter adds no ordering or filtering of its own.
     */
    private class ResultsPagerAdapter extends FragmentPagerAdapter {

        public ResultsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    public WorkoutResultsActivity() {
        super();

        fragments = new ArrayList<Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("WorkoutResultsActivity");
        Logger.debug(logTag, "onCreate");

        Bundle extras = getIntent().getExtras();

        // The intent extras are read without a null check, so this screen must be started with a
        // "session" extra.
        sessionId = extras.getString("session");
        // After recreation the saved id replaces the intent's id.
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("session");
        }

        RecordedWorkout workout = HistoryManager.getInstance().getResult(sessionId);
        binding = DataBindingUtil.setContentView(this, R.layout.workout_results_activity);
        // The serialized map is a fallback used only when the history store no longer returns the
        // session and the activity is being recreated.
        if (workout == null && savedInstanceState != null) {
            workout = new RecordedWorkout((Map)savedInstanceState.getSerializable("result"));
        }
        // With no workout from either source there is nothing to show, so the screen closes before
        // any view model exists.
        if (workout == null) {
            Logger.error(logTag, "No result available for session: " + sessionId);
            finish();
            return;
        }

        presenter = new WorkoutResultsViewModel(this, workout);
        // The "is_review" extra drives the personal-best flag. That flag skips the trainer panel,
        // makes back exit without the delete prompt, and makes exitResults just finish.
        presenter.setPersonalBest(extras.getBoolean("is_review"));
        binding.setViewModel(presenter);


        // Exactly one of three page sets is built. Heart-rate data gives only the calibration
        // page. Otherwise a result summary gives one list page with drill-down. Otherwise there is
        // a summary page plus optional pages.
        if (presenter.hasHeartRateData) {
            WorkoutCalibrationFragment calibrationFragment = new WorkoutCalibrationFragment();
            fragments.add(calibrationFragment);
        }
        else if (presenter.hasResultSummary()) {
            WorkoutResultFragment resultFragment = new WorkoutResultFragment();
            // Tapping list row i opens a WorkoutResultFragment for index i in the overlay
            // container and hides the pager and buttons. hideRatingOverlay removes that fragment
            // and makes them visible again.
            ResultListAdapter.ItemClickListener resultsListener = new ResultListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    WorkoutResultFragment fragment = new WorkoutResultFragment();
                    fragment.setWorkoutIndex(index);

                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.workout_results_rating_container,fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                    if (viewPager != null) {
                        viewPager.setVisibility(View.INVISIBLE);
                    }
                    findViewById(R.id.button_container).setVisibility(View.INVISIBLE);
                }
            };
            resultFragment.setResultsListener(resultsListener);
            // After recreation the pager shows its restored page, whose view is made as soon as
            // onCreate returns, so that page gets the listener here.
            Fragment restoredPage = getFragmentManager().findFragmentById(R.id.workout_results_scrollable_container);
            if (restoredPage instanceof WorkoutResultFragment) {
                ((WorkoutResultFragment) restoredPage).setResultsListener(resultsListener);
            }
            fragments.add(resultFragment);

            // The primary background colour is applied only for the result-list layout; the other
            // layouts keep the layout's own background.
            RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.background_layout);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.primaryBGColor));
        }
        else {
            // Example: route points, no target pace, a gps sensor with a maps key, distance 5 and
            // two time splits give five pages: summary, heart rate, map, fitness number and
            // distance splits.
            WorkoutSummaryFragment summaryFragment = new WorkoutSummaryFragment();
            fragments.add(summaryFragment);

            // The heart-rate page and the pace page exclude each other: a target pace shows the
            // pace page instead.
            if (presenter.hasRoutePoints() && !presenter.hasTargetPace) {
                WorkoutHeartRateFragment heartRateFragment = new WorkoutHeartRateFragment();
                fragments.add(heartRateFragment);
            }
            if (presenter.hasTargetPace) {
                WorkoutPaceFragment fragment = new WorkoutPaceFragment();
                // Race mode is set when the workout has a single interval.
                fragment.isRaceMode = presenter.isSingleInterval;
                fragments.add(fragment);
            }
            // The map page needs both a non-empty maps key in the manifest metadata and a recorded
            // gps sensor.
            if (hasMapsApiKey() && workout.hasSensor("gps")) {
                WorkoutResultsMapFragment mapFragment = new WorkoutResultsMapFragment();
                fragments.add(mapFragment);
            }
            // A zero distance skips the fitness page even when there are route points.
            if (presenter.hasRoutePoints() && presenter.getDistance() > 0) {
                WorkoutFitnessNumberFragment fitnessFragment = new WorkoutFitnessNumberFragment();
                fragments.add(fitnessFragment);
            }
            if (presenter.getTimeSplits().size() > 0) {
                WorkoutDistanceSplitFragment distanceSplitFragment = new WorkoutDistanceSplitFragment();
                fragments.add(distanceSplitFragment);
            }
        }

        // With no pages the pager is never set up and viewPager stays null.
        if (!fragments.isEmpty()) {
            viewPager = (ViewPager)findViewById(R.id.workout_results_scrollable_container);
            viewPager.setAdapter(new ResultsPagerAdapter(getFragmentManager()));
            viewPager.setCurrentItem(0);

            // Returning true consumes every touch, so swiping is blocked while the view model's
            // isPublic is true. onClickButtonCloseMap clears it.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return presenter.isPublic;
                }
            });

            CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.page_indicator);
            mIndicator.setViewPager(viewPager);
            // A single page needs no indicator, so it is hidden but keeps its space.
            if (fragments.size() <= 1) {
                mIndicator.setVisibility(View.INVISIBLE);
            }
        }

        // hide rating if a trainer isn't connected...
        TrainerAccount trainer = AccountManager.getInstance().getTrainer();

        // Personal-best and heart-rate results never show the trainer panel, so any overlay is
        // removed. Otherwise a connected trainer gets the trainer panel, and without one the
        // overlay is cleared.
        if (presenter.isPersonalBestFlag() || presenter.hasHeartRateData) {
            onClickButtonCloseRating(null);
        } else {

            if (trainer != null && trainer.isConnected()) {
                WorkoutTrainerFragment trainerFragment = new WorkoutTrainerFragment();

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // After recreation the container may already hold a restored fragment, and adding
                // another would stack a second one.
                if (fm.findFragmentById(R.id.workout_results_rating_container) == null) {
                    ft.add(R.id.workout_results_rating_container, trainerFragment);
                }
                ft.commit();
            } else {
                hideRatingOverlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references so the view model, pager and pages are not held past destruction.
        presenter = null;
        viewPager = null;
        fragments = null;

        super.onDestroy();
    }

    /**
     * Reads the maps key from the app's manifest metadata. Any exception, including a missing
     * metadata bundle, is caught and the result stays false.
     */
    private boolean hasMapsApiKey() {
        boolean ret = false;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = appInfo.metaData.getString("com.google.android.geo.API_KEY");
            if (apiKey != null && !apiKey.isEmpty()) {
                ret = true;
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("session",sessionId);
        // The workout is saved as a HashMap so that onCreate can rebuild it with the
        // RecordedWorkout map constructor if the history store no longer has it.
        savedInstanceState.putSerializable("result",new HashMap<>(presenter.workout.toMap()));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay. Only when there is none does it exit, for personal
        // bests, or ask whether to delete the results.
        if (hideRatingOverlay()) {
            Logger.debug(logTag, "Removing fragment overlay");
        }
        else {
            if (presenter.isPersonalBestFlag()) {
                // nothing to do but exit
                exitResults();
            }
            else {
                // would you like to save results?
                showDeleteDialog();
            }
        }
    }

    /**
     * Returns true only when a fragment sat in the overlay container and the activity is not
     * finishing. The pager and buttons are made visible in every case, which undoes the hiding
     * done by the drill-down listener.
     */
    private boolean hideRatingOverlay() {
        boolean ret = false;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fm = fragmentManager.findFragmentById(R.id.workout_results_rating_container);
            if (fm != null && !isFinishing()) {
                ret = true;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fm);
                ft.commit();
            }
        }

        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.button_container).setVisibility(View.VISIBLE);
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // update rating fragment with the feedback info
        Fragment fm = getFragmentManager().findFragmentById(R.id.workout_results_rating_container);
        if (fm != null) {
            if (fm instanceof WorkoutRatingFragment) {
                ((WorkoutRatingFragment) fm).setFeedback(presenter);
            }
            else if (fm instanceof WorkoutTrainerFragment) {
                ((WorkoutTrainerFragment) fm).setFeedback(presenter);
            }
        }
    }

    private void exitResults() {
        // Only non-personal-best results check sensors. The first connected heart-rate device
        // decides whether a dialog is shown before closing.
        if (presenter.isPersonalBestFlag() == false) {
            // find the first connected heart rate sensor
            List<SensorDevice> sensors = SensorManager.getInstance().getDevices(
                    new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE});
            SensorDevice connectedSensor = null;
            for (SensorDevice candidate : sensors) {
                if (candidate.isConnected()) {
                    connectedSensor = candidate;
                    break;
                }
            }
            final SensorDevice sensor = connectedSensor;
            if (sensor != null) {
                // ask user if they want to close the app also...
                boolean showMessage = Boolean.valueOf(SettingsManager.getInstance().getString("mio_stop_hr_show_message"));

                // A paired Gear device has its session stopped at once. The dialog then asks
                // whether to stop the sensor as well, and both answers close the screen.
                if (sensor.getType() == SensorDevice.SensorType.GEAR && sensor.isPaired()) {
                    sensor.stopGearSession();

                    final AlertDialog dialog = new AlertDialog(this, R.string.gear_close_app_reminder);
                    dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sensor.stop();
                            closeActivity();

                            dialog.dismiss();
                        }
                    });

                    dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeActivity();

                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    // Returning here leaves closing to the dialog buttons, so closeActivity runs
                    // once.
                    return;
                }

                // The Mio reminder appears only when the device reports an error and the user has
                // not asked to hide it.
                if (sensor.getType() == SensorDevice.SensorType.Mio && sensor.getError() != SensorDevice.SensorError.SENSOR_ERROR_NONE && showMessage == false) {
                    final AlertDialog dialog = new AlertDialog(this, R.string.mio_fuse_close_app_reminder);
                    dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeActivity();

                            dialog.dismiss();
                        }
                    });

                    dialog.setNegativeButton(R.string.mio_fuse_close_app_dont_show_this_again, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stores "true", which makes showMessage true next time and skips this
                            // dialog.
                            SettingsManager.getInstance().putString("mio_stop_hr_show_message", String.valueOf(true));
                            closeActivity();

                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return;
                }
            }

            closeActivity();
        } else {
            finish();
        }
    }

    /**
     * Yes deletes the session and exits. No only dismisses the dialog, leaving the results on
     * screen.
     */
    private void showDeleteDialog() {
        final AlertDialog dialog = new AlertDialog(this, R.string.confirm_delete_results_message);
        dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSession();

                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Clears the live session and removes the stored result. It blanks the last-session setting so
     * the session is not continued, then leaves through the same exit path as the other buttons.
     */
    private void deleteSession() {
        // delete the session from live session
        LiveSessionManager.getInstance().clearSession(presenter.getFirstBeat());

        // delete from disk
        HistoryManager.getInstance().delete(sessionId);

        // make sure we don't continue it
        SettingsManager.getInstance().putString("LastSessionID", "");

        exitResults();
    }

    public void onClickButtonBack(View v) {
        exitResults();
    }

    public void onClickButtonDiscard(View v) {
        showDeleteDialog();
    }

    /**
     * Writes the zone threshold first, then the result with the title and distance as edited in
     * the view model. It then marks any matching scheduled workout as done and clears the live
     * session before leaving.
     */
    public void onClickButtonSave(View v) {
        Logger.debug(logTag, "onClickButtonSave");

        // save to history
        HistoryManager.getInstance().setThreshold(sessionId, presenter.getZoneLimitText());
        HistoryManager.getInstance().saveResult(sessionId, presenter.getDifficultyIndex(),
                presenter.getWorkoutRatingIndex(), presenter.getTitle(),
                presenter.getDistance(), presenter.placeholderText);

        // make sure we don't continue it
        SettingsManager.getInstance().putString("LastSessionID", "");

        // check if this is from a scheduled workout
        CalendarManager.getInstance().markCompleted(presenter.getSku(), presenter.getUserWorkoutId());

        // clear live session
        LiveSessionManager.getInstance().clearSession(presenter.getFirstBeat());

        exitResults();
    }

    public void onClickButtonShare(View v) {
        Bundle data = new Bundle();
        data.putSerializable("session", sessionId);

        // Only the session id is passed on.
        navigateTo(SharingActivity.class, data);
    }

    public void onClickButtonCloseRating(View v) {
        hideRatingOverlay();
    }

    public void onClickButtonCloseMap(View v) {
        // Clearing isPublic lets the pager's touch listener pass swipes through again.
        presenter.setPublic(false);
    }

    public void onClickButtonScoreInfo(View v) {
        showMessageDialog(getString(R.string.info_dialog_workout_score_title), getString(R.string.info_dialog_workout_score_message));
    }

    @Override
    public WorkoutResultsViewModel getViewModel() {
        return presenter;
    }

    /**
     * The new title only changes the view model; it reaches storage when onClickButtonSave runs.
     */
    public void onClickImageButtonEditTitle(View v) {
        TextInputDialog dialog = new TextInputDialog(this, presenter.getTitle());

        dialog.setListener(new TextInputDialog.OnTextSetListener() {
            @Override
            public void onTextSet(Dialog dialog, String text) {
                presenter.setTitle(text);
            }
        });
        dialog.show();
    }

    /**
     * Like the title, an edited distance is stored only on save, where it is passed to saveResult.
     */
    public void onClickImageButtonEditDistance(View v) {
        NumberInputDialog dialog = new NumberInputDialog(this, presenter.getDistance());

        dialog.setListener(new NumberInputDialog.OnNumberSetListener() {
            @Override
            public void onNumberSet(Dialog dialog, double number) {
                presenter.setDistance(number);
            }
        });
        dialog.show();
    }

}
