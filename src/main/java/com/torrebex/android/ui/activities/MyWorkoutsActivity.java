/*
 * Lists the user's saved workouts and plans through a MyWorkoutsListFragment fed by a
 * MyWorkoutsViewModel, and routes actions raised from that list to scheduling, plan review, search
 * or workout start. Two tab labels switch the view model between single workouts and multi-workout
 * plans, and updateTabSelection keeps their highlight in step with that type. onCreate must look
 * up both labels before the first tab update and create the view model before handing it to the
 * fragment.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.Workout;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.navigation.WorkoutStarter;
import com.torrebex.android.viewmodels.MyWorkoutsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.fragments.MyWorkoutsListFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;

public class MyWorkoutsActivity extends PearBaseActivity<MyWorkoutsViewModel> {

    /**
     * Tab labels highlighted by updateTabSelection; they are looked up in onCreate, so the tab
     * handlers depend on onCreate having run.
     */
    TextView workoutSelectText;

    TextView planSelectText;

    public void openSchedulePlan(Workout planDetails) {
        Bundle params = new Bundle();
        params.putSerializable("sku", planDetails.getString("sku"));
        navigateTo(SchedulePlanActivity.class, params);
    }

    /**
     * Opens the review screen only when the plan is downloaded, free or owned; otherwise the call
     * does nothing, with no message shown.
     */
    public void openWorkoutReview(Workout planDetails) {

        String planId = planDetails.getString("sku");
        LibraryManager.DownloadStatus status = LibraryManager.getInstance().getDownloadStatus(planId);

        if (status == LibraryManager.DownloadStatus.Downloaded || planDetails.isFree() || planDetails.isOwned()) {
            Bundle extras = new Bundle();
            extras.putString("WorkoutReviewPlanSKUKey", planDetails.getString("sku"));
            extras.putString("WorkoutReviewOriginKey", MyWorkoutsActivity.class.getSimpleName());
            navigateTo(WorkoutReviewActivity.class, extras);
        }
    }

    public void onSchedulePlanSelected(Workout planDetails) {
        openSchedulePlan(planDetails);
    }

    /**
     * Looks up an existing calendar schedule for the workout's plan so the start can carry its id;
     * with no schedule found, null is passed as the schedule id.
     */
    public void scheduleWorkout(Workout workoutDetails) {
        String workoutId = workoutDetails.getWorkoutId();
        String planId = workoutDetails.getString("sku");

        CalendarManager cal = CalendarManager.getInstance();
        ContentItem planDetails = cal.findScheduleForPlan(planId);
        String scheduleId = null;
        if (planDetails != null) {
            scheduleId = planDetails.getString("id");
        }

        WorkoutStarter.beginWorkout(workoutId, planId, scheduleId, this);
    }

    /**
     * Asks for confirmation first; only the positive button unschedules, and both buttons close
     * the dialog.
     */
    public void confirmUnschedule(final String workoutId) {
        final CalendarManager calManager = CalendarManager.getInstance();

        final AlertDialog dialog = new AlertDialog(this, R.string.confirm_unschedule_message);

        dialog.setPositiveButton(R.string.yes, (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calManager.unscheduleWorkout(workoutId);
                dialog.dismiss();
            }
        }));

        dialog.setNegativeButton(R.string.no, (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }));

        dialog.show();
    }

    /**
     * Only the plan sku is supplied; the workout id argument is null.
     */
    public void openPlanDetails(String sku) {
        WorkoutStarter.confirmDownload(null, sku, this);
    }

    public void onClickButtonClose(View view) {
        finish();
    }

    /**
     * Both tab handlers change the view model type first and then the highlight, so the list and
     * the tabs show the same selection.
     */
    public void onClickButtonPlans(View view) {
        presenter.setPlanType(MyWorkoutsViewModel.PlanType.PLAN_MULTI);
        updateTabSelection(MyWorkoutsViewModel.PlanType.PLAN_MULTI);
    }

    public void onClickButtonWorkouts(View view) {
        presenter.setPlanType(MyWorkoutsViewModel.PlanType.PLAN_ALACARTE);
        updateTabSelection(MyWorkoutsViewModel.PlanType.PLAN_ALACARTE);
    }

    public void onClickImageButtonSearch(View view) {
        Bundle params = new Bundle();
        MyWorkoutsViewModel.PlanType planType = presenter.getPlanType();
        // The search type follows the current tab: the single-workout tab searches workouts, and
        // any other type searches plans.
        SearchActivity.SearchTypeExtras type = (planType == MyWorkoutsViewModel.PlanType.PLAN_ALACARTE) ? SearchActivity.SearchTypeExtras.SEARCH_ACTIVITY_TYPE_WORKOUT : SearchActivity.SearchTypeExtras.SEARCH_ACTIVITY_TYPE_PLAN;
        params.putSerializable(SearchActivity.SearchTypeExtras.getExtraKey(), type);
        navigateTo(SearchActivity.class, params);

        // Marks search as reached from this screen with no list position, given as -1, for later
        // analytics events.
        Analytics.setProperty("Section", "Search");
        Analytics.setProperty("SubSection", "MyWorkouts");
        Analytics.setProperty("Section Position", "-1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("MyWorkoutsActivity");
        Logger.debug(logTag, "onCreate");

        setContentView(R.layout.my_workouts_activity);

        workoutSelectText = (TextView) (TextView) getWindow().findViewById(R.id.workout_select_text);
        planSelectText = (TextView) (TextView) getWindow().findViewById(R.id.plan_select_text);
        // Starts on the single-workout tab, the same type the view model is created with next.
        updateTabSelection(MyWorkoutsViewModel.PlanType.PLAN_ALACARTE);

        presenter = new MyWorkoutsViewModel(this, MyWorkoutsViewModel.PlanType.PLAN_ALACARTE);
        // The fragment is declared in the layout, so it exists after setContentView; it receives
        // the view model that fills its list.
        MyWorkoutsListFragment fragment = (MyWorkoutsListFragment) getFragmentManager().findFragmentById(R.id.my_workouts_list_fragment);

        fragment.setWorkoutModel(presenter);

        SensorManager.getInstance().refreshConnections();
    }

    private void updateTabSelection(MyWorkoutsViewModel.PlanType selection) {
        workoutSelectText.setSelected(MyWorkoutsViewModel.PlanType.PLAN_ALACARTE == selection);
        planSelectText.setSelected(MyWorkoutsViewModel.PlanType.PLAN_MULTI == selection);
    }

}
