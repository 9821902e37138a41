/*
 * Shows the workout summary by binding its layout to the view model owned by the hosting
 * WorkoutResultsActivity. The inflated view is cached and reused on later onCreateView calls,
 * while the view model is fetched from the activity again each time so the fields show current
 * data.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.SummaryFragmentBinding;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

public class WorkoutSummaryFragment extends BaseFragment {

    private SummaryFragmentBinding binding;
    private View view;
    private WorkoutResultsViewModel feedback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView on the same instance reuses the earlier view and binding instead
        // of inflating again.
        if (view == null) {
            // Inflate the layout for this fragment and use data binding
            binding = DataBindingUtil.inflate(inflater, R.layout.workout_results_summary_fragment, container, false);
            view = binding.getRoot();
        }

        // populate the fields with latest data
        if (getActivity() != null) {
            // The cast requires the host to be a WorkoutResultsActivity; any other host throws
            // ClassCastException here.
            feedback = ((WorkoutResultsActivity) getActivity()).getViewModel();
            binding.setViewModel(feedback);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        feedback = null;
        super.onDestroy();
    }
}
