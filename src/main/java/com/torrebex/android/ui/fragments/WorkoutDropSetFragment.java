/*
 * Binds the WorkoutDetailItem from the arguments to the drop-set layout and returns the layout's
 * root, leaving all display to the layout's bindings.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutDetailBindingBase;
import com.torrebex.android.viewmodels.WorkoutDetailItem;
import com.torrebex.android.samsung.R;

public class WorkoutDropSetFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkoutDetailBindingBase binding = DataBindingUtil.inflate(inflater,
                R.layout.workout_drop_set_fragment, container, false);
        // Uses the same key as WorkoutDetailFragment, so one argument bundle can be used by either
        // fragment.
        WorkoutDetailItem workoutItem = (WorkoutDetailItem) getArguments().getSerializable
                ("modelWorkoutItem_key");
        binding.setItem(workoutItem);
        View rootView = binding.getRoot();
        return rootView;
    }
}
