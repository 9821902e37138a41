package com.torrebex.android.callbacks;

/**
 * Result of a sign-in attempt (password, e-mail link, Facebook, Samsung or external token).
 * AccountManager reports through onResult.
 */
public interface EmailVerificationCallback {

    enum EmailVerificationResult {
        Success,
        Failed,
        InvalidFacebookToken,
        InvalidSamsungToken,
        InvalidExternalToken
    }

    void onResult(boolean success, EmailVerificationResult result);
}
