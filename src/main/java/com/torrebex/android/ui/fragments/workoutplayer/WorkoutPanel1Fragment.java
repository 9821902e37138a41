/*
 * Builds the first panel of the video screen. It inflates the portrait layout when `orientation`
 * is PORTRAIT, and the landscape layout otherwise, including the UNDEFINED default. It hands the
 * model to the binding when it is one of two known binding types, and places a
 * `SmallZoneIndicatorFragment` into `zone_indicator`. `setData` must run before `onCreateView`,
 * since `model` and `orientation` are read only there.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.binding.AbstractItemStatusBinding;
import com.torrebex.android.binding.ProgressBinding;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

public class WorkoutPanel1Fragment extends BaseFragment {

    private WorkoutPlayerState model;
    /**
     * The UNDEFINED default is not PORTRAIT, so without `setData` the landscape layout is used.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public WorkoutPanel1Fragment() {
        super();
    }

    public void setData(WorkoutPlayerState model, int orientation) {
        this.model = model;
        this.orientation = orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragView = null;
        FragmentTransaction ft;

        ViewDataBinding bindV;
        bindV = (ViewDataBinding) DataBindingUtil.inflate(inflater, (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                R.layout.workout_player_fragment_video_exp_panel_1 :
                R.layout.workout_player_fragment_video_exp_panel_1_land, container, false);
        // The generated binding class depends on which layout was inflated; any other binding type
        // gets no model.
        if (bindV instanceof AbstractItemStatusBinding) {
            ((AbstractItemStatusBinding) bindV).setItem(model);
            // Uses `getFragmentManager()`, the manager this panel is in, not its own child
            // manager.
            ft = getFragmentManager().beginTransaction();
        }
        else if (bindV instanceof ProgressBinding) {
            ((ProgressBinding) bindV).setProgressModel(model);
            ft = getFragmentManager().beginTransaction();
        }
        else {
            ft = getFragmentManager().beginTransaction();
        }
        fragView = bindV.getRoot();
        // The small variant is used through the `ZoneIndicatorFragment` type, so it gets the same
        // `setZoneModel` call.
        ZoneIndicatorFragment zoneIndicatorFragment = new SmallZoneIndicatorFragment();
        ft.replace(R.id.zone_indicator, zoneIndicatorFragment);
        ft.addToBackStack(null);
        // The model is set after `replace` but before `commit`, which is only queued, so the
        // indicator already has it when it builds its view.
        zoneIndicatorFragment.setZoneModel(model);

        ft.commit();

        return fragView;
    }

}
