/*
 * Shows pace results in one of two layouts chosen by the public isRaceMode flag, which has to be
 * set before the first onCreateView because the view is inflated once and cached. Both layouts
 * host a WorkoutPlayerPaceGraphFragment child, which receives the workout duration and a segment
 * list built from the view model's intervals, and both bind the activity's
 * WorkoutResultsViewModel. onStart sets the score bar from the model's grade, and onDestroy drops
 * the model and graph references.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutPaceBinding;
import com.torrebex.android.binding.WorkoutRacePaceBinding;
import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.fragments.workoutplayer.PaceIndicatorFragment;
import com.torrebex.android.ui.fragments.workoutplayer.WorkoutPlayerPaceGraphFragment;

import java.util.ArrayList;

public class WorkoutPaceFragment extends BaseFragment {

    public boolean isRaceMode = false;

    private WorkoutResultsViewModel model;
    private WorkoutPaceBinding binding;
    private WorkoutRacePaceBinding raceBinding;
    private View rootView;
    private WorkoutPlayerPaceGraphFragment paceGraphFragment;

    /**
     * Turns each interval record into a graph segment laid end to end in time, tagged with a pace
     * state that compares the result against the target.
     */
    private ArrayList<WorkoutPlayerPaceGraphFragment.Segment> buildPaceList() {
        ArrayList<WorkoutPlayerPaceGraphFragment.Segment> paceList = new ArrayList<>();
        // This graph instance only serves as a factory for Segment objects and is not added to any
        // fragment manager here.
        WorkoutPlayerPaceGraphFragment graph = new WorkoutPlayerPaceGraphFragment();
        // Start time of the next segment, the sum of the durations before it: durations of 60, 120
        // and 60 start at 0, 60 and 180.
        int cursor = 0;
        for (PaceSegmentRecord segment : model.getIntervals()) {
            int duration = segment.getInt("duration");
            int targetZone = segment.getInt("target_pace_zone");
            int avgZone = segment.getInt("avg_pace_zone");

            // Stays DEFAULT for a multi-interval workout whose interval has a target zone of 0 or
            // less.
            PaceIndicatorFragment.PaceState paceState = PaceIndicatorFragment.PaceState.DEFAULT;
            if (model.isSingleInterval) {
                // compare the achieved pace with the target pace
                double targetPace = segment.getDouble("target_pace");
                double avgPace = segment.getDouble("result_pace");
                // The doubles are compared exactly, so only an identical value counts as IN_RANGE;
                // a result of 5.5 against a target of 5.0 is ABOVE_RANGE.
                if (avgPace > targetPace) {
                    paceState = PaceIndicatorFragment.PaceState.ABOVE_RANGE;
                } else if (avgPace < targetPace) {
                    paceState = PaceIndicatorFragment.PaceState.BELOW_RANGE;
                } else {
                    paceState = PaceIndicatorFragment.PaceState.IN_RANGE;
                }
            } else if (targetZone > 0) {
                // Multi-interval workouts compare zone numbers instead: an average zone of 3
                // against a target of 2 is ABOVE_RANGE, and 1 against 2 is BELOW_RANGE.
                if (avgZone == targetZone) {
                    paceState = PaceIndicatorFragment.PaceState.IN_RANGE;
                } else if (avgZone > targetZone) {
                    paceState = PaceIndicatorFragment.PaceState.ABOVE_RANGE;
                } else {
                    paceState = PaceIndicatorFragment.PaceState.BELOW_RANGE;
                }
            }

            WorkoutPlayerPaceGraphFragment.Segment segment1 = graph.createSegment(cursor, duration, targetZone, paceState);
            paceList.add(segment1);
            cursor += duration;
        }
        return paceList;
    }

    //initializes layout binding and data binding to the model
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The race and normal layouts use separate binding classes but the same child graph
            // id, so each branch repeats the same setup.
            if (isRaceMode) {
                raceBinding = (WorkoutRacePaceBinding) DataBindingUtil.inflate(inflater,
                        R.layout.workout_results_race_pace_fragment, container, false);
                rootView = raceBinding.getRoot();
                paceGraphFragment = (WorkoutPlayerPaceGraphFragment) getChildFragmentManager().findFragmentById(R.id.pace_graph_fragment);
                if (getActivity() != null) {
                    model = ((WorkoutResultsActivity) getActivity()).getViewModel();
                    // buildPaceList reads model, so model has to be assigned before this call.
                    paceGraphFragment.setData(model.getDurationSeconds(), buildPaceList());
                    raceBinding.setViewModel(model);
                }

            } else {

                binding = (WorkoutPaceBinding) DataBindingUtil.inflate(inflater,
                        R.layout.workout_results_pace_fragment, container, false);
                rootView = binding.getRoot();
                paceGraphFragment = (WorkoutPlayerPaceGraphFragment) getChildFragmentManager().findFragmentById(R.id.pace_graph_fragment);
                if (getActivity() != null) {
                    model = ((WorkoutResultsActivity) getActivity()).getViewModel();
                    paceGraphFragment.setData(model.getDurationSeconds(), buildPaceList());
                    binding.setViewModel(model);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        model = null;
        paceGraphFragment = null;
        super.onDestroy();
    }

    /**
     * Needs rootView and model from onCreateView; onStart calls it only when model is set.
     */
    private void updateScore() {
        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.workout_score_graph);
        progress.setProgress(model.getGradeValue());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (model != null) {
            updateScore();
        }
    }
}
