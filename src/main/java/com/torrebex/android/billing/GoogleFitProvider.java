/*
 * Links the app to Google Fit through HealthPlatformService and reports each outcome to a
 * PartnerListener as a GoogleFit result with code 0. connect reports at once when the permission
 * is already held or cannot be requested. Otherwise it saves the listener in pendingListener and
 * starts the permission request. onActivityResult later reads the answer, clears the pending
 * listener and reports. uploadWorkout sends a session only while isEnabled holds, which needs both
 * the permission and the sync_enabled preference (true when unset).
 */
package com.torrebex.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.partner.PartnerListener;
import com.torrebex.android.partnerservices.HealthPlatformService;

import org.json.JSONObject;

import java.net.ConnectException;

/**
 * Connection to Google Fit (a stand-in in stubs/). connect needs Google Fit on the device; an
 * interactive connect without the permission opens Google Fit's permission screen, whose answer
 * comes back through onActivityResult. The sync choice is kept in preferences.
 */
public class GoogleFitProvider {

    /**
     * Marks the permission request so onActivityResult can skip results that belong to other
     * requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 7201;

    private final Context context;
    private final SharedPreferences prefs;
    private final HealthPlatformService service;
    private PartnerListener pendingListener;

    public GoogleFitProvider(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("health_googlefit", Context.MODE_PRIVATE);
        service = HealthPlatformService.get(context, HealthPlatformService.GOOGLE_FIT);
    }

    public boolean canConnect() {
        return service.isInstalled(context);
    }

    public void connect(Activity activity, PartnerListener listener, boolean interactive) throws ConnectException {
        if (!service.isInstalled(context)) {
            throw new ConnectException("Google Fit is not installed");
        }

        if (service.hasPermission()) {
            report(listener, true);
        } else if (interactive && activity != null && service.canRequestPermission(activity)) {
            // Only one request is tracked: a second interactive connect before the answer replaces
            // this listener, and the first one never hears back.
            pendingListener = listener;
            service.requestPermission(activity, PERMISSION_REQUEST_CODE);
        } else {
            report(listener, false);
        }
    }

    /**
     * Connected with the permission and chosen for sync.
     */
    public boolean isEnabled() {
        return service.hasPermission() && prefs.getBoolean("sync_enabled", true);
    }

    public void setSyncEnabled(boolean enabled) {
        prefs.edit().putBoolean("sync_enabled", enabled).apply();
    }

    public void disconnect() {
        pendingListener = null;
    }

    public void logout() {
        pendingListener = null;
        // Clearing the preferences removes sync_enabled too, so isEnabled falls back to its
        // default of true while the permission is held.
        prefs.edit().clear().apply();
    }

    public void uploadWorkout(RecordedWorkout workout) {
        if (workout != null && isEnabled()) {
            service.insertSession(new JSONObject(workout.toMap()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // The listener is taken and cleared before reporting, so a repeated result for the same
        // request code reports to a null listener and is dropped.
        PartnerListener listener = pendingListener;
        pendingListener = null;
        report(listener, service.readPermissionResult(resultCode, data));
    }

    private void report(PartnerListener listener, boolean success) {
        if (listener != null) {
            listener.onHealthPlatformResult(PartnerListener.HealthPlatform.GoogleFit, success, 0);
        }
    }
}
