/*
 * Holds one application-wide instance whose tracker doubles as the "started" flag: start() creates
 * it, shutdown() clears it, and every static entry point asks started() or cleverTap() first,
 * dropping the call when they answer null. Events merge the shared attribute map with the call's
 * own properties, raise EventLogger.eventCount and go to EventLogger together with the tracker.
 * Profiles, charged purchases, screens and activity lifecycle calls go straight to CleverTap, and
 * screens also become tracker screen views. getInstance(context) must run before start(), because
 * start() is an instance method.
 */
package com.torrebex.android.system.analytics;

import android.app.Activity;
import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics. Events go out through EventLogger to every analytics service it names;
 * user properties, screens and purchases go to CleverTap. Nothing is sent before
 * getInstance(context).start() or after shutdown(): such calls are only logged.
 * Attributes set with setProperty/setAttribute (the screen section a user came from, ...) are
 * sent with every later event.
 */
public class Analytics {

    /**
     * Tag of the debug lines written when an event or user property is dropped.
     */
    private static final String TAG = "Analytics";

    /**
     * Created lazily by getInstance; shutdown() keeps it and clears only its tracker, so a later
     * start() on the same instance works again.
     */
    private static Analytics instance;
    /**
     * Shared by every event; nothing here removes a key, and a second put of the same key
     * overwrites the first. Reads and writes synchronize on the map itself.
     */
    private static final Map<String, Object> attributes = new HashMap<>();

    private final Context context;
    /**
     * Null means not started; started() and cleverTap() depend on this.
     */
    private Tracker tracker;

    private Analytics(Context context) {
        // The application context outlives any activity, so holding it in the static instance does
        // not keep a screen alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    /**
     * Each call builds a new tracker and replaces the previous one.
     */
    public void start() {
        tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_tracking_id));
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            instance.tracker = null;
        }
    }

    /**
     * Synchronized on the class, the same lock as getInstance and shutdown, so a call sees either
     * the old or the new tracker.
     */
    private static synchronized Analytics started() {
        return instance != null && instance.tracker != null ? instance : null;
    }

    /** CleverTap's client, or null when analytics is not started or CleverTap not configured. */
    private static CleverTapAPI cleverTap() {
        Analytics analytics = started();
        return analytics == null ? null : CleverTapAPI.getDefaultInstance(analytics.context);
    }

    // events

    public static void logEvent(String eventName) {
        logEvent(eventName, new HashMap<String, Object>());
    }

    public static void logEvent(String eventName, Map<String, Object> properties) {
        Analytics analytics = started();
        if (analytics == null) {
            Logger.debug(TAG, "Not started, event dropped: " + eventName);
            return;
        }
        // Attributes go in first and the call's properties second, so a property wins on a shared
        // key: attributes {"Section":"Home"} with properties {"Section":"Search"} send "Search".
        Map<String, Object> all = new HashMap<>();
        // The copy is taken under the map's lock, so a concurrent setProperty cannot change the
        // map during putAll.
        synchronized (attributes) {
            all.putAll(attributes);
        }
        all.putAll(properties);
        // The count is raised before the call, so the value passed already includes this event.
        EventLogger.eventCount += 1;
        // With no attributes and no properties, the plain EventLogger call is chosen.
        if (all.isEmpty()) {
            EventLogger.logEvent(analytics.context, null, analytics.tracker, eventName, false, EventLogger.eventCount);
        } else {
            EventLogger.logEventWithProperties(analytics.context, null, analytics.tracker, eventName, all, false, EventLogger.eventCount);
        }
    }

    public static void trackEvent(String eventName) {
        logEvent(eventName);
    }

    public static void trackEvent(String eventName, Map<String, Object> properties) {
        logEvent(eventName, properties);
    }

    /** An event with one property, e.g. ("onboarding-samsung-1", "SHealth", "false"). */
    public static void trackEvent(String eventName, String property, String value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(property, value);
        logEvent(eventName, properties);
    }

    /** An event whose value is a map of properties, or a single value. */
    public static void track(String eventName, Object value) {
        // Keys are turned into strings with String.valueOf, so {1:"a"} is sent as {"1":"a"} and a
        // null key becomes "null".
        if (value instanceof Map) {
            Map<String, Object> properties = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                properties.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            logEvent(eventName, properties);
        } else {
            // Any other value, null included, is sent under the single key "Value".
            Map<String, Object> properties = new HashMap<>();
            properties.put("Value", value);
            logEvent(eventName, properties);
        }
    }

    public static void log(String eventName, Object value) {
        track(eventName, value);
    }

    /**
     * A plain event only; trackScreen is what records a screen view.
     */
    public static void trackScreenEvent(String eventName) {
        logEvent(eventName);
    }

    /**
     * For example, ("Plan", "Open") sends "Card Action" with Card=Plan and Action=Open.
     */
    public static void trackCardAction(String card, String action) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Card", card);
        properties.put("Action", action);
        logEvent("Card Action", properties);
    }

    public static void trackInstall() {
        logEvent("App Install");
    }

    public static void trackSignUpStarted() {
        logEvent("SignUp Started");
    }

    public static void trackSignUpCompleted() {
        logEvent("SignUp Completed");
    }

    /** The new account is identified, then the sign-up is logged with where it came from. */
    public static void trackSignUp(String email, String source, Context context) {
        // When analytics is not started, identify does nothing and the event below is dropped as
        // well.
        identify(email);
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", source);
        logEvent("SignUp", properties);
    }

    public static void trackPurchase(String sku, String signature, Double price, String currency,
                                     String category, String type) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("SKU", sku);
        properties.put("Price", price);
        properties.put("Currency", currency);
        properties.put("Category", category);
        properties.put("Type", type);
        logEvent("Purchase", properties);

        // The charged event is a second, separate report: the amount, currency and category go in
        // the charge, and SKU and type go in a one-item list.
        CleverTapAPI cleverTap = cleverTap();
        if (cleverTap != null) {
            HashMap<String, Object> charge = new HashMap<>();
            charge.put("Amount", price);
            charge.put("Currency", currency);
            charge.put("Category", category);
            HashMap<String, Object> item = new HashMap<>();
            item.put("SKU", sku);
            item.put("Type", type);
            ArrayList<HashMap<String, Object>> items = new ArrayList<>();
            items.add(item);
            cleverTap.pushChargedEvent(charge, items);
        }
    }

    // users and attributes

    public static void identify(String userId) {
        // Unlike setUserProperty, this returns silently when CleverTap is not available.
        CleverTapAPI cleverTap = cleverTap();
        if (cleverTap != null) {
            Map<String, Object> profile = new HashMap<>();
            profile.put("Identity", userId);
            cleverTap.onUserLogin(profile);
        }
    }

    /** A property of the user's profile; a list becomes a multi-valued property. */
    public static void setUserProperty(String key, Object value) {
        CleverTapAPI cleverTap = cleverTap();
        if (cleverTap == null) {
            Logger.debug(TAG, "Not started, user property dropped: " + key);
            return;
        }
        // Each element is converted with String.valueOf, so [1, "a"] is sent as ["1", "a"].
        if (value instanceof Collection) {
            ArrayList<String> values = new ArrayList<>();
            for (Object v : (Collection<?>) value) {
                values.add(String.valueOf(v));
            }
            cleverTap.setMultiValuesForKey(key, values);
        } else {
            Map<String, Object> profile = new HashMap<>();
            profile.put(key, value);
            cleverTap.pushProfile(profile);
        }
    }

    /**
     * This works before start() as well: the value is kept and added to every event sent after it.
     */
    public static void setProperty(String key, Object value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public static void setAttribute(String key, String value) {
        setProperty(key, value);
    }

    // screens

    public static void trackScreen(String screenName) {
        // Nothing is logged here when not started.
        Analytics analytics = started();
        if (analytics == null) {
            return;
        }
        // The name is set on the tracker first, so the built hit carries it.
        analytics.tracker.setScreenName(screenName);
        analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        CleverTapAPI cleverTap = cleverTap();
        if (cleverTap != null) {
            cleverTap.recordScreen(screenName);
        }
    }

    public static void trackResume(Activity activity) {
        // The CleverTap lifecycle calls are made only while analytics is started.
        if (started() != null) {
            CleverTapAPI.onActivityResumed(activity);
        }
    }

    public static void trackPause(Activity activity) {
        if (started() != null) {
            CleverTapAPI.onActivityPaused();
        }
    }

    /** Queued events go out when a screen stops. */
    public static void trackStop(Activity activity) {
        // When not started, nothing is flushed.
        CleverTapAPI cleverTap = cleverTap();
        if (cleverTap != null) {
            cleverTap.flush();
        }
    }
}
