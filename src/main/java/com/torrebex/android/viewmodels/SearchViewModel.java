/*
 * Builds workout and plan search requests from enum filters and turns the JSON replies into
 * StorePlan or Workout lists for callbacks. Each filter enum maps its constants to query values,
 * and search puts only real choices into a parameter map before searchPage sends it through
 * PEARAPIManager. Paging state lives in two fields: offset, set by the caller through setOffset,
 * and totalCount, taken from the last reply's "total"; search and searchPage compare them so that
 * no request is sent past the end. Replies are read from "count" and "hits", and each hit's
 * "fields" becomes one StorePlan. Recent history uses a separate request and reply shape.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.Workout;
import com.torrebex.android.model.StorePlan;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchViewModel extends BaseViewModel {
    /**
     * Start index of the next page, changed only by setOffset; zero means the first page, which
     * sends no offset parameter.
     */
    private int offset;
    /**
     * Total hits from the latest reply whose count was positive; a reply with no hits leaves the
     * earlier value, which is zero at first.
     */
    private int totalCount;

    /**
     * Chooses between workout and plan search; search always sends it, under the key "type".
     */
    public enum SearchType implements SearchOption {
        TYPE_WORKOUT,
        TYPE_PLAN;

        public String getQueryValue() {
            switch (this) {

                case TYPE_PLAN:
                    return "plans";
                case TYPE_WORKOUT:
                    return "workouts";
                default:
                    return "";
            }
        }

        public String getQueryKey() {
            return "type";
        }

        public static String getTagName() {
            return "SearchViewModel_Type";
        }
    }

    /**
     * The label and icon lookups give stretching and flexibility the same entry.
     */
    public enum ActivityType implements SearchOption {
        ACTIVITY_TYPE_WALKING,
        ACTIVITY_TYPE_RUNNING,
        ACTIVITY_TYPE_CYCLING,
        ACTIVITY_TYPE_STRETCHING,
        ACTIVITY_TYPE_STRENGTH,
        ACTIVITY_TYPE_HI_INTENSITY,
        ACTIVITY_TYPE_FLEXIBILITY,
        ACTIVITY_TYPE_SUSPENSION,
        ACTIVITY_TYPE_FUNCTIONAL,
        ACTIVITY_TYPE_MEDITATION,
        ACTIVITY_TYPE_ANY;

        public int getLabelRes() {
            switch (this) {
                case ACTIVITY_TYPE_CYCLING:
                    return R.string.search_cycling;
                case ACTIVITY_TYPE_WALKING:
                    return R.string.search_walking;
                case ACTIVITY_TYPE_STRETCHING:
                case ACTIVITY_TYPE_FLEXIBILITY:
                    return R.string.search_flex;
                case ACTIVITY_TYPE_STRENGTH:
                    return R.string.search_strength;
                case ACTIVITY_TYPE_HI_INTENSITY:
                    return R.string.search_hit;
                case ACTIVITY_TYPE_SUSPENSION:
                    return R.string.search_suspension;
                case ACTIVITY_TYPE_FUNCTIONAL:
                    return R.string.search_functional;
                case ACTIVITY_TYPE_MEDITATION:
                    return R.string.search_meditation;
                // default falls through to the running case, so ACTIVITY_TYPE_ANY gets the running
                // label.
                default:
                case ACTIVITY_TYPE_RUNNING:
                    return R.string.search_running;
            }
        }

        public int getIconRes() {
            switch (this) {
                case ACTIVITY_TYPE_CYCLING:
                    return R.drawable.activity_icon_bike;
                case ACTIVITY_TYPE_WALKING:
                    return R.drawable.activity_icon_walk;
                case ACTIVITY_TYPE_STRETCHING:
                case ACTIVITY_TYPE_FLEXIBILITY:
                    return R.drawable.activity_icon_flex;
                case ACTIVITY_TYPE_STRENGTH:
                    return R.drawable.activity_icon_core;
                case ACTIVITY_TYPE_HI_INTENSITY:
                    return R.drawable.activity_icon_hiit;
                case ACTIVITY_TYPE_SUSPENSION:
                    return R.drawable.activity_icon_suspension;
                case ACTIVITY_TYPE_FUNCTIONAL:
                    return R.drawable.activity_icon_functional_training;
                case ACTIVITY_TYPE_MEDITATION:
                    return R.drawable.activity_icon_meditation;
                // Same fall-through as the label: ACTIVITY_TYPE_ANY gets the running icon.
                default:
                case ACTIVITY_TYPE_RUNNING:
                    return R.drawable.activity_icon_run;
            }
        }

        public String getQueryValue() {
            switch (this) {
                case ACTIVITY_TYPE_CYCLING:
                    return "bike";
                case ACTIVITY_TYPE_WALKING:
                    return "walking";
                case ACTIVITY_TYPE_STRETCHING:
                    // Two values in one parameter, comma separated; parseActivityType maps either
                    // word back to STRETCHING.
                    return "stretching,yoga";
                case ACTIVITY_TYPE_STRENGTH:
                    return "strength";
                case ACTIVITY_TYPE_HI_INTENSITY:
                    return "hiit";
                case ACTIVITY_TYPE_FLEXIBILITY:
                    return "flexibility";
                case ACTIVITY_TYPE_SUSPENSION:
                    return "susp training";
                case ACTIVITY_TYPE_FUNCTIONAL:
                    return "fxl training";
                case ACTIVITY_TYPE_MEDITATION:
                    return "meditation";
                case ACTIVITY_TYPE_RUNNING:
                    return "run";
                case ACTIVITY_TYPE_ANY:
                    return "";
            }
            // Reached only for a constant without a case; every current constant has one above.
            return "";
        }

        /**
         * Inverse of getQueryValue by case-sensitive substring match, where the first matching
         * branch wins, so order matters: a string holding both "run" and "meditation" gives
         * RUNNING. It also accepts "core" for strength. A string with no match, including
         * "Running" with a capital R, gives ACTIVITY_TYPE_ANY, and a null argument throws
         * NullPointerException.
         */
        public static ActivityType parseActivityType(String activity) {
            ActivityType activityType = ActivityType.ACTIVITY_TYPE_ANY;
            if (activity.contains("run")) {
                activityType = ActivityType.ACTIVITY_TYPE_RUNNING;
            } else if (activity.contains("walking")) {
                activityType = ActivityType.ACTIVITY_TYPE_WALKING;
            } else if (activity.contains("bike")) {
                activityType = ActivityType.ACTIVITY_TYPE_CYCLING;
            } else if (activity.contains("hiit")) {
                activityType = ActivityType.ACTIVITY_TYPE_HI_INTENSITY;
            } else if (activity.contains("strength") || activity.contains("core")) {
                activityType = ActivityType.ACTIVITY_TYPE_STRENGTH;
            } else if (activity.contains("stretching") || activity.contains("yoga")) {
                activityType = ActivityType.ACTIVITY_TYPE_STRETCHING;
            } else if (activity.contains("flexibility")) {
                activityType = ActivityType.ACTIVITY_TYPE_FLEXIBILITY;
            } else if (activity.contains("susp training")) {
                activityType = ActivityType.ACTIVITY_TYPE_SUSPENSION;
            } else if (activity.contains("fxl training")) {
                activityType = ActivityType.ACTIVITY_TYPE_FUNCTIONAL;
            } else if (activity.contains("meditation")) {
                activityType = ActivityType.ACTIVITY_TYPE_MEDITATION;
            }

            return activityType;
        }

        public static String getTagName() {
            return "SearchViewModel_ActivityType";
        }
    }

    /**
     * Bounds are seconds, the name's minutes times 60, written low..high with "*" as an open upper
     * end: DURATION_20_40 gives 20×60=1200 and 40×60=2400, so "1200..2400".
     */
    public enum DurationRange implements SearchOption {
        DURATION_ANY,
        DURATION_0_15,
        DURATION_0_20,
        DURATION_0_30,
        DURATION_15_30,
        DURATION_20_40,
        DURATION_30_60,
        DURATION_30_PLUS,
        DURATION_40_PLUS,
        DURATION_60_PLUS;

        public String getQueryValue() {
            switch (this) {

                case DURATION_0_15:
                    return "0..900";
                case DURATION_0_20:
                    return "0..1200";
                case DURATION_0_30:
                    return "0..1800";
                case DURATION_15_30:
                    return "900..1800";
                case DURATION_20_40:
                    return "1200..2400";
                case DURATION_30_60:
                    return "1800..3600";
                case DURATION_30_PLUS:
                    return "1800..*";
                case DURATION_40_PLUS:
                    return "2400..*";
                case DURATION_60_PLUS:
                    return "3600..*";
                // DURATION_ANY gets an empty string, but search never sends it.
                default:
                    return "";
            }
        }

        public static String getTagName() {
            return "SearchViewModel_Duration";
        }
    }

    public enum LocationType implements SearchOption {
        LOCATION_ANY,
        LOCATION_OUTSIDE,
        LOCATION_INDOOR,
        LOCATION_GYM,
        LOCATION_WATER;

        public String getQueryValue() {
            switch (this) {

                case LOCATION_INDOOR:
                    return "indoor";
                case LOCATION_OUTSIDE:
                    return "outside";
                case LOCATION_GYM:
                    return "gym";
                case LOCATION_WATER:
                    return "ocean - lake";
                default:
                    return "";
            }
        }

        public static String getTagName() {
            return "SearchViewModel_Location";
        }
    }

    /**
     * Sent by search under the key "difficulty".
     */
    public enum UserLevel implements SearchOption {
        USER_LEVEL_ANY,
        USER_LEVEL_BEGINNER,
        USER_LEVEL_INTERMEDIATE,
        USER_LEVEL_ADVANCED;

        public String getQueryValue() {
            switch (this) {

                case USER_LEVEL_BEGINNER:
                    return "easy";
                case USER_LEVEL_INTERMEDIATE:
                    return "moderate";
                case USER_LEVEL_ADVANCED:
                    return "hard";
                default:
                    return "";
            }
        }

        public static String getTagName() {
            return "SearchViewModel_UserLevel";
        }
    }

    public enum PlanGoal implements SearchOption {
        PLAN_GOAL_ALL,
        PLAN_GOAL_WEIGHT_LOSS,
        PLAN_GOAL_BEGIN_RUN,
        PLAN_GOAL_5K,
        PLAN_GOAL_10K,
        PLAN_GOAL_HALF;

        /**
         * Gives the parameter key for the goal: weight loss and start running go under "goal",
         * race distances under "event", so PLAN_GOAL_10K makes the pair "event"="10k".
         * PLAN_GOAL_ALL gives an empty key, which search avoids by skipping that goal.
         */
        public String getCategory() {
            switch (this) {

                case PLAN_GOAL_WEIGHT_LOSS:
                case PLAN_GOAL_BEGIN_RUN:
                    return "goal";
                case PLAN_GOAL_5K:
                case PLAN_GOAL_10K:
                case PLAN_GOAL_HALF:
                    return "event";
                default:
                    return "";
            }
        }

        public String getQueryValue() {
            switch (this) {

                case PLAN_GOAL_WEIGHT_LOSS:
                    return "weight loss";
                case PLAN_GOAL_BEGIN_RUN:
                    return "start running";
                case PLAN_GOAL_5K:
                    return "5k";
                case PLAN_GOAL_10K:
                    return "10k";
                case PLAN_GOAL_HALF:
                    return "half marathon";
                default:
                    return "";
            }
        }

        public static String getTagName() {
            return "SearchViewModel_PlanGoal";
        }
    }

    /**
     * Has no query mapping and is not a parameter of search.
     */
    public enum IntensityLevel implements SearchOption {
        INTENSITY_EASY,
        INTENSITY_MODERATE,
        INTENSITY_HARD;
    }

    /**
     * Marker type with no methods; it only groups the filter enums.
     */
    public interface SearchOption {

    }

    /**
     * onResults gets one page, which is empty when the reply's count is zero; onComplete means
     * offset has reached totalCount and no request was sent; onFailure covers network errors and
     * replies that cannot be read.
     */
    public interface SearchCallback {
        void onResults(List<StorePlan> results);
        void onComplete();
        void onFailure();
    }

    /**
     * Same contract for history entries, with no completion signal because that request is not
     * paged.
     */
    public interface RecentActivitiesCallback {
        void onResults(List<Workout> results);
        void onFailure();
    }

    public SearchViewModel(Context context) {
        super(context);
    }

    /**
     * The view model never moves offset itself; a caller moves to the next page by setting it,
     * e.g. to 200 after a first page of up to 200 hits.
     */
    public void setOffset(int newOffset) {
        offset = newOffset;
    }

    /**
     * Puts only chosen filters in the map, so ANY, ALL, null or empty choices add no parameter,
     * and asks for up to 200 hits per page. Example: TYPE_WORKOUT, ACTIVITY_TYPE_RUNNING and
     * DURATION_0_30 at offset 0 give type=workouts, activity=run, duration=0..1800 and count=200.
     */
    public void search(final SearchType searchType, final PlanGoal planGoal, final ActivityType activityType, final DurationRange durationRange, final UserLevel userLevel, final LocationType locationType, final String coachId, final String searchTerms, final SearchCallback callback) {
        Map<String, String> queryParams = new HashMap<>();

        // A later page that starts at the known total reports onComplete and sends no request.
        if (offset > 0 && offset == totalCount) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // Offset 0 is the first page, so the parameter is left out; searchPage puts the same value
        // again for later pages.
        if (offset > 0) {
            queryParams.put("offset", String.valueOf(offset));
        }

        // An exception while building, such as from a null searchType, skips the remaining filters
        // including count and is only logged; searchPage still runs with whatever was put so far.
        try {
            queryParams.put(searchType.getQueryKey(), searchType.getQueryValue());

            // Plan goals apply only to plan searches; a goal passed with TYPE_WORKOUT is ignored.
            if (searchType == SearchType.TYPE_PLAN && planGoal != PlanGoal.PLAN_GOAL_ALL) {
                queryParams.put(planGoal.getCategory(), planGoal.getQueryValue());
            }

            if (activityType != ActivityType.ACTIVITY_TYPE_ANY) {
                queryParams.put("activity", activityType.getQueryValue());
            }

            if (durationRange != DurationRange.DURATION_ANY) {
                queryParams.put("duration", durationRange.getQueryValue());
            }

            if (userLevel != UserLevel.USER_LEVEL_ANY) {
                queryParams.put("difficulty", userLevel.getQueryValue());
            }

            if (locationType != LocationType.LOCATION_ANY) {
                queryParams.put("location", locationType.getQueryValue());
            }

            // Coach id and keyword are sent as given, and only when non-empty.
            if (coachId != null && coachId.length() > 0) {
                queryParams.put("coach_id", coachId);
            }

            if ( searchTerms != null && searchTerms.length() > 0 ) {
                queryParams.put("keyword", searchTerms);
            }
            // Page size; with total 350, pages start at offsets 0 and 200.
            queryParams.put("count", "200");


        } catch (Exception ex) {
            Logger.error("SearchViewModel", "Could not set search parameters for activity");
            ex.printStackTrace();
        }

        searchPage(queryParams, callback);
    }

    /**
     * Also callable with a prepared map. For a later page it stops with onComplete once offset
     * reaches or passes totalCount, which also covers overshoot that search's equality check lets
     * through: with total 350 and offset 400, search passes it on and this check ends it.
     */
    public void searchPage(Map<String, String> params, final SearchCallback callback) {
        if ( offset > 0 ) {
            if ( offset >= totalCount && callback != null ) {
                callback.onComplete();

                return;
            } else {
                // Written into the caller's map, so the map passed in gains the "offset" entry.
                params.put("offset", String.valueOf(offset));
            }
        }

        PEARAPIManager.getInstance().fetchSearch(params, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                try {
                    List<StorePlan> workouts = new ArrayList<>();
                    // A count of zero skips "total" and "hits", so totalCount keeps its old value
                    // and the callback gets an empty list.
                    int resultsCount = jsonResult.getInt("count");
                    if (resultsCount > 0) {
                        // Refreshed from every reply with hits, so the end check uses the latest
                        // total.
                        totalCount = jsonResult.getInt("total");
                        JSONArray resultArray = jsonResult.getJSONArray("hits");
                        if (resultArray != null) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject resultObject = resultArray.getJSONObject(i);
                                JSONObject activityObject = resultObject.getJSONObject("fields");
                                // Each hit's "fields" object is turned into a string and parsed
                                // again into the map that StorePlan takes.
                                StorePlan workout = new StorePlan(JsonFileUtils.parse(activityObject.toString()));
                                workouts.add(workout);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onResults(workouts);
                    }
                } catch (Exception ex) {
                    // A missing key or bad hit ends here and is reported through onFailure.
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }
        }, new PEARAPIManager.ErrorListener(){

            @Override
            public void onError(VolleyError error) {
                // Logs the error message and reports onFailure; totalCount is left as it was.
                Logger.warn("SearchViewModel", "Search failure: " + error.getLocalizedMessage());

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Requests the 10 latest history entries. Entries are read from "data" rather than "hits" and
     * are built as Workout, not StorePlan. Parse errors are printed and reported through onFailure.
     */
    public void loadRecentActivities(final RecentActivitiesCallback callback) {
        PEARAPIManager.getInstance().fetchSuggestHistory(10, new PEARAPIManager.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonResult) {
                        try {
                            List<Workout> workouts = new ArrayList<>();
                            // Only "count" and "data" are read, so this call does not touch offset
                            // or totalCount.
                            int resultsCount = jsonResult.getInt("count");
                            if (resultsCount > 0) {
                                JSONArray resultArray = jsonResult.getJSONArray("data");
                                if (resultArray != null) {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        Workout workout = new Workout(JsonFileUtils.parse(resultArray.getJSONObject(i).toString()));
                                        workouts.add(workout);
                                    }
                                }
                            }

                            if (callback != null) {
                                callback.onResults(workouts);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                }, new PEARAPIManager.ErrorListener(){
                    @Override
                    public void onError(VolleyError error) {
                        // Network errors are reported through onFailure without logging, unlike
                        // searchPage.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }
}
