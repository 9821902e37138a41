package com.torrebex.android.system;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyLog;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.BootManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.managers.TransferManager;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.sensors.SensorManager;

/**
 * Creates the app's services and managers and drives them through the process's lifecycle.
 */
public class SystemLifecycle {

    private static final String TAG = "SystemLifecycle";

    private static Context appContext;

    /**
     * Settings come first (the API manager and the boot migrations read them), the account before
     * the boot manager (whose start runs queued account work), and the partner manager last, since
     * its reset connects the health platforms, whose first result refreshes the boot.
     */
    public static synchronized void start(Context context) {
        if (BaseManager.isInitialized()) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app;
        new SettingsManager(app);
        PEARAPIManager.initialize(app);
        new AccountManager(app);
        new SensorManager(app);
        new LibraryManager(app);
        new TransferManager(app);
        new ZoneManager(app);
        new HistoryManager(app);
        new AppDataManager(app);
        new CalendarManager(app);
        new SubscriptionManager(app);
        new BootManager(app);
        new AudioPathParser(app);
        new AudioPlayerManager(app);
        new WorkoutSessionManager(app);
        new PartnerManager(app);
        BaseManager.dispatch(BaseManager.Hook.INIT);
        // START runs the work that the boot manager's migration task queues: it follows that task
        afterStartupTasks(new Runnable() {
            @Override
            public void run() {
                BaseManager.dispatch(BaseManager.Hook.START);
            }
        });
        BaseManager.dispatch(BaseManager.Hook.RESET);
        Logger.info(TAG, "services started");
    }

    /**
     * Runs work on the main thread once the start-up tasks that INIT began on AsyncTask's serial
     * executor (BootManager's migration: an old sign-in token, a TRX identity) are done.
     */
    public static void afterStartupTasks(final Runnable work) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(work);
            }
        });
    }

    public static void launch() {
        BaseManager.dispatch(BaseManager.Hook.LAUNCH);
    }

    public static void suspend() {
        Logger.info(TAG, "suspended");
    }

    public static void resume() {
        BaseManager.dispatch(BaseManager.Hook.RESUME);
    }

    /**
     * Signs the managers out and forgets them, then creates them anew for the signed-out app: the
     * screens of the task still close after a sign-out, and the next sign-in needs fresh managers.
     */
    public static synchronized void stop() {
        BaseManager.dispatch(BaseManager.Hook.LOGOUT);
        BaseManager.dispatch(BaseManager.Hook.RELEASE);
        BaseManager.dispatch(BaseManager.Hook.DESTROY);
        BaseManager.clearAll();
        start(appContext);
    }

    public static void enableDebugMode() {
        VolleyLog.DEBUG = true;
    }
}
