/*
 * Shows a list of switches, one for each data type stored under the "periodic_stats" setting, plus
 * an announcement frequency chosen in a picker dialog. onCreateView builds a PeriodicSyncViewModel
 * from the stored list and hands it to both the page binding and the inner adapter, which reads
 * titles and enabled flags by position. Switch toggles and the chosen frequency change the model
 * in place. Nothing is stored until exitFragment saves under the same key and pops the back stack,
 * whether the user leaves by the back button or the hardware back key.
 */
package com.torrebex.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.AbstractPageButtonsBinding;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.viewmodels.PeriodicSyncViewModel;
import com.torrebex.android.pear.util.MapUtils;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.FrequencyPickerDialog;

import java.util.ArrayList;
import java.util.Map;

public class PeriodicStatsFragment extends BaseFragment implements View.OnKeyListener,
        FrequencyPickerDialog.FrequencySelectedListener {
    private PeriodicSyncViewModel statsModel;
    /**
     * Starts as an empty implementation, so the field is never null before setModel runs. The
     * interface declares no methods, so the listener is only kept.
     */
    private PeriodicStatsListener listener = new PeriodicStatsListener() {};
    private AbstractPageButtonsBinding binding;
    private AudioSettingsAdapter adapter;
    private FrequencyPickerDialog frequencyDialog;

    public interface PeriodicStatsListener {
    }

    /**
     * Replaces the model and refreshes the rows when the adapter already exists. In onCreateView
     * the adapter is created first, so the call there fills the list.
     */
    public void setModel(PeriodicSyncViewModel model, PeriodicStatsListener listener) {
        this.statsModel = model;
        this.listener = listener;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class AudioSettingsAdapter extends RecyclerView.Adapter<AudioSettingsAdapter.AudioSettingViewHolder> {
        @Override
        public int getItemCount() {
            // Returns zero while no model is set, so the list stays empty instead of reading from
            // null.
            if (statsModel != null) {
                return statsModel.getDataTypeCount();
            } else {
                return 0;
            }
        }

        public class AudioSettingViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public AudioSettingViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }

        @Override
        public AudioSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.workout_audio_settings_list_item, parent, false);
            // The parent is the RecyclerView. It is kept for the switch handlers, which need it to
            // turn a row into an adapter position.
            final RecyclerView recyclerView = (RecyclerView) parent;
            Switch enabledSwitch = (Switch) view.findViewById(R.id.workout_audio_setting_item);
            // The click path and the checked-change path both end in onSwitchToggled, which reads
            // the switch's current state. Running twice for one tap therefore stores the same
            // value.
            enabledSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchToggled(recyclerView, v);
                }
            });
            enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onSwitchToggled(recyclerView, buttonView);
                }
            });

            return new AudioSettingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AudioSettingViewHolder holder, final int position) {
            if (statsModel != null) {
                // 203 and 276 are the list item layout's data binding variable ids
                holder.getBinding().setVariable(203, statsModel.getTitle(position));
                holder.getBinding().setVariable(276, statsModel.isEnabled(position));
                // Binds at once, so a reused row shows the new position's values before it is
                // drawn.
                holder.getBinding().executePendingBindings();
            }
        }

        /**
         * The position comes from the switch's parent row, so the switch must sit directly in the
         * row view. The item null check skips any position for which getDataType returns no item.
         */
        private void onSwitchToggled(RecyclerView recyclerView, View v) {
            View row = (View) v.getParent();
            final int position = recyclerView.getChildAdapterPosition(row);
            if (statsModel != null) {
                PeriodicSyncViewModel.DataTypeItem item = statsModel.getDataType(position);
                if (item != null) {
                    item.setEnabled(((Switch) v).isChecked());
                }
            }
        }

    }

    /**
     * The dialog opens at the model's current frequency, and this fragment is its listener. The
     * picked value reaches onFrequencySelected and lives only in the model until exitFragment
     * saves it.
     */
    private void showFrequencyDialog() {
        frequencyDialog = new FrequencyPickerDialog(getActivity(), "Announcement Frequency",
                statsModel.getFrequency(), 60, 0);
        frequencyDialog.setListener(this);
        frequencyDialog.show();
    }

    public void onClickFrequency(View v) {
        showFrequencyDialog();
    }

    public void onClickButtonBack(View v) {
        this.exitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_workout_periods_stats_fragment, container, false);
        binding.setPage(this);

        View rootView = binding.getRoot();

        adapter = new AudioSettingsAdapter();

        RecyclerView recyclerView = (RecyclerView) rootView
                .findViewById(R.id.settings_workout_periods_stats_fragment_listview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        // The setting must be a list of maps holding "data_type" and "enabled". Each map becomes
        // one DataTypeItem in stored order, so three maps give three rows.
        ArrayList<Map<String, Object>> dataTypes = (ArrayList<Map<String, Object>>) SettingsManager.getInstance().getSettings()
                .getValue("periodic_stats");
        Activity context =  getActivity();
        ArrayList<PeriodicSyncViewModel.DataTypeItem> settingItems = new ArrayList<>();
        for (Map<String,Object> dataTypeItem : dataTypes) {
            String dataTypeName = MapUtils.getString("data_type", dataTypeItem);
            Boolean enabled = MapUtils.getBoolean("enabled", dataTypeItem);
            PeriodicSyncViewModel.DataTypeItem item = new PeriodicSyncViewModel.DataTypeItem(dataTypeName, enabled, context);
            settingItems.add(item);
        }
        statsModel = new PeriodicSyncViewModel(getActivity(), settingItems);
        // Unlike the list rows, the page layout receives the whole model as its item.
        binding.setItem(statsModel);
        setModel(statsModel, listener);

        return binding.getRoot();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Both the down and up events of the back key are consumed, which blocks default back
        // handling. Only the up event exits, so a single press saves and pops once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                exitFragment();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the root view's key listener to get hardware key events, and it is
        // reset on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(this);
    }

    @Override
    public void onFrequencySelected(FrequencyPickerDialog dialog, int frequency) {
        statsModel.setFrequency(frequency);
    }

    /**
     * Saves to the same key that onCreateView loaded from before popping the back stack. It relies
     * on statsModel having been set when the view was created.
     */
    public void exitFragment() {
        statsModel.saveSettings("periodic_stats");
        ((PearBaseActivity)this.getActivity()).popBackStack();
    }
}
