package com.torrebex.android.auth;

/**
 * A sign-in service whose credentials the API takes (AccountManager.attachAuthTokens): the
 * provider's name keys the credentials, the display name carries the token and the description
 * the provider's login id.
 */
public interface AuthProvider {

    String getProviderName();

    String getDisplayName();

    String getDescription();
}
