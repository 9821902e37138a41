package com.torrebex.android.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.partnerservices.PartnerAccountService;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Link to the user's account with a partner over its service (a stand-in in stubs/): authorize
 * opens the partner's sign-in page; its answer (an activity result or a redirect to the app's
 * link) is exchanged for an access token, kept in preferences until logout. Finished workouts go
 * to the partner while linked.
 */
public abstract class PartnerAccountProvider {

    protected final SharedPreferences prefs;
    protected final PartnerAccountService service;
    private final int authorizeRequestCode;
    private ConnectCallback pendingCallback;
    private String pendingState;

    /**
     * name is the partner's preferences file suffix, serviceName its PartnerAccountService name.
     */
    protected PartnerAccountProvider(Context context, String name, String serviceName, int authorizeRequestCode) {
        prefs = context.getSharedPreferences("partner_" + name, Context.MODE_PRIVATE);
        service = PartnerAccountService.get(context, serviceName);
        this.authorizeRequestCode = authorizeRequestCode;
    }

    public boolean isEnabled() {
        return isAuthorized() && prefs.getBoolean("sync_enabled", true);
    }

    public boolean isAuthorized() {
        return service.isValid(prefs.getString("access_token", null));
    }

    public void logout() {
        service.revoke(prefs.getString("access_token", null));
        prefs.edit().clear().apply();
    }

    /**
     * Fails at once when there is no activity or the sign-in page cannot be opened.
     */
    public void authorize(Activity activity, ConnectCallback callback) {
        if (activity == null || !service.isAvailable(activity)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        pendingCallback = callback;
        pendingState = UUID.randomUUID().toString();
        activity.startActivityForResult(service.newAuthorizeIntent(pendingState), authorizeRequestCode);
    }

    /**
     * Sends the finished workout to the partner; not linked or sync off sends nothing.
     */
    public void uploadWorkout(RecordedWorkout workout) {
        if (workout != null && isEnabled()) {
            service.uploadWorkout(prefs.getString("access_token", null), new JSONObject(workout.toMap()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != authorizeRequestCode || pendingState == null) {
            return;
        }
        finishAuthorization(service.readCode(resultCode, data, pendingState));
    }

    /**
     * Takes the sign-in page's redirect to the app's link; other links are ignored.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null || pendingState == null || !service.isRedirect(intent.getData())) {
            return;
        }
        finishAuthorization(service.readCode(intent.getData(), pendingState));
    }

    private void finishAuthorization(String code) {
        ConnectCallback callback = pendingCallback;
        pendingCallback = null;
        pendingState = null;

        String token = service.exchangeCode(code);
        if (token != null) {
            prefs.edit().putString("access_token", token).putBoolean("sync_enabled", true).apply();
        }
        if (callback != null) {
            if (token != null) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
