/*
 * Fetches the current Firebase Cloud Messaging token in a background IntentService and stores it
 * in the account settings under "fcm-token", sending an account update only when the token differs
 * from the stored one.
 */
package com.torrebex.android.system.services;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.UserProfile;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // The token lookup is asynchronous; the try only catches exceptions thrown while
            // starting the lookup, not those raised later inside onComplete.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure the stored token is left unchanged and nothing here retries the
                    // lookup.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    } else {
                        String token = task.getResult().getToken();
                        Log.i(TAG, "FCM Registration Token received");

                        sendRegistrationToServer(token);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Matching ignores case, and a null token does nothing; only the "fcm-token" field name is
     * passed to updateAccountFields.
     */
    private void sendRegistrationToServer(String token) {
        if(token != null) {
            UserProfile accountData = AccountManager.getInstance().getAccount();
            ContentItem settingsStore = accountData.getSettings();

            if (!token.equalsIgnoreCase(settingsStore.getString("fcm-token"))) {
                settingsStore.putString("fcm-token", token);
                AccountManager.getInstance().updateAccountFields(accountData, null, new String[] { "fcm-token" });
            }
        }
    }
}
