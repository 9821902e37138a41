/*
 * Lists the exercise groups of the presenter's workout whose first exercise has category type 0,
 * in a RecyclerView through WorkoutReviewAdapter. onCreateView binds the layout to the
 * ProductDetailPresenter, finds the list view, builds the filtered list, then calls getVideoUrl on
 * the presenter.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.WorkoutReviewExerciseBinding;
import com.torrebex.android.model.Exercise;
import com.torrebex.android.model.ExerciseGroup;
import com.torrebex.android.viewmodels.ProductDetailPresenter;
import com.torrebex.android.ui.review.WorkoutReviewAdapter;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.List;

public class WorkoutReviewExerciseFragment extends BaseFragment {
    private ProductDetailPresenter viewModel;
    private WorkoutReviewExerciseBinding binding;
    private RecyclerView recyclerView;
    private WorkoutReviewAdapter adapter;
 
    /**
     * Judges each group by its first exercise only and keeps the input order; for example, groups
     * whose first exercises have types 0, 1 and 0 give the first and third groups. A group with no
     * exercises throws IndexOutOfBoundsException.
     */
    private List<ExerciseGroup> filterStrengthExercises(List<ExerciseGroup> input) {
        List<ExerciseGroup> retList = new ArrayList<ExerciseGroup>();
 
        for (int i = 0; i < input.size(); i++) {
            if (((Exercise) input.get(i).getExercises().get(0)).getCategory().getType() == 0) {
                retList.add(input.get(i));
            }
        }
 
        return retList;
    }
 
    /**
     * Needs viewModel and recyclerView set first, as onCreateView does; each call builds a new
     * adapter.
     */
    private void setupList() {
        adapter = new WorkoutReviewAdapter (
                filterStrengthExercises(viewModel.getWorkoutSegments())
        );
 
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_review_exercise_fragment, container, false);
        // The cast requires the fragment's view model to be a ProductDetailPresenter.
        viewModel = (ProductDetailPresenter) getViewModel();
        binding.setViewModel(viewModel);
 
        recyclerView = binding.getRoot().findViewById(R.id.workoutListBuilder);
        setupList();
       
        viewModel.getVideoUrl();
        return binding.getRoot();
    }
}
