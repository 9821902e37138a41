/*
 * Binds two auto-pause switches to shared settings: each change handler fetches the
 * PreferenceStore from SettingsManager, writes one boolean key and saves the whole store, and the
 * getters read the same keys back, so what the switches show comes from stored settings rather
 * than from fields.
 */
package com.torrebex.android.viewmodels;

import android.view.View;

import androidx.databinding.BaseObservable;

import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.PreferenceStore;

public class AutoPauseViewModel extends BaseObservable {
    private boolean interruptAutoPauseEnabled;

    public AutoPauseViewModel() {
        super();
        SettingsManager.getInstance().getSettings().getValue("volume_balance");
    }

    public void onAutoPauseChanged(View view, boolean isChecked) {
        PreferenceStore store = SettingsManager.getInstance().getSettings();
        store.put("auto_pause_enabled", isChecked);
        SettingsManager.getInstance().saveSettings(store);
    }

    /**
     * The field is set too, but isInterruptAutoPauseEnabled reads the stored key, not this field.
     */
    public void onInterruptAutoPauseChanged(View view, boolean b) {
        this.interruptAutoPauseEnabled = b;
        PreferenceStore store = SettingsManager.getInstance().getSettings();
        store.put("interrupt_auto_pause_enabled", this.interruptAutoPauseEnabled);
        SettingsManager.getInstance().saveSettings(store);
    }

    public boolean isAutoPauseEnabled() {
        return SettingsManager.getInstance().getSettings().getBoolean("auto_pause_enabled");
    }

    public boolean isInterruptAutoPauseEnabled() {
        return SettingsManager.getInstance().getSettings().getBoolean("interrupt_auto_pause_enabled");
    }

    /**
     * Always false, whatever the stored keys hold.
     */
    public boolean isSupported() {
        return false;
    }

}
