/*
 * Builds the second panel of the video screen. It inflates the portrait layout for PORTRAIT and
 * the landscape layout otherwise, and binds the model through whichever generated binding matches.
 * It then places a new `GpsFragment` into `gps_fragment` through this panel's own child manager,
 * with a back stack entry. `setData` must run before `onCreateView`, since both values are read
 * only there.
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

import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpPanel2Binding;
import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpPanel2LandBinding;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.fragments.GpsFragment;

public class WorkoutPanel2Fragment extends BaseFragment {

    private WorkoutPlayerState model;
    /**
     * Defaults to UNDEFINED, which selects the landscape layout if `setData` never ran.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public WorkoutPanel2Fragment() {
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
        ViewDataBinding bindVo;
        bindVo = (ViewDataBinding) DataBindingUtil.inflate(inflater, (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                R.layout.workout_player_fragment_video_exp_panel_2 :
                R.layout.workout_player_fragment_video_exp_panel_2_land, container, false);

        // The portrait and landscape layouts produce different binding classes, so each needs its
        // own cast. An unknown binding gets no model, but the GPS fragment is still added.
        if (bindVo instanceof WorkoutPlayerFragmentVideoExpPanel2Binding) {
            ((WorkoutPlayerFragmentVideoExpPanel2Binding) bindVo).setModel(model);
            // Unlike the first panel, this uses the child manager, so the GPS fragment belongs to
            // this panel.
            ft = getChildFragmentManager().beginTransaction();
        }
        else if (bindVo instanceof WorkoutPlayerFragmentVideoExpPanel2LandBinding) {
            ((WorkoutPlayerFragmentVideoExpPanel2LandBinding) bindVo).setModel(model);
            ft = getChildFragmentManager().beginTransaction();
        }
        else {
            ft = getChildFragmentManager().beginTransaction();
        }

        fragView = bindVo.getRoot();
        // A new `GpsFragment` is made every time this view is created; the commit is queued, not
        // run at once.
        ft.replace(R.id.gps_fragment, new GpsFragment());
        ft.addToBackStack(null);
        ft.commit();

        return fragView;
    }

}
