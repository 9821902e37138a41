package com.torrebex.android.auth.fitbit;

import android.content.Context;
import android.content.Intent;

import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.partner.PartnerAccountProvider;
import com.torrebex.android.partner.SyncListener;
import com.torrebex.android.partnerservices.PartnerAccountService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Link to the user's Fitbit account (see PartnerAccountProvider).
 */
public class FitbitAuthProvider extends PartnerAccountProvider {

    public FitbitAuthProvider(Context context) {
        super(context, "Fitbit", PartnerAccountService.FITBIT, 7104);
    }

    /**
     * Sends the finished workout to Fitbit; not linked or sync off sends nothing.
     */
    public void onEvent(RecordedWorkout workout) {
        uploadWorkout(workout);
    }

    /**
     * Fetches today's steps from Fitbit; callback gets true once they are stored.
     */
    public void syncSteps(SyncListener.SyncCallback callback) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int steps = service.getSteps(prefs.getString("access_token", null), day);
        if (steps >= 0) {
            prefs.edit().putInt("steps:" + day, steps).apply();
        }
        if (callback != null) {
            callback.onResult(steps >= 0);
        }
    }

    /**
     * Takes the sign-in page's redirect to the app's link; other links are ignored.
     */
    public void handleAuthIntent(Intent intent) {
        onNewIntent(intent);
    }
}
