/*
 * This settings screen picks the lactate threshold mode and a sport toggle. A radio click saves a
 * new mode through ThresholdViewModel only when it differs from the current one. The custom mode
 * first opens a picker dialog when no custom value exists. Each save shows a progress dialog that
 * both the success and failure callbacks dismiss. The cycling and running buttons set the view
 * model's auto flag and keep the two buttons mutually selected.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.BaseSettingsCalibrationsBinding;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.FrequencyPickerDialog;
import com.torrebex.android.viewmodels.ThresholdViewModel;

public class SettingsCalibrationsFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, FrequencyPickerDialog.FrequencySelectedListener {
    private static String TAG = "SettingsCalibrationsFragment";

    private Button cyclingButton;
    private Button runningButton;
    private BaseSettingsCalibrationsBinding binding;
    /**
     * Holds the last picker opened. A new one replaces it on each showCustomValueDialog call.
     */
    FrequencyPickerDialog customValueDialog;
    /**
     * A new ThresholdViewModel is built on each view creation, not taken from the host activity.
     */
    private ThresholdViewModel viewModel;


    private void setLactateThreshold(final ThresholdViewModel.ThresholdMode mode) {

        // An open progress dialog means a save is in flight, so further requests are dropped
        // instead of queued.
        if(((PearBaseActivity)getActivity()).hasProgressDialog())
            return;

        ((PearBaseActivity)getActivity()).showProgressDialog(null, "Setting Lactate Threshold");

        // Both callbacks only dismiss the progress dialog. The radio state shown comes from the
        // view model through the binding.
        viewModel.save(mode, new ThresholdViewModel.SuccessCallback() {
            @Override
            public void onSuccess() {
                ((PearBaseActivity) getActivity()).dismissProgressDialog();
            }
        }, new ThresholdViewModel.FailureCallback() {
            @Override
            public void onFailure() {
                ((PearBaseActivity) getActivity()).dismissProgressDialog();
            }
        });
    }

    public void onBackClick(View view) {
        // This finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    public void onCustomValueClick(View view) {
        showCustomValueDialog();
    }

    public void onCyclingSelected(View view) {
        viewModel.setAutoEnabled(false);
        // The selected states are set by hand because the buttons are looked up directly, not
        // driven by the binding.
        cyclingButton.setSelected(true);
        runningButton.setSelected(false);
    }

    public void onRadioClick(View view) {
        Logger.d(TAG, "onRadioClick");

        if (view.getId() == R.id.settings_calibrations_calculated_default_radiobutton) {
            if (!viewModel.isCalculatedDefault())
                setLactateThreshold(ThresholdViewModel.ThresholdMode.CALCULATED_DEFAULT);
        } else if (view.getId() == R.id.settings_calibrations_latest_calibration_radiobutton) {
            if (!viewModel.isLatestCalibration())
                setLactateThreshold(ThresholdViewModel.ThresholdMode.LATEST_CALIBRATION);
        } else if (view.getId() == R.id.settings_calibrations_custom_value_radiobutton) {
            if (!viewModel.isCustomValue()) {
                // A custom value of 0 is treated as unset. Then the picker opens first, and the
                // save happens only after a value is chosen in onFrequencySelected.
                if (viewModel.getCustomValue() != 0) {
                    setLactateThreshold(ThresholdViewModel.ThresholdMode.CUSTOM_VALUE);
                } else
                    showCustomValueDialog();
            }
        }
    }

    public void onRunningSelected(View view) {
        viewModel.setAutoEnabled(true);
        runningButton.setSelected(true);
        cyclingButton.setSelected(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only logs. The radio behaviour lives in onRadioClick.
        Logger.d(TAG, "onCheckedChanged");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ThresholdViewModel(getActivity());
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_calibrations_fragment, container, false);
        binding.setSettingsModel(viewModel);
        binding.setFragmentModel(this);
        View rootView = binding.getRoot();
        cyclingButton = (Button) rootView.findViewById(R.id.settings_calibrations_cycling_button);
        // These two buttons must exist in the layout. They are cached for onCyclingSelected and
        // onRunningSelected.
        runningButton = (Button) rootView.findViewById(R.id.settings_calibrations_running_button);
        return binding.getRoot();

    }

    private void showCustomValueDialog() {
        customValueDialog = new FrequencyPickerDialog(getActivity(), "Custom Lactate Threshold", viewModel.getCustomValue(), 230, 60);
        // This fragment is the listener, so a choice in the picker arrives in onFrequencySelected.
        customValueDialog.setListener(this);
        customValueDialog.show();
    }

    @Override
    public void onFrequencySelected(FrequencyPickerDialog waterDialog, int oldValue) {
        Logger.d(TAG, "onValueSet oldValue: " + oldValue);
        // The value passed as oldValue is stored as the new custom value, then saved in
        // CUSTOM_VALUE mode. That save goes through the same progress-dialog guard.
        viewModel.setCustomValue(oldValue);
        setLactateThreshold(ThresholdViewModel.ThresholdMode.CUSTOM_VALUE);
    }
}
