/*
 * Reads and writes the on/off state of the splits audio event. The constructor scans the
 * "event_stats" settings list for the first entry whose "data_type" is splits, ignoring case, and
 * copies its "enabled" flag; with no such entry the flag stays false. saveSplitsEvent writes the
 * flag back as a one-entry list under the key it is given and saves a new store built from all
 * current settings.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.BaseSettings;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.MapUtils;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SplitsSettingsViewModel extends BaseViewModel {
    public boolean splitsEnabled;

    public void setSplitsEnabled(boolean splitsEnabled) {
        this.splitsEnabled = splitsEnabled;
        notifyPropertyChanged(34);
    }

    public SplitsSettingsViewModel(Context context) {
        super(context);

        ArrayList<Map> events = new ArrayList<Map>((List) SettingsManager.getInstance().getSettings().getList("event_stats"));
        for (Map event : events) {
            String eventType = MapUtils.getString("data_type", event);
            if (eventType.equalsIgnoreCase("splits")) {
                boolean enabled = MapUtils.getBoolean("enabled", event);
                setSplitsEnabled(enabled);
                // break keeps the first splits entry when several exist.
                break;
            }
        }
    }

    public String getAudioEventMessage() {
        DistanceUnit unit = AccountManager.getInstance().getAccount().getDistanceUnit();
        // Fills the message resource with the account's distance unit name, so the text follows
        // the user's units.
        return String.format(getContext().getString(R.string.settings_audio_event_message), unit.getUnitName(false));
    }

    public boolean isSplitsEnabled() {
        return splitsEnabled;
    }

    public void saveSplitsEvent(String eventType) {
        BaseSettings eventSettings = SettingsManager.getInstance().getSettings();

        // Copies every current setting so only the eventType key changes; the new one-entry list
        // replaces whatever that key held, other event entries included.
        TreeMap workoutSettings = new TreeMap(eventSettings.toMap());
        ArrayList<Map> events = new ArrayList<>();
        TreeMap<String, Object> eventMap = new TreeMap();
        eventMap.put("data_type", "splits"); // Always splits since this is the only object we are sending here
        eventMap.put("enabled", splitsEnabled);

        events.add(eventMap);
        workoutSettings.put(eventType, events);

        PreferenceStore store = new PreferenceStore(workoutSettings);
        SettingsManager.getInstance().saveSettings(store);
    }
}
