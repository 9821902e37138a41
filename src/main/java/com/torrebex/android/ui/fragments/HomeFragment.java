/*
 * Shows the home screen's card list and turns card actions from the view model into navigation.
 * onCreateView inflates the data-bound layout with header and content both shown. setHomeModel
 * stores the view model, registers a navigator, and builds or refreshes the card RecyclerView. The
 * navigator's callbacks do one of three things: refresh the list, show a check-in image dialog
 * with an analytics event, or fill an extras bundle and navigate through the hosting activity. The
 * list is looked up through the activity's views, so the adapter can only be created once the
 * fragment's layout is attached; until then cardAdapter stays null and data-change callbacks do
 * nothing.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.torrebex.android.binding.HomeFragmentBinding;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.CheckIn;
import com.torrebex.android.model.CheckInState;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.StorePlan;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.viewmodels.HomeViewModel;
import com.torrebex.android.presentation.viewmodels.cards.HomeCardAdapter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Telemetry;
import com.torrebex.android.ui.activities.ChannelActivity;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.SearchResultActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;
import com.torrebex.android.ui.widgets.dialogs.ImageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private HomeFragmentBinding binding;
    /**
     * Created lazily by setupCardView and then reused; stays null until the card list view is
     * found, which is why every use is null-checked.
     */
    private HomeCardAdapter cardAdapter;

    private HomeViewModel homeModel;

    /**
     * Refreshes the existing adapter, or on the first successful lookup creates one bound to
     * homeModel and attaches it with a vertical linear layout. If the list view is not yet in the
     * activity, nothing is created and cardAdapter stays null.
     */
    private void setupCardView() {
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        } else {
            RecyclerView cardView = (RecyclerView) getActivity().findViewById(R.id.home_card_view);
            if (cardView != null) {
                cardAdapter = new HomeCardAdapter("HomeFragment", homeModel);
                cardView.setLayoutManager(new LinearLayoutManager(getActivity()));
                cardView.setAdapter(cardAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without attaching it to container because the fragment framework
        // adds the returned view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment, container, false);

        binding.setShowHeader(true);
        binding.setShowContent(true);
        View view = binding.getRoot();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setHomeModel(HomeViewModel homeModel) {
        this.homeModel = homeModel;
        // The navigator is how the view model reaches this fragment. Every callback uses
        // getActivity(), and most cast it to PearBaseActivity, so they rely on the fragment being
        // attached to such a host.
        homeModel.setNavigator(new HomeViewModel.HomeNavigator() {
            @Override
            public void onDataChanged() {
                if (cardAdapter != null) {
                    cardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCheckIn() {
                CheckIn c = AccountManager.getInstance().getGymData();
                // Both image names are required. If the gym data or either image is missing,
                // neither the dialog nor the analytics event happens.
                if (c != null && c.getSecondaryImage() != null && c.getPrimaryImage() != null) {
                    String[] filenames = {
                        c.getPrimaryImage(),
                        c.getSecondaryImage()
                    };
                    ImageDialog dialog = new ImageDialog(getActivity(), filenames);
                    dialog.show();

                    // update analytics
                    List<CheckInState.GymEntry> gymEntries = AccountManager.getInstance().getConnections().getGymEntries();
                    // Only the first gym entry is reported, using its name field as the label.
                    if (gymEntries != null && gymEntries.size() > 0) {
                        ContentItem gym = gymEntries.get(0).getGym();
                        if (gym != null) {
                            Telemetry.trackGymCheckIn("Phone", gym.getStringValue("name"));
                        }
                    }
                }
            }

            @Override
            public void openChannel(String channelId) {
                Logger.debug("HomeFragment", "Clicked channel: " + channelId);

                Bundle extras = new Bundle();
                // The type and channel keys come from ChannelActivity.ChannelActivityType, so the
                // sender and the receiving activity use the same key strings.
                extras.putString(ChannelActivity.ChannelActivityType.getTypeKey(), ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_CHANNEL.getName());
                extras.putString(ChannelActivity.ChannelActivityType.getChannelKey(), channelId);
                extras.putString("WorkoutReviewOriginKey", HomeActivity.class.getSimpleName());

                ((PearBaseActivity) getActivity()).navigateTo(ChannelActivity.class, extras);
            }

            @Override
            public void openItem(String planSKU, String workoutId, ContentItem storePlan, boolean promoWorkout) {
                // With no plan SKU, workout id or store plan there is nothing to identify an item,
                // so the call logs a warning and returns without navigating.
                if (planSKU == null && workoutId == null && storePlan == null) {
                    Logger.warn("HomeFragment","No item to show!");
                    return;
                }
                // Local lookups run only for ids that were given; a null id leaves the matching
                // value null without touching LibraryManager.
                ContentItem workout = workoutId != null ? LibraryManager.getInstance().getWorkout(workoutId) : null;
                ContentItem plan = planSKU != null ? LibraryManager.getInstance().getPlan(planSKU) : null;
                final Bundle extras = new Bundle();

                // If either local lookup succeeds, the review screen gets the workout's
                // plan_workout_id and/or the plan's sku. Otherwise it gets store plan data.
                // Example: a known workoutId with a null planSKU adds only
                // WorkoutReviewWorkoutIdKey.
                if (workout == null && plan == null) {
                    // A missing or partial store plan is loaded from the server first
                    boolean fetchPlan = storePlan == null || new StorePlan(storePlan.getData()).isPartial();
                    if (fetchPlan) {
                        // The activity is captured once so both async callbacks act on the same
                        // reference when the fetch completes.
                        final PearBaseActivity activity = (PearBaseActivity) getActivity();
                        activity.showProgressDialog(null, "");
                        // The fetch is asynchronous. This branch returns right away, navigation
                        // happens only in the success callback, and that callback adds the origin
                        // key itself because the shared tail below is skipped.
                        PEARAPIManager.getInstance().fetchPlan(planSKU, new PEARAPIManager.ResponseListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                activity.dismissProgressDialog();
                                Map<String, Object> plan = JsonFileUtils.toMap(response.toString());
                                ContentItem item = new StorePlan(plan);
                                // The response JSON is turned into a map and wrapped as a
                                // StorePlan. Its data map is what WorkoutReviewActivity receives.
                                extras.putSerializable("WorkoutReviewPlanStoreKey", item.getData());

                                // The promo flag is put into extras only on this fetched-plan
                                // path; the local and complete-store-plan paths do not add it.
                                extras.putBoolean("WorkoutReviewPromoKey", promoWorkout);
                                extras.putString("WorkoutReviewOriginKey", HomeActivity.class.getSimpleName());
                                activity.navigateTo(WorkoutReviewActivity.class, extras);
                            }
                        }, new PEARAPIManager.ErrorListener() {
                            @Override
                            public void onError(VolleyError error) {
                                // On failure the progress dialog is closed and an error dialog is
                                // shown; no navigation happens.
                                activity.dismissProgressDialog();
                                Logger.error("HomeFragment", "Error getting plan.");
                                activity.showMessageDialog(R.string.error,
                                        R.string.alert_store_access);
                            }
                        });
                        return;
                    } else {
                        // A complete store plan that was passed in is forwarded as its data map
                        // without a network call.
                        extras.putSerializable("WorkoutReviewPlanStoreKey", storePlan.getData());
                    }
                } else {
                    if (workout != null) {
                        String pbpWorkoutId = workout.getString("plan_workout_id", (String) null);
                        extras.putString("WorkoutReviewWorkoutIdKey", pbpWorkoutId);
                    }
                    if (plan != null) {
                        String pbpPlanSKU = plan.getString("sku", (String) null);
                        extras.putString("WorkoutReviewPlanSKUKey", pbpPlanSKU);
                    }
                }

                // Shared tail for the local-lookup and complete-store-plan cases; the fetch path
                // has already returned.
                extras.putString("WorkoutReviewOriginKey", HomeActivity.class.getSimpleName());
                PearBaseActivity activity = (PearBaseActivity) getActivity();
                activity.navigateTo(WorkoutReviewActivity.class, extras);
            }

            @Override
            public void openFilteredResults(Map<String, String> filterParams, String title, String filterName, String description) {
                Bundle extras = new Bundle();
                // putSerializable needs a Serializable, so the parameters are added only when the
                // map is a HashMap; any other Map type is left out of the extras.
                if (filterParams instanceof HashMap) {
                    extras.putSerializable("search_result_parameters_key", (HashMap)filterParams);
                }
                // Title, banner name and description are each added only when non-null, so the
                // search screen finds the key absent rather than holding null.
                if (title != null) {
                    extras.putString("search_result_title_key", title);
                }
                if (filterName != null) {
                    extras.putString("search_result_banner_key", filterName);
                }
                if (description != null) {
                    extras.putString("search_result_description_key", description);
                }
                PearBaseActivity activity = (PearBaseActivity) getActivity();
                activity.navigateTo(SearchResultActivity.class, extras);
            }

            @Override
            public void openScreen(Class<?> onView, Bundle extras) {
                ((PearBaseActivity) getActivity()).navigateTo(onView, extras);
            }
        });

        // Runs after the navigator is set. A new adapter is built with this model, but an adapter
        // that already exists keeps the model it was created with and is only notified.
        setupCardView();
    }
}
