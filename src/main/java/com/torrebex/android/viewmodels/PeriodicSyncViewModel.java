/*
 * Backs a periodic-sync settings screen. It holds a list of data-type toggles and a frequency, and
 * exposes the toggles by position to a list view. The frequency is read from the
 * "periodic_frequency" setting at construction, and setFrequency keeps the interval label in step
 * with it. saveSettings writes the toggles and the frequency into the app settings, then asks each
 * connected GEAR heart-rate device to update.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import androidx.databinding.Bindable;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import java.util.ArrayList;
import java.util.TreeMap;

public class PeriodicSyncViewModel extends BaseViewModel {

    /**
     * One toggle row. It holds a data-type key, a string resource id resolved once in the
     * constructor, and an enabled flag.
     */
    public static class DataTypeItem {
        public DataTypeItem(String dataType, Boolean enabled, Context context) {
            this.dataType = dataType;
            this.titleRes = resolveTitle(dataType, context);
            this.enabled = enabled;
        }

        private String dataType;
        private int titleRes;
        private Boolean enabled;



        /**
         * Matches keys ignoring case and returns 0 for an unknown key. The "splits" title depends
         * on the account's distance unit at the time the item is built, so a later change of unit
         * shows only after the items are rebuilt.
         */
        public int resolveTitle(String dataType, Context context)
        {
            int titleRes = 0;
            if(dataType.equalsIgnoreCase("total_time"))
            {
               titleRes = R.string.time;
            }
            else if(dataType.equalsIgnoreCase("total_distance"))
            {
               titleRes = R.string.distance;
            }
            else if(dataType.equalsIgnoreCase("current_heart_rate"))
            {
               titleRes = R.string.heart_rate;
            }
            else if(dataType.equalsIgnoreCase("current_pace_speed"))
            {
               titleRes = R.string.pace_speed;
            }
            else if(dataType.equalsIgnoreCase("current_zone"))
            {
               titleRes = R.string.current_zone;
            }
            else if(dataType.equalsIgnoreCase("target_zone"))
            {
               titleRes = R.string.target_zone;
            }
            else if(dataType.equalsIgnoreCase("total_calories"))
            {
               titleRes = R.string.calories;
            }
            else if(dataType.equalsIgnoreCase("avg_pace_speed"))
            {
               titleRes = R.string.average_pace_speed;
            }
            else if(dataType.equalsIgnoreCase("splits"))
            {
               titleRes = AccountManager.getInstance().getAccount().getDistanceUnit() == DistanceUnit.KM ? R.string.km_splits : R.string.mile_splits;
            }


            return titleRes;
        }

        public int getTitleRes() { return titleRes; }

        public String getDataType() { return dataType; }

        public Boolean isEnabled() { return enabled; }
        public void setEnabled(Boolean value) {
            this.enabled = value;
        }
    }

    private String intervalLabel;
    private int frequency;
    private ArrayList<DataTypeItem> dataTypes;

    /**
     * The list is stored as given, so toggles changed through DataTypeItem.setEnabled are what
     * saveSettings writes.
     */
    public PeriodicSyncViewModel(Context context, ArrayList<DataTypeItem> dataTypes) {
        super(context);
        this.dataTypes = dataTypes;

        setFrequency(SettingsManager.getInstance().getSettings().getInt("periodic_frequency"));

    }

    /**
     * The parameter is the settings key under which the toggle list is stored. For example, items
     * total_time (on) and splits (off) are stored as [{data_type: "total_time", enabled: true},
     * {data_type: "splits", enabled: false}]. Every other existing setting is copied over
     * unchanged.
     */
    public void saveSettings(String dataType)
    {
        ContentItem settings = SettingsManager.getInstance().getSettings();

        TreeMap<String, Object> map = new TreeMap<>(settings.toMap());

        ArrayList<TreeMap<String, Object>> data_types = new ArrayList<>();
        for (DataTypeItem item : dataTypes) {
            TreeMap<String, Object> dataType_element = new TreeMap<>();
            dataType_element.put("data_type", item.getDataType());
            dataType_element.put("enabled", item.isEnabled());

            data_types.add(dataType_element);
        }

        map.put(dataType, data_types);

        PreferenceStore newSettings = new PreferenceStore(map);
        newSettings.setValue("periodic_frequency", getFrequency());

        SettingsManager.getInstance().saveSettings(newSettings);

        SensorManager sensorManager = SensorManager.getInstance();
        // Only devices of type GEAR that are connected, out of those offering the heart-rate
        // service, are asked to update.
        for (SensorDevice device : sensorManager.getDevices(new SensorDevice.SensorServiceType[] { SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE })) {
            if (device.getType() == SensorDevice.SensorType.GEAR && device.isConnected()) {
                device.update();
            }
        }
    }

    public void setIntervalLabel(String label) {

        // For example, "15" becomes "15 minutes", and the binding is then notified.
        intervalLabel = String.format("%s minutes", label);
        notifyPropertyChanged(288);
    }


    public DataTypeItem getDataType(int position)
    {
        DataTypeItem element = null;

        // Returns null for any position outside the list.
        if(position < dataTypes.size() && position >= 0)
        {
            element = dataTypes.get(position);
        }

        return element;
    }

    //Return if enabled at position
    public Boolean isEnabled(int position)
    {
        Boolean result = false;

        // Positions at or past the end give false.
        if(position < dataTypes.size())
        {
            DataTypeItem element = dataTypes.get(position);
            result = element.isEnabled();
        }

        return result;
    }

    //GetTitle at index
    public String getTitle(int position)
    {
        String result = null;
        // Positions at or past the end give null.
        if(position < dataTypes.size())
        {
            DataTypeItem element = dataTypes.get(position);
            result = getContext().getString(element.getTitleRes());
        }

        return result;
    }

    /**
     * Goes through setIntervalLabel so the label always matches the frequency.
     */
    public void setFrequency(int value) {
        this.frequency = value;
        setIntervalLabel(String.valueOf(frequency));
    }

    @Bindable
    public String getIntervalLabel() {
        return intervalLabel;
    }

    @Bindable
    public int getFrequency() {
        return frequency;
    }

    public int getDataTypeCount()
    {
        return dataTypes.size();
    }
}
