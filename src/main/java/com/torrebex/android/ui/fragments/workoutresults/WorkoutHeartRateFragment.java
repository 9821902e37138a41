/*
 * Shows heart-rate results: a child HRGraphFragment fed with the workout's samples, zones,
 * intervals and duration, an overall score bar, and five zone indicators, each with a percent
 * label and a bar height. onCreateView inflates once, finds the graph child in the inflated layout
 * and configures it from the activity's WorkoutResultsViewModel. onStart redraws the score and
 * zones each time the fragment starts, but only once the model has been obtained. onDestroy clears
 * the model and graph references.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.LoadingBinding;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.fragments.HRGraphFragment;

import java.util.ArrayList;

public class WorkoutHeartRateFragment extends BaseFragment {
    private HRGraphFragment graphFragment;
    private LoadingBinding binding;
    private WorkoutResultsViewModel model;
    private View rootView;


    /**
     * Both this and populateZones read rootView and model, so they can only run after onCreateView
     * has set them.
     */
    private void updateScore() {
        populateZones();
        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.workout_score_graph);
        progress.setProgress(model.getGradeValue());
    }

    private void populateZones() {
        // The list is indexed by zone number, matching the zone arguments passed to
        // getIntervalPercentText and getSplitPercent.
        ArrayList<RelativeLayout> zones = new ArrayList<>();
        zones.add(null);
        zones.add((RelativeLayout) rootView.findViewById(R.id.score_indicator_zone_1));
        zones.add((RelativeLayout) rootView.findViewById(R.id.score_indicator_zone_2));
        zones.add((RelativeLayout) rootView.findViewById(R.id.score_indicator_zone_3));
        zones.add((RelativeLayout) rootView.findViewById(R.id.score_indicator_zone_4));
        zones.add((RelativeLayout) rootView.findViewById(R.id.score_indicator_zone_5));

        // Entry i holds the drawable for zone i and is used for both the background and the
        // foreground image; entry 0 is never read.
        int[] icons = {0, R.drawable.workout_results_zone_graph_1, R.drawable.workout_results_zone_graph_2, R.drawable.workout_results_zone_graph_3, R.drawable.workout_results_zone_graph_4, R.drawable.workout_results_zone_graph_5};

        //skip first list item as its empty, zones are 1-5 not 0-4
        for (int i = 1; i < zones.size(); i++) {
            RelativeLayout zone = zones.get(i);
            TextView text = (TextView) zone.findViewById(R.id.score_value_text);
            ImageView bg = (ImageView) zone.findViewById(R.id.score_graph_bg);
            ImageView fg = (ImageView) zone.findViewById(R.id.score_graph_fg);
            FrameLayout graph = (FrameLayout) zone.findViewById(R.id.score_graph_fg_container);
            text.setText(model.getIntervalPercentText(i));
            bg.setImageDrawable(ContextCompat.getDrawable(binding.getRoot().getContext(), icons[i]));
            fg.setImageDrawable(ContextCompat.getDrawable(binding.getRoot().getContext(), icons[i]));
            // The foreground container's height is the zone's percentage of the
            // zone_score_text_height dimension, in integer arithmetic: 120 px at 45% gives 120 *
            // 45 / 100 = 54 px.
            int percent = model.getSplitPercent(i);
            int height = getResources().getDimensionPixelSize(R.dimen.zone_score_text_height);
            height = height * percent / 100;
            graph.getLayoutParams().height = height;
            // Editing the layout params in place does not trigger a new measure pass, so
            // requestLayout is needed for the new height to take effect.
            graph.requestLayout();
        }
    }

    //initializes layout binding and data binding to the model
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater,
                    R.layout.workout_results_heart_rate_fragment, container, false);
            rootView = binding.getRoot();
            // The graph is a child fragment declared in the inflated layout and is looked up by id
            // through the child fragment manager.
            graphFragment = (HRGraphFragment) getChildFragmentManager().findFragmentById(R.id.hr_graph);
            if (getActivity() != null) {
                model = ((WorkoutResultsActivity) getActivity()).getViewModel();
                graphFragment.setSamplesAndZones(model.getRoutePoints(), model.getWorkoutZones(), model.getHeartRateZones(), model.getDurationSeconds());
                graphFragment.setSegments(model.getIntervals());
                graphFragment.setShowOverlay(false);
                binding.setViewModel(model);
            }
        }

        return rootView;

    }

    @Override
    public void onDestroy() {
        model = null;
        graphFragment = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // model stays null when no activity was attached during onCreateView, and in that case the
        // score is not drawn.
        if (model != null) {
            updateScore();
        }
    }
}
