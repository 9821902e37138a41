/*
 * This page is shown after a sign-in email goes out. It can go back to the main sign-in page, open
 * the device's email app, or resend the email. The shared OnBoardingViewModel comes from the host
 * activity. A resend calls signIn again and reports the result in a dialog, but only while the
 * fragment is still attached. onResume marks the email-sent page as the current onboarding state.
 */
package com.torrebex.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.BasePromptBinding;
import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.viewmodels.OnBoardingViewModel;

public class LoginEmailSentFragment extends BaseFragment {

    private BasePromptBinding binding;
    private OnBoardingViewModel viewModel;

    public void onSignInClick(View view) {
        // The state is set before the activity switches screens, so the view model already names
        // the sign-in page when it appears.
        viewModel.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_SIGN_ON);
        ((OnBoardingActivity) getActivity()).onShowLoginScreen(view);
    }

    public void onOpenEmailAppClick(View view) {
        // ACTION_MAIN with CATEGORY_APP_EMAIL asks for the launcher entry of whichever email app
        // handles that category, instead of composing a message.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        // NEW_TASK starts the email app in its own task, apart from this app's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivity throws ActivityNotFoundException when no installed app matches. That
            // case becomes an error dialog instead of a crash.
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ((OnBoardingActivity) getActivity()).showMessageDialog("Email Error", "No email app was found on this device.");
        }
    }

    public void onResendEmailClick(View view) {
        // This calls the same sign-in request as the email page, which sends the email again for
        // the address held in the shared view model.
        viewModel.signIn(new EmailVerificationCallback() {
            @Override
            public void onResult(boolean isValid, EmailVerificationResult result) {
                // The result can arrive after the user has left the page. A detached fragment has
                // no activity to show a dialog on, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (isValid) {
                    ((OnBoardingActivity) getActivity()).showMessageDialog("Email Sent", "Email has been sent");
                } else {
                    ((OnBoardingActivity) getActivity()).showMessageDialog("Email Error", "There is a problem with the provided email, please verify and try again.");
                }
            }
        }, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_email_sent_frame, container, false);
        viewModel = (OnBoardingViewModel) getViewModel();
        binding.setSettingsModel(viewModel);
        binding.setFragmentModel(this);
        binding = DataBindingUtil.bind(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is re-applied on every resume, so coming back here restores the email-sent state.
        viewModel.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_SIGN_ON_EMAIL_SENT);
    }

}
