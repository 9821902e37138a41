/*
 * Turns a layout ID plus an inflated root view into the matching binding object, and turns a root
 * view's tag string back into a layout ID. getDataBinder looks up the layout ID in layoutIdToIndex
 * to get a dense index from 1 to 118. It picks one of three group methods by that index, in blocks
 * of 50, and the group method checks the view's tag against one exact string before constructing
 * the binding. getLayoutId reads the tagToLayoutId map in LayoutTagHolder, which is built lazily.
 * Both tables and the switch cases hold one entry per layout for 118 layouts, and they must be
 * kept in step by hand.
 */
package com.torrebex.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.torrebex.android.binding.DiscoverListBindingImpl;
import com.torrebex.android.binding.HomeMenuBindingImpl;
import com.torrebex.android.binding.OnBoardingBindingImpl;
import com.torrebex.android.binding.ScheduleBinding;
import com.torrebex.android.binding.WorkoutItemBinding;
import com.torrebex.android.binding.SwitchRowBinding;
import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpPanel1LandBinding;
import com.torrebex.android.binding.WorkoutResultsHeartRateFragmentBinding;
import com.torrebex.android.binding.WorkoutSetListItemBinding;
import com.torrebex.android.binding.HistoryCellBinding;
import com.torrebex.android.binding.HrGraphFragmentBinding;
import com.torrebex.android.binding.OnboardingLevelBindingImpl;
import com.torrebex.android.binding.SearchResultCellBinding;
import com.torrebex.android.binding.TrainerActivityBinding;
import com.torrebex.android.binding.WorkoutDetailFragmentBindingImpl;
import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpPanel2Binding;
import com.torrebex.android.binding.WorkoutResultsItemBinding;
import com.torrebex.android.binding.HistoryStatsFragmentBinding;
import com.torrebex.android.binding.AppLogoBinding;
import com.torrebex.android.binding.RaceSummaryBinding;
import com.torrebex.android.binding.FreeFormatBinding;
import com.torrebex.android.binding.ToggleItemBinding;
import com.torrebex.android.binding.WorkoutDetailBinding;
import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpPanel2LandBinding;
import com.torrebex.android.binding.WorkoutResultsMapFragmentBindingImpl;
import com.torrebex.android.binding.HomeActivityBinding;
import com.torrebex.android.binding.LoginFormBinding;
import com.torrebex.android.binding.PacePickerBinding;
import com.torrebex.android.binding.SearchProgressBinding;
import com.torrebex.android.binding.ProfileItemBinding;
import com.torrebex.android.binding.ExerciseRoundBinding;
import com.torrebex.android.binding.WorkoutVideoBinding;
import com.torrebex.android.binding.WorkoutResultsPaceFragmentBinding;
import com.torrebex.android.binding.BoseConnectActivityBinding;
import com.torrebex.android.binding.HomeCardBannerBinding;
import com.torrebex.android.binding.PromptBinding;
import com.torrebex.android.binding.CreateAccountBinding;
import com.torrebex.android.binding.SearchHeaderBinding;
import com.torrebex.android.binding.TrainerCoachRequestBinding;
import com.torrebex.android.binding.WorkoutMenuListGroupBinding;
import com.torrebex.android.binding.WorkoutPlayerMenuScreenFragmentBinding;
import com.torrebex.android.binding.WorkoutResultsRacePaceFragmentBinding;
import com.torrebex.android.binding.CalendarCellItemBinding;
import com.torrebex.android.binding.CalendarListItemBinding;
import com.torrebex.android.binding.HomeCardCarouselBinding;
import com.torrebex.android.binding.SignInBindingImpl;
import com.torrebex.android.binding.ProfileBioBindingImpl;
import com.torrebex.android.binding.SearchActivityBinding;
import com.torrebex.android.binding.TrainerProfileActivityBinding;
import com.torrebex.android.binding.WorkoutPercentPanelFragmentBinding;
import com.torrebex.android.binding.WorkoutPlayerStatsDefaultFragmentBinding;
import com.torrebex.android.binding.WorkoutResultsRatingFragmentBinding;
import com.torrebex.android.binding.DialogBoxHelpViewBinding;
import com.torrebex.android.binding.HomeCardHeroBannerBinding;
import com.torrebex.android.binding.MediaActivityBinding;
import com.torrebex.android.binding.OnboardingSignupExternalFragmentBinding;
import com.torrebex.android.binding.SettingsCalibrationsBinding;
import com.torrebex.android.binding.UserProfileEditChangePasswordFragmentBinding;
import com.torrebex.android.binding.PlayerContentBinding;
import com.torrebex.android.binding.VideoControlsBinding;
import com.torrebex.android.binding.WorkoutResultsSummaryFragmentBinding;
import com.torrebex.android.binding.DialogBoxSelectItemCellBinding;
import com.torrebex.android.binding.HomeCardIconBinding;
import com.torrebex.android.binding.PlayerBinding;
import com.torrebex.android.binding.OnboardingBinding;
import com.torrebex.android.binding.SettingsBinding;
import com.torrebex.android.binding.UserProfileEditFragmentBinding;
import com.torrebex.android.binding.ExerciseSetBinding;
import com.torrebex.android.binding.WorkoutResultListFragmentBinding;
import com.torrebex.android.binding.WorkoutResultsTrainerFragmentBinding;
import com.torrebex.android.binding.DialogBoxWorkoutInfoViewBinding;
import com.torrebex.android.binding.HomeCardLargeBinding;
import com.torrebex.android.binding.MusicStationItemBinding;
import com.torrebex.android.binding.PartnersListItemBinding;
import com.torrebex.android.binding.SettingsLegalNoticeFragmentBinding;
import com.torrebex.android.binding.UserProfileSettingsFragmentBinding;
import com.torrebex.android.binding.WorkoutPlayerExerciseFragmentBinding;
import com.torrebex.android.binding.WorkoutResultsActivityBinding;
import com.torrebex.android.binding.WorkoutReviewBinding;
import com.torrebex.android.binding.DialogFulfillListItemBinding;
import com.torrebex.android.binding.HomeCardRewardsBinding;
import com.torrebex.android.binding.WorkoutCellBinding;
import com.torrebex.android.binding.PhysmodoResultsBinding;
import com.torrebex.android.binding.AudioSettingsBinding;
import com.torrebex.android.binding.StatItemBinding;
import com.torrebex.android.binding.WorkoutHeaderBinding;
import com.torrebex.android.binding.WorkoutResultsCalibrationFragmentBinding;
import com.torrebex.android.binding.WorkoutReviewCardioFragmentBinding;
import com.torrebex.android.binding.ButtonGroupBinding;
import com.torrebex.android.binding.AssessmentItemBinding;
import com.torrebex.android.binding.FavoriteButtonBinding;
import com.torrebex.android.binding.ScoreSummaryBinding;
import com.torrebex.android.binding.SettingsAudioBinding;
import com.torrebex.android.binding.UserStatsFitnessNumberFragmentBinding;
import com.torrebex.android.binding.WorkoutPlayerFragmentPaceBinding;
import com.torrebex.android.binding.WorkoutResultsDistanceSplitFragmentBinding;
import com.torrebex.android.binding.WorkoutReviewExerciseFragmentBinding;
import com.torrebex.android.binding.DiscoverDetailListBinding;
import com.torrebex.android.binding.HomeFragmentBindingImpl;
import com.torrebex.android.binding.MyWorkoutsFixedCellBinding;
import com.torrebex.android.binding.PhysmodoVideoCellBinding;
import com.torrebex.android.binding.SettingsWorkoutOnDemandStatsFragmentBinding;
import com.torrebex.android.binding.UserStatsIntensityBalanceFragmentBinding;
import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpBinding;
import com.torrebex.android.binding.WorkoutResultsExercisesItemListBinding;
import com.torrebex.android.binding.WorkoutCardBinding;
import com.torrebex.android.binding.DiscoverListBinding;
import com.torrebex.android.binding.HomeLandingBinding;
import com.torrebex.android.binding.ResultListBinding;
import com.torrebex.android.binding.ResultGridBinding;
import com.torrebex.android.binding.SettingsWorkoutPeriodsStatsFragmentBinding;
import com.torrebex.android.binding.UserStatsTargetPaceFragmentBinding;
import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpPanel1Binding;
import com.torrebex.android.binding.WorkoutResultsFitnessNumberFragmentBinding;
import com.torrebex.android.binding.WorkoutScheduleActivityBinding;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each supported layout appears in three places: a put into layoutIdToIndex, a case in one group
 * method, and a put into tagToLayoutId. Adding a layout means adding all three. If the case is
 * missing, getDataBinder returns null for that layout, because the group method falls through to
 * its final return. If the tag entry is missing, getLayoutId returns 0 for that layout's tag. The
 * index given in the first table decides which group method must hold the case.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout ID to the 1-based index used as a case label in the group methods.
     * SparseIntArray stores int keys and values without boxing. The constructor argument is sized
     * for the 118 puts in the static block, so filling it needs no growth. A lookup of a key that
     * was never put returns 0, which is why no layout is given index 0.
     */
    private static final SparseIntArray layoutIdToIndex = new SparseIntArray(118);

    static {
        // Indices start at 1 and rise by one per line. The value here must equal the case label
        // that constructs this layout's binding, here case 1 in bindFirstGroup. The block of 50 an
        // index falls in decides which group method sees it, so renumbering lines means moving
        // cases between methods too.
        layoutIdToIndex.put(R.layout.activity_workout_detail, 1);
        layoutIdToIndex.put(R.layout.activity_workout_result, 2);
        layoutIdToIndex.put(R.layout.activity_workout_result_data_list, 3);
        layoutIdToIndex.put(R.layout.bose_connect_activity, 4);
        layoutIdToIndex.put(R.layout.calendar_cell_item, 5);
        layoutIdToIndex.put(R.layout.calendar_list_item, 6);
        layoutIdToIndex.put(R.layout.dialog_box_help_view, 7);
        layoutIdToIndex.put(R.layout.dialog_box_select_item_cell, 8);
        layoutIdToIndex.put(R.layout.dialog_box_workout_info_view, 9);
        layoutIdToIndex.put(R.layout.dialog_fulfill_list_item, 10);
        layoutIdToIndex.put(R.layout.discover_detail_description_item, 11);
        layoutIdToIndex.put(R.layout.discover_detail_list, 12);
        layoutIdToIndex.put(R.layout.discover_list_item, 13);
        layoutIdToIndex.put(R.layout.discover_list_item_image_only, 14);
        layoutIdToIndex.put(R.layout.history_cell, 15);
        layoutIdToIndex.put(R.layout.history_stats_fragment, 16);
        layoutIdToIndex.put(R.layout.home_activity, 17);
        layoutIdToIndex.put(R.layout.home_card_banner, 18);
        layoutIdToIndex.put(R.layout.home_card_carousel, 19);
        layoutIdToIndex.put(R.layout.home_card_hero_banner, 20);
        layoutIdToIndex.put(R.layout.home_card_icon, 21);
        layoutIdToIndex.put(R.layout.home_card_large, 22);
        layoutIdToIndex.put(R.layout.home_card_rewards, 23);
        layoutIdToIndex.put(R.layout.home_card_workout, 24);
        layoutIdToIndex.put(R.layout.home_fragment, 25);
        layoutIdToIndex.put(R.layout.home_landing, 26);
        layoutIdToIndex.put(R.layout.home_menu_fragment, 27);
        layoutIdToIndex.put(R.layout.hr_graph_fragment, 28);
        layoutIdToIndex.put(R.layout.login_email_done_frame, 29);
        layoutIdToIndex.put(R.layout.login_email_frame, 30);
        layoutIdToIndex.put(R.layout.login_email_sent_frame, 31);
        layoutIdToIndex.put(R.layout.login_fragment, 32);
        layoutIdToIndex.put(R.layout.media_activity, 33);
        layoutIdToIndex.put(R.layout.music_activity, 34);
        layoutIdToIndex.put(R.layout.music_station_item, 35);
        layoutIdToIndex.put(R.layout.my_workout_cell, 36);
        layoutIdToIndex.put(R.layout.my_workouts_filter_header, 37);
        layoutIdToIndex.put(R.layout.my_workouts_fixed_cell, 38);
        layoutIdToIndex.put(R.layout.nested_results_list, 39);
        layoutIdToIndex.put(R.layout.onboarding_goals, 40);
        layoutIdToIndex.put(R.layout.onboarding_level, 41);
        layoutIdToIndex.put(R.layout.onboarding_plan_review, 42);
        layoutIdToIndex.put(R.layout.onboarding_race_pace, 43);
        layoutIdToIndex.put(R.layout.onboarding_signup_account_fragment, 44);
        layoutIdToIndex.put(R.layout.onboarding_signup_biometrics_fragment, 45);
        layoutIdToIndex.put(R.layout.onboarding_signup_external_fragment, 46);
        layoutIdToIndex.put(R.layout.onboarding_signup_samsung_connect_fragment, 47);
        layoutIdToIndex.put(R.layout.partners_list_item, 48);
        layoutIdToIndex.put(R.layout.physmodo_activity, 49);
        // Index 50 is the last one routed to bindFirstGroup, since (50 - 1) / 50 is 0 in integer
        // division. Index 51 on the next line gives (51 - 1) / 50 = 1 and goes to bindSecondGroup.
        layoutIdToIndex.put(R.layout.physmodo_result_item, 50);
        // First index of the second block; its case must live in bindSecondGroup, not
        // bindFirstGroup, or getDataBinder returns null for it.
        layoutIdToIndex.put(R.layout.physmodo_video_cell, 51);
        layoutIdToIndex.put(R.layout.result_set_list, 52);
        layoutIdToIndex.put(R.layout.schedule_plan_activity, 53);
        layoutIdToIndex.put(R.layout.search_result_cell, 54);
        layoutIdToIndex.put(R.layout.search_result_description, 55);
        layoutIdToIndex.put(R.layout.search_result_progress, 56);
        layoutIdToIndex.put(R.layout.search_results_activity, 57);
        layoutIdToIndex.put(R.layout.search_workout, 58);
        layoutIdToIndex.put(R.layout.settings_calibrations_fragment, 59);
        layoutIdToIndex.put(R.layout.settings_event_stats_fragment, 60);
        layoutIdToIndex.put(R.layout.settings_legal_notice_fragment, 61);
        layoutIdToIndex.put(R.layout.settings_workout_audio_default_fragment, 62);
        layoutIdToIndex.put(R.layout.settings_workout_audio_insitu_fragment, 63);
        layoutIdToIndex.put(R.layout.settings_workout_on_demand_stats_fragment, 64);
        layoutIdToIndex.put(R.layout.settings_workout_periods_stats_fragment, 65);
        layoutIdToIndex.put(R.layout.sharing_activity, 66);
        layoutIdToIndex.put(R.layout.trainer_activity, 67);
        layoutIdToIndex.put(R.layout.trainer_campaign_item, 68);
        layoutIdToIndex.put(R.layout.trainer_coach_connected, 69);
        layoutIdToIndex.put(R.layout.trainer_coach_request, 70);
        layoutIdToIndex.put(R.layout.trainer_profile_activity, 71);
        layoutIdToIndex.put(R.layout.user_profile_edit_change_password_fragment, 72);
        layoutIdToIndex.put(R.layout.user_profile_edit_fragment, 73);
        layoutIdToIndex.put(R.layout.user_profile_settings_fragment, 74);
        layoutIdToIndex.put(R.layout.user_stats_activity_class_fragment, 75);
        layoutIdToIndex.put(R.layout.user_stats_fitness_number_fragment, 76);
        layoutIdToIndex.put(R.layout.user_stats_intensity_balance_fragment, 77);
        layoutIdToIndex.put(R.layout.user_stats_target_pace_fragment, 78);
        layoutIdToIndex.put(R.layout.workout_audio_settings_list_item, 79);
        layoutIdToIndex.put(R.layout.workout_detail_fragment, 80);
        layoutIdToIndex.put(R.layout.workout_drop_set_fragment, 81);
        layoutIdToIndex.put(R.layout.workout_exercise_navigation_detail, 82);
        layoutIdToIndex.put(R.layout.workout_menu_list_group, 83);
        layoutIdToIndex.put(R.layout.workout_percent_panel_fragment, 84);
        layoutIdToIndex.put(R.layout.workout_player_activity, 85);
        layoutIdToIndex.put(R.layout.workout_player_exercise_data_fragment, 86);
        layoutIdToIndex.put(R.layout.workout_player_exercise_fragment, 87);
        layoutIdToIndex.put(R.layout.workout_player_fragment_default, 88);
        layoutIdToIndex.put(R.layout.workout_player_fragment_pace, 89);
        layoutIdToIndex.put(R.layout.workout_player_fragment_video_exp, 90);
        layoutIdToIndex.put(R.layout.workout_player_fragment_video_exp_panel_1, 91);
        layoutIdToIndex.put(R.layout.workout_player_fragment_video_exp_panel_1_land, 92);
        layoutIdToIndex.put(R.layout.workout_player_fragment_video_exp_panel_2, 93);
        layoutIdToIndex.put(R.layout.workout_player_fragment_video_exp_panel_2_land, 94);
        layoutIdToIndex.put(R.layout.workout_player_header_default_fragment, 95);
        layoutIdToIndex.put(R.layout.workout_player_menu_screen_fragment, 96);
        layoutIdToIndex.put(R.layout.workout_player_stats_default_fragment, 97);
        layoutIdToIndex.put(R.layout.workout_player_video_fragment, 98);
        layoutIdToIndex.put(R.layout.workout_result_list_fragment, 99);
        // Index 100 is the last for bindSecondGroup: (100 - 1) / 50 = 1. The next line's index 101
        // gives 2 and goes to bindThirdGroup.
        layoutIdToIndex.put(R.layout.workout_results_activity, 100);
        // First index of the third block; bindThirdGroup is the only method that holds cases from
        // 101 upward.
        layoutIdToIndex.put(R.layout.workout_results_calibration_fragment, 101);
        layoutIdToIndex.put(R.layout.workout_results_distance_split_fragment, 102);
        layoutIdToIndex.put(R.layout.workout_results_exercises_item_list, 103);
        layoutIdToIndex.put(R.layout.workout_results_fitness_number_fragment, 104);
        layoutIdToIndex.put(R.layout.workout_results_heart_rate_fragment, 105);
        layoutIdToIndex.put(R.layout.workout_results_item, 106);
        layoutIdToIndex.put(R.layout.workout_results_map_fragment, 107);
        layoutIdToIndex.put(R.layout.workout_results_pace_fragment, 108);
        layoutIdToIndex.put(R.layout.workout_results_race_pace_fragment, 109);
        layoutIdToIndex.put(R.layout.workout_results_rating_fragment, 110);
        layoutIdToIndex.put(R.layout.workout_results_summary_fragment, 111);
        layoutIdToIndex.put(R.layout.workout_results_trainer_fragment, 112);
        layoutIdToIndex.put(R.layout.workout_review_activity, 113);
        layoutIdToIndex.put(R.layout.workout_review_cardio_fragment, 114);
        layoutIdToIndex.put(R.layout.workout_review_exercise_fragment, 115);
        layoutIdToIndex.put(R.layout.workout_review_exercise_set_item_view, 116);
        layoutIdToIndex.put(R.layout.workout_schedule_activity, 117);
        // Highest index, 118: (118 - 1) / 50 = 2, so it lands in bindThirdGroup. An index of 151
        // or more would give 3, which getDataBinder's switch has no case for, so such a layout
        // would get null.
        layoutIdToIndex.put(R.layout.workout_set_list_item, 118);
    }

    /**
     * Resolves a single root view into a binding. It returns null when the layout ID is not in
     * layoutIdToIndex. It throws RuntimeException when the view has no tag and
     * IllegalArgumentException when the tag differs from the expected string. Otherwise it returns
     * a new binding built from bindingComponent and view. Each call constructs a fresh binding
     * object; nothing here caches or reuses one.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // localizedLayoutId is the 1-based index from the table, not a resource ID. For an ID that
        // was never put it is 0, and 0 bypasses all of the dispatch below.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        // Only positive indices are dispatched. Since every stored index is at least 1, a result
        // of 0 is the one signal that the layout is unknown here.
        if(localizedLayoutId > 0) {
            // The tag is read once and passed down, so each group method compares against this
            // same value instead of calling getTag again.
            Object tag = view.getTag();
            // Checked before any group is chosen so the missing-tag case gets its own message.
            // Without it, the String.equals calls in the cases would return false for null and the
            // caller would see the per-layout IllegalArgumentException instead.
            if(tag == null) {
                // Unchecked exception, so callers are not forced to declare it; it stops inflation
                // of this view rather than returning null.
                throw new RuntimeException("view must have a tag");
            }
            // Each group method handles a block of 50 layout indices.
            switch((localizedLayoutId - 1) / 50) {
                // Indices 1 to 50, for example index 15 gives (15 - 1) / 50 = 0.
                case 0: {
                    return bindFirstGroup(bindingComponent, view, localizedLayoutId, tag);
                }
                // Indices 51 to 100, for example index 85 gives (85 - 1) / 50 = 1.
                case 1: {
                    return bindSecondGroup(bindingComponent, view, localizedLayoutId, tag);
                }
                // Indices 101 to 150, for example index 107 gives (107 - 1) / 50 = 2; only 101 to
                // 118 are registered, so bindThirdGroup has cases up to 118.
                case 2: {
                    return bindThirdGroup(bindingComponent, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached for an unregistered layout ID, for a group number with no case, or when a group
        // method itself returns null. With the indices currently stored, a registered layout
        // always lands in a group whose method has its case.
        return null;
    }
    /**
     * Handles indices 1 to 50. Each case compares the tag with one fixed string. It then either
     * constructs that layout's binding or throws IllegalArgumentException naming the layout and
     * quoting the received tag. Every case ends in return or throw, so no case falls into the
     * next.
     */
    private final ViewDataBinding bindFirstGroup(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            case 1: {
                // Worked trace: the layout ID for activity_workout_detail maps to index 1, and (1
                // - 1) / 50 = 0 selects this method. A tag equal to this exact string builds the
                // binding. The comparison is exact and case-sensitive, and calling equals on the
                // literal keeps it from throwing whatever type tag has.
                if ("layout/activity_workout_detail_0".equals(tag)) {
                    // Written fully qualified because this class is not in the import list; the
                    // next two cases do the same.
                    return new com.torrebex.android.binding.ActivityWorkoutDetailBinding(bindingComponent, view);
                }
                // A view reaching this index with any other tag means the view and the layout ID
                // disagree. No other case is tried as a fallback, and the concatenation prints the
                // tag through its toString.
                throw new IllegalArgumentException("The tag for activity_workout_detail is invalid. Received: " + tag);
            }
            case 2: {
                if ("layout/activity_workout_result_0".equals(tag)) {
                    // Fully qualified like the case above; the result-related layouts at 99 to 112
                    // build other classes, which are imported.
                    return new com.torrebex.android.binding.ActivityWorkoutResultBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_workout_result is invalid. Received: " + tag);
            }
            case 3: {
                if ("layout/activity_workout_result_data_list_0".equals(tag)) {
                    return new com.torrebex.android.binding.ActivityWorkoutResultDataListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_workout_result_data_list is invalid. Received: " + tag);
            }
            case 4: {
                if ("layout/bose_connect_activity_0".equals(tag)) {
                    // From here on the binding classes are used by simple name through the imports
                    // at the top of the file.
                    return new BoseConnectActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for bose_connect_activity is invalid. Received: " + tag);
            }
            case 5: {
                if ("layout/calendar_cell_item_0".equals(tag)) {
                    return new CalendarCellItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for calendar_cell_item is invalid. Received: " + tag);
            }
            case 6: {
                if ("layout/calendar_list_item_0".equals(tag)) {
                    return new CalendarListItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for calendar_list_item is invalid. Received: " + tag);
            }
            case 7: {
                if ("layout/dialog_box_help_view_0".equals(tag)) {
                    return new DialogBoxHelpViewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_box_help_view is invalid. Received: " + tag);
            }
            case 8: {
                if ("layout/dialog_box_select_item_cell_0".equals(tag)) {
                    return new DialogBoxSelectItemCellBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_box_select_item_cell is invalid. Received: " + tag);
            }
            case 9: {
                if ("layout/dialog_box_workout_info_view_0".equals(tag)) {
                    return new DialogBoxWorkoutInfoViewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_box_workout_info_view is invalid. Received: " + tag);
            }
            case 10: {
                if ("layout/dialog_fulfill_list_item_0".equals(tag)) {
                    return new DialogFulfillListItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_fulfill_list_item is invalid. Received: " + tag);
            }
            case 11: {
                if ("layout/discover_detail_description_item_0".equals(tag)) {
                    // This layout builds ButtonGroupBinding, whose name does not follow the layout
                    // name. To find the binding for discover_detail_description_item, search this
                    // case rather than guessing from class names.
                    return new ButtonGroupBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for discover_detail_description_item is invalid. Received: " + tag);
            }
            case 12: {
                if ("layout/discover_detail_list_0".equals(tag)) {
                    return new DiscoverDetailListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for discover_detail_list is invalid. Received: " + tag);
            }
            case 13: {
                if ("layout/discover_list_item_0".equals(tag)) {
                    // discover_list_item builds DiscoverListBinding, while
                    // discover_list_item_image_only at index 14 builds DiscoverListBindingImpl, so
                    // the two layouts get separate classes.
                    return new DiscoverListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for discover_list_item is invalid. Received: " + tag);
            }
            case 14: {
                if ("layout/discover_list_item_image_only_0".equals(tag)) {
                    // Both DiscoverListBinding and DiscoverListBindingImpl are returned as
                    // ViewDataBinding. Swapping the two constructors between cases 13 and 14 would
                    // still compile, so only this case fixes which class each layout gets.
                    return new DiscoverListBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for discover_list_item_image_only is invalid. Received: " + tag);
            }
            case 15: {
                if ("layout/history_cell_0".equals(tag)) {
                    // Worked round trip: getLayoutId("layout/history_cell_0") gives the
                    // history_cell layout ID, which maps to index 15. Then (15 - 1) / 50 = 0
                    // routes it here, and the same tag passes the check and yields
                    // HistoryCellBinding.
                    return new HistoryCellBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for history_cell is invalid. Received: " + tag);
            }
            case 16: {
                if ("layout/history_stats_fragment_0".equals(tag)) {
                    return new HistoryStatsFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for history_stats_fragment is invalid. Received: " + tag);
            }
            case 17: {
                if ("layout/home_activity_0".equals(tag)) {
                    return new HomeActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_activity is invalid. Received: " + tag);
            }
            case 18: {
                if ("layout/home_card_banner_0".equals(tag)) {
                    return new HomeCardBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_banner is invalid. Received: " + tag);
            }
            case 19: {
                if ("layout/home_card_carousel_0".equals(tag)) {
                    return new HomeCardCarouselBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_carousel is invalid. Received: " + tag);
            }
            case 20: {
                if ("layout/home_card_hero_banner_0".equals(tag)) {
                    return new HomeCardHeroBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_hero_banner is invalid. Received: " + tag);
            }
            case 21: {
                if ("layout/home_card_icon_0".equals(tag)) {
                    return new HomeCardIconBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_icon is invalid. Received: " + tag);
            }
            case 22: {
                if ("layout/home_card_large_0".equals(tag)) {
                    return new HomeCardLargeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_large is invalid. Received: " + tag);
            }
            case 23: {
                if ("layout/home_card_rewards_0".equals(tag)) {
                    return new HomeCardRewardsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_rewards is invalid. Received: " + tag);
            }
            case 24: {
                if ("layout/home_card_workout_0".equals(tag)) {
                    // The home_card_workout layout builds AssessmentItemBinding; the class name
                    // does not echo the layout name, so changes to that layout's binding are made
                    // in AssessmentItemBinding.
                    return new AssessmentItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_card_workout is invalid. Received: " + tag);
            }
            case 25: {
                if ("layout/home_fragment_0".equals(tag)) {
                    // Builds HomeFragmentBindingImpl; the Impl-suffixed classes in this mapper are
                    // used for home_fragment, home_menu_fragment, login_fragment,
                    // onboarding_goals, onboarding_level, onboarding_signup_biometrics_fragment,
                    // discover_list_item_image_only, workout_detail_fragment and
                    // workout_results_map_fragment.
                    return new HomeFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
            }
            case 26: {
                if ("layout/home_landing_0".equals(tag)) {
                    // The layout home_landing builds HomeLandingBinding, while
                    // trainer_profile_activity (index 71) builds TrainerProfileActivityBinding. These are
                    // distinct classes, so do not merge the cases.
                    return new HomeLandingBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_landing is invalid. Received: " + tag);
            }
            case 27: {
                if ("layout/home_menu_fragment_0".equals(tag)) {
                    // home_menu_fragment maps to HomeMenuBindingImpl, which drops the word
                    // Fragment from the layout name.
                    return new HomeMenuBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for home_menu_fragment is invalid. Received: " + tag);
            }
            case 28: {
                if ("layout/hr_graph_fragment_0".equals(tag)) {
                    return new HrGraphFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for hr_graph_fragment is invalid. Received: " + tag);
            }
            case 29: {
                if ("layout/login_email_done_frame_0".equals(tag)) {
                    // login_email_done_frame builds AppLogoBinding; of the three login_email
                    // layouts, each of cases 29 to 31 constructs a different class.
                    return new AppLogoBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for login_email_done_frame is invalid. Received: " + tag);
            }
            case 30: {
                if ("layout/login_email_frame_0".equals(tag)) {
                    // login_email_frame builds LoginFormBinding.
                    return new LoginFormBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for login_email_frame is invalid. Received: " + tag);
            }
            case 31: {
                if ("layout/login_email_sent_frame_0".equals(tag)) {
                    // login_email_sent_frame builds PromptBinding.
                    return new PromptBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for login_email_sent_frame is invalid. Received: " + tag);
            }
            case 32: {
                if ("layout/login_fragment_0".equals(tag)) {
                    // login_fragment builds SignInBindingImpl, separate from the three login_email
                    // frames above.
                    return new SignInBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
            }
            case 33: {
                if ("layout/media_activity_0".equals(tag)) {
                    return new MediaActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for media_activity is invalid. Received: " + tag);
            }
            case 34: {
                if ("layout/music_activity_0".equals(tag)) {
                    // music_activity builds PlayerBinding, whereas workout_player_activity at
                    // index 85 builds PlayerContentBinding; the two player layouts use separate
                    // classes.
                    return new PlayerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for music_activity is invalid. Received: " + tag);
            }
            case 35: {
                if ("layout/music_station_item_0".equals(tag)) {
                    return new MusicStationItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for music_station_item is invalid. Received: " + tag);
            }
            case 36: {
                if ("layout/my_workout_cell_0".equals(tag)) {
                    // my_workout_cell builds WorkoutCellBinding, and my_workouts_fixed_cell at
                    // index 38 builds MyWorkoutsFixedCellBinding.
                    return new WorkoutCellBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for my_workout_cell is invalid. Received: " + tag);
            }
            case 37: {
                if ("layout/my_workouts_filter_header_0".equals(tag)) {
                    // my_workouts_filter_header builds FavoriteButtonBinding; the class name does
                    // not follow the layout name.
                    return new FavoriteButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for my_workouts_filter_header is invalid. Received: " + tag);
            }
            case 38: {
                if ("layout/my_workouts_fixed_cell_0".equals(tag)) {
                    return new MyWorkoutsFixedCellBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for my_workouts_fixed_cell is invalid. Received: " + tag);
            }
            case 39: {
                if ("layout/nested_results_list_0".equals(tag)) {
                    // nested_results_list builds ResultListBinding, and result_set_list at index
                    // 52 builds ResultGridBinding.
                    return new ResultListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for nested_results_list is invalid. Received: " + tag);
            }
            case 40: {
                if ("layout/onboarding_goals_0".equals(tag)) {
                    // onboarding_goals builds OnBoardingBindingImpl, with a capital B, while
                    // onboarding_signup_samsung_connect_fragment at index 47 builds
                    // OnboardingBinding; both spellings are imported, so the exact spelling
                    // chooses the class.
                    return new OnBoardingBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_goals is invalid. Received: " + tag);
            }
            case 41: {
                if ("layout/onboarding_level_0".equals(tag)) {
                    // onboarding_level builds OnboardingLevelBindingImpl.
                    return new OnboardingLevelBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_level is invalid. Received: " + tag);
            }
            case 42: {
                if ("layout/onboarding_plan_review_0".equals(tag)) {
                    // onboarding_plan_review builds RaceSummaryBinding.
                    return new RaceSummaryBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_plan_review is invalid. Received: " + tag);
            }
            case 43: {
                if ("layout/onboarding_race_pace_0".equals(tag)) {
                    // onboarding_race_pace builds PacePickerBinding.
                    return new PacePickerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_race_pace is invalid. Received: " + tag);
            }
            case 44: {
                if ("layout/onboarding_signup_account_fragment_0".equals(tag)) {
                    // onboarding_signup_account_fragment builds CreateAccountBinding.
                    return new CreateAccountBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_signup_account_fragment is invalid. Received: " + tag);
            }
            case 45: {
                if ("layout/onboarding_signup_biometrics_fragment_0".equals(tag)) {
                    // onboarding_signup_biometrics_fragment builds ProfileBioBindingImpl.
                    return new ProfileBioBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_signup_biometrics_fragment is invalid. Received: " + tag);
            }
            case 46: {
                if ("layout/onboarding_signup_external_fragment_0".equals(tag)) {
                    return new OnboardingSignupExternalFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_signup_external_fragment is invalid. Received: " + tag);
            }
            case 47: {
                if ("layout/onboarding_signup_samsung_connect_fragment_0".equals(tag)) {
                    // Builds OnboardingBinding; see case 40 for the similarly named
                    // OnBoardingBindingImpl.
                    return new OnboardingBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_signup_samsung_connect_fragment is invalid. Received: " + tag);
            }
            case 48: {
                if ("layout/partners_list_item_0".equals(tag)) {
                    return new PartnersListItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for partners_list_item is invalid. Received: " + tag);
            }
            case 49: {
                if ("layout/physmodo_activity_0".equals(tag)) {
                    // physmodo_activity builds PhysmodoResultsBinding, and physmodo_result_item on
                    // the next case builds ScoreSummaryBinding.
                    return new PhysmodoResultsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for physmodo_activity is invalid. Received: " + tag);
            }
            case 50: {
                // Index 50, the last case this method holds; the next index, 51, belongs to
                // bindSecondGroup.
                if ("layout/physmodo_result_item_0".equals(tag)) {
                    return new ScoreSummaryBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for physmodo_result_item is invalid. Received: " + tag);
            }
        }
        // Reached only for an index outside 1 to 50. getDataBinder passes only indices whose
        // (index - 1) / 50 is 0, which is exactly 1 to 50, so it never reaches this line from
        // there.
        return null;
    }
    /**
     * Handles indices 51 to 100 with the same compare-then-construct-or-throw pattern as
     * bindFirstGroup. A case placed here with a label outside 51 to 100 would never run, because
     * getDataBinder never routes such an index to this method.
     */
    private final ViewDataBinding bindSecondGroup(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            case 51: {
                if ("layout/physmodo_video_cell_0".equals(tag)) {
                    return new PhysmodoVideoCellBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for physmodo_video_cell is invalid. Received: " + tag);
            }
            case 52: {
                if ("layout/result_set_list_0".equals(tag)) {
                    // result_set_list builds ResultGridBinding; compare case 39, where
                    // nested_results_list builds ResultListBinding.
                    return new ResultGridBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for result_set_list is invalid. Received: " + tag);
            }
            case 53: {
                if ("layout/schedule_plan_activity_0".equals(tag)) {
                    // schedule_plan_activity builds ScheduleBinding, separate from
                    // workout_schedule_activity at index 117, which builds
                    // WorkoutScheduleActivityBinding.
                    return new ScheduleBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for schedule_plan_activity is invalid. Received: " + tag);
            }
            case 54: {
                if ("layout/search_result_cell_0".equals(tag)) {
                    return new SearchResultCellBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for search_result_cell is invalid. Received: " + tag);
            }
            case 55: {
                if ("layout/search_result_description_0".equals(tag)) {
                    // search_result_description builds FreeFormatBinding.
                    return new FreeFormatBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for search_result_description is invalid. Received: " + tag);
            }
            case 56: {
                if ("layout/search_result_progress_0".equals(tag)) {
                    // search_result_progress builds SearchProgressBinding.
                    return new SearchProgressBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for search_result_progress is invalid. Received: " + tag);
            }
            case 57: {
                if ("layout/search_results_activity_0".equals(tag)) {
                    // search_results_activity builds SearchHeaderBinding, while search_workout on
                    // the next case builds SearchActivityBinding, so the class named for an
                    // activity is the one paired with search_workout.
                    return new SearchHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for search_results_activity is invalid. Received: " + tag);
            }
            case 58: {
                if ("layout/search_workout_0".equals(tag)) {
                    // search_workout builds SearchActivityBinding.
                    return new SearchActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for search_workout is invalid. Received: " + tag);
            }
            case 59: {
                if ("layout/settings_calibrations_fragment_0".equals(tag)) {
                    return new SettingsCalibrationsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_calibrations_fragment is invalid. Received: " + tag);
            }
            case 60: {
                if ("layout/settings_event_stats_fragment_0".equals(tag)) {
                    // settings_event_stats_fragment builds SettingsBinding.
                    return new SettingsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_event_stats_fragment is invalid. Received: " + tag);
            }
            case 61: {
                if ("layout/settings_legal_notice_fragment_0".equals(tag)) {
                    return new SettingsLegalNoticeFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_legal_notice_fragment is invalid. Received: " + tag);
            }
            case 62: {
                if ("layout/settings_workout_audio_default_fragment_0".equals(tag)) {
                    // settings_workout_audio_default_fragment builds AudioSettingsBinding, and
                    // settings_workout_audio_insitu_fragment on the next case builds
                    // SettingsAudioBinding. The two names differ only in word order, so check
                    // which layout a change targets.
                    return new AudioSettingsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_workout_audio_default_fragment is invalid. Received: " + tag);
            }
            case 63: {
                if ("layout/settings_workout_audio_insitu_fragment_0".equals(tag)) {
                    // settings_workout_audio_insitu_fragment builds SettingsAudioBinding.
                    return new SettingsAudioBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_workout_audio_insitu_fragment is invalid. Received: " + tag);
            }
            case 64: {
                if ("layout/settings_workout_on_demand_stats_fragment_0".equals(tag)) {
                    return new SettingsWorkoutOnDemandStatsFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_workout_on_demand_stats_fragment is invalid. Received: " + tag);
            }
            case 65: {
                if ("layout/settings_workout_periods_stats_fragment_0".equals(tag)) {
                    return new SettingsWorkoutPeriodsStatsFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for settings_workout_periods_stats_fragment is invalid. Received: " + tag);
            }
            case 66: {
                if ("layout/sharing_activity_0".equals(tag)) {
                    // sharing_activity builds WorkoutItemBinding; the class name does not follow
                    // the layout name.
                    return new WorkoutItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sharing_activity is invalid. Received: " + tag);
            }
            case 67: {
                if ("layout/trainer_activity_0".equals(tag)) {
                    return new TrainerActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trainer_activity is invalid. Received: " + tag);
            }
            case 68: {
                if ("layout/trainer_campaign_item_0".equals(tag)) {
                    // trainer_campaign_item builds ToggleItemBinding.
                    return new ToggleItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trainer_campaign_item is invalid. Received: " + tag);
            }
            case 69: {
                if ("layout/trainer_coach_connected_0".equals(tag)) {
                    // trainer_coach_connected builds ProfileItemBinding, while
                    // trainer_coach_request on the next case builds TrainerCoachRequestBinding.
                    return new ProfileItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trainer_coach_connected is invalid. Received: " + tag);
            }
            case 70: {
                if ("layout/trainer_coach_request_0".equals(tag)) {
                    return new TrainerCoachRequestBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trainer_coach_request is invalid. Received: " + tag);
            }
            case 71: {
                if ("layout/trainer_profile_activity_0".equals(tag)) {
                    // This case builds TrainerProfileActivityBinding, not the HomeLandingBinding used for
                    // home_landing at index 26.
                    return new TrainerProfileActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trainer_profile_activity is invalid. Received: " + tag);
            }
            case 72: {
                if ("layout/user_profile_edit_change_password_fragment_0".equals(tag)) {
                    // The change-password layout builds UserProfileEditChangePasswordFragmentBinding, while
                    // user_profile_edit_fragment (index 73) builds UserProfileEditFragmentBinding.
                    return new UserProfileEditChangePasswordFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_profile_edit_change_password_fragment is invalid. Received: " + tag);
            }
            case 73: {
                if ("layout/user_profile_edit_fragment_0".equals(tag)) {
                    return new UserProfileEditFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_profile_edit_fragment is invalid. Received: " + tag);
            }
            case 74: {
                if ("layout/user_profile_settings_fragment_0".equals(tag)) {
                    return new UserProfileSettingsFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_profile_settings_fragment is invalid. Received: " + tag);
            }
            case 75: {
                if ("layout/user_stats_activity_class_fragment_0".equals(tag)) {
                    // user_stats_activity_class_fragment builds StatItemBinding, unlike the other
                    // user_stats layouts at 76 to 78, whose classes mirror their layout names.
                    return new StatItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_stats_activity_class_fragment is invalid. Received: " + tag);
            }
            case 76: {
                if ("layout/user_stats_fitness_number_fragment_0".equals(tag)) {
                    return new UserStatsFitnessNumberFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_stats_fitness_number_fragment is invalid. Received: " + tag);
            }
            case 77: {
                if ("layout/user_stats_intensity_balance_fragment_0".equals(tag)) {
                    return new UserStatsIntensityBalanceFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_stats_intensity_balance_fragment is invalid. Received: " + tag);
            }
            case 78: {
                if ("layout/user_stats_target_pace_fragment_0".equals(tag)) {
                    return new UserStatsTargetPaceFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for user_stats_target_pace_fragment is invalid. Received: " + tag);
            }
            case 79: {
                if ("layout/workout_audio_settings_list_item_0".equals(tag)) {
                    // workout_audio_settings_list_item builds SwitchRowBinding.
                    return new SwitchRowBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_audio_settings_list_item is invalid. Received: " + tag);
            }
            case 80: {
                if ("layout/workout_detail_fragment_0".equals(tag)) {
                    // workout_detail_fragment builds WorkoutDetailFragmentBindingImpl. It is
                    // distinct from WorkoutDetailBinding on the next case and from
                    // ActivityWorkoutDetailBinding at index 1.
                    return new WorkoutDetailFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_detail_fragment is invalid. Received: " + tag);
            }
            case 81: {
                if ("layout/workout_drop_set_fragment_0".equals(tag)) {
                    // workout_drop_set_fragment builds WorkoutDetailBinding.
                    return new WorkoutDetailBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_drop_set_fragment is invalid. Received: " + tag);
            }
            case 82: {
                if ("layout/workout_exercise_navigation_detail_0".equals(tag)) {
                    // workout_exercise_navigation_detail builds ExerciseRoundBinding.
                    return new ExerciseRoundBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_exercise_navigation_detail is invalid. Received: " + tag);
            }
            case 83: {
                if ("layout/workout_menu_list_group_0".equals(tag)) {
                    return new WorkoutMenuListGroupBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_menu_list_group is invalid. Received: " + tag);
            }
            case 84: {
                if ("layout/workout_percent_panel_fragment_0".equals(tag)) {
                    return new WorkoutPercentPanelFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_percent_panel_fragment is invalid. Received: " + tag);
            }
            case 85: {
                if ("layout/workout_player_activity_0".equals(tag)) {
                    // workout_player_activity builds PlayerContentBinding; see case 34 for
                    // PlayerBinding.
                    return new PlayerContentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_activity is invalid. Received: " + tag);
            }
            case 86: {
                if ("layout/workout_player_exercise_data_fragment_0".equals(tag)) {
                    // workout_player_exercise_data_fragment builds ExerciseSetBinding, while
                    // workout_player_exercise_fragment on the next case builds
                    // WorkoutPlayerExerciseFragmentBinding.
                    return new ExerciseSetBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_exercise_data_fragment is invalid. Received: " + tag);
            }
            case 87: {
                if ("layout/workout_player_exercise_fragment_0".equals(tag)) {
                    return new WorkoutPlayerExerciseFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_exercise_fragment is invalid. Received: " + tag);
            }
            case 88: {
                if ("layout/workout_player_fragment_default_0".equals(tag)) {
                    // workout_player_fragment_default builds WorkoutHeaderBinding.
                    return new WorkoutHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_default is invalid. Received: " + tag);
            }
            case 89: {
                if ("layout/workout_player_fragment_pace_0".equals(tag)) {
                    return new WorkoutPlayerFragmentPaceBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_pace is invalid. Received: " + tag);
            }
            case 90: {
                if ("layout/workout_player_fragment_video_exp_0".equals(tag)) {
                    return new WorkoutPlayerFragmentVideoExpBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_video_exp is invalid. Received: " + tag);
            }
            case 91: {
                if ("layout/workout_player_fragment_video_exp_panel_1_0".equals(tag)) {
                    // The four panel layouts at 91 to 94 each build their own class, with the
                    // portrait and land versions of panel 1 and panel 2 kept apart. A view
                    // inflated from the land layout carries its own tag and is rejected by the
                    // portrait case.
                    return new WorkoutPlayerFragmentVideoExpPanel1Binding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_video_exp_panel_1 is invalid. Received: " + tag);
            }
            case 92: {
                if ("layout/workout_player_fragment_video_exp_panel_1_land_0".equals(tag)) {
                    // Land variant of panel 1; its tag string differs from case 91's only by the
                    // land part, and the check is exact.
                    return new WorkoutPlayerFragmentVideoExpPanel1LandBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_video_exp_panel_1_land is invalid. Received: " + tag);
            }
            case 93: {
                if ("layout/workout_player_fragment_video_exp_panel_2_0".equals(tag)) {
                    return new WorkoutPlayerFragmentVideoExpPanel2Binding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_video_exp_panel_2 is invalid. Received: " + tag);
            }
            case 94: {
                if ("layout/workout_player_fragment_video_exp_panel_2_land_0".equals(tag)) {
                    return new WorkoutPlayerFragmentVideoExpPanel2LandBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_fragment_video_exp_panel_2_land is invalid. Received: " + tag);
            }
            case 95: {
                if ("layout/workout_player_header_default_fragment_0".equals(tag)) {
                    // workout_player_header_default_fragment builds WorkoutVideoBinding, while
                    // workout_player_video_fragment at index 98 builds VideoControlsBinding.
                    return new WorkoutVideoBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_header_default_fragment is invalid. Received: " + tag);
            }
            case 96: {
                if ("layout/workout_player_menu_screen_fragment_0".equals(tag)) {
                    return new WorkoutPlayerMenuScreenFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_menu_screen_fragment is invalid. Received: " + tag);
            }
            case 97: {
                if ("layout/workout_player_stats_default_fragment_0".equals(tag)) {
                    return new WorkoutPlayerStatsDefaultFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_stats_default_fragment is invalid. Received: " + tag);
            }
            case 98: {
                if ("layout/workout_player_video_fragment_0".equals(tag)) {
                    // workout_player_video_fragment builds VideoControlsBinding.
                    return new VideoControlsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_player_video_fragment is invalid. Received: " + tag);
            }
            case 99: {
                if ("layout/workout_result_list_fragment_0".equals(tag)) {
                    return new WorkoutResultListFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_result_list_fragment is invalid. Received: " + tag);
            }
            // Index 100, the last case this method holds; (100 - 1) / 50 = 1 keeps it here, and
            // 101 moves to bindThirdGroup.
            case 100: {
                if ("layout/workout_results_activity_0".equals(tag)) {
                    return new WorkoutResultsActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_activity is invalid. Received: " + tag);
            }
        }
        // Reached only for an index outside 51 to 100, which getDataBinder never passes to this
        // method.
        return null;
    }
    /**
     * Handles indices 101 to 118, following the same pattern. getDataBinder also routes 119 to 150
     * here, and those would fall through to the final return null.
     */
    private final ViewDataBinding bindThirdGroup(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            case 101: {
                if ("layout/workout_results_calibration_fragment_0".equals(tag)) {
                    return new WorkoutResultsCalibrationFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_calibration_fragment is invalid. Received: " + tag);
            }
            case 102: {
                if ("layout/workout_results_distance_split_fragment_0".equals(tag)) {
                    return new WorkoutResultsDistanceSplitFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_distance_split_fragment is invalid. Received: " + tag);
            }
            case 103: {
                if ("layout/workout_results_exercises_item_list_0".equals(tag)) {
                    return new WorkoutResultsExercisesItemListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_exercises_item_list is invalid. Received: " + tag);
            }
            case 104: {
                if ("layout/workout_results_fitness_number_fragment_0".equals(tag)) {
                    return new WorkoutResultsFitnessNumberFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_fitness_number_fragment is invalid. Received: " + tag);
            }
            case 105: {
                if ("layout/workout_results_heart_rate_fragment_0".equals(tag)) {
                    return new WorkoutResultsHeartRateFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_heart_rate_fragment is invalid. Received: " + tag);
            }
            case 106: {
                if ("layout/workout_results_item_0".equals(tag)) {
                    return new WorkoutResultsItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_item is invalid. Received: " + tag);
            }
            case 107: {
                if ("layout/workout_results_map_fragment_0".equals(tag)) {
                    // workout_results_map_fragment builds WorkoutResultsMapFragmentBindingImpl,
                    // the only Impl class among the workout_results layouts.
                    return new WorkoutResultsMapFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_map_fragment is invalid. Received: " + tag);
            }
            case 108: {
                if ("layout/workout_results_pace_fragment_0".equals(tag)) {
                    return new WorkoutResultsPaceFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_pace_fragment is invalid. Received: " + tag);
            }
            case 109: {
                if ("layout/workout_results_race_pace_fragment_0".equals(tag)) {
                    return new WorkoutResultsRacePaceFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_race_pace_fragment is invalid. Received: " + tag);
            }
            case 110: {
                if ("layout/workout_results_rating_fragment_0".equals(tag)) {
                    return new WorkoutResultsRatingFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_rating_fragment is invalid. Received: " + tag);
            }
            case 111: {
                if ("layout/workout_results_summary_fragment_0".equals(tag)) {
                    return new WorkoutResultsSummaryFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_summary_fragment is invalid. Received: " + tag);
            }
            case 112: {
                if ("layout/workout_results_trainer_fragment_0".equals(tag)) {
                    return new WorkoutResultsTrainerFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_results_trainer_fragment is invalid. Received: " + tag);
            }
            case 113: {
                if ("layout/workout_review_activity_0".equals(tag)) {
                    // workout_review_activity builds WorkoutReviewBinding, and the cardio and
                    // exercise review fragments on the next two cases build classes named after
                    // their layouts.
                    return new WorkoutReviewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_review_activity is invalid. Received: " + tag);
            }
            case 114: {
                if ("layout/workout_review_cardio_fragment_0".equals(tag)) {
                    return new WorkoutReviewCardioFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_review_cardio_fragment is invalid. Received: " + tag);
            }
            case 115: {
                if ("layout/workout_review_exercise_fragment_0".equals(tag)) {
                    return new WorkoutReviewExerciseFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_review_exercise_fragment is invalid. Received: " + tag);
            }
            case 116: {
                if ("layout/workout_review_exercise_set_item_view_0".equals(tag)) {
                    // workout_review_exercise_set_item_view builds WorkoutCardBinding.
                    return new WorkoutCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_review_exercise_set_item_view is invalid. Received: " + tag);
            }
            case 117: {
                if ("layout/workout_schedule_activity_0".equals(tag)) {
                    return new WorkoutScheduleActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_schedule_activity is invalid. Received: " + tag);
            }
            case 118: {
                // Index 118, the highest stored; any new layout added with index 119 to 150 would
                // need its case added in this method.
                if ("layout/workout_set_list_item_0".equals(tag)) {
                    return new WorkoutSetListItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for workout_set_list_item is invalid. Received: " + tag);
            }
        }
        // Reached for an index in 101 to 150 that has no case here, for example 119, which
        // getDataBinder would then pass on to its caller as null.
        return null;
    }

    /**
     * Multi-root variant; it validates input but constructs nothing. A null or empty array returns
     * null, and a registered layout whose first view has no tag throws. Every other path returns
     * null, including a registered layout with a tagged first view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Checked first so that views[0] below is not read from a null or empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view method; 0 means the layout is not registered here and
        // skips the tag check.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read; the other views in the array are not inspected.
            Object tag = views[0].getTag();
            if(tag == null) {
                // Same message as the single-view path, so both variants report a missing tag the
                // same way.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Registered and unregistered layouts alike end here with null once the tag check passes.
        return null;
    }

    /**
     * Reverse direction: from a root view's tag string to a layout ID. It returns 0 for a null or
     * unknown tag. A registered tag such as "layout/history_cell_0" returns the history_cell
     * layout ID, which getDataBinder maps back to index 15 and HistoryCellBinding.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returning before touching LayoutTagHolder means a null tag does not cause the map to be
        // built.
        if (tag == null) {
            return 0;
        }
        // The first access to LayoutTagHolder runs its static initializer, which builds the map
        // once. Java class initialization makes that first build happen once even when several
        // threads call in together.
        Integer tmpVal = LayoutTagHolder.tagToLayoutId.get(tag);
        // Unboxing a null Integer would throw NullPointerException, so a missing tag is mapped to
        // 0 explicitly, the same not-found value that layoutIdToIndex gives.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the other mappers to be consulted alongside this one. A new list and a new mapper
     * instance are created on each call, and the capacity of 1 matches the single add.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Written fully qualified because it shares the simple name DataBinderMapperImpl with this
        // class, so an import of it would clash.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * A holder class delays building the String-keyed map until getLayoutId first needs it.
     * layoutIdToIndex, by contrast, is filled as soon as DataBinderMapperImpl itself is
     * initialized, so getDataBinder calls never trigger this work.
     */
    private static class LayoutTagHolder {
        /**
         * Keys are the exact tag strings the group methods compare against, and values are layout
         * IDs. The constructor argument is only an initial capacity, so the map can grow past it.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(118);
        static {
            // Each key must match, character for character, the string in the corresponding case.
            // Otherwise getLayoutId could resolve a tag that getDataBinder then rejects, or fail
            // to resolve one it accepts.
            tagToLayoutId.put("layout/activity_workout_detail_0", R.layout.activity_workout_detail);
            tagToLayoutId.put("layout/activity_workout_result_0", R.layout.activity_workout_result);
            tagToLayoutId.put("layout/activity_workout_result_data_list_0", R.layout.activity_workout_result_data_list);
            tagToLayoutId.put("layout/bose_connect_activity_0", R.layout.bose_connect_activity);
            tagToLayoutId.put("layout/calendar_cell_item_0", R.layout.calendar_cell_item);
            tagToLayoutId.put("layout/calendar_list_item_0", R.layout.calendar_list_item);
            tagToLayoutId.put("layout/dialog_box_help_view_0", R.layout.dialog_box_help_view);
            tagToLayoutId.put("layout/dialog_box_select_item_cell_0", R.layout.dialog_box_select_item_cell);
            tagToLayoutId.put("layout/dialog_box_workout_info_view_0", R.layout.dialog_box_workout_info_view);
            tagToLayoutId.put("layout/dialog_fulfill_list_item_0", R.layout.dialog_fulfill_list_item);
            tagToLayoutId.put("layout/discover_detail_description_item_0", R.layout.discover_detail_description_item);
            tagToLayoutId.put("layout/discover_detail_list_0", R.layout.discover_detail_list);
            tagToLayoutId.put("layout/discover_list_item_0", R.layout.discover_list_item);
            tagToLayoutId.put("layout/discover_list_item_image_only_0", R.layout.discover_list_item_image_only);
            tagToLayoutId.put("layout/history_cell_0", R.layout.history_cell);
            tagToLayoutId.put("layout/history_stats_fragment_0", R.layout.history_stats_fragment);
            tagToLayoutId.put("layout/home_activity_0", R.layout.home_activity);
            tagToLayoutId.put("layout/home_card_banner_0", R.layout.home_card_banner);
            tagToLayoutId.put("layout/home_card_carousel_0", R.layout.home_card_carousel);
            tagToLayoutId.put("layout/home_card_hero_banner_0", R.layout.home_card_hero_banner);
            tagToLayoutId.put("layout/home_card_icon_0", R.layout.home_card_icon);
            tagToLayoutId.put("layout/home_card_large_0", R.layout.home_card_large);
            tagToLayoutId.put("layout/home_card_rewards_0", R.layout.home_card_rewards);
            tagToLayoutId.put("layout/home_card_workout_0", R.layout.home_card_workout);
            tagToLayoutId.put("layout/home_fragment_0", R.layout.home_fragment);
            tagToLayoutId.put("layout/home_landing_0", R.layout.home_landing);
            tagToLayoutId.put("layout/home_menu_fragment_0", R.layout.home_menu_fragment);
            tagToLayoutId.put("layout/hr_graph_fragment_0", R.layout.hr_graph_fragment);
            tagToLayoutId.put("layout/login_email_done_frame_0", R.layout.login_email_done_frame);
            tagToLayoutId.put("layout/login_email_frame_0", R.layout.login_email_frame);
            tagToLayoutId.put("layout/login_email_sent_frame_0", R.layout.login_email_sent_frame);
            tagToLayoutId.put("layout/login_fragment_0", R.layout.login_fragment);
            tagToLayoutId.put("layout/media_activity_0", R.layout.media_activity);
            tagToLayoutId.put("layout/music_activity_0", R.layout.music_activity);
            tagToLayoutId.put("layout/music_station_item_0", R.layout.music_station_item);
            tagToLayoutId.put("layout/my_workout_cell_0", R.layout.my_workout_cell);
            tagToLayoutId.put("layout/my_workouts_filter_header_0", R.layout.my_workouts_filter_header);
            tagToLayoutId.put("layout/my_workouts_fixed_cell_0", R.layout.my_workouts_fixed_cell);
            tagToLayoutId.put("layout/nested_results_list_0", R.layout.nested_results_list);
            tagToLayoutId.put("layout/onboarding_goals_0", R.layout.onboarding_goals);
            tagToLayoutId.put("layout/onboarding_level_0", R.layout.onboarding_level);
            tagToLayoutId.put("layout/onboarding_plan_review_0", R.layout.onboarding_plan_review);
            tagToLayoutId.put("layout/onboarding_race_pace_0", R.layout.onboarding_race_pace);
            tagToLayoutId.put("layout/onboarding_signup_account_fragment_0", R.layout.onboarding_signup_account_fragment);
            tagToLayoutId.put("layout/onboarding_signup_biometrics_fragment_0", R.layout.onboarding_signup_biometrics_fragment);
            tagToLayoutId.put("layout/onboarding_signup_external_fragment_0", R.layout.onboarding_signup_external_fragment);
            tagToLayoutId.put("layout/onboarding_signup_samsung_connect_fragment_0", R.layout.onboarding_signup_samsung_connect_fragment);
            tagToLayoutId.put("layout/partners_list_item_0", R.layout.partners_list_item);
            tagToLayoutId.put("layout/physmodo_activity_0", R.layout.physmodo_activity);
            tagToLayoutId.put("layout/physmodo_result_item_0", R.layout.physmodo_result_item);
            tagToLayoutId.put("layout/physmodo_video_cell_0", R.layout.physmodo_video_cell);
            tagToLayoutId.put("layout/result_set_list_0", R.layout.result_set_list);
            tagToLayoutId.put("layout/schedule_plan_activity_0", R.layout.schedule_plan_activity);
            tagToLayoutId.put("layout/search_result_cell_0", R.layout.search_result_cell);
            tagToLayoutId.put("layout/search_result_description_0", R.layout.search_result_description);
            tagToLayoutId.put("layout/search_result_progress_0", R.layout.search_result_progress);
            tagToLayoutId.put("layout/search_results_activity_0", R.layout.search_results_activity);
            tagToLayoutId.put("layout/search_workout_0", R.layout.search_workout);
            tagToLayoutId.put("layout/settings_calibrations_fragment_0", R.layout.settings_calibrations_fragment);
            tagToLayoutId.put("layout/settings_event_stats_fragment_0", R.layout.settings_event_stats_fragment);
            tagToLayoutId.put("layout/settings_legal_notice_fragment_0", R.layout.settings_legal_notice_fragment);
            tagToLayoutId.put("layout/settings_workout_audio_default_fragment_0", R.layout.settings_workout_audio_default_fragment);
            tagToLayoutId.put("layout/settings_workout_audio_insitu_fragment_0", R.layout.settings_workout_audio_insitu_fragment);
            tagToLayoutId.put("layout/settings_workout_on_demand_stats_fragment_0", R.layout.settings_workout_on_demand_stats_fragment);
            tagToLayoutId.put("layout/settings_workout_periods_stats_fragment_0", R.layout.settings_workout_periods_stats_fragment);
            tagToLayoutId.put("layout/sharing_activity_0", R.layout.sharing_activity);
            tagToLayoutId.put("layout/trainer_activity_0", R.layout.trainer_activity);
            tagToLayoutId.put("layout/trainer_campaign_item_0", R.layout.trainer_campaign_item);
            tagToLayoutId.put("layout/trainer_coach_connected_0", R.layout.trainer_coach_connected);
            tagToLayoutId.put("layout/trainer_coach_request_0", R.layout.trainer_coach_request);
            tagToLayoutId.put("layout/trainer_profile_activity_0", R.layout.trainer_profile_activity);
            tagToLayoutId.put("layout/user_profile_edit_change_password_fragment_0", R.layout.user_profile_edit_change_password_fragment);
            tagToLayoutId.put("layout/user_profile_edit_fragment_0", R.layout.user_profile_edit_fragment);
            tagToLayoutId.put("layout/user_profile_settings_fragment_0", R.layout.user_profile_settings_fragment);
            tagToLayoutId.put("layout/user_stats_activity_class_fragment_0", R.layout.user_stats_activity_class_fragment);
            tagToLayoutId.put("layout/user_stats_fitness_number_fragment_0", R.layout.user_stats_fitness_number_fragment);
            tagToLayoutId.put("layout/user_stats_intensity_balance_fragment_0", R.layout.user_stats_intensity_balance_fragment);
            tagToLayoutId.put("layout/user_stats_target_pace_fragment_0", R.layout.user_stats_target_pace_fragment);
            tagToLayoutId.put("layout/workout_audio_settings_list_item_0", R.layout.workout_audio_settings_list_item);
            tagToLayoutId.put("layout/workout_detail_fragment_0", R.layout.workout_detail_fragment);
            tagToLayoutId.put("layout/workout_drop_set_fragment_0", R.layout.workout_drop_set_fragment);
            tagToLayoutId.put("layout/workout_exercise_navigation_detail_0", R.layout.workout_exercise_navigation_detail);
            tagToLayoutId.put("layout/workout_menu_list_group_0", R.layout.workout_menu_list_group);
            tagToLayoutId.put("layout/workout_percent_panel_fragment_0", R.layout.workout_percent_panel_fragment);
            tagToLayoutId.put("layout/workout_player_activity_0", R.layout.workout_player_activity);
            tagToLayoutId.put("layout/workout_player_exercise_data_fragment_0", R.layout.workout_player_exercise_data_fragment);
            tagToLayoutId.put("layout/workout_player_exercise_fragment_0", R.layout.workout_player_exercise_fragment);
            tagToLayoutId.put("layout/workout_player_fragment_default_0", R.layout.workout_player_fragment_default);
            tagToLayoutId.put("layout/workout_player_fragment_pace_0", R.layout.workout_player_fragment_pace);
            tagToLayoutId.put("layout/workout_player_fragment_video_exp_0", R.layout.workout_player_fragment_video_exp);
            tagToLayoutId.put("layout/workout_player_fragment_video_exp_panel_1_0", R.layout.workout_player_fragment_video_exp_panel_1);
            tagToLayoutId.put("layout/workout_player_fragment_video_exp_panel_1_land_0", R.layout.workout_player_fragment_video_exp_panel_1_land);
            tagToLayoutId.put("layout/workout_player_fragment_video_exp_panel_2_0", R.layout.workout_player_fragment_video_exp_panel_2);
            tagToLayoutId.put("layout/workout_player_fragment_video_exp_panel_2_land_0", R.layout.workout_player_fragment_video_exp_panel_2_land);
            tagToLayoutId.put("layout/workout_player_header_default_fragment_0", R.layout.workout_player_header_default_fragment);
            tagToLayoutId.put("layout/workout_player_menu_screen_fragment_0", R.layout.workout_player_menu_screen_fragment);
            tagToLayoutId.put("layout/workout_player_stats_default_fragment_0", R.layout.workout_player_stats_default_fragment);
            tagToLayoutId.put("layout/workout_player_video_fragment_0", R.layout.workout_player_video_fragment);
            tagToLayoutId.put("layout/workout_result_list_fragment_0", R.layout.workout_result_list_fragment);
            tagToLayoutId.put("layout/workout_results_activity_0", R.layout.workout_results_activity);
            tagToLayoutId.put("layout/workout_results_calibration_fragment_0", R.layout.workout_results_calibration_fragment);
            tagToLayoutId.put("layout/workout_results_distance_split_fragment_0", R.layout.workout_results_distance_split_fragment);
            tagToLayoutId.put("layout/workout_results_exercises_item_list_0", R.layout.workout_results_exercises_item_list);
            tagToLayoutId.put("layout/workout_results_fitness_number_fragment_0", R.layout.workout_results_fitness_number_fragment);
            tagToLayoutId.put("layout/workout_results_heart_rate_fragment_0", R.layout.workout_results_heart_rate_fragment);
            tagToLayoutId.put("layout/workout_results_item_0", R.layout.workout_results_item);
            tagToLayoutId.put("layout/workout_results_map_fragment_0", R.layout.workout_results_map_fragment);
            tagToLayoutId.put("layout/workout_results_pace_fragment_0", R.layout.workout_results_pace_fragment);
            tagToLayoutId.put("layout/workout_results_race_pace_fragment_0", R.layout.workout_results_race_pace_fragment);
            tagToLayoutId.put("layout/workout_results_rating_fragment_0", R.layout.workout_results_rating_fragment);
            tagToLayoutId.put("layout/workout_results_summary_fragment_0", R.layout.workout_results_summary_fragment);
            tagToLayoutId.put("layout/workout_results_trainer_fragment_0", R.layout.workout_results_trainer_fragment);
            tagToLayoutId.put("layout/workout_review_activity_0", R.layout.workout_review_activity);
            tagToLayoutId.put("layout/workout_review_cardio_fragment_0", R.layout.workout_review_cardio_fragment);
            tagToLayoutId.put("layout/workout_review_exercise_fragment_0", R.layout.workout_review_exercise_fragment);
            tagToLayoutId.put("layout/workout_review_exercise_set_item_view_0", R.layout.workout_review_exercise_set_item_view);
            tagToLayoutId.put("layout/workout_schedule_activity_0", R.layout.workout_schedule_activity);
            // Last of the 118 entries, pairing with index 118 in layoutIdToIndex and case 118 in
            // bindThirdGroup.
            tagToLayoutId.put("layout/workout_set_list_item_0", R.layout.workout_set_list_item);
        }
    }
}
