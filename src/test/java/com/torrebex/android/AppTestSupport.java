package com.torrebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.partners.samsung.provider.GEARProviderService;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.service.GPSService;
import com.torrebex.android.sensors.bluetooth.BluetoothDeviceService;
import com.torrebex.android.ui.activities.LauncherActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Base64;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the API replacement on a free loopback port, the app pointed at it
 * through the TestAPIServer setting, the app's own start, and waiting for answers that arrive on
 * the main looper.
 */
public final class AppTestSupport {

    private static final List<Activity> started = new ArrayList<>();

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the API replacement and writes its address into the TestAPIServer setting. Robolectric
     * gives each test a new Application but keeps static singletons, so those of the last test go.
     */
    public static ApiServer startServer() throws IOException {
        // answers of the last test's background work land on this looper: let them meet its managers
        shadowOf(Looper.getMainLooper()).idle();
        waitForBackgroundWork();
        reset();
        bindServicesLikeAndroid();
        onValidatedNetwork();
        externalStorageLikeAndroid();
        installProvidersLikeAndroid();
        ApiServer server = ApiServer.start(0);
        new SettingsManager(app()).setValue("TestAPIServer", server.getBaseUrl());
        return server;
    }

    /** Stores a session token as the app does after a sign-in, so that the app starts signed in. */
    public static void signedInAs(ApiServer server, String email, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/sign-in").openConnection();
            String credentials = email + ":" + password;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            try (InputStream in = connection.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                new SettingsManager(app()).setValue("user_access_token", new JSONObject(body).getString("token"));
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError("sign-in on the API replacement failed", e);
        }
    }

    /** The app's start as LauncherActivity runs it: LaunchManager.init, then start. */
    public static Activity startApp() throws Exception {
        LaunchManager.init(app());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchManager.getInstance().start(activity);
        return activity;
    }

    /** Starts LauncherActivity with the MAIN/LAUNCHER intent, as the home screen's icon does. */
    public static Activity startLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), LauncherActivity.class.getName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // it routes once the start-up migration task is done
        waitFor("the launcher's route", () -> launcher.isFinishing() || shadowOf(app()).peekNextStartedActivity() != null);
        return launcher;
    }

    /** Starts the app from its launcher and follows it to the screen it reaches. */
    public static Activity launch() {
        Activity launcher = startLauncher();
        Activity reached = follow();
        return reached != null ? reached : launcher;
    }

    /**
     * Starts each activity that the app asked for, as Android does, and returns the last one
     * started (null when the app started none).
     */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Activity current = null;
        Intent next;
        started.clear();
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
                started.add(current);
            } catch (ClassNotFoundException e) {
                throw new AssertionError("no activity " + next.getComponent(), e);
            }
        }
        return current;
    }

    /** The activities that the last follow() started, in order. */
    public static List<Activity> started() {
        return started;
    }

    /**
     * Hands the result of a finished activity to the activity that started it for a result, as
     * Android does, and follows what that starts next.
     */
    public static Activity returnResult(Activity finished, Activity caller) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return follow();
    }

    /**
     * Lets the background tasks that a test's start left running finish and post their results
     * within that test, so that they do not run in the next test against its fresh managers.
     */
    public static void waitForBackgroundWork() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric starts no service for bindService: the app's bound services are created here and
     * their binders handed to the binding callers, as Android does. Android calls no
     * onServiceDisconnected after unbindService; Robolectric does unless told not to.
     */
    private static void bindServicesLikeAndroid() {
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        for (Class<? extends Service> type : Arrays.asList(GEARProviderService.class, BluetoothDeviceService.class, GPSService.class)) {
            Intent intent = new Intent(app(), type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app(), type), service.onBind(intent));
        }
    }

    /**
     * Android creates the content providers of the manifest when the process starts (the Facebook
     * SDK initialises itself in one); Robolectric does not, so they are created here.
     */
    @SuppressWarnings("unchecked")
    private static void installProvidersLikeAndroid() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a device the public folders (Movies ...) lie in the external storage whose paths the
     * share provider maps; Robolectric keeps the two apart, and the provider would keep the roots
     * of the first test.
     */
    private static void externalStorageLikeAndroid() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /** A device on a working network: WorkManager runs work that needs one only then. */
    private static void onValidatedNetwork() {
        // Android names the app's process after its package; Robolectric leaves the name unset,
        // and WorkManager runs work only in the app's own process.
        app().getApplicationInfo().processName = app().getPackageName();
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static void reset() {
        BaseManager.clearAll();
        PEARAPIManager api = PEARAPIManager.getInstance();
        if (api != null) {
            // the last test's requests still under way are dropped, not answered into this one
            api.shutdown();
        }
        clearStatic(PEARAPIManager.class, "instance");
        // a Facebook or Samsung sign-in of the last test is forgotten, as signing out does
        com.torrebex.android.auth.facebook.FacebookAuthProvider.getInstance().clearCredentials();
        com.torrebex.android.partners.samsung.SamsungConnectManager.getInstance().clearCredentials();
        clearStatic(LaunchManager.class, "instance");
        // the trainer screen counts as not shown yet in a new process
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torrebex.android.ui.activities.TrainerActivity.class, "sessionActive", false);
        clearStatic(com.torrebex.android.system.services.ActionManager.class, "instance");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        // WorkManager stays started across tests; it starts again for this test's Application.
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        WorkManager.getInstance(app());
        clearStatic(com.torrebex.android.managers.ServiceLocator.class, "bluetoothService");
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
