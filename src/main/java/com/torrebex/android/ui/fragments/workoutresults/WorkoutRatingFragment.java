/*
 * Shows the post-workout rating controls: three difficulty buttons that act as a single-choice
 * group and two quality buttons that act as a second single-choice group. Each tap marks one
 * button selected, clears the others in its group, and writes the matching rating into the
 * WorkoutResultsViewModel given through setFeedback. Until that view model is attached, taps are
 * ignored entirely. setFeedback also hands the view model to the binding, so it must be called
 * after onCreateView has created the binding.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.RatingFragmentBinding;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

public class WorkoutRatingFragment extends BaseFragment {
    private RatingFragmentBinding binding;
    /**
     * Null until setFeedback runs and again after onDestroy; both listeners return early while it
     * is null.
     */
    private WorkoutResultsViewModel feedback;

    private View easyButton;
    private View normalButton;
    private View hardButton;
    private ImageButton goodButton;
    private ImageButton badButton;

    /**
     * Tells the three difficulty buttons apart by reference. A view that is none of the three
     * falls through every branch, so nothing changes.
     */
    private View.OnClickListener difficultyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps before a view model is attached change neither the selection nor the model.
            if (feedback == null) return;
            if (view == easyButton) {
                easyButton.setSelected(true);
                normalButton.setSelected(false);
                hardButton.setSelected(false);

                feedback.setDifficulty(WorkoutResultsViewModel.DifficultyRating.DIFFICULT_RATING_EASY);
            } else if (view == normalButton) {
                easyButton.setSelected(false);
                normalButton.setSelected(true);
                hardButton.setSelected(false);

                feedback.setDifficulty(WorkoutResultsViewModel.DifficultyRating.DIFFICULT_RATING_NORMAL);
            } else if (view == hardButton) {
                easyButton.setSelected(false);
                normalButton.setSelected(false);
                hardButton.setSelected(true);

                feedback.setDifficulty(WorkoutResultsViewModel.DifficultyRating.DIFFICULT_RATING_HARD);
            }
        }
    };

    /**
     * Works like the difficulty listener but also retints the two buttons. The chosen button gets
     * linkFGColor and the other gets secondaryFGColor, so the tint always matches the selected
     * state.
     */
    private View.OnClickListener qualityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (feedback == null) return;
            if (view == goodButton) {
                goodButton.setSelected(true);
                badButton.setSelected(false);
                goodButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.linkFGColor));
                badButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.secondaryFGColor));
                feedback.setWorkoutRating(WorkoutResultsViewModel.WorkoutRating.WORKOUT_RATING_GOOD);
            } else if (view == badButton) {
                goodButton.setSelected(false);
                badButton.setSelected(true);
                goodButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.secondaryFGColor));
                badButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.linkFGColor));
                feedback.setWorkoutRating(WorkoutResultsViewModel.WorkoutRating.WORKOUT_RATING_BAD);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // to the container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_results_rating_fragment, container, false);
        View root = binding.getRoot();

        // Retrieve reference to difficulty controls and set the listener
        easyButton = root.findViewById(R.id.workout_rating_button_easy);
        // All three buttons share one listener, which relies on these fields holding the same view
        // instances to tell them apart.
        easyButton.setOnClickListener(difficultyListener);
        normalButton = root.findViewById(R.id.workout_rating_button_normal);
        normalButton.setOnClickListener(difficultyListener);
        hardButton = root.findViewById(R.id.workout_rating_button_hard);
        hardButton.setOnClickListener(difficultyListener);

        // Retrieve reference to quality controls and set the listener
        badButton = (ImageButton) root.findViewById(R.id.workout_rating_button_bad);
        badButton.setOnClickListener(qualityListener);
        goodButton = (ImageButton) root.findViewById(R.id.workout_rating_button_good);
        goodButton.setOnClickListener(qualityListener);

        return root;
    }

    @Override
    public void onDestroy() {
        // The reference is dropped before the superclass teardown, so any tap that arrives late
        // hits the null guard.
        feedback = null;
        super.onDestroy();
    }

    /**
     * Stores the view model for the listeners and passes it to the layout's bindings. It
     * dereferences binding, so onCreateView must already have run.
     */
    public void setFeedback(WorkoutResultsViewModel feedback) {
        this.feedback = feedback;
        binding.setViewModel(feedback);
    }
}
