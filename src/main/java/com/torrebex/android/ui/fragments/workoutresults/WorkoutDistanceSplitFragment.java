/*
 * Builds a table of workout time splits, inflating one row per split that shows its number, its
 * formatted time, a bar scaled against the longest split and the running total. The view model
 * comes from the base fragment's getViewModel, and the table is rebuilt on every onCreateView
 * because nothing is cached. The last row is labeled with the workout's distance and total
 * duration instead of an index and running sum.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutDistanceSplitBinding;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

import java.util.Collections;
import java.util.List;

public class WorkoutDistanceSplitFragment extends BaseFragment {

    private WorkoutDistanceSplitBinding binding;
    /**
     * Longest split in the current list, used as the 100% reference for every bar.
     */
    private double maxSplit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_results_distance_split_fragment, container, false);
        View view = binding.getRoot();
        WorkoutResultsViewModel model = (WorkoutResultsViewModel) getViewModel();
        TableLayout table = (TableLayout) view.findViewById(R.id.workout_results_distance_split_table);

        if(model != null) {
            model.getTimeSplitUnit();

            List<Double> splits = model.getTimeSplits();
            // The split list must not be empty, because Collections.max throws on an empty
            // collection.
            maxSplit = Collections.max(splits);
            // Running total of split times; splits of 300, 310 and 290 give totals of 300, 610 and
            // 900.
            double accum = 0;
            for (int i = 0; i < splits.size(); ++i) {
                double value = splits.get(i);
                accum += value;
                TableRow row = (TableRow) inflater.inflate(R.layout.workout_results_distance_split_table_row, table, false);

                TextView col1 = (TextView) row.findViewById(R.id.workout_results_distance_split_col1);
                TextView col2 = (TextView) row.findViewById(R.id.workout_results_distance_split_col2);
                ProgressBar col3 = (ProgressBar) row.findViewById(R.id.workout_results_distance_split_col3);
                TextView col4 = (TextView) row.findViewById(R.id.workout_results_distance_split_col4);

                // The final row sums up the whole workout rather than showing a split number and a
                // cumulative time.
                if (i == splits.size() - 1) {
                    col1.setText(model.getDistanceText());
                    col4.setText(model.getDurationText());
                } else {
                    col1.setText(String.valueOf(i + 1));
                    col4.setText(Formatter.formatTime(accum));
                }

                col2.setText(Formatter.formatTime(value));
                // Bar length relative to the longest split, truncated to an int: 290 against a
                // maximum of 310 gives 29000 / 310 = 93.5, shown as 93.
                int percent = (int) ((value * 100) / maxSplit);
                col3.setProgress(percent);
                table.addView(row);
            }
        }

        return view;
    }

}
