package com.torrebex.android.partners.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.partner.PartnerListener;
import com.torrebex.android.partnerservices.HealthPlatformService;

import org.json.JSONObject;

import java.net.ConnectException;
import java.nio.channels.AlreadyConnectedException;

/**
 * Connection to Samsung Health over its data SDK (a stand-in in stubs/). connect opens the data
 * store, which needs Samsung Health on the device, and asks for the permission to write workouts
 * when it is missing and the call is interactive. The sync choice is kept in preferences.
 */
public class SamsungHealthProvider {

    private final Context context;
    private final SharedPreferences prefs;
    private final HealthPlatformService service;
    private boolean connected;

    public SamsungHealthProvider(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("health_samsung", Context.MODE_PRIVATE);
        service = HealthPlatformService.get(context, HealthPlatformService.SAMSUNG_HEALTH);
    }

    public boolean canConnect() {
        return service.isInstalled(context);
    }

    /**
     * Throws ConnectException without Samsung Health and AlreadyConnectedException while the
     * store is open; otherwise the listener hears the result.
     */
    public void connect(Activity activity, final PartnerListener listener, boolean interactive) throws ConnectException {
        if (!service.isInstalled(context)) {
            throw new ConnectException("Samsung Health is not installed");
        }
        if (connected) {
            throw new AlreadyConnectedException();
        }
        connected = true;

        if (service.hasPermission()) {
            report(listener, true);
        } else if (interactive && activity != null && service.canRequestPermission(activity)) {
            service.requestPermission(activity, new HealthPlatformService.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    report(listener, granted);
                }
            });
        } else {
            report(listener, false);
        }
    }

    public void reconnect(Activity activity, PartnerListener listener) {
        connected = false;
        try {
            connect(activity, listener, true);
        } catch (ConnectException e) {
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
        connected = false;
    }

    public void logout() {
        connected = false;
        prefs.edit().clear().apply();
    }

    public void uploadWorkout(RecordedWorkout workout) {
        if (workout != null && isEnabled()) {
            service.insertSession(new JSONObject(workout.toMap()));
        }
    }

    private void report(PartnerListener listener, boolean success) {
        if (listener != null) {
            listener.onHealthPlatformResult(PartnerListener.HealthPlatform.SHealth, success, 0);
        }
    }
}
