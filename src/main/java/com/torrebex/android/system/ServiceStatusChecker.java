package com.torrebex.android.system;

import android.content.Context;

import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.PEARAPIManager;

/**
 * Tells whether the services the app cannot run without are up.
 */
public class ServiceStatusChecker {

    /**
     * The critical services: the settings and the API client.
     */
    public static boolean check(Context context) {
        try {
            SettingsManager.getInstance();
        } catch (IllegalStateException e) {
            return false;
        }
        return isServiceAvailable();
    }

    public static boolean isAllRunning() {
        return BaseManager.isInitialized() && check(null);
    }

    public static boolean isServiceAvailable() {
        return PEARAPIManager.getInstance() != null;
    }
}
