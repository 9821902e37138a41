package com.torrebex.android.model;

import com.torrebex.android.enginewrapper.workoutengine.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's heart-rate zones as GET /zones sends them. Keys: zone_type, thresholds{run, bike},
 * zones[{id, low, high}] (running), run_zones[...], bike_zones[...], auto{threshold, ...}, band{threshold, ...}, auto_zones[],
 * band_zones[].
 */
public class HeartRateZones extends ContentItem {

    public HeartRateZones() {
        super();
    }

    public HeartRateZones(Map<String, Object> map) {
        super(map);
    }

    /** The running zones. */
    public ArrayList<Zone> getZones() {
        return has("zones") ? zones("zones") : zones("run_zones");
    }

    public ArrayList<Zone> getBikeZones() {
        return zones("bike_zones");
    }

    /** The running zones as the server sent them. */
    public List<Object> getRunZones() {
        return getList("run_zones");
    }

    public ArrayList<Zone> getAutoZones() {
        return zones("auto_zones");
    }

    public ArrayList<Zone> getBandZones() {
        return zones("band_zones");
    }

    public Map<String, Object> getAutoSettings() {
        return child("auto");
    }

    public Map<String, Object> getBandSettings() {
        return child("band");
    }

    /** The threshold heart rate of each activity, e.g. {run: 165, bike: 158}. */
    public Map<String, Object> getThresholds() {
        return child("thresholds");
    }

    public String getZoneType() {
        return getString("zone_type");
    }

    private ArrayList<Zone> zones(String key) {
        ArrayList<Zone> zones = new ArrayList<Zone>();
        for (Map<String, Object> map : getMapList(key)) {
            ContentItem zone = new ContentItem(map);
            zones.add(new Zone(zone.getInt("id"), zone.getInt("low"), zone.getInt("high")));
        }
        return zones;
    }
}
