/*
 * Keeps the form's choices in fields, updates them from click listeners and redraws every
 * selection state with refreshSelection after each change. The activity buttons are bound to a
 * list of items whose order matches the six button slots, so the position of an item ties it to a
 * button. The starting form type comes from an intent extra, and the search button packs the
 * fields into a bundle for SearchResultActivity. Location, duration and level toggle back to "any"
 * on a second tap, while the type and goal buttons always select.
 */
package com.torrebex.android.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.SearchActivityBinding;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The search form: workouts or plans, then a goal (plans) or an activity, location, duration and
 * level (workouts), plus keywords. The search itself runs in SearchResultActivity, which gets the
 * chosen options as extras keyed by each option's tag name.
 */
public class SearchActivity extends PearBaseActivity<SearchViewModel> {

    /**
     * Which form opens first; passed under getExtraKey().
     */
    public enum SearchTypeExtras {
        /**
         * Any value other than the plan type, or a missing extra, leaves the workout form
         * selected.
         */
        SEARCH_ACTIVITY_TYPE_WORKOUT,
        SEARCH_ACTIVITY_TYPE_PLAN;

        public static String getExtraKey() {
            return "SearchActivityTypeExtraKey";
        }
    }

    /**
     * One of the activity buttons of the workout form.
     */
    public class WorkoutItem extends BaseObservable {
        /**
         * Fixed when the button is built; the outer activity field holds which type is chosen.
         */
        private final SearchViewModel.ActivityType activityType;

        WorkoutItem(SearchViewModel.ActivityType activityType) {
            this.activityType = activityType;
        }

        /**
         * The drawable is fetched again on each call, through the activity's context.
         */
        public Drawable getIcon() {
            return ContextCompat.getDrawable(SearchActivity.this, activityType.getIconRes());
        }

        public int getLabelRes() {
            return activityType.getLabelRes();
        }

        public SearchViewModel.ActivityType getActivityType() {
            return activityType;
        }

        /** Selects this activity; a second tap clears it. */
        public void handleClick(View view) {
            // Tapping the chosen type sets "any" and tapping another replaces it, so at most one
            // activity is selected.
            activity = (activity == activityType) ? SearchViewModel.ActivityType.ACTIVITY_TYPE_ANY : activityType;
            refreshSelection();
        }
    }

    private SearchActivityBinding binding;
    /**
     * Item i is drawn by the i-th activity button of refreshSelection, so the order of the adds
     * must match the layout's button order.
     */
    private final List<WorkoutItem> items = new ArrayList<WorkoutItem>();

    /**
     * The defaults are the workout form with every filter open; the extra may switch the type to
     * plans.
     */
    private SearchViewModel.SearchType searchType = SearchViewModel.SearchType.TYPE_WORKOUT;
    private SearchViewModel.PlanGoal planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_ALL;
    private SearchViewModel.ActivityType activity = SearchViewModel.ActivityType.ACTIVITY_TYPE_ANY;
    private SearchViewModel.DurationRange duration = SearchViewModel.DurationRange.DURATION_ANY;
    private SearchViewModel.UserLevel level = SearchViewModel.UserLevel.USER_LEVEL_ANY;
    private SearchViewModel.LocationType location = SearchViewModel.LocationType.LOCATION_ANY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("SearchActivity");
        Logger.debug(logTag, "onCreate");

        Bundle extras = getIntent().getExtras();
        // An enum read back as a Serializable is the same constant, so comparing with == works
        // here.
        if (extras != null && extras.getSerializable(SearchTypeExtras.getExtraKey()) == SearchTypeExtras.SEARCH_ACTIVITY_TYPE_PLAN) {
            searchType = SearchViewModel.SearchType.TYPE_PLAN;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.search_workout);

        items.add(new WorkoutItem(SearchViewModel.ActivityType.ACTIVITY_TYPE_RUNNING));
        items.add(new WorkoutItem(SearchViewModel.ActivityType.ACTIVITY_TYPE_CYCLING));
        items.add(new WorkoutItem(SearchViewModel.ActivityType.ACTIVITY_TYPE_WALKING));
        items.add(new WorkoutItem(SearchViewModel.ActivityType.ACTIVITY_TYPE_STRENGTH));
        items.add(new WorkoutItem(SearchViewModel.ActivityType.ACTIVITY_TYPE_HI_INTENSITY));
        items.add(new WorkoutItem(SearchViewModel.ActivityType.ACTIVITY_TYPE_STRETCHING));
        // The bindings run at once, so the bound views are filled before the listeners are set and
        // refreshSelection first draws them.
        binding.setItems(items);
        binding.executePendingBindings();

        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the plans button selects the workout form.
                searchType = (v == binding.searchPlans) ? SearchViewModel.SearchType.TYPE_PLAN : SearchViewModel.SearchType.TYPE_WORKOUT;
                refreshSelection();
            }
        };
        binding.searchWorkouts.setOnClickListener(typeListener);
        binding.searchPlans.setOnClickListener(typeListener);

        View.OnClickListener goalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == binding.weightLossButton) {
                    planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_WEIGHT_LOSS;
                } else if (v == binding.beginnerButton) {
                    planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_BEGIN_RUN;
                } else if (v == binding.fivekButton) {
                    planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_5K;
                } else if (v == binding.tenkButton) {
                    planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_10K;
                } else if (v == binding.halfMarathonButton) {
                    planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_HALF;
                } else {
                    planGoal = SearchViewModel.PlanGoal.PLAN_GOAL_ALL;
                }
                refreshSelection();
            }
        };
        binding.weightLossButton.setOnClickListener(goalListener);
        binding.beginnerButton.setOnClickListener(goalListener);
        binding.fivekButton.setOnClickListener(goalListener);
        binding.tenkButton.setOnClickListener(goalListener);
        binding.halfMarathonButton.setOnClickListener(goalListener);
        binding.allPlansButton.setOnClickListener(goalListener);

        // Location, duration and level buttons toggle: a second tap goes back to "any".
        View.OnClickListener optionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == binding.searchIndoor) {
                    location = toggle(location, SearchViewModel.LocationType.LOCATION_INDOOR, SearchViewModel.LocationType.LOCATION_ANY);
                } else if (v == binding.searchOutdoor) {
                    location = toggle(location, SearchViewModel.LocationType.LOCATION_OUTSIDE, SearchViewModel.LocationType.LOCATION_ANY);
                } else if (v == binding.search020) {
                    duration = toggle(duration, SearchViewModel.DurationRange.DURATION_0_20, SearchViewModel.DurationRange.DURATION_ANY);
                } else if (v == binding.search2040) {
                    duration = toggle(duration, SearchViewModel.DurationRange.DURATION_20_40, SearchViewModel.DurationRange.DURATION_ANY);
                } else if (v == binding.search40) {
                    duration = toggle(duration, SearchViewModel.DurationRange.DURATION_40_PLUS, SearchViewModel.DurationRange.DURATION_ANY);
                } else if (v == binding.searchBeginner) {
                    level = toggle(level, SearchViewModel.UserLevel.USER_LEVEL_BEGINNER, SearchViewModel.UserLevel.USER_LEVEL_ANY);
                } else if (v == binding.searchIntermediate) {
                    level = toggle(level, SearchViewModel.UserLevel.USER_LEVEL_INTERMEDIATE, SearchViewModel.UserLevel.USER_LEVEL_ANY);
                } else if (v == binding.searchAdvanced) {
                    level = toggle(level, SearchViewModel.UserLevel.USER_LEVEL_ADVANCED, SearchViewModel.UserLevel.USER_LEVEL_ANY);
                }
                refreshSelection();
            }
        };
        binding.searchIndoor.setOnClickListener(optionListener);
        binding.searchOutdoor.setOnClickListener(optionListener);
        binding.search020.setOnClickListener(optionListener);
        binding.search2040.setOnClickListener(optionListener);
        binding.search40.setOnClickListener(optionListener);
        binding.searchBeginner.setOnClickListener(optionListener);
        binding.searchIntermediate.setOnClickListener(optionListener);
        binding.searchAdvanced.setOnClickListener(optionListener);

        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonSearch(v);
            }
        });

        // Marks the defaults, or the type taken from the extra, before the first tap.
        refreshSelection();
    }

    /**
     * For example, current INDOOR with chosen INDOOR gives ANY, and current INDOOR with chosen
     * OUTSIDE gives OUTSIDE, so the buttons of a group are exclusive.
     */
    private static <T> T toggle(T current, T chosen, T any) {
        return current == chosen ? any : chosen;
    }

    /**
     * Shows the form of the chosen type and marks the chosen options.
     */
    private void refreshSelection() {
        // Each type shows its own set of controls and hides the other, though both keep their
        // values.
        boolean plans = searchType == SearchViewModel.SearchType.TYPE_PLAN;
        binding.searchPlans.setSelected(plans);
        binding.searchWorkouts.setSelected(!plans);
        binding.planControls.setVisibility(plans ? View.VISIBLE : View.GONE);
        binding.workoutControls.setVisibility(plans ? View.GONE : View.VISIBLE);

        binding.weightLossButton.setSelected(planGoal == SearchViewModel.PlanGoal.PLAN_GOAL_WEIGHT_LOSS);
        binding.beginnerButton.setSelected(planGoal == SearchViewModel.PlanGoal.PLAN_GOAL_BEGIN_RUN);
        binding.fivekButton.setSelected(planGoal == SearchViewModel.PlanGoal.PLAN_GOAL_5K);
        binding.tenkButton.setSelected(planGoal == SearchViewModel.PlanGoal.PLAN_GOAL_10K);
        binding.halfMarathonButton.setSelected(planGoal == SearchViewModel.PlanGoal.PLAN_GOAL_HALF);
        binding.allPlansButton.setSelected(planGoal == SearchViewModel.PlanGoal.PLAN_GOAL_ALL);

        View[] activityButtons = {binding.firstButton, binding.secondButton, binding.thirdButton,
                binding.fourthButton, binding.fifthButton, binding.sixthButton};
        // Bounded by both lengths: with six buttons and four items, the last two buttons would
        // keep their old state.
        for (int i = 0; i < activityButtons.length && i < items.size(); i++) {
            activityButtons[i].setSelected(items.get(i).getActivityType() == activity);
        }

        binding.searchIndoor.setSelected(location == SearchViewModel.LocationType.LOCATION_INDOOR);
        binding.searchOutdoor.setSelected(location == SearchViewModel.LocationType.LOCATION_OUTSIDE);
        binding.search020.setSelected(duration == SearchViewModel.DurationRange.DURATION_0_20);
        binding.search2040.setSelected(duration == SearchViewModel.DurationRange.DURATION_20_40);
        binding.search40.setSelected(duration == SearchViewModel.DurationRange.DURATION_40_PLUS);
        binding.searchBeginner.setSelected(level == SearchViewModel.UserLevel.USER_LEVEL_BEGINNER);
        binding.searchIntermediate.setSelected(level == SearchViewModel.UserLevel.USER_LEVEL_INTERMEDIATE);
        binding.searchAdvanced.setSelected(level == SearchViewModel.UserLevel.USER_LEVEL_ADVANCED);
    }

    public void onClickButtonSearch(View view) {
        Bundle extras = new Bundle();
        // The goal and the activity are sent whatever the type, so a workout search also carries
        // the default or last chosen goal.
        extras.putSerializable(SearchViewModel.SearchType.getTagName(), searchType);
        extras.putSerializable(SearchViewModel.PlanGoal.getTagName(), planGoal);
        extras.putSerializable(SearchViewModel.ActivityType.getTagName(), activity);
        // location, duration and level belong to the workouts form: a plan search goes without them
        if (searchType != SearchViewModel.SearchType.TYPE_PLAN) {
            extras.putSerializable(SearchViewModel.DurationRange.getTagName(), duration);
            extras.putSerializable(SearchViewModel.UserLevel.getTagName(), level);
            extras.putSerializable(SearchViewModel.LocationType.getTagName(), location);
        }
        // Surrounding spaces are trimmed, so "  yoga " is sent as "yoga" and an empty field as "".
        extras.putString("search_result_keyword_key", binding.searchKeywordField.getText().toString().trim());
        extras.putString("search_result_title_key", getString(R.string.search_results_title));
        navigateTo(SearchResultActivity.class, extras);
    }

    public void onClickButtonClose(View view) {
        // Closing only finishes the screen, and the chosen options are not kept.
        finish();
    }
}
