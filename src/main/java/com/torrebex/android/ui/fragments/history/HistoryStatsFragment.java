/*
 * Shows workout-history stats bound to a WorkoutHistoryViewModel and highlights the label of the
 * selected time frame. onCreateView must run before setViewModel, because setViewModel uses the
 * binding. setViewModel registers a property listener, selects the week frame and binds the model.
 * When property 91 changes, refreshTimeFrame selects the label of the model's current time frame
 * and clears the other three. onDestroy unregisters the listener.
 */
package com.torrebex.android.ui.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.torrebex.android.binding.HistoryStatsBinding;
import com.torrebex.android.viewmodels.WorkoutHistoryViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

public class HistoryStatsFragment extends BaseFragment {
    WorkoutHistoryViewModel viewModel;
    HistoryStatsBinding binding;

    /**
     * Needs getView() to be non-null, so it only works while the fragment's view exists.
     */
    private void refreshTimeFrame() {
        WorkoutHistoryViewModel.TimeFrame timeFrame = viewModel.getTimeFrame();
        View v = getView();

        TextView daySummaryTxt = (TextView) v.findViewById(R.id.day_summary_txt);
        TextView weekSummaryTxt = (TextView) v.findViewById(R.id.week_summary_txt);
        TextView monthSummaryTxt = (TextView) v.findViewById(R.id.month_summary_txt);
        TextView yearSummaryTxt = (TextView) v.findViewById(R.id.year_summary_txt);

        // Each label is selected only when its frame matches, so at most one of the four is
        // highlighted.
        daySummaryTxt.setSelected(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_DAY == timeFrame);
        weekSummaryTxt.setSelected(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_WEEK == timeFrame);
        monthSummaryTxt.setSelected(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_MONTH == timeFrame);
        yearSummaryTxt.setSelected(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_YEAR == timeFrame);
    }

    private Observable.OnPropertyChangedCallback viewModelListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int i) {
            // Any other property change is ignored.
            if (i == 91) {
                refreshTimeFrame();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.history_stats_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Requires setViewModel to have run; removing the listener stops the model from calling
        // into this destroyed fragment.
        viewModel.removeOnPropertyChangedCallback(viewModelListener);
        viewModel = null;
        super.onDestroy();
    }

    public void setViewModel(WorkoutHistoryViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.addOnPropertyChangedCallback(viewModelListener);
        // The listener is added before the default week frame is set, so a change notification
        // raised by setTimeFrame reaches refreshTimeFrame.
        this.viewModel.setTimeFrame(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_WEEK);
        // binding is set in onCreateView, so this method must not run before it.
        binding.setViewModel(this.viewModel);
    }
}
