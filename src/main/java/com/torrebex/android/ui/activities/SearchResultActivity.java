/*
 * Shows search results a page at a time and opens the review for a chosen result. onCreate reads
 * the optional parameter map and title and wires the fragment's listener. onPostCreate passes the
 * description and banner to the fragment and asks for the first page. requestPage is reached first
 * from onPostCreate and then from the fragment's onPageNeeded; it runs one search at a time,
 * starting from the count already received. searchCallback appends results, raises that count and
 * sets the flags that stop further requests, while openResult fetches a partial plan in full
 * before openReview navigates.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.StorePlan;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SearchResultFragment;
import com.torrebex.android.ui.viewmodels.listview.ListItemViewModel;
import com.torrebex.android.viewmodels.SearchViewModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged search results in a SearchResultFragment. The query is either a ready parameter map
 * (home card lists: "search_result_parameters_key") or the options chosen in SearchActivity, keyed
 * by each option's tag name. A tapped result opens its review; a partial hit is fetched first.
 */
public class SearchResultActivity extends PearBaseActivity<SearchViewModel> {

    /**
     * Created in onCreate, and the callbacks and requestPage all call it, so none of them may run
     * before onCreate.
     */
    private SearchResultFragment fragment;
    /**
     * A ready-made query from the intent; when it is non-null, requestPage uses it instead of the
     * option extras.
     */
    private HashMap<String, String> parameters;
    /**
     * Count of results appended so far, which is also the offset of the next page: after pages of
     * 20 and 20, the next request starts at 40.
     */
    private int received = 0;
    /**
     * True while a page request is out; requestPage refuses to start another until a callback
     * clears it.
     */
    private boolean loading = false;
    /**
     * Set on an empty page or on onComplete; after that, no further page is requested.
     */
    private boolean complete = false;

    /**
     * Shared by both query paths; each of its three outcomes clears loading so that the next page
     * can be requested.
     */
    private final SearchViewModel.SearchCallback searchCallback = new SearchViewModel.SearchCallback() {
        @Override
        public void onResults(List<StorePlan> results) {
            loading = false;
            fragment.setLoading(false);
            // An empty page ends paging; the no-results message appears only when nothing arrived
            // at all, so an empty page after earlier results stays silent.
            if (results.isEmpty()) {
                complete = true;
                if (received == 0) {
                    showMessageDialog(R.string.search_results_title, R.string.search_no_results);
                }
                return;
            }
            received += results.size();
            List<ListItemViewModel> items = new ArrayList<ListItemViewModel>();
            for (StorePlan workout : results) {
                // The coach's name is looked up by the plan's coach_id; an unknown coach gives a
                // null name instead of failing.
                ContentItem coach = AppDataManager.getInstance().getCoach(workout.getString("coach_id"));
                items.add(new ListItemViewModel(workout, coach != null ? coach.getString("name") : null));
            }
            fragment.setResults(items);
        }

        @Override
        public void onComplete() {
            loading = false;
            complete = true;
            fragment.setLoading(false);
        }

        @Override
        public void onFailure() {
            loading = false;
            fragment.setLoading(false);
            // complete stays false, so a later page request retries from the same offset.
            showMessageDialog(R.string.error, R.string.search_failure);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("SearchResultActivity");
        Logger.debug(logTag, "onCreate");

        presenter = new SearchViewModel(this);

        Bundle extras = getIntent().getExtras();
        // The instanceof check guards the unchecked cast; a missing value or one of another type
        // leaves parameters null, which selects the option search.
        if (extras != null && extras.getSerializable("search_result_parameters_key") instanceof HashMap) {
            parameters = (HashMap<String, String>) extras.getSerializable("search_result_parameters_key");
        }
        if (extras != null && extras.getString("search_result_title_key") != null) {
            setTitle(extras.getString("search_result_title_key"));
        }

        fragment = new SearchResultFragment();
        fragment.setResultListener(new SearchResultFragment.ResultListener<ContentItem>() {
            @Override
            public void onResultSelected(ContentItem item) {
                openResult(item);
            }

            @Override
            public void onPageNeeded(int offset) {
                // requestPage takes its offset from received rather than from the value passed
                // here.
                requestPage();
            }
        });
        addFragment(fragment, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists from here on.
        Bundle extras = getIntent().getExtras();
        String description = extras != null ? extras.getString("search_result_description_key") : null;
        String banner = extras != null ? extras.getString("search_result_banner_key") : null;
        fragment.setSearchParams(description, banner);
        // Starts paging with received still at 0.
        requestPage();
    }

    /**
     * Asks for the page after the results received so far; repeated asks while a page loads or
     * after the last page are ignored.
     */
    private void requestPage() {
        if (loading || complete) {
            return;
        }
        loading = true;
        fragment.setLoading(true);
        // The offset is set before either search, so both paths continue after the results already
        // shown.
        presenter.setOffset(received);

        if (parameters != null) {
            // Passes a fresh copy, so changes made to it during the search don't reach the map
            // kept for later pages.
            presenter.searchPage(new HashMap<String, String>(parameters), searchCallback);
            return;
        }

        Bundle extras = getIntent().getExtras();
        // With no extras, an empty bundle is used, so every option below falls back to its
        // any-value and the coach and keyword are null.
        if (extras == null) {
            extras = new Bundle();
        }
        SearchViewModel.SearchType type = (SearchViewModel.SearchType) option(extras, SearchViewModel.SearchType.getTagName(), SearchViewModel.SearchType.TYPE_WORKOUT);
        presenter.search(type,
                (SearchViewModel.PlanGoal) option(extras, SearchViewModel.PlanGoal.getTagName(), SearchViewModel.PlanGoal.PLAN_GOAL_ALL),
                (SearchViewModel.ActivityType) option(extras, SearchViewModel.ActivityType.getTagName(), SearchViewModel.ActivityType.ACTIVITY_TYPE_ANY),
                (SearchViewModel.DurationRange) option(extras, SearchViewModel.DurationRange.getTagName(), SearchViewModel.DurationRange.DURATION_ANY),
                (SearchViewModel.UserLevel) option(extras, SearchViewModel.UserLevel.getTagName(), SearchViewModel.UserLevel.USER_LEVEL_ANY),
                (SearchViewModel.LocationType) option(extras, SearchViewModel.LocationType.getTagName(), SearchViewModel.LocationType.LOCATION_ANY),
                extras.getString("search_result_coach_key"),
                extras.getString("search_result_keyword_key"),
                searchCallback);
    }

    /**
     * Returns the serialized value under key, or the given default when it is absent; the caller
     * casts the result to the option's type.
     */
    private static Object option(Bundle extras, String key, Object any) {
        Object value = extras.getSerializable(key);
        return value != null ? value : any;
    }

    /**
     * A search hit carries only some fields, so the full plan is fetched before the review opens.
     */
    private void openResult(ContentItem item) {
        if (item instanceof StorePlan && ((StorePlan) item).isPartial()) {
            showProgressDialog(null, getString(R.string.search_getting_plan));
            PEARAPIManager.getInstance().fetchPlan(item.getString("sku"), new PEARAPIManager.ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    dismissProgressDialog();
                    // The response goes through its JSON text into a map, which is copied into a
                    // HashMap because openReview takes a HashMap.
                    openReview(new HashMap<String, Object>((Map<String, Object>) JsonFileUtils.parse(response.toString())));
                }
            }, new PEARAPIManager.ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    dismissProgressDialog();
                    showMessageDialog(R.string.error, R.string.search_failure);
                }
            });
        } else {
            // Items that are not partial StorePlans open from the data they already hold.
            openReview(item.getData());
        }
    }

    /**
     * Passes the plan and this activity's simple class name, as the origin, to
     * WorkoutReviewActivity.
     */
    private void openReview(HashMap<String, Object> plan) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("WorkoutReviewPlanStoreKey", plan);
        bundle.putString("WorkoutReviewOriginKey", SearchResultActivity.class.getSimpleName());
        navigateTo(WorkoutReviewActivity.class, bundle);
    }
}
