/*
 * Lists the view model's active intervals in a vertical RecyclerView through ResultListAdapter,
 * passing along a selected position and a click listener. setData must be called before
 * onCreateView, which reads model directly to build the adapter.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.results.adapters.ResultListAdapter;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

public class WorkoutResultListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ResultListAdapter adapter;
    private WorkoutResultsViewModel model;
    private ResultListAdapter.ItemClickListener listener;
    /**
     * Passed to the adapter unchanged; it stays -1 unless setData supplies another value.
     */
    private int position = -1;


    public void setData(WorkoutResultsViewModel model, int position, ResultListAdapter.ItemClickListener listener) {
        this.model = model;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workout_result_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.result_data_list);
        // The adapter takes whatever model, position and listener setData stored; a later setData
        // call does not reach an adapter that already exists.
        adapter = new ResultListAdapter(model.getActiveIntervals(), position, listener);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
