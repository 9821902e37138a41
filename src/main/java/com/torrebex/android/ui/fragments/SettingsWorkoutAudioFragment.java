/*
 * This screen holds the workout audio settings. The inSitu flag picks one of two layouts, and both
 * are bound to a new AutoPauseViewModel and this fragment. The coach volume seek bar starts from
 * the stored audioCoachVolume fraction and sets the audio player's volume on every progress
 * change. A test button plays one prompt resolved by AudioPathParser.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.binding.SettingsAudioBindingBase;
import com.torrebex.android.binding.AudioSettingsBindingBase;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.AutoPauseViewModel;

public class SettingsWorkoutAudioFragment extends BaseFragment {

    private ViewDataBinding binding;
    AutoPauseViewModel viewModel;
    /**
     * Read only in onCreateView, so it must be set before the view is created to choose the
     * in-situ layout.
     */
    public Boolean inSitu = false;

    public void onBackClick(View view) {
        getActivity().finish();
    }

    public void onSendAudioClick(View view) {
        String promptPath = AudioPathParser.getInstance().getPromptPath(false, false, 10);
        // Nothing plays when the parser returns null for these arguments.
        if (null != promptPath) {
            AudioPlayerManager.getInstance().playPrompt(promptPath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new AutoPauseViewModel();
        if (inSitu) {
        	SettingsAudioBindingBase bindingInSitu = (SettingsAudioBindingBase) DataBindingUtil.inflate(inflater, R.layout.settings_workout_audio_insitu_fragment, container, false);
            bindingInSitu.setSettingsModel(viewModel);
            bindingInSitu.setFragmentModel(this);
            binding = bindingInSitu;
        }
        else {
        	AudioSettingsBindingBase bindingDefault = (AudioSettingsBindingBase) DataBindingUtil.inflate(inflater, R.layout.settings_workout_audio_default_fragment, container, false);
            bindingDefault.setSettingsModel(viewModel);
            bindingDefault.setFragmentModel(this);
            binding = bindingDefault;
        }
        
        // From here only getRoot and findViewById are used, which work the same whichever layout
        // was inflated.
        binding = DataBindingUtil.bind(binding.getRoot());
        // Both layouts must contain a SeekBar with id audio_coach_volume, since the lookup runs on
        // either root.
        SeekBar seekBar = (SeekBar) binding.getRoot().findViewById(R.id.audio_coach_volume);
        double currentSystemPercent = SettingsManager.getInstance().getDouble("audioCoachVolume", 0.7).doubleValue();
        // The stored volume is a fraction with a default of 0.7, which becomes progress 70. The
        // int cast truncates, so 0.555 gives 55.
        int scaledValue = (int) (currentSystemPercent * 100);
        // Progress is set before the listener is attached, so showing the stored value does not
        // call setVolume.
        seekBar.setProgress(scaledValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change, from the user or from code, maps progress back to a fraction, so 70
                // becomes about 0.7. Only the player's volume is set here. SettingsManager is not
                // written.
                AudioPlayerManager.getInstance().setVolume( (double) progress/100.0f );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return binding.getRoot();
    }
}
