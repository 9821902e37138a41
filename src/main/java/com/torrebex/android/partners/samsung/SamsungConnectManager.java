/*
 * Keeps one process-wide set of Samsung account credentials in memory: access token, login id and
 * API server URL. Callers take the intent from getSignInIntent or getConnectIntent, start it
 * themselves, then hand the result to the matching handle method; both handle methods read the
 * result the same way. A result without credentials clears all three fields and throws, so
 * isConnected, which checks only the token, turns false. Nothing is written to storage, so the
 * credentials last only as long as the process.
 */
package com.torrebex.android.partners.samsung;

import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Intent;

import com.osp.app.signin.SamsungAccount;
import com.torrebex.android.auth.AuthProvider;

/**
 * Sign-in with a Samsung account. The sign-in (1001) and connect (1002) screens belong to the
 * Samsung account service; their results give the token, login id and API server that the API's
 * samsung-connect sign-in and the join request take.
 */
public class SamsungConnectManager implements AuthProvider {

    private static SamsungConnectManager instance;

    private String accessToken;
    private String loginId;
    private String apiServerUrl;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized SamsungConnectManager getInstance() {
        if (instance == null) {
            instance = new SamsungConnectManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return accessToken != null;
    }

    /**
     * Only drops the in-memory fields; nothing is sent to the account service.
     */
    public void disconnect() {
        clearCredentials();
    }

    public void clearCredentials() {
        accessToken = null;
        loginId = null;
        apiServerUrl = null;
    }

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public Intent getSignInIntent(Activity activity) throws AccountsException {
        return request(activity, SamsungAccount.newSignInIntent());
    }

    public Intent getConnectIntent(Activity activity) throws AccountsException {
        return request(activity, SamsungAccount.newAddAccountIntent());
    }

    public void handleSignInResult(int resultCode, Activity activity, Intent data) throws AccountsException {
        handleResult(resultCode, data);
    }

    public void handleConnectResult(int resultCode, Activity activity, Intent data) throws AccountsException {
        handleResult(resultCode, data);
    }

    private Intent request(Activity activity, Intent intent) throws AccountsException {
        // Throws instead of handing back an intent that cannot be started; otherwise the intent is
        // returned unchanged for the caller to start.
        if (activity == null || !SamsungAccount.isAvailable(activity, intent)) {
            throw new AccountsException("Samsung account is not available on this device");
        }
        return intent;
    }

    private void handleResult(int resultCode, Intent data) throws AccountsException {
        SamsungAccount.Credentials credentials = SamsungAccount.readResult(resultCode, data);
        if (credentials == null) {
            // Cleared before throwing, so a failed retry does not leave an earlier sign-in's token
            // behind.
            clearCredentials();
            String error = SamsungAccount.readError(data);
            throw new AccountsException(error != null ? error : "Samsung account sign-in was not completed");
        }
        accessToken = credentials.accessToken;
        loginId = credentials.loginId;
        apiServerUrl = credentials.apiServerUrl;
    }

    @Override
    public String getProviderName() {
        return "samsung";
    }

    @Override
    public String getDisplayName() {
        return accessToken;
    }

    @Override
    public String getDescription() {
        return loginId;
    }
}
