package com.torrebex.android.system.analytics;

import android.app.Activity;

import com.torrebex.android.pear.util.Logger;

/**
 * Starts the services the app can run without: the analytics the app reports to.
 */
public class ServiceStarter {

    /**
     * Returns false when a service failed to start; the app goes on without it.
     */
    public static boolean startAll(Activity activity) {
        try {
            Analytics.getInstance(activity.getApplicationContext()).start();
            return true;
        } catch (RuntimeException e) {
            Logger.warn("ServiceStarter", "Analytics did not start: " + e);
            return false;
        }
    }
}
