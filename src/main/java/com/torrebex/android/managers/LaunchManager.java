/*
 * Coordinates app startup, pause and shutdown through one process-wide instance that init creates
 * with a weakly held context. start brings up SystemLifecycle services, then runs configure, which
 * throws if the service status check fails but only logs when the service starters report failure;
 * once configure returns, debug mode is switched on. launchHome, stop, suspend and resume forward
 * to the lifecycle, analytics, partner API and navigation, so init must run before any of these.
 * As a partner listener attached by registerListener, the instance triggers exactly one boot
 * refresh, on the first health platform result, whether that result succeeded or not.
 */
package com.torrebex.android.managers;

import android.app.Activity;
import android.content.Context;

import com.torrebex.android.partner.PartnerListener;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.navigation.ActivityNavigator;
import com.torrebex.android.system.ServiceStatusChecker;
import com.torrebex.android.system.SystemLifecycle;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.system.analytics.ServiceStarter;

import java.lang.ref.WeakReference;
import java.util.ServiceConfigurationError;

public class LaunchManager implements PartnerListener {

    /**
     * Checked exception whose public code field carries a numeric status.
     */
    public class CriticalServiceMissingException extends Exception {
        public int code;
    }

    public class CriticalServiceRequiresPauseException extends Exception {
    }

    /**
     * Volatile so the unlocked null check in init sees a fully constructed instance, as
     * double-checked locking requires.
     */
    private static volatile LaunchManager instance = null;

    // Members
    private WeakReference<Context> contextRef;
    private boolean initialized = false;

    /**
     * Only a weak reference is held, so the singleton does not keep the context alive, and
     * contextRef.get() can return null once it has been collected.
     */
    private LaunchManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * The first context passed wins; later calls return early and leave the existing instance
     * untouched.
     */
    public static void init(Context context) {
        if (instance != null) return;
        synchronized (LaunchManager.class) {
            if (instance == null) {
                instance = new LaunchManager(context);
            }
        }
    }

    /**
     * ServiceConfigurationError is an unchecked Error, so callers are not forced to handle a
     * failed status check.
     */
    public static void configure(Activity activity) throws ServiceConfigurationError {

        boolean success = ServiceStatusChecker.check(activity.getApplicationContext());

        if (!success) {
            throw new ServiceConfigurationError("Could not configure application");
        }

        Logger.info("LaunchManager", "Configuring the system");

        // A false result here only produces a warning, so startup continues with some services
        // down.
        success = ServiceStarter.startAll(activity);

        if (!success) {
            Logger.warn("LaunchManager", "One or more non-critical system services failed to start");
        }
    }

    public static LaunchManager getInstance() {
        return instance;
    }

    /**
     * The lifecycle is launched before analytics starts and before navigation; a missing sign-in
     * is logged but does not block the home screen.
     */
    public void launchHome() {

        SystemLifecycle.launch();
        Analytics.getInstance(contextRef.get()).start();

        if (!PEARAPIManager.getInstance().isSignedIn()) {
            Logger.warn("LaunchManager", "Launching home screen without formal authentication");
        }

        ActivityNavigator.openHome(contextRef.get());
    }


    /**
     * The partner API shuts down first, then the lifecycle, then analytics.
     */
    public void stop() {
        PEARAPIManager.getInstance().shutdown();
        SystemLifecycle.stop();
        Analytics.shutdown();
    }

    public void suspend() {
        SystemLifecycle.suspend();
    }

    public void registerListener() {
        PartnerManager.getInstance().connectAny(this);
    }

    public void start(Activity activity) throws ServiceConfigurationError, CriticalServiceMissingException, CriticalServiceRequiresPauseException {

        // The lifecycle is started through getInstance() rather than this, and before configure,
        // so services are already running if configure throws.
        LaunchManager.getInstance().startServices();
        LaunchManager.configure(activity);

        Logger.warn("LaunchManager", "App built for play by root");
        // Only reached when configure did not throw.
        SystemLifecycle.enableDebugMode();
    }

    public void resume() {
        SystemLifecycle.resume();
    }

    public void startServices() {
        SystemLifecycle.start(contextRef.get());
    }

    @Override
    public void onHealthPlatformResult(PartnerListener.HealthPlatform provider, boolean success, int errorCode) {
        if (success) {
            Logger.info("LaunchManager", "Connected to health : " + provider.name());
        }
        // the boot refresh runs only on the first health result
        if (!initialized) {
            // The flag is set before refreshBoot, so later health results skip the refresh even if
            // refreshBoot throws.
            initialized = true;
            BootManager.getInstance().refreshBoot();
        }
    }

    @Override
    public void onProviderResult(PartnerListener.PartnerProvider provider, boolean success, int errorCode) {
        if (success) {
            Logger.info("LaunchManager", "Connected to service : " + provider.name());
        }
    }
}
