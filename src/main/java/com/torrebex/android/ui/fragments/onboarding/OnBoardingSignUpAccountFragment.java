/*
 * Drives account creation by email, Facebook or Samsung and handles the outcome in onResult, the
 * RegistrationCallback that acceptTerms receives as this fragment. Each start method records
 * selectedProvider and sets the inFlight guard, so later taps are ignored while a request runs;
 * the failure paths clear the guard again. accountType is set just before acceptTerms and becomes
 * the analytics label when the account is created. The Samsung flow returns through
 * onActivityResult with request code 1002, the same code onSamsungSignUp uses to start it.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.accounts.AccountsException;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.auth.facebook.FacebookAuthProvider;
import com.torrebex.android.binding.BaseCreateAccountBinding;
import com.torrebex.android.login.callbacks.RegistrationCallback;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.partners.samsung.SamsungConnectManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.LegalDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingSignUpAccountFragment extends OnBoardingSequenceFragment implements RegistrationCallback {
    private enum SignUpProvider {Facebook, Samsung, Pear};

    /**
     * Looked up in onCreateView. togglePasswordVisibility switches it between masked and plain
     * text.
     */
    EditText passwordField;
    /**
     * Set when any sign-up starts and cleared on every failure path shown. It is not cleared after
     * success, because the sequence then moves on.
     */
    boolean inFlight;
    /**
     * Decides which wording onResult uses for the account-in-use error.
     */
    SignUpProvider selectedProvider;
    /**
     * Empty until a provider path sets it to Facebook, Email or Samsung.
     */
    private String accountType = "";

    @Override
    public void onResult(boolean success, RegistrationResult error) {
        // If the fragment is detached, nothing is done, and inFlight stays set.
        OnBoardingActivity activity = (OnBoardingActivity) getActivity();
        if (activity != null) {
            // The progress dialog is dismissed for every provider, although only the email path
            // shows one.
            activity.dismissProgressDialog();
            Dialog error_dialog = null;
            if (success) {
                Analytics.trackEvent("onboarding-samsung-1", "accountCreated", accountType);
                activity.advanceOnBoardingStep();
            } else {
                // A network error gets a generic message and does not open the login screen. Any
                // other failure is treated as an account already in use.
                if (error == RegistrationResult.NetworkError) {
                    error_dialog = new ErrorDialog(activity, R.string.sign_up_error_title, R.string.sign_up_error_other);
                } else {
                    String email = target.getEmail();
                    String errorMessage = activity.getString(R.string.sign_up_error_account_in_use);
                    // Email sign-up names the address and Samsung has its own text. Facebook keeps
                    // the general account-in-use message.
                    if (selectedProvider == SignUpProvider.Pear) {
                        errorMessage = activity.getString(R.string.sign_up_error_account_in_use_email, email);
                    } else if (selectedProvider == SignUpProvider.Samsung) {
                        errorMessage = activity.getString(R.string.sign_up_error_samsung_account_in_use);
                    }
                    String errorTitle = activity.getString(R.string.sign_up_error_title);
                    error_dialog = new ErrorDialog(activity, errorTitle, errorMessage);
                    // show the login screen as we assume the user already has an account
                    activity.onShowLoginScreen(getView());
                }
                // The failure cleanup covers showing the dialog, releasing the guard and dropping
                // any Samsung connection, so the user can retry with any provider.
                error_dialog.show();
                inFlight = false;
                SamsungConnectManager.getInstance().disconnect();
            }
        }
    }

    /**
     * Returns null when the key is missing or cannot be read as a string, because
     * JSONObject.getString throws JSONException then. A profile without an email therefore sets a
     * null email.
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        String value = null;
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Result of the Facebook profile request started in onFacebookSignUp. On success the profile
     * fields are copied into the model, terms are accepted with accountType "Facebook", and the
     * result later arrives in onResult. A false status only clears inFlight.
     */
    public void onFacebookResult(JSONObject profile, boolean status) {
        if(status) {
            String email = getJsonString(profile, "email");
            String gender = getJsonString(profile, "gender");
            String first_name = getJsonString(profile, "first_name");
            String last_name = getJsonString(profile, "last_name");

            target.setMarketingOptIn("male".equalsIgnoreCase(gender));
            target.setAccepted(true);
            target.setLastName(last_name);
            target.setFirstName(first_name);
            target.setEmail(email);

            // accountType is set before acceptTerms so that onResult can use it as the analytics
            // label.
            accountType = "Facebook";
            target.acceptTerms(this, getActivity(), accountType);
        } else {
            inFlight = false;
        }
    }

    /**
     * Only starts the Facebook flow through the host activity. The outcome comes back through
     * onFacebookResult.
     */
    public void onFacebookSignUp(View view) {
        // Ignored while another sign-up is running.
        if (inFlight) {
            return;
        }
        selectedProvider = SignUpProvider.Facebook;
        inFlight = true;
        // Assumes the host is an OnBoardingActivity; the cast throws otherwise.
        OnBoardingActivity onboardingActivity = (OnBoardingActivity) getActivity();
        onboardingActivity.onClickButtonFacebookSignUp(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        BaseCreateAccountBinding binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_signup_account_fragment, container, false);
        binding.setViewModel(target);
        binding.setHandler(this);
        BaseCreateAccountBinding userInfoBinding = DataBindingUtil.bind(binding.getRoot());
        // The password field starts masked.
        passwordField = (EditText)userInfoBinding.getRoot().findViewById(R.id.text_field_password);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        return userInfoBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_SIGN_UP);
    }

    public void togglePasswordVisibility(View view) {
        // A null transformation method means plain text, so each call swaps between masked and
        // visible.
        passwordField.setTransformationMethod(passwordField.getTransformationMethod() == null ? new PasswordTransformationMethod() : null);
        // Moves the cursor to the end of the text after the swap.
        passwordField.setSelection(passwordField.getText().length());
        Button b = (Button)view;
        // The button reads hide while the text is visible and show while it is masked.
        b.setText(passwordField.getTransformationMethod() == null ? "hide" : "show");
    }

    public void onSamsungSignUp(View view) {
        if (inFlight) {
            return;
        }
        selectedProvider = SignUpProvider.Samsung;
        inFlight = true;
        Analytics.trackEvent("SignUp Samsung");
        try {
            Intent intent = SamsungConnectManager.getInstance().getConnectIntent(getActivity());
            // Request code 1002 must match the check in onActivityResult, or the Samsung result
            // would be dropped.
            startActivityForResult(intent, 1002);
        } catch (AccountsException e) {
            new ErrorDialog(getActivity(), R.string.sign_up_error_title, R.string.sign_up_samsung_connect_error, e.getMessage()).show();
            inFlight = false;
        }
    }

    public void onTermsOfUse(View view) {
        new LegalDialog(getActivity(), LegalDialog.LegalDocument.TOU).show();
    }

    public void onLoginClick(View view) {
        OnBoardingActivity onboardingActivity = (OnBoardingActivity) getActivity();
        onboardingActivity.onShowLoginScreen(view);
    }

    public void onPearSignUp(View v) {
        if (inFlight) {
            return;
        }
        selectedProvider = SignUpProvider.Pear;
        inFlight = true;
        // An incomplete form releases the guard at once, and no request is sent.
        if (!target.canSubmit()) {
            // The message comes from getSignUpErrorResId, with the string 4 passed as an extra
            // argument to the dialog.
            new ErrorDialog(getActivity(), R.string.sign_on_error_title, target.getSignUpErrorResId(), String.valueOf(4)).show();
            inFlight = false; // revert to false so user can try again
            return;
        }

        ((PearBaseActivity)getActivity()).showProgressDialog(null, null);
        // Any Facebook credentials and Samsung connection are dropped before the email account is
        // submitted.
        FacebookAuthProvider.getInstance().clearCredentials();
        SamsungConnectManager.getInstance().disconnect();

        accountType = "Email";
        target.acceptTerms(this, getActivity(), accountType);

        Analytics.trackEvent("SignUp Account");
    }

    /**
     * Handles the result of the Samsung connect activity and, on success, continues the sign up
     * with the Samsung account.
     * @param requestCode The integer request code originally supplied when starting the child activity.
     * @param resultCode The integer result code returned by the child activity.
     * @param data An Intent, which can return result data to the caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here, so an unrelated result leaves inFlight unchanged.
        if (requestCode == 1002) {
            try {
                // handleConnectResult throws AccountsException when the connection fails, so
                // acceptTerms runs only after a successful connect. The catch shows the error,
                // releases the guard and logs the reason.
                SamsungConnectManager.getInstance().handleConnectResult(resultCode, getActivity(), data);

                accountType = "Samsung";
                target.acceptTerms(this, getActivity(), accountType);
            } catch (AccountsException e) {
                new ErrorDialog(getActivity(), R.string.sign_up_error_title, R.string.sign_up_samsung_connect_error, e.getMessage()).show();
                inFlight = false;
                Logger.error("OnBoardingSignUpAccount", "Samsung Connect failed because " + e.getMessage());
                Analytics.trackEvent("SignUp Samsung failed because " + e.getMessage());
            }
        }
    }
}
