/*
 * Shows the confirmation step after email sign-on. The layout is bound to the onboarding view
 * model, with this fragment as click handler. onContinueClick reports success to the host
 * OnBoardingActivity, and each resume records this step as the current onboarding state.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.AppLogoBindingBase;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.OnBoardingActivity;

public class OnBoardingEmailDoneFragment extends BaseFragment {

    private AppLogoBindingBase binding;
    private OnBoardingViewModel onBoardingViewModel;

    /**
     * The host must be an OnBoardingActivity, since the activity is cast before the event is sent.
     */
    public void onContinueClick(View view) {
        ((OnBoardingActivity) getActivity()).onEvent(OnBoardingActivity.OnBoardingEvent.SUCCESS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = (AppLogoBindingBase) DataBindingUtil
                .inflate(inflater, R.layout.login_email_done_frame, container, false);

        onBoardingViewModel = (OnBoardingViewModel) getViewModel();

        binding.setViewModel(onBoardingViewModel);
        binding.setHandler(this);

        binding = (AppLogoBindingBase) DataBindingUtil.bind(binding.getRoot());

        return binding.getRoot();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Set on every resume, so returning to this page marks it as the current state again.
        onBoardingViewModel.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_SIGN_ON_EMAIL_DONE);
    }
}
