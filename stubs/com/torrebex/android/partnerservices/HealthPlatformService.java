package com.torrebex.android.partnerservices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the health platforms' SDKs (Samsung Health's data SDK, Google Fit), which are not
 * served here. A platform is there only when its app is installed on the device (none is on a
 * plain emulator or under Robolectric unless a test installs the package). Writing workouts needs
 * the user's permission, asked on the platform's own permission screen (an intent to the platform
 * app). Google Fit answers it with an activity result; Samsung Health answers with a broadcast
 * (ACTION_PERMISSION_RESULT, extra "granted"), as its SDK calls back outside the activity. The
 * platform's side (the permission this app holds, the sessions written) is kept in its own
 * preferences file; nothing is granted that the platform did not answer.
 */
public final class HealthPlatformService {

    public static final String SAMSUNG_HEALTH = "com.sec.android.app.shealth";
    public static final String GOOGLE_FIT = "com.google.android.apps.fitness";

    public static final String ACTION_REQUEST_PERMISSION = "com.torrebex.android.partnerservices.action.REQUEST_HEALTH_PERMISSION";
    public static final String ACTION_PERMISSION_RESULT = "com.torrebex.android.partnerservices.action.HEALTH_PERMISSION_RESULT";
    public static final String EXTRA_GRANTED = "granted";

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private final String platform;
    private final SharedPreferences store;

    private HealthPlatformService(Context context, String platform) {
        this.platform = platform;
        this.store = context.getApplicationContext().getSharedPreferences("health_service_" + platform, Context.MODE_PRIVATE);
    }

    public static HealthPlatformService get(Context context, String platform) {
        return new HealthPlatformService(context, platform);
    }

    public boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(platform, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Intent newPermissionIntent() {
        Intent intent = new Intent(ACTION_REQUEST_PERMISSION);
        intent.setPackage(platform);
        return intent;
    }

    /**
     * True when the platform app answers the permission request.
     */
    public boolean canRequestPermission(Context context) {
        return context.getPackageManager().resolveActivity(newPermissionIntent(), 0) != null;
    }

    public boolean hasPermission() {
        return store.getBoolean("permission", false);
    }

    /**
     * Opens the permission screen; its answer comes back to the activity's onActivityResult.
     */
    public void requestPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(newPermissionIntent(), requestCode);
    }

    /**
     * Reads the permission screen's activity result and keeps what it granted.
     */
    public boolean readPermissionResult(int resultCode, Intent data) {
        boolean granted = resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra(EXTRA_GRANTED, false);
        store.edit().putBoolean("permission", granted).apply();
        return granted;
    }

    /**
     * Opens the permission screen; the platform's broadcast answer is kept and handed to callback
     * once.
     */
    public void requestPermission(Context context, final PermissionCallback callback) {
        final Context app = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                app.unregisterReceiver(this);
                boolean granted = intent.getBooleanExtra(EXTRA_GRANTED, false);
                store.edit().putBoolean("permission", granted).apply();
                callback.onResult(granted);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PERMISSION_RESULT);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        Intent request = newPermissionIntent();
        if (!(context instanceof Activity)) {
            request.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(request);
    }

    /**
     * Writes a workout session; false without permission.
     */
    public boolean insertSession(JSONObject session) {
        if (!hasPermission() || session == null) {
            return false;
        }
        JSONArray sessions = getSessions();
        sessions.put(session);
        store.edit().putString("sessions", sessions.toString()).apply();
        return true;
    }

    /**
     * The sessions the platform holds from this app.
     */
    public JSONArray getSessions() {
        try {
            return new JSONArray(store.getString("sessions", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
