/*
 * Builds the player header by binding the model to the header layout. On each view creation it
 * places a new `ZoneIndicatorFragment` and, if one was supplied, the given `HRGraphFragment` into
 * child containers. `setData` must run before `onCreateView`, since the model and the graph are
 * read only there.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutPlayerHeaderDefaultFragmentBinding;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.fragments.HRGraphFragment;

public class WorkoutHeaderFragment extends BaseFragment {

    private WorkoutPlayerState model;
    private WorkoutPlayerHeaderDefaultFragmentBinding headerBinding;
    private HRGraphFragment hrGraphFragment;

    public WorkoutHeaderFragment() {
        super();
    }

    private void showFragments() {
        ZoneIndicatorFragment zoneIndicatorFragment = new ZoneIndicatorFragment();
        zoneIndicatorFragment.setZoneModel(model);

        // Both replacements share one transaction. `executePendingTransactions` applies it
        // immediately instead of leaving it queued when the header view is returned.
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        ft.replace(R.id.zone_indicator, zoneIndicatorFragment);
        ft.addToBackStack(null);

        // The graph is optional; without it, `hr_graph` keeps whatever the layout itself puts
        // there.
        if (hrGraphFragment != null) {
            ft.replace(R.id.hr_graph, hrGraphFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
        this.getChildFragmentManager().executePendingTransactions();
    }


    /**
     * Only stores the references; nothing is shown until the view is created.
     */
    public void setData(WorkoutPlayerState model, HRGraphFragment hrGraphFragment) {
        this.model = model;
        this.hrGraphFragment = hrGraphFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerBinding = (WorkoutPlayerHeaderDefaultFragmentBinding) DataBindingUtil.inflate(inflater,
                R.layout.workout_player_header_default_fragment, container, false);

        headerBinding.setModel(model);
        showFragments();

        return headerBinding.getRoot();
    }
}
