/*
 * Keeps four kinds of shared content (dashboard, channels, coaches and hardware), each parsed into
 * a map held in an in-memory cache and backed by a JSON file. Readers go through get, which fills
 * the cache from the file on first use; lookups such as findById, getClubs and getHardware walk
 * the lists inside it. The setXMd5 methods feed update, which compares the md5 with the one saved
 * in SettingsManager and, when they differ, fetches through PEARAPIManager, replaces the cache
 * entry, rewrites the file and notifies the given events.
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.Channel;
import com.torrebex.android.model.Club;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.HardwareItem;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared content: dashboard (with the clubs), channels, coaches and hardware. Each is
 * kept in app_data/<kind>.json and fetched again when the boot response reports another md5 for
 * it.
 */
public class AppDataManager extends BaseManager<AppDataManager> {
    private static volatile AppDataManager instance;

    public enum AppDataEvent implements ManagerListener.Event {
        APP_DATA_LISTENER_DASHBOARD_UPDATE,
        APP_DATA_LISTENER_CLUBDATA_UPDATE,
        APP_DATA_LISTENER_CHANNELS_UPDATE,
        APP_DATA_LISTENER_COACHES_UPDATE,
        APP_DATA_LISTENER_HARDWARE_UPDATE
    }

    /**
     * Maps a kind to its parsed content; every access is synchronized on this map, because get and
     * update's success callback can both touch it.
     */
    private final Map<String, Map<String, Object>> cache = new HashMap<>();

    /**
     * BaseManager's constructor registers this instance through setInstance, so getInstance works
     * as soon as construction returns.
     */
    public AppDataManager(Context context) {
        super(context);
    }

    /** The account's gym and connections feed the club cards: their listeners hear them as club data. */
    private final AccountListener accountClubListener = new AccountListener() {
        @Override
        public void onEvent(Bundle bundle) {
            notifyListeners(AppDataEvent.APP_DATA_LISTENER_CLUBDATA_UPDATE);
        }
    };

    /**
     * Runs when BaseManager.dispatch sends INIT, and a RuntimeException here is caught and logged
     * there. The same listener is added for two events, and BaseManager keeps a list per event, so
     * either event reaches it.
     */
    @Override
    protected void onInit() {
        AccountManager.getInstance().addListener(accountClubListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_GYM_UPDATE);
        AccountManager.getInstance().addListener(accountClubListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_CONNECTIONS_UPDATE);
    }

    public static AppDataManager getInstance() {
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(AppDataManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    private File getFile(String kind) {
        // For example, kind "coaches" maps to app_data/coaches.json; getDir creates the private
        // directory if it is missing.
        return new File(getContext().getDir("app_data", Context.MODE_PRIVATE), kind + ".json");
    }

    private ContentItem get(String kind) {
        synchronized (cache) {
            Map<String, Object> data = cache.get(kind);
            // A missing file and one that read cannot parse both leave an empty map, and that map
            // is cached as well, so the file is not read again until update stores fetched data.
            if (data == null) {
                File file = getFile(kind);
                data = file.exists() ? JsonFileUtils.read(file) : null;
                if (data == null) {
                    data = new HashMap<>();
                }
                cache.put(kind, data);
            }
            return new ContentItem(data);
        }
    }

    /**
     * Fetches the kind again when md5 differs from the md5 of the stored copy.
     */
    private void update(final String kind, final String md5, final AppDataEvent... events) {
        final String key = "app_data_" + kind + "_md5";
        // The fetch is skipped only when all three hold: the md5 is not null, it matches the md5
        // saved under a key such as "app_data_channels_md5", and the file exists. A null md5, a
        // changed md5 or a deleted file each causes a new request.
        if (md5 != null && md5.equals(SettingsManager.getInstance().getString(key)) && getFile(kind).exists()) {
            return;
        }
        PEARAPIManager.ResponseListener onData = new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response is turned back into text and parsed again, so the cache holds
                // HashMaps and ArrayLists rather than org.json types.
                Map<String, Object> data = JsonFileUtils.parse(response.toString());
                synchronized (cache) {
                    cache.put(kind, data);
                }
                // The cache is updated before the write, so readers see the new data even when the
                // write's false result goes unchecked; in that case the exists check in the skip
                // test forces a new fetch on the next call.
                JsonFileUtils.write(getFile(kind), data);
                SettingsManager.getInstance().putString(key, md5);
                for (AppDataEvent event : events) {
                    notifyListeners(event);
                }
            }
        };
        PEARAPIManager.ErrorListener onError = new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Nothing is saved on an error, so the next call with the same md5 tries again.
                Logger.error("AppDataManager", "Could not fetch " + kind);
            }
        };
        PEARAPIManager api = PEARAPIManager.getInstance();
        if ("dashboard".equals(kind)) {
            api.fetchDashboard(onData, onError);
        } else if ("channels".equals(kind)) {
            api.fetchChannels(onData, onError);
        } else if ("coaches".equals(kind)) {
            api.fetchCoaches(onData, onError);
        } else {
            // Any kind other than the three named above fetches hardware.
            api.fetchHardware(onData, onError);
        }
    }

    public void setDashboardMd5(String md5) {
        // Clubs are read from the dashboard's "clubs" list, so a dashboard update also notifies
        // club data listeners.
        update("dashboard", md5, AppDataEvent.APP_DATA_LISTENER_DASHBOARD_UPDATE, AppDataEvent.APP_DATA_LISTENER_CLUBDATA_UPDATE);
    }

    public void setChannelsMd5(String md5) {
        // the channels fill the dashboard's cards: its listeners redraw them
        update("channels", md5, AppDataEvent.APP_DATA_LISTENER_CHANNELS_UPDATE, AppDataEvent.APP_DATA_LISTENER_DASHBOARD_UPDATE);
    }

    public void setCoachesMd5(String md5) {
        update("coaches", md5, AppDataEvent.APP_DATA_LISTENER_COACHES_UPDATE);
    }

    public void setHardwareMd5(String md5) {
        update("hardware", md5, AppDataEvent.APP_DATA_LISTENER_HARDWARE_UPDATE);
    }

    private Map<String, Object> findById(String kind, String id) {
        if (id == null) return null;
        // Ids are compared as strings, so a numeric id parsed from JSON, such as 42, matches the
        // argument "42"; the first match wins.
        for (Map<String, Object> item : get(kind).getMapList("data")) {
            if (id.equals(String.valueOf(item.get("id")))) {
                return item;
            }
        }
        return null;
    }

    public ContentItem getCoach(String coachId) {
        Map<String, Object> coach = findById("coaches", coachId);
        return coach != null ? new ContentItem(coach) : null;
    }

    public Channel getChannel(String channelId) {
        Map<String, Object> channel = findById("channels", channelId);
        // a copy: a caller may retitle it (the home's free-bundle card) without changing the stored channel
        return channel != null ? new Channel(new HashMap<String, Object>(channel)) : null;
    }

    public List<HardwareItem> getHardware() {
        ArrayList<HardwareItem> list = new ArrayList<>();
        for (Map<String, Object> item : get("hardware").getMapList("data")) {
            list.add(new HardwareItem(item));
        }
        return list;
    }

    /** The clubs of the dashboard. */
    public List<Club> getClubs() {
        ArrayList<Club> list = new ArrayList<>();
        for (Map<String, Object> item : get("dashboard").getMapList("clubs")) {
            list.add(new Club(item));
        }
        return list;
    }

    public String getSelectedClubId() {
        return SettingsManager.getInstance().getString("selected_club_id");
    }

    public void setSelectedClubId(String clubId) {
        SettingsManager.getInstance().putString("selected_club_id", clubId);
        notifyListeners(AppDataEvent.APP_DATA_LISTENER_CLUBDATA_UPDATE);
    }

    /**
     * The club the user selected, else the one the dashboard marks as favorite, else the first.
     */
    public Club getFavoriteClub() {
        List<Club> clubs = getClubs();
        String selectedId = getSelectedClubId();
        Club favorite = null;
        // A club matching the selected id returns at once, even after a favorite was seen.
        // Example: with clubs A, B (favorite) and C, a selected id of "C" gives C and "X" gives B;
        // with no favorite the result is A, and with no clubs it is null.
        for (Club club : clubs) {
            if (selectedId != null && selectedId.equals(club.getString("id"))) {
                return club;
            }
            if (favorite == null && club.getBoolean("favorite")) {
                favorite = club;
            }
        }
        if (favorite == null && !clubs.isEmpty()) {
            favorite = clubs.get(0);
        }
        return favorite;
    }
}
