package com.torrebex.android.system;

import android.app.Application;

import com.torrebex.android.managers.LaunchManager;

import leakcanary.AppWatcher;

/**
 * The app's process. It creates the LaunchManager, which every screen reaches through
 * getInstance, and tracks whether the app went to the background between an activity's pause and
 * the next resume.
 */
public class PEARApplication extends Application {

    private boolean suspended = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!AppWatcher.INSTANCE.isInstalled()) {
            AppWatcher.INSTANCE.manualInstall(this);
        }
        LaunchManager.init(this);
    }

    public void handleAppPause() {
        suspended = true;
    }

    public void handleAppResume() {
        suspended = false;
    }

    /**
     * True after a pause that no resume has followed yet.
     */
    public boolean isSuspended() {
        return suspended;
    }
}
