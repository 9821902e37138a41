/*
 * Holds the heart rate threshold screen's state: the threshold value, a threshold mode, an
 * optional custom value and five zone range strings, all filled by reloadThreshold from
 * ZoneManager's HeartRateZones. The auto flag decides whether the threshold and zones come from
 * the auto or the band settings, and each change to it reloads. save turns the chosen mode into a
 * type string and a zone range of "auto" or "band" and passes them to ZoneManager; on success or
 * failure the screen reloads from ZoneManager before the caller's callback runs.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.text.Editable;

import androidx.databinding.ObservableField;

import com.torrebex.android.enginewrapper.workoutengine.Zone;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.model.HeartRateZones;
import com.torrebex.android.pear.util.MapUtils;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.ui.common.SimpleTextWatcher;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ThresholdViewModel extends BaseViewModel {
    /**
     * Text form of customThreshold, written by setCustomValue.
     */
    public final ObservableField<String> customThresholdText = new ObservableField<>();
    /**
     * Each zone field holds "low - high" as built by applyZone, e.g. "120 - 140".
     */
    public final ObservableField<String> zone1Range = new ObservableField<>();
    public final ObservableField<String> zone2Range = new ObservableField<>();
    public final ObservableField<String> zone3Range = new ObservableField<>();
    public final ObservableField<String> zone4Range = new ObservableField<>();
    public final ObservableField<String> zone5Range = new ObservableField<>();
    /** The threshold in effect, shown as the screen's heading value. */
    public final ObservableField<String> titleText = new ObservableField<>();


    /**
     * Chooses between auto and band settings for the threshold and zones; read by reloadThreshold
     * and by save for the zone range.
     */
    private boolean autoEnabled;
    /**
     * Threshold in effect for the current source, mirrored as text into titleText by setThreshold.
     */
    private int thresholdValue;
    /**
     * Zero means no custom value: save rejects CUSTOM_VALUE while it is zero, and the display
     * string shows nothing.
     */
    private int customThreshold;
    /**
     * Taken from the auto settings' "type" or set by setCustomValue; it stays null until a known
     * type is read, and then all three mode checks return false.
     */
    public ThresholdMode calculatedDefaultMode;

    public enum ThresholdMode {
        CALCULATED_DEFAULT,
        LATEST_CALIBRATION,
        CUSTOM_VALUE
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface FailureCallback {
        void onFailure();
    }

    public ThresholdViewModel(Context context) {
        super(context);

        new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!Objects.equals(customThresholdText.get(), s.toString())) {
                    customThresholdText.set(s.toString());
                }
            }
        };

        // setAutoEnabled runs reloadThreshold itself, so the values come from the auto settings
        // before the constructor returns.
        setAutoEnabled(true);
        reloadThreshold();
    }

    /**
     * Reads everything from ZoneManager; with no heart rate zones it returns and leaves every
     * field as it was. The threshold and zones follow autoEnabled, but the mode and custom value
     * are always read from the auto settings. Example: type "threshold" with threshold 150 sets
     * CUSTOM_VALUE and customThreshold 150; an unknown or missing type leaves the mode unchanged.
     */
    private void reloadThreshold() {
        HeartRateZones hrZonesSetting = ZoneManager.getInstance().getHeartRateZones();
        if (hrZonesSetting == null) {
           return;
        }

        setThreshold(MapUtils.getInt("threshold", isAutoEnabled() ? hrZonesSetting.getAutoSettings() : hrZonesSetting.getBandSettings()));

        Map thresholdSettings = hrZonesSetting.getAutoSettings();
        String hrTypeString = MapUtils.getString("type", thresholdSettings);
        if (hrTypeString != null) {
            if (hrTypeString.equalsIgnoreCase("default")) {
                setMode(ThresholdMode.CALCULATED_DEFAULT);
            } else if (hrTypeString.equalsIgnoreCase("threshold")) {
                setMode(ThresholdMode.CUSTOM_VALUE);
                setCustomValue(MapUtils.getInt("threshold", thresholdSettings));
            } else if (hrTypeString.equalsIgnoreCase("assessment")) {
                setMode(ThresholdMode.LATEST_CALIBRATION);
            }
        }

        for (Zone zone : isAutoEnabled() ? hrZonesSetting.getAutoZones() : hrZonesSetting.getBandZones()) {
            applyZone(zone);
        }

        // Each connected heart rate sensor of the two listed types is told to syncSettings; other
        // types and disconnected devices are skipped.
        for (SensorDevice device: SensorManager.getInstance().getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE})) {
            if (device.getType() == SensorDevice.SensorType.GEAR ||
                    device.getType() == SensorDevice.SensorType.Mio) {
                if (device.isConnected()) {
                    device.syncSettings();
                }
            }
        }
    }

    public void setZone2Range(String zone2Range) {
        this.zone2Range.set(zone2Range);
        notifyPropertyChanged(76);
    }

    public void setThreshold(int threshold) {
        this.thresholdValue = threshold;
        // titleText gets the same number as text, e.g. 165 becomes "165".
        titleText.set(getThresholdString());
        notifyPropertyChanged(278);
    }

    public void setZone4Range(String zone4Range) {
        this.zone4Range.set(zone4Range);
        notifyPropertyChanged(220);
    }

    public void setZone5Range(String zone5Range) {
        this.zone5Range.set(zone5Range);
        notifyPropertyChanged(346);
    }

    public boolean isCalculatedDefault() {
        return calculatedDefaultMode == ThresholdMode.CALCULATED_DEFAULT;
    }

    public boolean isCustomValue() {
        return calculatedDefaultMode == ThresholdMode.CUSTOM_VALUE;
    }

    public String getThresholdString() {
        return String.valueOf(thresholdValue);
    }

    public boolean isLatestCalibration() {
        return calculatedDefaultMode == ThresholdMode.LATEST_CALIBRATION;
    }

    public int getCustomValue() {
        return customThreshold;
    }

    public String getZone1Range() {
        return zone1Range.get();
    }

    public String getZone2Range() {
        return zone2Range.get();
    }

    public String getZone3Range() {
        return zone3Range.get();
    }

    public String getZone4Range() {
        return zone4Range.get();
    }

    public String getZone5RangeText() {
        return zone5Range.get();
    }

    public boolean getAutoModeEnabled() {
        return isAutoEnabled();
    }

    public String getZone5TextTime() {
        return getZone5RangeText();
    }

    public String getZone5Range() {
        return getZone5RangeText();
    }

    public boolean getUseDefault() {
        return isCalculatedDefault();
    }

    public boolean getUseCustomValue() {
        return isCustomValue();
    }

    /** The latest calibration (assessment) workout's threshold. */
    public boolean getUseTreadmill() {
        return isLatestCalibration();
    }

    public String getCustomValueDisplayString() {
        // Empty for zero or negative values, so the field shows blank instead of 0.
        return customThreshold > 0 ? String.valueOf(customThreshold) : "";
    }

    public boolean isAutoEnabled() {
        return autoEnabled;
    }

    public void setZone1Range(String zone1Range) {
        this.zone1Range.set(zone1Range);
        notifyPropertyChanged(49);
    }

    public void setZone3RangeText(String zone3Range) {
        this.zone3Range.set(zone3Range);
        notifyPropertyChanged(286);
    }

    /**
     * Also switches the mode to CUSTOM_VALUE, so any value set here makes the custom mode current.
     */
    public void setCustomValue(int customValue) {
        customThreshold = customValue;
        customThresholdText.set(String.valueOf(customValue));
        notifyPropertyChanged(247);
       setMode(ThresholdMode.CUSTOM_VALUE);
    }

    /**
     * Locale.ENGLISH keeps ASCII digits whatever the device locale; zone ids outside 1 to 5 are
     * ignored.
     */
    public void applyZone(Zone zone) {
        String zoneString = String.format(Locale.ENGLISH, "%d - %d",
                zone.getLow(), zone.getHigh());
       int zoneId = zone.getId();
        switch (zoneId) {
            case 1:
                setZone1Range(zoneString);
                break;
            case 2:
                setZone2Range(zoneString);
                break;
            case 3:
                setZone3RangeText(zoneString);
                break;
            case 4:
                setZone4Range(zoneString);
                break;
            case 5:
                setZone5Range(zoneString);
                break;
        }
    }

    /**
     * Each toggle reloads the threshold and zones from the chosen settings source before
     * returning.
     */
    public void setAutoEnabled(boolean autoEnabled) {
        this.autoEnabled = autoEnabled;
        notifyPropertyChanged(7);
        reloadThreshold();
   }

    private void setMode(ThresholdMode mode) {
        calculatedDefaultMode = mode;
        notifyPropertyChanged(185);
        notifyPropertyChanged(137);
        notifyPropertyChanged(193);
    }

    /**
     * Only CUSTOM_VALUE carries a value, and zero fails validation; the other modes send 0 with
     * type "assessment" for LATEST_CALIBRATION and "default" otherwise. Example:
     * LATEST_CALIBRATION with auto on saves ("assessment", 0, "auto").
     */
    public void save(ThresholdMode mode, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        String type;
        int value = 0;
        boolean validationFailed = false;

        if (mode == ThresholdMode.CUSTOM_VALUE) {
            type = "threshold";
            value = customThreshold;

            //Validate
            if (value == 0) {
                validationFailed = true;
            }
        } else {
            type = mode == ThresholdMode.LATEST_CALIBRATION ? "assessment" : "default";
        }

        if (validationFailed) {
            // A rejected custom value is replaced by what ZoneManager holds before failureCallback
            // runs.
            reloadThreshold();
            if (failureCallback != null) {
                failureCallback.onFailure();
            }
        } else {
            saveThreshold(type, value, isAutoEnabled() ? "auto" : "band", successCallback, failureCallback);
        }
    }

    private void saveThreshold(String type, int value, String zoneRange, final SuccessCallback successCallback, final FailureCallback failureCallback) {
        ZoneManager.getInstance().saveThreshold(value, type, zoneRange, new ZoneManager.SuccessListener() {

            @Override
            public void onSuccess() {
                reloadThreshold();
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        }, new ZoneManager.FailureListener() {

            @Override
            public void onFailure() {
                reloadThreshold();
                if (failureCallback != null) {
                    failureCallback.onFailure();
                }
            }
        });
    }

}
