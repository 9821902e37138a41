/*
 * Shows a percent panel for either the whole workout or one interval, chosen by position: -1 (the
 * default) selects the overall summary, and 0 or more selects an interval index in the view model.
 * setData must run before the views bind, because both binding objects read model and position
 * when their getters are called. TextBindings supplies the labels, heading, values and unit text,
 * and PercentBindings supplies the score both as text and as a number.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutPercentPanelBinding;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultFragment;

public class WorkoutPercentPanelFragment extends WorkoutResultFragment {
    /**
     * Interval type that marks a timed interval; it is compared with equals, so the match is
     * case-sensitive.
     */
    public static String TIME_TYPE = "time";
    private WorkoutResultsViewModel model;
    private WorkoutPercentPanelBinding binding;
    /**
     * -1 selects the summary; any non-negative value is passed to the model as an interval index.
     */
    private int position = -1;


    public class TextBindings extends BaseObservable {
        public String getLabel() {
            // A timed interval gets the fixed label "Time: ", other intervals get no label, and
            // the summary gets the average pace text.
            if (position >= 0) {
                if (model.getIntervalType(position).equals(TIME_TYPE)) {
                    return "Time: ";
                } else {
                    return null;
                }
            } else {
                return model.avgPaceText;
            }
        }

        public String getHeading() {
            if (position >= 0) {
                return getString(R.string.reps_result_screen);
            } else {
                return getString(R.string.exrcises_result_screen);
            }
        }

        public String getSummary() {
            if (position >= 0) {
                return model.getIntervalTitle(position);
            }
            return model.avgPaceText;
        }

        public String getTimeValue() {
            // position is checked first so that getIntervalType is never called with -1.
            if (position >= 0 && model.getIntervalType(position).equals(TIME_TYPE)) {
                return model.getCompletedTimeText(position);
            }
            return null;
        }

        /**
         * For an interval the two values are its entries 0 and 1; for the summary they are the two
         * ends of the range, false for the left and true for the right.
         */
        public String getLeftValue() {
            if (position >= 0) {
                return model.getIntervalValue(position, 0);
            } else {
                return model.getRangeText(false);
            }
        }

        public String getRightValue() {
            if (position >= 0) {
                return model.getIntervalValue(position, 1);
            } else {
                return model.getRangeText(true);
            }
        }

        public String getUnitLabel() {
            if (position >= 0) {
                return getString(R.string.pounds_result_screen);
            } else {
                return getString(R.string.rounds_result_screen);
            }
        }
    }

    public class PercentBindings extends BaseObservable {
        public String getPercentText() {
            if (position >= 0) {
                // The score is joined to the percent string, so a score of 87 shows as 87 followed
                // by the result_screen_percent text.
                return model.getIntervalScore(position) + getString(R.string.result_screen_percent);
            } else {
                return model.getScore() + getString(R.string.result_screen_percent);
            }
        }

        public int getPercentValue() {
            if (position >= 0) {
                return model.getIntervalScore(position);
            } else {
                return model.getScore();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.workout_percent_panel_fragment, container, false);
        binding.setTextBindings(new TextBindings());
        binding.setPercentBindings(new PercentBindings());
        return binding.getRoot();
    }

    /**
     * Only stores the inputs; nothing is refreshed here, and the binding objects read these fields
     * when their getters run.
     */
    public void setData(WorkoutResultsViewModel model, int position) {
        this.model = model;
        this.position = position;
    }
}
