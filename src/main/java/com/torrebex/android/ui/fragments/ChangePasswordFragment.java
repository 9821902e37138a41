/*
 * Lets the user set a new password on the profile model that the hosting edit activity owns, and
 * checks it before going back. onCreateView takes the activity's view model, clears its password
 * fields, and binds both the model and this page to the layout, whose handlers call the onClick
 * methods. onClickSavePassword runs its checks in a fixed order and shows the first error it
 * finds. The password is verified and the page popped only when all three checks pass.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.BaseUserProfileEditBinding;
import com.torrebex.android.viewmodels.UserProfileModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.UserProfileEditActivity;
import com.torrebex.android.ui.widgets.AlertDialogs;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

public class ChangePasswordFragment extends BaseFragment {

    protected UserProfileModel profile;

    private BaseUserProfileEditBinding binding;

    /**
     * The checks run in order: null or empty, then a mismatch with the confirmation, then length.
     * Each failure shows exactly one dialog and leaves the page open, so a blank password never
     * reaches the match or length checks.
     */
    public void onClickSavePassword(View v) {
        if (profile.getPassword() == null || profile.getPassword().length() == 0) {
            new ErrorDialog(getActivity(), R.string.sign_on_error_title,
                    R.string.signup_password_missing).show();
        } else if ( ! profile.passwordsMatch()) {
            new ErrorDialog(getActivity(), R.string.sign_on_error_title,
                    R.string.signup_password_not_confirmed).show();
        } else if ( ! profile.isPasswordLongEnough()){
            AlertDialogs.showAlert(getActivity(),
                    R.string.sign_on_error_title,
                    R.string.password_not_long_enough, Integer.toString(4));
        } else {
            // password ok
            profile.verifyPassword(getActivity());
            closeActivity();
        }

    }

    public void onClickButtonBack(View v) {
        closeActivity();
    }

    /** A tap outside the fields closes the keyboard. */
    public void onClickBackground(View v) {
        hideKeyboard(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profile = (UserProfileModel)((UserProfileEditActivity)getActivity()).getViewModel();
        // The model outlives this fragment, so clearing it here makes the fields start blank every
        // time the view is created.
        profile.clearPasswords();
        binding = DataBindingUtil.inflate(inflater, R.layout.user_profile_edit_change_password_fragment, container, false);
        binding.setProfile(profile);
        binding.setPage(this);

        return binding.getRoot();
    }

    /**
     * Pops the host's back stack instead of finishing the activity, so the host must be a
     * PearBaseActivity.
     */
    private void closeActivity() {
        ((PearBaseActivity)getActivity()).popBackStack();
    }
}
