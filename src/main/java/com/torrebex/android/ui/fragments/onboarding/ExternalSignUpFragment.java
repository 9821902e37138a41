/*
 * Runs the external sign-up page of onboarding. It inflates a data-bound form tied to the shared
 * onboarding view model and marks the onboarding state on each resume. The layout calls its
 * handler methods: a password toggle turns masking on and off, and signUp checks the input through
 * the view model. On valid input, signUp loads the account behind a progress dialog and, on
 * success, advances the host activity's onboarding step.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.OnboardingSignupBinding;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.LegalDialog;

public class ExternalSignUpFragment extends OnBoardingSequenceFragment {
    private EditText passwordField;

    private OnboardingSignupBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater,
                R.layout.onboarding_signup_external_fragment, container, false);
        // Setting this fragment as handler lets the layout's click bindings reach
        // togglePasswordVisibility, showTerms and signUp.
        binding.setViewModel(target);
        binding.setHandler(this);

        binding = DataBindingUtil.bind(binding.getRoot());
        passwordField =
                binding.getRoot().findViewById(R.id.text_field_password);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.requestFocus();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this page puts the view model back in the
        // external-pages state.
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_EXTERNAL);
    }

    public void togglePasswordVisibility(View view) {
        // A null transformation means the text is shown, so each call flips between masked and
        // plain. The caret is then moved to the end of the text, and the button label names the
        // next action: "hide" while plain, "show" while masked.
        passwordField.setTransformationMethod(passwordField.getTransformationMethod() == null ?
                new PasswordTransformationMethod() : null);
        passwordField.setSelection(passwordField.getText().length());
        ((Button)view).setText(passwordField.getTransformationMethod() == null ? "hide":"show");
    }

    public void showTerms(View view) {
        new LegalDialog(getActivity(), LegalDialog.LegalDocument.TOU).show();
    }

    public void signUp(View view) {
        // When the view model rejects the input, its own error message is shown and no request is
        // made.
        if (!target.canSubmit()) {
            new ErrorDialog(getActivity(),
                    R.string.sign_on_error_title,
                    target.getSignUpErrorResId(),
                    String.valueOf(4)).show();
            return;
        }
        ((PearBaseActivity) getActivity()).showProgressDialog(null, null);

        // Both callback paths dismiss the progress dialog; the host must be both a
        // PearBaseActivity and an OnBoardingActivity for the casts to hold.
        target.loadAccount(new OnBoardingViewModel.TermsCallback() {
            @Override
            public void onSuccess() {
                ((PearBaseActivity) getActivity()).dismissProgressDialog();

                ((OnBoardingActivity) getActivity()).advanceOnBoardingStep();
            }
            @Override
            public void onError() {
                ((PearBaseActivity) getActivity()).dismissProgressDialog();
                new ErrorDialog(getActivity(),
                        R.string.sign_up_error_title,
                        R.string.sign_up_error_other).show();
            }
        });
    }
}
