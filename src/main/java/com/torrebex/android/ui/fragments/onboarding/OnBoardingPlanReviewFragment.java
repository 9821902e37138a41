/*
 * Shows the plan review screen, where number picker dialogs edit values on the shared view model
 * and onContinue saves through loadAccount before advancing. Each picker opens with a value read
 * from the model, and its listener writes the picked integer back through a different setter.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.OnboardingPlanReviewBinding;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.NumberPickerDialog;

public class OnBoardingPlanReviewFragment extends OnBoardingSequenceFragment {
    private OnboardingPlanReviewBinding binding;

    public void onTargetPace(View view) {
        Logger.info("OnBoardingPlanReviewFragment", "onTargetPace");
        // The starting value truncates the distance in miles, so 13.9 opens as 13. The picked
        // integer is passed to setTargetDistanceInUnits as a double.
        NumberPickerDialog d = new NumberPickerDialog(getActivity(), "Target Pace", (int) target.getDistanceInMiles());
        d.setListener(new NumberPickerDialog.NumberPickedListener() {
            @Override
            public void onNumberPicked(Dialog dialog, int value) {
                OnBoardingViewModel model = (OnBoardingViewModel) target;
                model.setTargetDistanceInUnits((double) value);
            }
        });
        d.show();
    }

    public void onTargetTime(View view) {
        Logger.info("OnBoardingPlanReviewFragment", "onTargetTime");
        // Opens at getRoundedDistanceKm and hands the picked integer to setTargetDistanceIndex.
        NumberPickerDialog d = new NumberPickerDialog(getActivity(), "Target Time", target.getRoundedDistanceKm());
        d.setListener(new NumberPickerDialog.NumberPickedListener() {
            @Override
            public void onNumberPicked(Dialog dialog, int value) {
                OnBoardingViewModel model = (OnBoardingViewModel) target;
                model.setTargetDistanceIndex(value);
            }
        });
        d.show();
    }

    /**
     * Only flips the unit system through toggleUnits; it does not advance the sequence.
     */
    public void onSkip(View view) {
        target.toggleUnits();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_plan_review, container, false);
        binding.setViewModel(target);
        binding.setHandler(this);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_PLAN_REVIEW);
        super.onResume();
    }

    public void onContinue(View view) {
        Logger.info("OnBoardingPlanReviewFragment", "onContinue");
        // goToNextStep runs only from onSuccess. On error the user stays here with a generic
        // message, and the failure is logged.
        target.loadAccount(new OnBoardingViewModel.TermsCallback() {
            @Override
            public void onSuccess() {
                goToNextStep();
            }

            @Override
            public void onError() {
                ErrorDialog dialog = new ErrorDialog(getActivity(), R.string.sign_on_error_title, R.string.signup_generic_error);
                dialog.show();
                Logger.error("onSavePaceProfile", "Could not update pace profile data");
            }
        });

    }
}
