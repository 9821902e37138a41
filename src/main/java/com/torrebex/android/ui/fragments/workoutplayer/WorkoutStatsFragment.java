/*
 * Binds the workout player model to the stats layout; the layout's bindings do all of the display.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutPlayerStatsDefaultFragmentBinding;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

public class WorkoutStatsFragment extends BaseFragment {

    private WorkoutPlayerState model;
    private WorkoutPlayerStatsDefaultFragmentBinding statsBinding;

    public WorkoutStatsFragment() {
        super();
    }

    /**
     * Must be called before `onCreateView`, because the model is handed to the binding only when
     * the view is inflated.
     */
    public void setModel(WorkoutPlayerState model) {
        this.model = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        statsBinding = (WorkoutPlayerStatsDefaultFragmentBinding) DataBindingUtil.inflate(inflater,
                R.layout.workout_player_stats_default_fragment, container, false);

        // A later `setModel` call does not reach this binding; only the next view creation uses
        // the new model.
        statsBinding.setModel(model);

        return statsBinding.getRoot();
    }

}
