package com.torrebex.android.system;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.torrebex.android.managers.LaunchManager;

import leakcanary.AppWatcher;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The app's process. It creates the LaunchManager, which every screen reaches through
 * getInstance, and tracks whether the app went to the background between an activity's pause and
 * the next resume. WorkManager, which runs the downloads, starts on its first use with the
 * configuration given here.
 */
public class PEARApplication extends Application implements Configuration.Provider {

    private boolean suspended = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!AppWatcher.INSTANCE.isInstalled()) {
            AppWatcher.INSTANCE.manualInstall(this);
        }
        // Calligraphy must not put the activity's factory on every inflater: a <fragment> in a
        // fragment's layout then belongs to that fragment's child fragment manager.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().disablePrivateFactoryInjection().build());
        LaunchManager.init(this);
        // The downloads reach WorkManager through getInstance() without a context, which works
        // only once it has started.
        WorkManager.getInstance(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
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
