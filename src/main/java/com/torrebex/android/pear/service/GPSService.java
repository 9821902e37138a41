/*
 * Runs a GPS listener at a rate chosen by a priority, and derives a connection state and a signal
 * grade from the provider flag and the latest fix. setPriority removes the old registration before
 * adding a new one, OFF only removes it, and onDestroy sets OFF so no updates outlive the service.
 * Fixes and provider changes update lastLocation, lastFixTime and providerEnabled on the main
 * looper and are announced by local broadcast. Clients reach the instance by binding through
 * GPSServiceBinder.
 */
package com.torrebex.android.pear.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.pear.util.Logger;

/**
 * Tracks the GPS provider and tells the app about it with local broadcasts:
 * "com.torrebex.android.pear.gps" (extra "location") for each fix and
 * "com.torrebex.android.pear.gpsStatus" (extra "availability") when the provider comes or goes.
 */
public class GPSService extends Service implements LocationListener {

    private static final String TAG = "GPSService";

    public enum GpsPriority {
        GPS_PRIORITY_OFF,
        GPS_PRIORITY_LOW,
        GPS_PRIORITY_HIGH
    }

    public enum GpsConnection {
        GPS_NOT_CONNECTED,
        GPS_SEARCHING,
        GPS_CONNECTED
    }

    public enum GpsState {
        GPS_STATE_OFF,
        GPS_STATE_WORTHLESS,
        GPS_STATE_WEAK,
        GPS_STATE_OK,
        GPS_STATE_FULL
    }

    public class GPSServiceBinder extends Binder {
        public GPSService getService() {
            return GPSService.this;
        }
    }

    /** A fix older than this no longer counts. */
    private static final long FIX_MAX_AGE_MS = 10000;

    private final IBinder binder = new GPSServiceBinder();
    private LocationManager locationManager;
    private GpsPriority priority = GpsPriority.GPS_PRIORITY_OFF;
    private Location lastLocation;
    /**
     * Uses elapsedRealtime, not the fix's own time, so fix age is measured on a clock that
     * wall-clock changes don't move.
     */
    private long lastFixTime;
    /**
     * Set from isProviderEnabled when tracking turns on and by the provider callbacks, and set
     * true by any fix.
     */
    private boolean providerEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means that if the system kills the service after a start, it is not
        // recreated without a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        setPriority(GpsPriority.GPS_PRIORITY_OFF);
        super.onDestroy();
    }

    /** Starts tracking at high accuracy. */
    public void start() {
        setPriority(GpsPriority.GPS_PRIORITY_HIGH);
    }

    /** High: a fix every second; low: every 10 s; off: no updates. */
    public void setPriority(GpsPriority priority) {
        this.priority = priority;
        // When the location service is unavailable, only the priority is recorded.
        if (locationManager == null) {
            return;
        }
        // Removing first means a switch from high to low replaces the 1 s request instead of
        // adding a 10 s one beside it.
        locationManager.removeUpdates(this);
        if (priority == GpsPriority.GPS_PRIORITY_OFF) {
            return;
        }
        // The flag is refreshed and broadcast only when tracking turns on; while off,
        // getConnectionState ignores it.
        providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        sendAvailability();
        try {
            long interval = priority == GpsPriority.GPS_PRIORITY_HIGH ? 1000 : 10000;
            // Minimum distance is 0, so updates are paced by time alone. A missing location
            // permission throws SecurityException and a device without a GPS provider throws
            // IllegalArgumentException; either is logged and no updates arrive.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.error(TAG, "Location updates not available: " + e.getMessage());
        }
    }

    public GpsConnection getConnectionState() {
        if (priority == GpsPriority.GPS_PRIORITY_OFF || !providerEnabled) {
            return GpsConnection.GPS_NOT_CONNECTED;
        }
        // With the provider on, a fix within the last 10 s means connected; 12 s after the last
        // fix it is searching.
        return hasRecentFix() ? GpsConnection.GPS_CONNECTED : GpsConnection.GPS_SEARCHING;
    }

    /**
     * Signal quality from the accuracy of a recent fix: within 10 m full, 25 m ok, 50 m weak,
     * else worthless; no recent fix is worthless while searching, off otherwise.
     */
    public GpsState getState() {
        if (getConnectionState() == GpsConnection.GPS_NOT_CONNECTED) {
            return GpsState.GPS_STATE_OFF;
        }
        // A fix without an accuracy value can't be graded.
        if (!hasRecentFix() || !lastLocation.hasAccuracy()) {
            return GpsState.GPS_STATE_WORTHLESS;
        }
        float accuracy = lastLocation.getAccuracy();
        // Bounds are inclusive: 18 m fails the 10 m test and passes 25 m, so OK, and exactly 50 m
        // is weak.
        if (accuracy <= 10) {
            return GpsState.GPS_STATE_FULL;
        } else if (accuracy <= 25) {
            return GpsState.GPS_STATE_OK;
        } else if (accuracy <= 50) {
            return GpsState.GPS_STATE_WEAK;
        }
        return GpsState.GPS_STATE_WORTHLESS;
    }

    private boolean hasRecentFix() {
        if (lastLocation == null) {
            return false;
        }
        // For a fix at 100000 ms, a check at 109999 ms finds it recent and one at 110000 ms does
        // not.
        return SystemClock.elapsedRealtime() - lastFixTime < FIX_MAX_AGE_MS;
    }

    private void sendAvailability() {
        Intent intent = new Intent("com.torrebex.android.pear.gpsStatus");
        intent.putExtra("availability", providerEnabled);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        lastFixTime = SystemClock.elapsedRealtime();
        // A fix proves the provider works, so the flag is set here without an availability
        // broadcast.
        providerEnabled = true;
        Intent intent = new Intent("com.torrebex.android.pear.gps");
        // Location is Parcelable, so the whole fix travels as an intent extra.
        intent.putExtra("location", location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onProviderEnabled(String provider) {
        providerEnabled = true;
        sendAvailability();
    }

    @Override
    public void onProviderDisabled(String provider) {
        providerEnabled = false;
        sendAvailability();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
