/*
 * Keeps one HeartRateZones value cached in memory and mirrored to zones.json in the app's private
 * "zones" directory. Server answers from refresh and saveThreshold both go through updateZones,
 * which replaces the cache and rewrites the file. getHeartRateZones reads the file only when the
 * cache is empty, and logout clears both the cache and the file. getZoneMin and getZoneMax compute
 * zone bounds from a threshold heart rate alone, without reading the stored profiles.
 */
package com.torrebex.android.managers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.HeartRateZones;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * The user's heart-rate zone profiles (GET/PUT /account/zone_profiles, and "zones" of the boot
 * response), kept in zones/zones.json.
 */
public class ZoneManager extends BaseManager<ZoneManager> {
    private static volatile ZoneManager instance;

    /**
     * Zone bounds in percent of the lactate-threshold heart rate, zones 1 to 5.
     */
    private static final double[][] ZONE_PERCENT = {{50, 85}, {85, 90}, {90, 95}, {95, 100}, {100, 106}};

    public interface ZonesListener {
        void onSuccess(HeartRateZones zones);
    }

    public interface ErrorListener {
        void onError();
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface FailureListener {
        void onFailure();
    }

    private HeartRateZones zones;

    public ZoneManager(Context context) {
        super(context);
    }

    public static ZoneManager getInstance() {
        // Throws until setInstance has stored a manager, and again after clearInstance.
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(ZoneManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    @Override
    protected void onLogout() {
        synchronized (this) {
            zones = null;
        }
        // Deleting the file as well keeps a later getHeartRateZones from reading the previous
        // zones back in.
        getZonesFile().delete();
    }

    private File getZonesFile() {
        return new File(getContext().getDir("zones", Context.MODE_PRIVATE), "zones.json");
    }

    /** The stored zones, or null when the user has none yet. */
    public synchronized HeartRateZones getHeartRateZones() {
        // Only a null cache triggers a read. While the file is missing or unreadable the value
        // stays null, and the file is checked again on the next call.
        if (zones == null) {
            File file = getZonesFile();
            Map<String, Object> map = file.exists() ? JsonFileUtils.read(file) : null;
            if (map != null) {
                zones = new HeartRateZones(map);
            }
        }
        return zones;
    }

    public void updateZones(JSONObject zonesJson) {
        // A null response leaves both the cache and the file untouched.
        if (zonesJson == null) {
            return;
        }
        // Parsed outside the lock. The cache is replaced before the file is written, so readers
        // get the new zones even while the write runs.
        Map<String, Object> map = JsonFileUtils.parse(zonesJson.toString());
        synchronized (this) {
            zones = new HeartRateZones(map);
        }
        JsonFileUtils.write(getZonesFile(), map);
    }

    public void refresh(final ZonesListener listener, final ErrorListener errorListener) {
        PEARAPIManager.getInstance().fetchZoneProfiles(new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                updateZones(response);
                // Reads the cache that updateZones just set; for a null response this is the
                // previously stored zones.
                if (listener != null) listener.onSuccess(getHeartRateZones());
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("ZoneManager", "Could not fetch zone profiles");
                if (errorListener != null) errorListener.onError();
            }
        });
    }

    /**
     * Sends the threshold setting (type "default", "threshold" or "assessment"); the server
     * answers with the recomputed zone profiles.
     */
    public void saveThreshold(int value, String type, String zoneRange, final SuccessListener success, final FailureListener failure) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("threshold", value);
            if (zoneRange != null) {
                params.put("range", zoneRange);
            }
        } catch (JSONException e) {
            // If building fails, the request still goes out with the keys put before the failure.
            Logger.error("ZoneManager", "Could not build threshold");
        }
        PEARAPIManager.getInstance().updateZoneProfiles(params, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                updateZones(response);
                if (success != null) success.onSuccess();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("ZoneManager", "Could not save threshold");
                if (failure != null) failure.onFailure();
            }
        });
    }

    /** Lowest heart rate of zone 1 to 5 for the threshold heart rate. */
    public static int getZoneMin(int zone, double thresholdHeartRate) {
        // Example: for threshold 160 and zone 2, 160 × 85 / 100 = 136. A zone outside 1 to 5
        // throws ArrayIndexOutOfBoundsException.
        return (int) Math.round(thresholdHeartRate * ZONE_PERCENT[zone - 1][0] / 100.0);
    }

    /** Highest heart rate of zone 1 to 5; below the next zone's lowest. */
    public static int getZoneMax(int zone, double thresholdHeartRate) {
        int max = (int) Math.round(thresholdHeartRate * ZONE_PERCENT[zone - 1][1] / 100.0);
        // Zones 1 to 4 end one beat below the next zone's minimum, so ranges do not overlap: at
        // threshold 160, zone 1 ends at 136 − 1 = 135 and zone 2 starts at 136. Zone 5 keeps its
        // rounded top, 169.6 rounded to 170.
        return zone < ZONE_PERCENT.length ? max - 1 : max;
    }
}
