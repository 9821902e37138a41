/*
 * Stand-in for Google Analytics v4 (play-services-analytics-impl, which holds GoogleAnalytics,
 * Tracker and HitBuilders, is not served here; the service itself is retired). Only the calls
 * the app makes.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
