package com.torrebex.android.login.callbacks;

/**
 * Result of an account registration (POST /join). AccountManager.registerAccount reports through
 * onResult.
 */
public interface RegistrationCallback {

    enum RegistrationResult {
        Success,
        AccountAlreadyExists,
        NetworkError,
        InvalidData
    }

    void onResult(boolean success, RegistrationResult result);
}
