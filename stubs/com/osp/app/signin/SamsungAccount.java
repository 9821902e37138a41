package com.osp.app.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Samsung account sign-in service (the Samsung account app and its SDK), which
 * is not served here. It speaks the service's intent protocol: a sign-in or add-account request is
 * an intent to the Samsung account app, whose result carries the access token, the login id and
 * the API server of the account. The service is available only where an activity on the device
 * answers the request (none does on a plain emulator or under Robolectric, unless a test
 * registers one), and it never makes credentials up: they come from the result intent only.
 */
public final class SamsungAccount {

    public static final String PACKAGE_NAME = "com.osp.app.signin";
    public static final String ACTION_REQUEST_ACCESS_TOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    public static final String ACTION_ADD_ACCOUNT = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_LOGIN_ID = "login_id";
    public static final String EXTRA_API_SERVER_URL = "api_server_url";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private SamsungAccount() {
    }

    public static Intent newSignInIntent() {
        Intent intent = new Intent(ACTION_REQUEST_ACCESS_TOKEN);
        intent.setPackage(PACKAGE_NAME);
        return intent;
    }

    public static Intent newAddAccountIntent() {
        Intent intent = new Intent(ACTION_ADD_ACCOUNT);
        intent.setPackage(PACKAGE_NAME);
        return intent;
    }

    /**
     * True when some activity on the device answers the request.
     */
    public static boolean isAvailable(Context context, Intent request) {
        return context.getPackageManager().resolveActivity(request, 0) != null;
    }

    /**
     * The credentials of a successful result, or null when the request was cancelled or failed.
     */
    public static Credentials readResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            return null;
        }
        return new Credentials(token, data.getStringExtra(EXTRA_LOGIN_ID), data.getStringExtra(EXTRA_API_SERVER_URL));
    }

    /**
     * The error the service reported in a failed result, if any.
     */
    public static String readError(Intent data) {
        return data != null ? data.getStringExtra(EXTRA_ERROR_MESSAGE) : null;
    }

    public static final class Credentials {
        public final String accessToken;
        public final String loginId;
        public final String apiServerUrl;

        Credentials(String accessToken, String loginId, String apiServerUrl) {
            this.accessToken = accessToken;
            this.loginId = loginId;
            this.apiServerUrl = apiServerUrl;
        }
    }
}
