/*
 * This is the main onboarding sign-in page, with Facebook, Samsung and email routes plus sign-up
 * and password reset. The busy flag lets only one Facebook or Samsung attempt run at a time. It is
 * set by the click handlers and cleared when a flow fails or is declined. Samsung sign-in runs
 * through a separate activity under request code 1001, then calls the shared OnBoardingViewModel's
 * signIn. The outcome lands in onResult, which on success sends SUCCESS to the OnBoardingActivity
 * and on failure shows an error dialog. For a bad Facebook or Samsung token, onResult also clears
 * that provider's stored credentials.
 */
package com.torrebex.android.ui.fragments;

import android.accounts.AccountsException;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.AbstractSignInBinding;
import com.torrebex.android.auth.facebook.FacebookAuthProvider;
import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.partners.samsung.SamsungConnectManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.viewmodels.OnBoardingViewModel;

/**
 * Main sign-in page. It is its own EmailVerificationCallback, so Samsung results and resumed
 * sign-ins all end in onResult.
 */
public class LoginFragment extends BaseFragment implements EmailVerificationCallback {
    private AbstractSignInBinding binding;

    private OnBoardingViewModel viewModel;

    /**
     * A success in onResult does not clear this flag, so it stays set once sign-in succeeds.
     */
    private boolean busy;

    private void signInWithFacebook() {
        ((PearBaseActivity) getActivity()).showProgressDialog(null, null);
        // The progress dialog shown just before is dismissed in onResult.
        viewModel.signIn(this, getActivity());
    }

    // EmailVerificationCallback:
    @Override
    public void onResult(boolean isValid, EmailVerificationResult result) {
        // The progress dialog is dismissed before anything else, whatever the outcome.
        if (getActivity() != null) {
            ((PearBaseActivity) getActivity()).dismissProgressDialog();
        }
        if (isValid) {
            if (getActivity() != null) {
                ((OnBoardingActivity) getActivity()).onEvent(OnBoardingActivity.OnBoardingEvent.SUCCESS);
            } else {
                Logger.error("LoginFragment", "No Activity???");
            }
        } else {

            // Clearing the flag on failure lets the user start another attempt from any button.
            busy = false;

            Dialog dialog = null;
            switch (result) {
                case InvalidFacebookToken:
                    if (getActivity() != null) {
                        dialog = new ErrorDialog(getActivity(),
                                R.string.sign_on_error_title,
                                R.string.sign_on_facebook_connect_bad_token);
                    }
                    // Credentials are cleared even when there is no activity to show the dialog,
                    // so the rejected token is dropped either way.
                    FacebookAuthProvider.getInstance().clearCredentials();
                    break;
                case InvalidSamsungToken:
                    if (getActivity() != null) {
                        dialog = new ErrorDialog(getActivity(),
                                R.string.sign_on_error_title,
                                R.string.sign_on_samsung_connect_bad_token);
                    }
                    SamsungConnectManager.getInstance().clearCredentials();
                    break;
                default:
                    if (getActivity() != null) {
                        dialog = new ErrorDialog(getActivity(),
                                R.string.sign_on_error_title,
                                R.string.sign_on_error_message);
                    }
                    break;
            }
            // The dialog stays null when the fragment has no activity. Then the failure only
            // resets busy and, for token errors, the credentials.
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void onSignUpClick(View view) {
        ((OnBoardingActivity) getActivity()).onShowSignUpScreen(view);
    }

    public void onForgotPasswordClick(View view) {
        String userEmail = viewModel.getEmail();

        // A null or empty email shows the error dialog. Only a non-empty address triggers
        // requestPasswordReset and the confirmation naming it.
        if (userEmail == null || userEmail.length() == 0) {
            // The email comes from the shared view model, so an address typed on another
            // onboarding page counts here.
            new ErrorDialog(getActivity(), R.string.forgot_password_error_title, R.string.forgot_password_error_message).show();
        } else {
            viewModel.requestPasswordReset();

            new ErrorDialog(getActivity(), R.string.forgot_password_title, R.string.forgot_password_message, viewModel.getEmail()).show();
        }
    }

    public void onFacebookSignInClick(View view) {
        // The flag is shared with the Samsung and Facebook-button paths, so a tap here is ignored
        // while any of them is running.
        if (busy) return;
        busy = true;
        signInWithFacebook();
    }

    public void onSamsungSignInClick(View view) {
        if (busy) return;
        busy = true;

        try {
            Intent authIntent = SamsungConnectManager.getInstance().getSignInIntent(getActivity());
            // Request code 1001 is what onActivityResult checks to recognise the Samsung result.
            startActivityForResult(authIntent, 1001);
        } catch (AccountsException exc) {
            // getSignInIntent failed, so no activity starts. This path shows the error itself,
            // clears credentials and releases busy.
            Dialog dialog = new ErrorDialog(getActivity(),
                    R.string.sign_on_error_title,
                    R.string.sign_on_samsung_connect_error, exc.getMessage());
            SamsungConnectManager.getInstance().clearCredentials();
            dialog.show();
            busy = false;
        }
    }

    public void onEmailSignInClick(View view) {
        ((OnBoardingActivity) getActivity()).onShowEmailLoginScreen(view);
    }

    /**
     * Called when the Samsung sign-in screen started from onSamsungSignInClick returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For any other request code, or with no activity, nothing happens and busy is left as it
        // is.
        if (requestCode == 1001 && getActivity() != null) {
            try {
                SamsungConnectManager.getInstance().handleSignInResult(resultCode, getActivity(), data);
                // Reached only if handleSignInResult did not throw. The outcome arrives in
                // onResult.
                viewModel.signIn(this, getActivity());
            } catch (AccountsException exc) {
                Dialog dialog = new ErrorDialog(getActivity(),
                        R.string.sign_on_error_title,
                        R.string.sign_on_samsung_connect_error, exc.getMessage());
                SamsungConnectManager.getInstance().clearCredentials();
                dialog.show();
                // Releasing busy here matches the launch failure in onSamsungSignInClick, so a
                // failed handoff can be retried.
                busy = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_fragment, container, false);
        viewModel = (OnBoardingViewModel) getViewModel();
        binding.setSettingsModel(viewModel);
        binding.setFragmentModel(this);
        binding = DataBindingUtil.bind(binding.getRoot());

        // The layout's fragmentModel variable is how its buttons reach the public click methods
        // and getTitle.
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-asserted on every resume, so returning from the email or sign-up pages restores the
        // sign-in state.
        viewModel.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_SIGN_ON);
    }

    public String getTitle() {
        String title = getString(R.string.on_boarding_sign_in_title);
        String email = viewModel.getEmail();
        // Only null selects the plain title. Any stored email, even an empty one, selects the
        // has-account title.
        if (email != null)
            title = getString(R.string.on_boarding_sign_in_title_has_account);
        return title;
    }

    /**
     * Called when the Facebook button is clicked; the activity handles the Facebook sign-in.
     */
    public void onFacebookButtonClick(View view) {
        // busy stays set until onResult reports a failure or onFacebookResult is called
        // with false.
        if (busy) return;
        busy = true;
        ((OnBoardingActivity) getActivity()).onClickButtonFacebookSignIn(view);
    }

    public void onFacebookResult(boolean userWantsTo) {

        if (userWantsTo) {
            // This path calls signIn without showing a progress dialog, though onResult still
            // calls dismissProgressDialog.
            viewModel.signIn(this, getActivity());
        } else {
            busy = false;
        }

    }
}
