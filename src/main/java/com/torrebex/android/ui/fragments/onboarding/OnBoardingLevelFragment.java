/*
 * Turns the fitness level the user picks into a stored level string on the shared view model, then
 * advances the onboarding sequence.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.OnboardingLevelBinding;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

public class OnBoardingLevelFragment extends OnBoardingSequenceFragment {
    private OnboardingLevelBinding binding;

    /**
     * beginner, intermediate and advanced map to out_of_shape, about_average and athletic,
     * compared without regard to case. A null or unknown tag leaves the level unchanged, but
     * goToNextStep still runs. The tag must be a String or the cast throws.
     */
    public void onLevelSelected(View view) {
        String tag = (String) view.getTag();
        Logger.info("OnBoardingLevelFragment", "onLevelSelected " + tag);
        if ("beginner".equalsIgnoreCase(tag)) {
            target.setFitnessLevel("out_of_shape");
        } else if ("intermediate".equalsIgnoreCase(tag)) {
            target.setFitnessLevel("about_average");
        } else if ("advanced".equalsIgnoreCase(tag)) {
            target.setFitnessLevel("athletic");
        }
        goToNextStep();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_level, container, false);
        // target comes from the superclass onCreateView called above. The layout receives it as
        // the view model and this fragment as the click handler.
        binding.setViewModel(target);
        binding.setHandler(this);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_LEVEL);
        super.onResume();
    }
}
