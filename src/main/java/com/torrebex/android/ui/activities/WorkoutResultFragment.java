/*
 * Results screen for one workout, built from two child fragments in its own layout: a percent
 * panel and a result list. Both get the WorkoutResultsViewModel from the hosting activity and the
 * workout index, and the list also receives the item click listener. setWorkoutIndex and
 * setResultsListener must be called before onCreateView, since their values are passed to the
 * children there. A child already present in the child fragment manager, such as one restored
 * after recreation, is fed fresh data instead of being added again.
 */
package com.torrebex.android.ui.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrebex.android.results.adapters.ResultListAdapter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutResultListFragment;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

public class WorkoutResultFragment extends BaseFragment {
    private ResultListAdapter.ItemClickListener resultsListener;
    /**
     * -1 until setWorkoutIndex is called; it is passed to the children as given.
     */
    private int workoutIndex = -1;


    private void addResultsListFragment() {
        FragmentManager fm = getChildFragmentManager();
        // Looks the child up by its container id, so one restored by the child manager is found.
        WorkoutResultListFragment resultsFragment = (WorkoutResultListFragment) fm.findFragmentById(R.id.recycle_view_fragment);
        if (resultsFragment != null) {
            // Existing list is given current data and not added a second time.
            resultsFragment.setData((WorkoutResultsViewModel) getViewModel(), workoutIndex, resultsListener);
            return;
        }
        resultsFragment = new WorkoutResultListFragment();

        FragmentTransaction fragTran = fm.beginTransaction();
        fragTran.add(R.id.recycle_view_fragment, resultsFragment);
        WorkoutResultsViewModel model = (WorkoutResultsViewModel) getViewModel();
        // Data is set before the commit, so the child has it by the time it is attached.
        resultsFragment.setData(model, workoutIndex, resultsListener);
        fragTran.commit();
    }

    private void addPercentIndicatorFragment() {
        FragmentManager fm = getChildFragmentManager();
        WorkoutPercentPanelFragment panelFragment = (WorkoutPercentPanelFragment) fm.findFragmentById(R.id.percent_indicator_fragment);
        if (panelFragment != null) {
            // Same reuse path as the list.
            panelFragment.setData((WorkoutResultsViewModel) getViewModel(), workoutIndex);
            return;
        }
        panelFragment = new WorkoutPercentPanelFragment();

        FragmentTransaction fragTran = fm.beginTransaction();
        fragTran.add(R.id.percent_indicator_fragment, panelFragment);
        WorkoutResultsViewModel model = (WorkoutResultsViewModel) getViewModel();
        panelFragment.setData(model, workoutIndex);
        fragTran.commit();
    }

    public void setResultsListener(ResultListAdapter.ItemClickListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View fragmentView = inflater.inflate(R.layout.activity_workout_result, container, false);

        // Each call commits its own transaction when its panel is not already present. The percent panel is committed before the list.
        addPercentIndicatorFragment();
        addResultsListFragment();

        return fragmentView;
    }


    @Override
    public void onDestroy() {
        // Adds nothing to the base class behaviour.
        super.onDestroy();
    }

    public void setWorkoutIndex(int workoutIndex) {
        this.workoutIndex = workoutIndex;
    }
}
