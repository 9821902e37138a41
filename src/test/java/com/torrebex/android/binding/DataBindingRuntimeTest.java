/*
 * Checks the data-binding runtime under Robolectric. A list-row layout is inflated into its
 * generated binding, variables are set by numeric id and flushed with executePendingBindings(),
 * and the views are then read back. The second test binds a view model, changes the saved setting
 * behind it, signals the change and drains the main looper, so the queued rebind runs before the
 * switch is checked.
 */
package com.torrebex.android.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.AutoPauseViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingRuntimeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatedLayoutBindsItsVariables() {
        // Inflated with no parent and not attached, so getRoot() is the layout's own top view and
        // child 0 is read straight from it.
        SwitchRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.workout_audio_settings_list_item, null, false);
        binding.setVariable(203, "Split times");
        binding.setVariable(276, Boolean.TRUE);
        binding.executePendingBindings();

        assertEquals("Split times", ((TextView) ((ViewGroup) binding.getRoot()).getChildAt(0)).getText().toString());
        assertTrue(binding.toggleSwitch.isChecked());
        // bind() on the same root hands back the binding made for it
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
    }

    @Test
    public void observedModelChangeRebindsTheView() {
        new SettingsManager(context);
        AudioSettingsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.settings_workout_audio_default_fragment, null, false);
        AutoPauseViewModel model = new AutoPauseViewModel();
        binding.setVariable(59, model);
        binding.executePendingBindings();
        assertFalse(binding.mSwitchOne.isChecked());

        PreferenceStore store = SettingsManager.getInstance().getSettings();
        store.put("auto_pause_enabled", true);
        SettingsManager.getInstance().saveSettings(store);
        // notifyChange() tells the binding that the model changed, but the rebind is scheduled
        // rather than run inline, which is why the main looper is idled before the switch is read.
        model.notifyChange();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(binding.mSwitchOne.isChecked());
    }
}
