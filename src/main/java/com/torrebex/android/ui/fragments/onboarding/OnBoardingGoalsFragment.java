/*
 * Lets the user choose a goal, scales the model's target distance by that choice and then advances
 * the onboarding sequence. The layout binds target as the goal and this fragment as its view model
 * to receive the click.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.OnBoardingBinding;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

public class OnBoardingGoalsFragment extends OnBoardingSequenceFragment {
    private OnBoardingBinding binding;

    /**
     * personal_best multiplies the distance by 0.96 and complete_race by 1.04, so 50 becomes 48 or
     * 52. Any other tag, including null, leaves it unchanged. The tag must be a String or the cast
     * throws, and the step advances in every case.
     */
    public void onGoalSelected(View view) {
        String tag = (String) view.getTag();
        Logger.info("OnBoardingGoalsFragment", "onGoalSelected " + tag);
        double distance = target.getTargetDistance();
        if ("personal_best".equalsIgnoreCase(tag)) {
            distance = distance * 0.96;
        } else if ("complete_race".equalsIgnoreCase(tag)) {
            distance = distance * 1.04;
        }
        target.setTargetDistance(distance);
        goToNextStep();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_goals, container, false);
        binding.setGoal(target);
        binding.setViewModel(this);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // The goals state is set before super.onResume runs.
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_GOALS);
        super.onResume();
    }
}
