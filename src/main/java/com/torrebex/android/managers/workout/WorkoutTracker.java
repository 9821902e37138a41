package com.torrebex.android.managers.workout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.feed.SessionProvider;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.sensors.InputData;

/**
 * Listens, while a session runs, to the sensor layer's heart-rate and location samples (the
 * SensorDataManager.INTENT_DATA_UPDATE local broadcast), logs them into the session files, keeps
 * the heart-rate count and the box of the route, and hands every sample to the listener (the
 * session manager, which pushes it into the engine). Input from headphones and watch goes to the
 * session manager as the player's buttons send it.
 */
public class WorkoutTracker {

    /** A location fix older than this no longer counts as a fix. */
    static final long GPS_FIX_TIMEOUT_MS = 15000;

    public interface TrackerListener {
        void onHeartRate(int hr, int[] sensorIds);

        void onLocation(Location location);
    }

    private final Context context;
    private final TrackerListener listener;
    private final SessionProvider.SessionListener session;
    private final boolean coachAssisted;

    private boolean running;
    private boolean paused;
    private int heartRateCount;
    private long lastFixAt = -1;
    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;
    private boolean hasBounds;

    public WorkoutTracker(Context context, TrackerListener listener, SessionProvider.SessionListener session, boolean coachAssisted) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.coachAssisted = coachAssisted;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, filter);
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
    }

    /** Samples still reach the engine while paused, but are neither logged nor counted. */
    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Whether a location fix arrived within the last 15 s. */
    public synchronized boolean hasGpsFix() {
        return lastFixAt >= 0 && SystemClock.elapsedRealtime() - lastFixAt <= GPS_FIX_TIMEOUT_MS;
    }

    public synchronized int getHeartRateCount() {
        return heartRateCount;
    }

    public synchronized double getMaxLatitude() {
        return maxLatitude;
    }

    public synchronized double getMinLatitude() {
        return minLatitude;
    }

    public synchronized double getMaxLongitude() {
        return maxLongitude;
    }

    public synchronized double getMinLongitude() {
        return minLongitude;
    }

    void onHeartRate(int hr, int[] sensorIds) {
        synchronized (this) {
            if (!running) {
                return;
            }
            if (!paused && hr > 0) {
                heartRateCount++;
                session.logHeartRate(hr);
            }
        }
        listener.onHeartRate(hr, sensorIds);
    }

    void onLocation(Location location) {
        synchronized (this) {
            if (!running) {
                return;
            }
            lastFixAt = SystemClock.elapsedRealtime();
            if (!paused) {
                session.logLocation(location);
                if (!hasBounds) {
                    minLatitude = maxLatitude = location.getLatitude();
                    minLongitude = maxLongitude = location.getLongitude();
                    hasBounds = true;
                } else {
                    minLatitude = Math.min(minLatitude, location.getLatitude());
                    maxLatitude = Math.max(maxLatitude, location.getLatitude());
                    minLongitude = Math.min(minLongitude, location.getLongitude());
                    maxLongitude = Math.max(maxLongitude, location.getLongitude());
                }
            }
        }
        listener.onLocation(location);
    }

    /** A headphone gesture speaks the on-demand stats; the watch's buttons do what the player's do. */
    void onInput(InputData.InputEventType type) {
        WorkoutSessionManager manager = WorkoutSessionManager.getInstance();
        switch (type) {
            case OnDemand:
                manager.requestOndemandPrompts();
                break;
            case Pause:
                manager.pause();
                break;
            case Resume:
                manager.resumeWorkout();
                break;
            case Next:
                manager.skip();
                break;
            case Previous:
                manager.goBack();
                break;
        }
    }

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE");
            if ("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_HEART_RATE".equalsIgnoreCase(type)) {
                HeartRateData data = intent.getParcelableExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE");
                if (data != null) {
                    // the sample names no sensor: one reading without a sensor id
                    onHeartRate(data.getValue(), null);
                }
            } else if ("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_LOCATION".equalsIgnoreCase(type)) {
                Location location = intent.getParcelableExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE");
                if (location != null) {
                    onLocation(location);
                }
            } else if ("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_INPUT".equalsIgnoreCase(type)) {
                InputData input = intent.getParcelableExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE");
                if (input != null) {
                    onInput(input.getType());
                }
            }
        }
    };
}
