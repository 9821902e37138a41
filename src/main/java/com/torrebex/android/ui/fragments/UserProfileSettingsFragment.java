/*
 * Edits the user's profile preferences, bound to the RequiredProfileViewModel owned by the host
 * UserProfileSettingsActivity, with this fragment as the layout's click handler. Each click
 * handler writes one choice into the view model and calls markChanged. onEditClick saves pending
 * changes before opening the edit screen, and onResume reloads the profile. scrollToActivities
 * jumps to the activities section once the view exists.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.UserProfileSettingsBindingBase;
import com.torrebex.android.model.ProfileData;
import com.torrebex.android.viewmodels.RequiredProfileViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.UserProfileEditActivity;
import com.torrebex.android.ui.activities.UserProfileSettingsActivity;

public class UserProfileSettingsFragment extends BaseFragment<RequiredProfileViewModel> {

    private ScrollView scrollView = null;
    private RequiredProfileViewModel viewModel;

    /**
     * Does nothing before onCreateView sets scrollView. Posting defers the lookup until after
     * pending layout, so the container's top position has been measured.
     */
    public void scrollToActivities() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    final View view1 = scrollView.findViewById(R.id.user_profile_settings_activities_container);
                    scrollView.smoothScrollTo(0, view1.getTop());
                }
            });
        }
    }

    /**
     * Saves pending changes first and stops if the save fails; the host must be a PearBaseActivity
     * for that call. When nothing has changed, no save is attempted. The view model is then
     * prepared before UserProfileEditActivity opens.
     */
    public void onEditClick(View view) {

        // Is there a reason profile didn't save?
        if (viewModel.isChanged() && !viewModel.saveProfile((PearBaseActivity) getActivity())) {
            return;
        }

        viewModel.prepareForEdit(getActivity());

        // navigate to the user profile edit
        navigateTo(UserProfileEditActivity.class);
    }

    /**
     * The tapped view must be a LinearLayout. callOnClick runs each CheckBox child's click
     * listener once without the CheckBox's own toggle, and other children are skipped.
     */
    public void onSelectAllClick(View view) {

        LinearLayout linearLayout = (LinearLayout) view;
        viewModel.markChanged();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i);
                checkBox.callOnClick();
            }
        }
    }


    /**
     * Tag "1", "2" or "3" picks a short, medium or long duration. Any other tag changes nothing
     * but still marks the profile changed. The view must have a non-null tag.
     */
    public void onWorkoutLengthClick(View view) {

        String tag = view.getTag().toString();

        if ("1".equalsIgnoreCase(tag)) {
            viewModel.setPreferredDuration(ProfileData.WorkoutDuration.SHORT_WORKOUT);
        }
        else if ("2".equalsIgnoreCase(tag)) {
            viewModel.setPreferredDuration(ProfileData.WorkoutDuration.MEDIUM_WORKOUT);
        }
        else if ("3".equalsIgnoreCase(tag)) {
            viewModel.setPreferredDuration(ProfileData.WorkoutDuration.LONG_WORKOUT);
        }

        viewModel.markChanged();
    }

    /**
     * Uses the same tag scheme as workout length, mapped to the three fitness level keys.
     */
    public void onFitnessLevelClick(View view) {

        String tag = view.getTag().toString();

        if ("1".equalsIgnoreCase(tag)) {
            viewModel.setFitnessLevel("out_of_shape");
        }
        else if ("2".equalsIgnoreCase(tag)) {
            viewModel.setFitnessLevel("about_average");
        }
        else if ("3".equalsIgnoreCase(tag)) {
            viewModel.setFitnessLevel("athletic");
        }

        viewModel.markChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the fragment
        UserProfileSettingsBindingBase binding = (UserProfileSettingsBindingBase) DataBindingUtil
                .inflate(inflater, R.layout.user_profile_settings_fragment, container, false);

        // The host must be a UserProfileSettingsActivity. Its view model is shared with the
        // binding and with every click handler here.
        viewModel = ((UserProfileSettingsActivity) getActivity()).getViewModel();

        binding.setViewModel(viewModel);
        binding.setFragment(this);

        View view = binding.getRoot();

        scrollView = (ScrollView) view.findViewById(R.id.user_profile_settings_scroll_view);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // reload the profile
        if (viewModel != null) {
            // Reloads on each resume, so the fields are refreshed whenever the fragment comes back
            // to the foreground.
            viewModel.loadProfile();
        }
    }

    /**
     * Maps the string tags of the activity views to activity kinds; toString returns the tag.
     */
    enum ActivityType {

        USER_ACTIVITIES_WALK("1"),
        USER_ACTIVITIES_RUN("2"),
        USER_ACTIVITIES_CYCLE("3"),
        USER_ACTIVITIES_FLEX("4"),
        USER_ACTIVITIES_STRENGTH("5"),
        USER_ACTIVITIES_TONE("6"),
        USER_ACTIVITIES_SUSPENSION("7"),
        USER_ACTIVITIES_FUNCTIONAL("8"),
        USER_ACTIVITIES_HIIT("9");

        private String value;

        ActivityType(String value) {
            this.value = value;
        }

        /**
         * Compares the tag, ignoring case, with every value except TONE's. So "6" and any
         * unmatched tag, such as "10", both give USER_ACTIVITIES_TONE.
         */
        public static ActivityType fromValue(String tag) {

            if (USER_ACTIVITIES_WALK.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_WALK;
            }
            else if (USER_ACTIVITIES_RUN.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_RUN;
            }
            else if (USER_ACTIVITIES_CYCLE.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_CYCLE;
            }
            else if (USER_ACTIVITIES_FLEX.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_FLEX;
            }
            else if (USER_ACTIVITIES_STRENGTH.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_STRENGTH;
            }
            else if (USER_ACTIVITIES_SUSPENSION.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_SUSPENSION;
            }
            else if (USER_ACTIVITIES_FUNCTIONAL.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_FUNCTIONAL;
            }
            else if (USER_ACTIVITIES_HIIT.value.equalsIgnoreCase(tag)) {
                return USER_ACTIVITIES_HIIT;
            }

            return USER_ACTIVITIES_TONE;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Flips the flag for the tapped activity (for example, tag "2" toggles running), then marks
     * the profile changed. Every enum constant has a case.
     */
    public void onActivityClick(View view) {

        ActivityType type = ActivityType.fromValue(view.getTag().toString());

        switch (type) {
            case USER_ACTIVITIES_WALK:
                viewModel.setWalking(!viewModel.isWalking());
                break;

            case USER_ACTIVITIES_RUN:
                viewModel.setRunning(!viewModel.isRunning());
                break;

            case USER_ACTIVITIES_CYCLE:
                viewModel.setCycling(!viewModel.isCycling());
                break;

            case USER_ACTIVITIES_TONE:
                viewModel.setToning(!viewModel.isToning());
                break;

            case USER_ACTIVITIES_STRENGTH:
                viewModel.setStrength(!viewModel.isStrength());
                break;

            case USER_ACTIVITIES_FLEX:
                viewModel.setFlexibility(!viewModel.isFlexibility());
                break;

            case USER_ACTIVITIES_HIIT:
                viewModel.setHiit(!viewModel.isHiit());
                break;

            case USER_ACTIVITIES_FUNCTIONAL:
                viewModel.setFunctional(!viewModel.isFunctional());
                break;

            case USER_ACTIVITIES_SUSPENSION:
                viewModel.setSuspension(!viewModel.isSuspension());
                break;
        }

        viewModel.markChanged();
    }
}
