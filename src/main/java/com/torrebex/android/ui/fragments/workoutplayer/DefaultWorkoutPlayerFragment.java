/*
 * Shows the default workout player: a header, a stats panel, a GPS panel and a heart rate graph,
 * laid out in either the portrait or the landscape slots of one data-bound layout. setModel must
 * come before onCreateView, since it builds the heart rate graph that onCreateView hands to the
 * header. applyLayout attaches header and stats to the slots for the current orientation, and
 * clearChildren detaches them and empties the child back stack. setOrientation runs both and then
 * re-adds the GPS panel. A property listener on the model, registered in onCreateView and removed
 * in onDestroyView, feeds the graph its segments and heart rate samples.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.torrebex.android.binding.FooterBinding;
import com.torrebex.android.model.HeartRateZones;
import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.GpsFragment;
import com.torrebex.android.ui.fragments.HRGraphFragment;

import java.util.ArrayList;

public class DefaultWorkoutPlayerFragment extends BaseWorkoutPlayerFragment {
    private FooterBinding binding;
    private WorkoutHeaderFragment headerFragment;
    private WorkoutStatsFragment statsFragment;
    private HRGraphFragment heartRateGraph;

    /**
     * The replace is put on the back stack, which is what lets clearChildren remove it by popping
     * the whole stack.
     */
    private void addGpsFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.gps_fragment, new GpsFragment());
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    synchronized void applyLayout() {
        View headerLand = binding.getRoot().findViewById(R.id.header_fragment_land);
        View statsLand = binding.getRoot().findViewById(R.id.stats_fragment_land);
        View header = binding.getRoot().findViewById(R.id.header_fragment);
        View stats = binding.getRoot().findViewById(R.id.stats_fragment);

        View content = getActivity().getWindow().getDecorView();

        // Only landscape and portrait are handled; any other value leaves the views as they are.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.header_fragment_land, headerFragment);
            ft.add(R.id.stats_fragment_land, statsFragment);
            ft.commit();
            // Runs the adds now, so the children are attached before the visibility changes rather
            // than when the main loop next runs.
            fm.executePendingTransactions();

            headerLand.setVisibility(View.VISIBLE);
            statsLand.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            // The portrait stats slot is made invisible rather than gone, so it keeps its laid-out
            // width for the lock wrapper to copy.
            stats.setVisibility(View.INVISIBLE);

            // Landscape hides the status bar; the portrait branch clears the flag again.
            content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            // the lock wrapper takes the width of the stats view
            final LinearLayout lock = (LinearLayout) binding.getRoot().findViewById(R.id.player_locked_wrapper);
            // The lock wrapper matches the portrait stats slot's width, once the slot is laid out.
            stats.post(new Runnable() {
                @Override
                public void run() {
                    lock.getLayoutParams().width = stats.getWidth();
                    lock.requestLayout();
                }
            });
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.header_fragment, headerFragment);
            ft.add(R.id.stats_fragment, statsFragment);
            ft.commit();
            fm.executePendingTransactions();

            headerLand.setVisibility(View.GONE);
            statsLand.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            stats.setVisibility(View.VISIBLE);

            content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    synchronized void clearChildren() {
        FragmentManager fm = getChildFragmentManager();

        // Remove the GPS fragment.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(headerFragment);
        ft.remove(statsFragment);
        ft.commit();
        // Removal runs at once, so applyLayout can add the same fragment instances again straight
        // after.
        fm.executePendingTransactions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_player_fragment_default, container, false);

        headerFragment = new WorkoutHeaderFragment();
        statsFragment = new WorkoutStatsFragment();

        // set data on the frags before doing first layout
        headerFragment.setData(model, heartRateGraph);
        statsFragment.setModel(model);
        binding.setDetailModel(model);

        // Read again here so that applyLayout matches the configuration at the time the view is
        // created.
        orientation = getResources().getConfiguration().orientation;
        addGpsFragment();
        applyLayout();

        if (model != null) {
            model.addOnPropertyChangedCallback(dataListener);
        }

        return binding.getRoot();
    }

    private final Observable.OnPropertyChangedCallback dataListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // data-binding property ids
            if (propertyId == 229) {
                // A block change rebuilds the graph's segments and selects the index equal to the
                // number of upcoming blocks, or 0 when there are none; with 3 upcoming blocks,
                // index 3 is selected.
                heartRateGraph.updateSegments(model.getTotalDuration(), model.getBlocks());
                ArrayList<PaceSegmentRecord> before = model.getUpcomingBlocks();
                heartRateGraph.setSelectedIndex(before == null ? 0 : before.size());
            } else if(propertyId == 130) {
                // Each progress change adds one sample of elapsed seconds and heart rate, flagged
                // for bike mode.
                heartRateGraph.appendSample(model.getElapsedSeconds(),
                        model.getHeartRate(),
                        model.isBikeMode());
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (model != null) {
            // Unregistering here pairs with the registration in onCreateView, so a recreated view
            // doesn't add a second listener.
            model.removeOnPropertyChangedCallback(dataListener);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation != this.orientation) {
            this.orientation = orientation;

            clearChildren();
            applyLayout();
            // The GPS panel is added back because clearChildren popped it with the back stack; the
            // base version has no such step.
            addGpsFragment();
        }
    }

    @Override
    public void setModel(WorkoutPlayerState model) {
        super.setModel(model);

        // A new graph is made on each call. Zones, overlay and segments are set only when zone
        // info exists, and in that case the model must be non-null. The overlay is shown only for
        // workouts that are neither free-form nor calibrating.
        this.heartRateGraph = new HRGraphFragment();
        HeartRateZones zoneInfo = ZoneManager.getInstance().getHeartRateZones();
        if (zoneInfo != null) {
            this.heartRateGraph.setZones(zoneInfo.getZones(), zoneInfo.getBikeZones(), this.model.getTotalDuration());
            this.heartRateGraph.setShowOverlay(this.model.isFreeFormWorkout() == false && this.model.isCalibrating() == false);
            this.heartRateGraph.setSegments(this.model.getBlocks());
        }
    }
}
