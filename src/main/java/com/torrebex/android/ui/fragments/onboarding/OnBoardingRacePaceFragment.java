/*
 * Edits a pace as minutes and seconds on two NumberPickers and converts it to and from the model's
 * target distance using a factor of 5. onCreateView seeds paceSeconds from the target distance,
 * and setupPickers splits that value across the pickers. The shared listener rebuilds paceSeconds
 * on every change, and onContinue or onNotSure writes it back before advancing.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.OnboardingRacePaceBinding;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

public class OnBoardingRacePaceFragment extends OnBoardingSequenceFragment {
    private OnboardingRacePaceBinding binding;

    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    /**
     * Total seconds currently shown by the two pickers. Both the listener and the advance handlers
     * read it.
     */
    private double paceSeconds;

    private NumberPicker.OnValueChangeListener pickerListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            double newPaceSeconds;

            int minutes = minutePicker.getValue();
            int seconds = secondPicker.getValue();

            newPaceSeconds = minutes * 60 + seconds;
            paceSeconds = newPaceSeconds;
        }
    };

    private void setupPickers() {
        // This needs the binding to be inflated first. Minutes range from 1 to 300 and seconds
        // from 0 to 59.
        minutePicker = (NumberPicker) binding.getRoot().findViewById(R.id.pace_min_picker);
        minutePicker.setMinValue(1);
        minutePicker.setMaxValue(300);
        minutePicker.setOnLongPressUpdateInterval(5);
        minutePicker.setOnValueChangedListener(pickerListener);
        // NumberPicker.setValue does not notify the change listener, so the seeded paceSeconds is
        // kept. A seed of 450 seconds shows 7 and 30.
        minutePicker.setValue((int)(paceSeconds / 60));

        secondPicker = (NumberPicker) binding.getRoot().findViewById(R.id.pace_sec_picker);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setOnLongPressUpdateInterval(5);
        secondPicker.setOnValueChangedListener(pickerListener);
        secondPicker.setValue(((int) paceSeconds) % 60);

        secondPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads the seconds to two digits, so 5 shows as 05.
                return String.format("%02d", value);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_race_pace, container, false);
        binding.setViewModel(target);
        binding.setHandler(this);
        // Example: a target distance of 90 gives 450 seconds.
        paceSeconds = target.getTargetDistance() * 5;
        setupPickers();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_RACE_PACE);
        super.onResume();
    }

    public void onContinue(View view) {
        Logger.info("OnBoardingRacePaceFragment", "onContinue ");
        // This reverses the seeding: 450 seconds store a distance of 90 again.
        target.setTargetDistance(paceSeconds / 5);
        goToNextStep();
    }

    public void onNotSure(View view) {
        Logger.info("OnBoardingRacePaceFragment", "onNotSure ");
        // A fixed 2700 seconds stores a target distance of 540, whatever the pickers show.
        paceSeconds = 45 * 60;
        target.setTargetDistance(paceSeconds / 5);
        goToNextStep();
    }
}
