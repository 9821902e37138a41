/*
 * Keeps one Facebook session for the whole process. getInstance creates the single instance on
 * first use. signIn checks the login's access token and asks the Graph API for the user's profile.
 * The request's callback stores the token and user id, then passes the profile to the listener.
 * isConnected is true only once that callback has run and while the SDK still holds an unexpired
 * token, and clearCredentials drops both values and logs the SDK out.
 */
package com.torrebex.android.auth.facebook;

import android.accounts.AccountsException;
import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torrebex.android.auth.AuthProvider;
import com.torrebex.android.pear.PEARAPIManager;

import org.json.JSONObject;

/**
 * Facebook sign-in over the Facebook SDK. After a login, signIn reads the user's profile (/me),
 * keeps the token and the user id for the API and hands the profile to the listener.
 */
public class FacebookAuthProvider implements AuthProvider {

    /**
     * Created by the first getInstance call; the lock on that static method keeps two threads from
     * each creating one.
     */
    private static FacebookAuthProvider instance;

    private String token;
    private String userId;

    public static synchronized FacebookAuthProvider getInstance() {
        if (instance == null) {
            instance = new FacebookAuthProvider();
        }
        return instance;
    }

    /**
     * The SDK holds a valid access token.
     */
    public boolean isLoggedIn() {
        // An SDK that is not initialized counts as logged out, and the current token is not read
        // at all.
        if (!FacebookSdk.isInitialized()) {
            return false;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * signIn has completed for the current login.
     */
    public boolean isConnected() {
        return token != null && userId != null && isLoggedIn();
    }

    public void clearCredentials() {
        token = null;
        userId = null;
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    public void signIn(Activity activity, LoginResult loginResult, final PEARAPIManager.ResponseListener listener) throws AccountsException {
        final AccessToken accessToken = loginResult != null ? loginResult.getAccessToken() : null;
        // A null login result and an expired token both throw before any request is sent, so
        // earlier stored credentials stay as they were.
        if (accessToken == null || accessToken.isExpired()) {
            throw new AccountsException("No valid Facebook access token");
        }

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject profile, GraphResponse response) {
                // The credentials are stored only here, once the request completes, so
                // getDisplayName and getDescription return null until then.
                token = accessToken.getToken();
                userId = accessToken.getUserId();
                if (listener != null) {
                    // The fields are set even when the profile comes back null; the listener then
                    // gets an empty object instead of null.
                    listener.onSuccess(profile != null ? profile : new JSONObject());
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public String getProviderName() {
        return "facebook";
    }

    @Override
    public String getDisplayName() {
        return token;
    }

    @Override
    public String getDescription() {
        return userId;
    }
}
