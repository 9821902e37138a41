/*
 * Shows a yes/no calibration prompt for a workout result and stores the answer on the activity's
 * shared WorkoutResultsViewModel through setAdjusted. onCreateView inflates the layout once,
 * passes the fragment itself to the binding as its click handler, and binds the view model when an
 * activity is attached; onDestroy drops the model reference.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.DialogBinding;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;

public class WorkoutCalibrationFragment extends BaseFragment {
    private DialogBinding binding;
    private WorkoutResultsViewModel model;
    private View rootView;

    /**
     * The fragment is handed to the binding as its results model, which is how the layout reaches
     * these handlers; both need model to have been set in onCreateView while an activity was
     * attached.
     */
    public void onNoClick(View v) {
        model.setAdjusted(false);
    }

    public void onYesClick(View v) {
        model.setAdjusted(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the same binding and model
        // instead of inflating again.
        if (rootView == null) {
            binding = (DialogBinding) DataBindingUtil.inflate(inflater, R.layout.workout_results_calibration_fragment, container, false);
            binding.setResultsModel(this);
            rootView = binding.getRoot();
            if (getActivity() != null) {
                model = ((WorkoutResultsActivity) getActivity()).getViewModel();
                binding.setItemModel(model);
            }
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        model = null;
        super.onDestroy();
    }

}
