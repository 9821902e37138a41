/*
 * This is the email sign-in page of onboarding. It takes the shared OnBoardingViewModel from the
 * host activity and binds it and this fragment into the layout. A submit first checks the email
 * locally. Only a valid address is sent to signIn, and its callback either moves the activity to
 * the email-sent screen or shows an error dialog. onResume records this page as the current
 * onboarding state.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.LoginEmailBinding;
import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.viewmodels.OnBoardingViewModel;

public class LoginEmailFragment extends BaseFragment {

    private LoginEmailBinding binding;
    private OnBoardingViewModel viewModel;

    public void onLoginClick(View view) {
        ((OnBoardingActivity) getActivity()).onShowLoginScreen(view);
        // Runs after the activity has been asked to switch screens.
        hideKeyboard(view);
    }

    public void onEmailSubmitClick(View view) {
        // A locally invalid email never reaches signIn. It gets the same error dialog as a failed
        // sign-in.
        if (viewModel.isEmailValid()) {
            viewModel.signIn(new EmailVerificationCallback() {
                @Override
                public void onResult(boolean isValid, EmailVerificationResult result) {
                    if (isValid) {
                        ((OnBoardingActivity) getActivity()).onShowLoginEmailSentScreen(null);
                    } else {
                        ((OnBoardingActivity) getActivity()).showMessageDialog("Email Error", "There is a problem with the provided email, please verify and try again.");
                    }
                }
            }, getActivity());
        } else {
            ((OnBoardingActivity) getActivity()).showMessageDialog("Email Error", "There is a problem with the provided email, please verify and try again.");
        }
        // This runs right after signIn is called, not when its result arrives, so the keyboard
        // closes whatever the outcome.
        hideKeyboard(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_email_frame, container, false);
        // The view model belongs to the host activity, so the onboarding fragments share one
        // instance and its email.
        viewModel = (OnBoardingViewModel) getViewModel();
        binding.setSettingsModel(viewModel);
        // The public click methods are not registered anywhere in this class, so the layout's
        // fragmentModel variable is their route.
        binding.setFragmentModel(this);
        binding = DataBindingUtil.bind(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set on every resume, so returning to this page makes the view model track it
        // again.
        viewModel.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_SIGN_ON_EMAIL);
    }

}
