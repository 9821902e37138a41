/*
 * This settings screen toggles mile splits. The switch writes each change straight into
 * SplitsSettingsViewModel. The back button and the hardware back key both go through closeScreen,
 * which saves the splits setting under "event_stats" and pops the activity's back stack.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.SettingsBindingBase;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.viewmodels.SplitsSettingsViewModel;

public class SettingsEventStatsFragment extends BaseFragment  implements CompoundButton.OnCheckedChangeListener, View.OnKeyListener {

    private SettingsBindingBase binding;
    private SplitsSettingsViewModel viewModel = null;
    /**
     * Found by id after inflation. The layout must contain this switch, or
     * setOnCheckedChangeListener fails on null.
     */
    Switch mileSplitSwitch = null;

    public void onBackClick(View view) {
        closeScreen();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle updates the view model at once, but it is only saved when closeScreen runs.
        viewModel.setSplitsEnabled(isChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new SplitsSettingsViewModel(getActivity());
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_event_stats_fragment, container, false);
        binding.setSettingsModel(viewModel);
        binding.setFragmentModel(this);
        binding = DataBindingUtil.bind(binding.getRoot());

        mileSplitSwitch = (Switch) (binding.getRoot().findViewById(R.id.settings_event_stats_mile_split_switch));
        mileSplitSwitch.setOnCheckedChangeListener(this);

        return binding.getRoot();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed on both down and up, so the default back handling never
            // runs. Closing only on ACTION_UP makes it happen once per press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeScreen();
            }
            return true;
        }
        return false;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, so onKey only sees
        // the back key after this runs on resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(this);
    }

    public void closeScreen() {
        // Saving before popping makes sure the setting is stored before the fragment leaves.
        viewModel.saveSplitsEvent("event_stats");
        ((PearBaseActivity) getActivity()).popBackStack();
    }
}
