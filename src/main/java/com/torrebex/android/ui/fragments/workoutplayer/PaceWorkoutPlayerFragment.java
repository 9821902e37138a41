/*
 * Shows a pace workout: a stats panel, a GPS panel, a pace graph of the workout's blocks and an
 * indicator of target against current pace. onCreateView builds the graph's segments from the
 * model's blocks before the graph is first laid out. It also registers a property listener that
 * drives updatePace, and onDestroyView removes it. setModel must have given a non-null model
 * before the view is made.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.torrebex.android.binding.PacePlayerBinding;
import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.GpsFragment;

import java.util.ArrayList;

public class PaceWorkoutPlayerFragment extends BaseWorkoutPlayerFragment {
    private PacePlayerBinding binding;
    private WorkoutPlayerPaceGraphFragment paceGraph;
    private PaceIndicatorFragment paceIndicator;
    private WorkoutStatsFragment statsFragment;

    private final DisplayMetrics metrics2 = new DisplayMetrics();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_player_fragment_pace, container, false);
        binding.setViewModel(model);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        statsFragment = new WorkoutStatsFragment();
        statsFragment.setModel(model);
        ft.add(R.id.stats_fragment, statsFragment);
        ft.replace(R.id.gps_fragment, new GpsFragment());
        ft.addToBackStack(null);
        ft.commit();

        // Graph and indicator are created and added only while they are still null.
        ft = getChildFragmentManager().beginTransaction();
        if (paceGraph == null) {
            paceGraph = new WorkoutPlayerPaceGraphFragment();
            // paceGraph is assigned first because buildSegments calls its createSegment.
            paceGraph.setData(model.getTotalDuration(), buildSegments(model.getBlocks()));

            ft.add(R.id.pace_graph_fragment, paceGraph);
        }

        if (paceIndicator == null) {
            paceIndicator = new PaceIndicatorFragment();
            paceIndicator.setMetric(model.isMetric());
            ft.add(R.id.pace_indicator_fragment, paceIndicator);
        }
        // commitAllowingStateLoss lets this commit go through even after the host's state has been
        // saved.
        ft.commitAllowingStateLoss();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);

        model.addOnPropertyChangedCallback(dataListener);

        return binding.getRoot();
    }

    private final Observable.OnPropertyChangedCallback dataListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(final Observable sender, int propertyId) {
            // data-binding property ids
            if (propertyId == 229) {
                // A block change selects the segment for the current block id, then refreshes
                // progress and zone.
                updatePace(model.getBlockId());
            } else if (propertyId == 130) { // progress bar...
                updatePace(-1);
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        model.removeOnPropertyChangedCallback(dataListener);
    }

    private void updatePace(int segmentIndex) {
        if (segmentIndex >= 0) {
            // A negative index leaves the selection unchanged. The progress bar, the segment
            // colours and the indicator are updated on every call.
            paceGraph.selectSegment(segmentIndex);
        }

        paceGraph.setProgress(model.getElapsedSeconds());
        paceGraph.applyZone(model.getPaceZone());

        paceIndicator.updatePace(model.getTargetPace(), model.getCurrentPace(), model.getPaceZone());
    }

    private ArrayList<WorkoutPlayerPaceGraphFragment.Segment> buildSegments(ArrayList<PaceSegmentRecord> targetPaceSegments) {
        int start = 0;
        ArrayList<WorkoutPlayerPaceGraphFragment.Segment> segments = new ArrayList<>();
        for(PaceSegmentRecord record : targetPaceSegments) {
            // The record's target pace zone is passed as the lane, so zone 3, 2 or 1 decides the
            // row a segment sits in.
            int duration = record.getInt("duration");
            int zone = record.getInt("target_pace_zone");

            WorkoutPlayerPaceGraphFragment.Segment seg = paceGraph.createSegment(start, duration, zone, PaceIndicatorFragment.PaceState.DEFAULT);
            segments.add(seg);

            // Segments run back to back: durations 300 and 600 give starts 0 and 300, and the next
            // one starts at 900.
            start += duration;
        }
        return segments;
    }
}
