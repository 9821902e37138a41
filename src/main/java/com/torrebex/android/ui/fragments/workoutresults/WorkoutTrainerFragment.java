/*
 * Shows five trainer choices as observable objects bound to the layout, plus a free-text note
 * field. The choices act as a cumulative scale: tapping choice n selects choices 0 through n,
 * while choice 0 toggles on its own. Note text is copied into the view model as the user types.
 * Touching the container, or typing while no view model is attached, hides the keyboard and clears
 * focus from the note. The view model arrives through setFeedback, and in this code only the note
 * handler reads it.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.TrainerFragmentBinding;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

public class WorkoutTrainerFragment extends BaseFragment {
    /**
     * One bindable choice. Its index is fixed at creation, and select() hands off to the fragment
     * so that a single tap can update every choice together.
     */
    public class TrainerChoice extends BaseObservable {
        final int index;
        boolean selected;

        TrainerChoice(int index) {
            this.index = index;
        }

        public boolean isSelected() {
            return selected;
        }

        public void select() {
            updateChoices(index);
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
            // Notify the binding that the selection changed
            notifyPropertyChanged(83);
        }
    }

    private TrainerFragmentBinding binding;
    private WorkoutResultsViewModel feedback;

    /**
     * Always five slots. They hold null until onCreateView fills them.
     */
    private TrainerChoice[] choices = new TrainerChoice[5];
    private EditText noteField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_results_trainer_fragment, container, false);
        View root = binding.getRoot();

        // Instantiate and bind the data
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new TrainerChoice(i);
        }
        binding.setChoices(choices);

        // Returning false leaves the touch unconsumed, so the container still handles it normally
        // after the keyboard is hidden.
        root.findViewById(R.id.workout_results_trainer_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // Note entry field; its text is stored in the view model
        noteField = (EditText) root.findViewById(R.id.workout_results_trainer_note);
        noteField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is stored as an empty string. With no view model the text is not
                // stored anywhere, and the keyboard is dismissed instead.
                if (feedback != null)
                    feedback.placeholderText = s != null ? s.toString() : "";
                else
                    hideKeyboard();
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        feedback = null;
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard for the note field's window and clears the field's focus. It uses
     * binding and noteField, so it needs onCreateView to have run.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) binding.getRoot().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteField.getWindowToken(), 0);

        noteField.clearFocus();
    }

    public void setFeedback(WorkoutResultsViewModel feedback) {
        this.feedback = feedback;
    }

    /**
     * Example: index 3 selects choices 0 to 3 and clears choice 4. Tapping 3 again gives the same
     * state, so only choice 0 toggles. Tapping 0 when it is off selects it alone; tapping it when
     * it is on clears all five. Negative indices are ignored.
     */
    private void updateChoices(int index) {
        if (index == 0) {
            // The first choice toggles: if it was already selected, deselect all. Otherwise select it alone.
            if (choices[0].selected) {
                choices[0].setSelected(false);
                for (int i = 1; i < choices.length; i++) {
                    choices[i].setSelected(false);
                }
            } else {
                choices[0].setSelected(true);
                for (int i = 1; i < choices.length; i++) {
                    choices[i].setSelected(false);
                }
            }
        } else if (index >= 0) {
            // Deselect any boxes past the selected index and select all up to it
            for (TrainerChoice choice : choices) {
                // Every choice gets setSelected, so each one raises a change notification even
                // when its state stays the same.
                choice.setSelected(index >= choice.index);
            }
        }
    }
}
