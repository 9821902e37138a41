/*
 * Tests the partner accounts screen by playing the partner's sign-in page. It answers the sign-in
 * activity the app starts either with a result carrying a code, or with a redirect intent sent to
 * the screen. Setup signs in, starts the app, waits for the account, and registers an activity for
 * the authorize intent so the package manager can resolve it. Every answer echoes the state extra
 * the app sent with its request. The row helpers lay the RecyclerView out before reading it,
 * because its children exist only after layout.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.partner.PartnerListener;
import com.torrebex.android.partner.PartnerListener.PartnerProvider;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.partnerservices.PartnerAccountService;
import com.torrebex.android.samsung.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The partner accounts screen over the partner services' stand-in: the test plays the partner's
 * sign-in page, answering with a code as an activity result or as a redirect to the app's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // startApp loads the account asynchronously. Linking before the username is known would
        // run against an empty account.
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
        // This registers a target activity for the intent that newAuthorizeIntent(null) builds, so
        // a package manager lookup of that intent finds a sign-in page.
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.example.partner";
        page.activityInfo.name = "com.example.partner.SignInActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                PartnerAccountService.get(app(), PartnerAccountService.STRAVA).newAuthorizeIntent(null), page);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A linked Strava is listed with its switch on; switching off unlinks it, switching on again
     * signs in anew, whose answer arrives as a redirect to the partner link.
     */
    @Test
    public void unlinkAndRelinkStrava() {
        // Linking happens on a throwaway activity. The second screen is built afterwards, so its
        // list reflects the linked state from the start.
        PartnerActivity first = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        link(first, PartnerProvider.Strava);
        assertTrue(PartnerManager.getInstance().isLinked(PartnerProvider.Strava));

        ActivityController<PartnerActivity> controller = Robolectric.buildActivity(PartnerActivity.class).setup();
        PartnerActivity screen = controller.get();
        // Exactly one row is expected, the one for the linked partner.
        assertEquals(1, rows(screen).getChildCount());
        assertEquals(app().getString(R.string.partner_strava), rowName(screen, 0));
        assertTrue(rowSwitch(screen, 0).isChecked());

        // Turning the switch off unlinks at once, with no sign-in activity involved.
        rowSwitch(screen, 0).performClick();
        assertFalse(PartnerManager.getInstance().isLinked(PartnerProvider.Strava));
        assertFalse(rowSwitch(screen, 0).isChecked());

        // Turning it back on starts sign-in for a result. This time the answer arrives as a
        // redirect instead of a result.
        rowSwitch(screen, 0).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PartnerAccountService.STRAVA, signIn.getStringExtra(PartnerAccountService.EXTRA_PARTNER));
        // The redirect is built from the URI the screen passed in, plus a code and the same state.
        // The state must match what the screen sent.
        Uri redirect = Uri.parse(signIn.getStringExtra(PartnerAccountService.EXTRA_REDIRECT_URI)).buildUpon()
                .appendQueryParameter("code", "strava-code-2")
                .appendQueryParameter("state", signIn.getStringExtra(PartnerAccountService.EXTRA_STATE)).build();
        // newIntent delivers the ACTION_VIEW link to the running activity, as happens when the
        // partner page opens the app's link.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, redirect));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PartnerManager.getInstance().isLinked(PartnerProvider.Strava));
        assertTrue(rowSwitch(screen, 0).isChecked());
    }

    /** When the partner refuses the sign-in, the switch turns back off and nothing is linked. */
    @Test
    public void refusedSignInTurnsSwitchBackOff() {
        PartnerActivity first = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        link(first, PartnerProvider.MyFitnessPal);
        PartnerActivity screen = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        rowSwitch(screen, 0).performClick();
        assertFalse(PartnerManager.getInstance().isLinked(PartnerProvider.MyFitnessPal));

        rowSwitch(screen, 0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(signIn);
        // The result code is RESULT_OK, so the refusal is carried only by the error extra.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(PartnerAccountService.EXTRA_ERROR, "access_denied")
                        .putExtra(PartnerAccountService.EXTRA_STATE, signIn.intent.getStringExtra(PartnerAccountService.EXTRA_STATE)));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PartnerManager.getInstance().isLinked(PartnerProvider.MyFitnessPal));
        assertFalse(rowSwitch(screen, 0).isChecked());
    }

    /** Linking Fitbit syncs today's steps from it right away. */
    @Test
    public void fitbitLinkSyncsSteps() {
        // The date uses yyyy-MM-dd in the US locale to match the "steps:" key the app writes, for
        // example "steps:" plus today's date.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // 8421 steps are seeded for today on the partner's side. After linking, the same number
        // must appear in the partner_Fitbit preferences, and the default of -1 marks a key that
        // was never written.
        PartnerAccountService.get(app(), PartnerAccountService.FITBIT).putSteps(today, 8421);
        PartnerActivity screen = Robolectric.buildActivity(PartnerActivity.class).setup().get();

        link(screen, PartnerProvider.FitBit);

        assertTrue(PartnerManager.getInstance().isLinked(PartnerProvider.FitBit));
        assertEquals(8421, app().getSharedPreferences("partner_Fitbit", 0).getInt("steps:" + today, -1));
    }

    /** A workout saved from its results goes to the linked partner. */
    @Test
    public void savedWorkoutReachesTheLinkedPartner() {
        link(Robolectric.buildActivity(PartnerActivity.class).setup().get(), PartnerProvider.Strava);
        // The saved workout needs "w-free-run" from the library loaded at boot, so this waits for
        // it to appear.
        waitFor("the boot's library", () -> LibraryManager.getInstance().findScheduledWorkout("w-free-run") != null);
        String session = WorkoutRuns.play("w-free-run", 120, 150, 3.0);

        // Tapping save on the results screen for this session is what triggers the upload to the
        // linked partner.
        WorkoutResultsActivityTest.tap(WorkoutResultsActivityTest.open(session, false), R.string.save);

        // Exactly one workout must arrive, and its "session" field must match the id returned by
        // play.
        JSONArray received = PartnerAccountService.get(app(), PartnerAccountService.STRAVA).getWorkouts();
        assertEquals(1, received.length());
        assertEquals(session, received.optJSONObject(0).optString("session"));
    }

    /** Links the partner as the app does, the sign-in page answering with a code. */
    private static void link(PartnerActivity activity, PartnerProvider provider) {
        // A one-element array lets the anonymous listener record success, since a local variable
        // it captures must be effectively final.
        final boolean[] linked = new boolean[1];
        PartnerManager.getInstance().connectProvider(activity, provider, new PartnerListener() {
            @Override
            public void onHealthPlatformResult(HealthPlatform platform, boolean success, int errorCode) {
            }

            @Override
            public void onProviderResult(PartnerProvider partner, boolean success, int errorCode) {
                linked[0] = success;
            }
        });
        // connectProvider starts the sign-in activity for a result. That request is taken and
        // answered with a code plus the state it carried.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PartnerAccountService.EXTRA_CODE, provider + "-code-1")
                .putExtra(PartnerAccountService.EXTRA_STATE, signIn.intent.getStringExtra(PartnerAccountService.EXTRA_STATE)));
        // The listener reports success asynchronously. If it reports failure, linked[0] stays
        // false and this wait does not complete.
        waitFor(provider + " linked", () -> linked[0]);
    }

    private static RecyclerView rows(PartnerActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.partner_activity_recycler_view);
        // Each pass measures with an unspecified size and lays out into 1000 by 2000, then idles
        // the looper. The second pass picks up adapter changes posted during the first, so the
        // rows are current.
        for (int pass = 0; pass < 2; pass++) {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    private static Switch rowSwitch(PartnerActivity screen, int position) {
        // The row's switch is looked up by the id workout_audio_setting_item.
        return rows(screen).getChildAt(position).findViewById(R.id.workout_audio_setting_item);
    }

    private static String rowName(PartnerActivity screen, int position) {
        ViewGroup row = (ViewGroup) rows(screen).getChildAt(position);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Switch is itself a TextView, so it is excluded to return the row's label rather than
            // the switch text. If a row has no other TextView, the method returns null.
            if (row.getChildAt(i) instanceof TextView && !(row.getChildAt(i) instanceof Switch)) {
                return ((TextView) row.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
