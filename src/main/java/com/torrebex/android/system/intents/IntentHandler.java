package com.torrebex.android.system.intents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.StorePlan;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.activities.ChannelActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the screen that a link's action parameters (ActionManager.buildActionMap) ask for: a
 * scheduled workout or a plan (sku) in the workout review, a channel, or a coach's profile.
 * Returns the key of the parameter it handled, so that ActionManager drops it, or null when none
 * opens a screen.
 */
public class IntentHandler {

    private static final String TAG = "IntentHandler";
    private static final String TRAINER_PROFILE = "com.torrebex.android.ui.activities.TrainerProfileActivity";

    private final Activity activity;
    private final boolean trackEvents;

    public IntentHandler(Activity activity, boolean trackEvents) {
        this.activity = activity;
        this.trackEvents = trackEvents;
    }

    public String handleAction(Map<String, Object> params) {
        if (activity == null || params == null) {
            return null;
        }

        String key = null;
        Intent intent = null;
        if (params.get("scheduled_id") != null) {
            key = "scheduled_id";
            intent = new Intent(activity, WorkoutReviewActivity.class);
            intent.putExtra("WorkoutReviewWorkoutIdKey", String.valueOf(params.get("scheduled_id")));
            if (params.get("sku") != null) {
                intent.putExtra("WorkoutReviewPlanSKUKey", String.valueOf(params.get("sku")));
            }
            intent.putExtra("WorkoutReviewOriginKey", "link");
        } else if (params.get("sku") != null) {
            key = "sku";
            intent = new Intent(activity, WorkoutReviewActivity.class);
            intent.putExtra("WorkoutReviewPlanSKUKey", String.valueOf(params.get("sku")));
            intent.putExtra("WorkoutReviewOriginKey", "link");
        } else if (params.get("channel") != null) {
            key = "channel";
            intent = new Intent(activity, ChannelActivity.class);
            intent.putExtra(ChannelActivity.ChannelActivityType.getTypeKey(), ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_CHANNEL.getName());
            intent.putExtra(ChannelActivity.ChannelActivityType.getChannelKey(), String.valueOf(params.get("channel")));
        } else if (params.get("coach_id") != null) {
            key = "coach_id";
            intent = new Intent().setClassName(activity, TRAINER_PROFILE);
            intent.putExtra("trainer_id", String.valueOf(params.get("coach_id")));
        }

        if (intent == null) {
            Logger.debug(TAG, "no screen for action " + params);
            return null;
        }

        if (trackEvents) {
            Map<String, Object> properties = new HashMap<>(params);
            Analytics.trackEvent("Open Link " + key, properties);
        }
        if ("sku".equals(key) && LibraryManager.getInstance().getWorkout(intent.getStringExtra("WorkoutReviewPlanSKUKey")) == null) {
            openStorePlan(intent);
        } else {
            activity.startActivity(intent);
        }
        return key;
    }

    /** A plan not in the library is fetched and handed to the review whole, as HomeFragment does. */
    private void openStorePlan(final Intent intent) {
        PEARAPIManager.getInstance().fetchPlan(intent.getStringExtra("WorkoutReviewPlanSKUKey"), new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                intent.putExtra("WorkoutReviewPlanStoreKey", new StorePlan(JsonFileUtils.toMap(response.toString())).getData());
                activity.startActivity(intent);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error(TAG, "Error getting plan " + intent.getStringExtra("WorkoutReviewPlanSKUKey"));
            }
        });
    }

    /**
     * A link of a home card: a web link opens in the browser, the app's own links carry their
     * action in the query (sku, channel, scheduled_id). False when nothing was opened.
     */
    public boolean handleLink(String link) {
        if (activity == null || link == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        if (!uri.isHierarchical()) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return handleAction(params) != null;
    }

    /**
     * An action that arrives with an event (e.g. "newInstall"): the event is tracked, then the
     * parameters are handled as any action.
     */
    public String handleEventAction(String event, Map<String, Object> params) {
        if (trackEvents && event != null) {
            Analytics.trackEvent(event, new HashMap<String, Object>(params));
        }
        return handleAction(params);
    }
}
