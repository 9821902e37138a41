package com.tellalin.wearable.listeners;

/**
 * The callbacks that are used for custom security implementations.
 */
public interface SecurityCallbacks {
    /**
     * The challenge callback returns an untyped result; the two key callbacks return no value.
     */
    void onChallenge(com.tellalin.wearable.ResultCallback<Object> callback);

    void onEcdhePublicKey(com.tellalin.wearable.ResultCallback<Void> callback);

    void onRotatingPublicKey(com.tellalin.wearable.ResultCallback<Void> callback);
}
