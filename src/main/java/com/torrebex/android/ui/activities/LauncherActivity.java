package com.torrebex.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.system.SystemLifecycle;
import com.torrebex.android.system.services.ActionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceConfigurationError;

/**
 * The app's entry (MAIN/LAUNCHER). It starts the app's services, hands the link parameters of
 * the intent to ActionManager and routes: a signed-in user goes home, anyone else (or a user
 * with race-pace onboarding pending) through onboarding first, and home once it reports success.
 * An account migrated from the old app signs in with its old identity before onboarding.
 */
public class LauncherActivity extends Activity {

    private static final String TAG = "LauncherActivity";

    // request code of the onboarding screen
    private static final int REQUEST_ON_BOARDING = 4323;

    // result code OnBoardingActivity finishes with when onboarding is complete
    private static final int RESULT_ON_BOARDING_DONE = 43234;

    // the intent carries an e-mail sign-in link (pml)
    private boolean signInLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaunchManager.init(getApplicationContext());
        try {
            LaunchManager.getInstance().start(this);
        } catch (ServiceConfigurationError e) {
            Logger.error(TAG, "Could not start the app: " + e.getMessage());
            finish();
            return;
        } catch (LaunchManager.CriticalServiceMissingException e) {
            Logger.warn(TAG, e.getLocalizedMessage());
        } catch (LaunchManager.CriticalServiceRequiresPauseException e) {
            Logger.warn(TAG, e.getLocalizedMessage());
        }

        updateActionParams(getIntent());

        // A launcher recreated while onboarding runs waits for its result.
        if (savedInstanceState != null) {
            return;
        }

        // BootManager's start-up migration task runs first: route once it is done
        SystemLifecycle.afterStartupTasks(new Runnable() {
            @Override
            public void run() {
                route();
            }
        });
    }

    private void route() {
        // A running onboarding took the code of this e-mail sign-in link and signs in with it.
        if (signInLink && !ActionManager.getInstance().getParams().containsKey("pml")) {
            finish();
            return;
        }
        // A signed-in user who still has the race-pace pages to do goes through onboarding too.
        boolean raceOnBoardingNeeded = SettingsManager.getInstance().getInteger("race_onboarding_needed", 0) > 0;
        if (PEARAPIManager.getInstance().isSignedIn() && !raceOnBoardingNeeded) {
            launchHome();
        } else if (SettingsManager.getInstance().isExternalSignInEnabled()) {
            // A migrated account signs in with its old identity, then sets a password on the
            // external sign-up page; an identity the server refuses is dropped.
            AccountManager.getInstance().migrateExternalAccount(new EmailVerificationCallback() {
                @Override
                public void onResult(boolean result, EmailVerificationResult details) {
                    if (!result) {
                        SettingsManager.getInstance().remove("trx_migration_token");
                    }
                    startActivityForResult(new Intent(LauncherActivity.this, OnBoardingActivity.class), REQUEST_ON_BOARDING);
                }
            });
        } else {
            startActivityForResult(new Intent(this, OnBoardingActivity.class), REQUEST_ON_BOARDING);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateActionParams(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ON_BOARDING) {
            return;
        }
        if (resultCode == RESULT_ON_BOARDING_DONE) {
            launchHome();
        } else {
            finish();
        }
    }

    private void launchHome() {
        LaunchManager.getInstance().launchHome();
        finish();
    }

    /**
     * The query parameters of the intent's link and its extras go to ActionManager, which keeps
     * the keys it knows (sku, channel, pml, ...).
     */
    private void updateActionParams(Intent intent) {
        if (intent == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();

        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                params.put(key, data.getQueryParameter(key));
            }
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                params.put(key, value != null ? value.toString() : null);
            }
        }

        signInLink = params.containsKey("pml");
        if (!params.isEmpty()) {
            Logger.info(TAG, "link parameters: " + params.keySet());
            ActionManager.getInstance().updateParams(params, this);
        }
    }
}
