/*
 * Stand-in for the Google Analytics v4 Tracker (see GoogleAnalytics). Hits are dropped, nothing
 * leaves the device.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
