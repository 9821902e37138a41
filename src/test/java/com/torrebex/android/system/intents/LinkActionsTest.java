package com.torrebex.android.system.intents;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.returnResult;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findHint;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.login.callbacks.RegistrationCallback;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.services.ActionManager;
import com.torrebex.android.system.services.MasterInstallReferrerReceiver;
import com.torrebex.android.ui.activities.ChannelActivity;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.LauncherActivity;
import com.torrebex.android.ui.activities.TrainerProfileActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.branch.referral.PrefHelper;

/**
 * Links that open the app (a launcher intent's query parameters), kept by ActionManager and acted
 * on by IntentHandler when the home screen shows; the install referrer handed to Branch.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkActionsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ActionManager.getInstance().getParams().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A link with a plan's sku opens that plan's review screen once. */
    @Test
    public void skuLinkOpensReviewOnce() {
        signedInAs(server, "demo@example.com", "demo1234");
        ActivityController<HomeActivity> home = openLink("acme-app://open?sku=plan-run-5k&utm_source=mail");

        Intent review = started(home.get(), WorkoutReviewActivity.class);
        assertNotNull("the link opened no review", review);
        assertEquals("plan-run-5k", review.getStringExtra("WorkoutReviewPlanSKUKey"));

        home.pause().resume();
        assertNull("the link was acted on twice", started(home.get(), WorkoutReviewActivity.class));

        // a trainer invite given with it does not hold the plan back
        assertNotNull(started(openLink("acme-app://open?sku=plan-run-5k&trainer_invite_token=inv-sam").get(), WorkoutReviewActivity.class));
    }

    /** A link to a plan outside the library opens its review with the plan fetched from the store. */
    @Test
    public void skuLinkOfAStorePlanOpensTheFetchedPlan() {
        signedInAs(server, "demo@example.com", "demo1234");
        HomeActivity home = openLink("acme-app://open?sku=plan-strength").get();
        waitFor("the boot's coaches", () -> AppDataManager.getInstance().getCoach("coach-max") != null);

        Intent[] review = new Intent[1];
        waitFor("the fetched plan's review", () -> (review[0] = started(home, WorkoutReviewActivity.class)) != null);
        assertEquals("plan-strength", ((Map<?, ?>) review[0].getSerializableExtra("WorkoutReviewPlanStoreKey")).get("sku"));
        View screen = Robolectric.buildActivity(WorkoutReviewActivity.class, review[0]).setup().get().getWindow().getDecorView();
        assertNotNull(findText(screen, "Coached by Max Ortega"));
    }

    /** A plan link opened signed out opens the plan's review once the user has signed in. */
    @Test
    public void skuLinkOpenedSignedOutOpensTheReviewAfterSignIn() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("acme-app://open?sku=plan-strength"))).setup().get();
        waitFor("the launcher's route", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity onBoarding = follow();
        View screen = onBoarding.getWindow().getDecorView();
        tapText(screen, app().getString(R.string.sign_in));
        layoutAll(screen);
        findHint(screen, app().getString(R.string.login_email_hint)).setText("demo@example.com");
        findHint(screen, app().getString(R.string.login_password_hint)).setText("demo1234");
        tapText(screen, app().getString(R.string.sign_in_password));
        waitFor("the sign-in", onBoarding::isFinishing);

        // home opens, then the plan fetched from the store
        Activity[] shown = {returnResult(onBoarding, launcher)};
        waitFor("the plan's review", () -> shown[0] instanceof WorkoutReviewActivity
                || (shown[0] = follow()) instanceof WorkoutReviewActivity);
        assertNotNull(findText(shown[0].getWindow().getDecorView(), "Strength Basics"));
    }

    /** A scheduled workout, a channel and a coach each open their screen. */
    @Test
    public void scheduledChannelAndCoachLinksOpenTheirScreens() {
        signedInAs(server, "demo@example.com", "demo1234");

        Intent scheduled = started(openLink("acme-app://open?scheduled_id=w-free-run").get(), WorkoutReviewActivity.class);
        assertEquals("w-free-run", scheduled.getStringExtra("WorkoutReviewWorkoutIdKey"));

        Intent channel = started(openLink("acme-app://open?channel=ch-run").get(), ChannelActivity.class);
        assertEquals("ch-run", channel.getStringExtra(ChannelActivity.ChannelActivityType.getChannelKey()));

        Intent coach = started(openLink("acme-app://open?coach_id=coach-1").get(), TrainerProfileActivity.class);
        assertEquals("coach-1", coach.getStringExtra("trainer_id"));
    }

    /** A sku link drops a channel given with it: only the plan opens. */
    @Test
    public void skuWinsOverChannel() {
        signedInAs(server, "demo@example.com", "demo1234");

        HomeActivity home = openLink("acme-app://open?channel=ch-run&sku=plan-run-5k").get();

        assertNotNull(started(home, WorkoutReviewActivity.class));
        assertNull(started(home, ChannelActivity.class));
    }

    /** Affiliate and promotion of the link that brought the user go with the sign-up. */
    @Test
    public void affiliateLinkGoesWithSignUp() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("acme-app://join?pear_affiliate=aff-7&pear_promotion=spring"))).setup();
        Map<String, Object> fields = new HashMap<>();
        fields.put("email", "new.runner@example.com");
        fields.put("password", "secret123");
        fields.put("first_name", "New");
        fields.put("last_name", "Runner");
        final boolean[] joined = new boolean[1];
        AccountManager.getInstance().registerAccount(new UserProfile(fields), new RegistrationCallback() {
            @Override
            public void onResult(boolean success, RegistrationResult result) {
                joined[0] = success;
            }
        }, "email");

        waitFor("the sign-up", () -> joined[0]);
        assertEquals("aff-7", AccountManager.getInstance().getAccount().getString("pear_affiliate"));
        assertEquals("spring", AccountManager.getInstance().getAccount().getString("pear_promotion"));
    }

    /** A trainer's invite link makes the invite the account's pending trainer, which it can accept. */
    @Test
    public void trainerInviteLinkIsAccepted() {
        signedInAs(server, "demo@example.com", "demo1234");
        openLink("acme-app://invite?trainer_invite_token=inv-sam");
        assertTrue(AccountManager.getInstance().hasTrainer());

        final Boolean[] accepted = new Boolean[1];
        AccountManager.getInstance().syncTrainer(success -> accepted[0] = success);

        waitFor("the invite's answer", () -> accepted[0] != null);
        assertTrue(accepted[0]);
    }

    /** On a slow network the invite can be accepted before the trainer list has come. */
    @Test
    public void trainerInviteIsAcceptedBeforeTheTrainerListComes() {
        signedInAs(server, "demo@example.com", "demo1234");
        server.hold("/trainer/clients/invited/inv-sam");
        openLink("acme-app://invite?trainer_invite_token=inv-sam");

        final Boolean[] accepted = new Boolean[1];
        AccountManager.getInstance().syncTrainer(success -> accepted[0] = success);

        waitFor("the invite's answer", () -> accepted[0] != null);
        assertTrue(accepted[0]);
        server.release();
    }

    /**
     * The install referrer goes to Branch for its install session, and marks the new install, on
     * which a trainer's invite goes before a plan given with it.
     */
    @Test
    public void installReferrerReachesBranch() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "link_click_id=lc-42&utm_source=partner");

        new MasterInstallReferrerReceiver().onReceive(app(), referrer);

        assertEquals("link_click_id=lc-42&utm_source=partner", PrefHelper.getInstance(app()).getGooglePlayReferrer());
        assertEquals("lc-42", PrefHelper.getInstance(app()).getLinkClickIdentifier());

        signedInAs(server, "demo@example.com", "demo1234");
        assertNull(started(openLink("acme-app://open?sku=plan-run-5k&trainer_invite_token=inv-sam").get(), WorkoutReviewActivity.class));
        assertTrue(AccountManager.getInstance().hasTrainer());
    }

    /** The screen of that class among those the activity started (the home may also open others). */
    private static Intent started(Activity activity, Class<?> screen) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Opens the app with the link, as Android does, and shows the home screen it launches. */
    private static ActivityController<HomeActivity> openLink(String link) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        waitFor("the launcher's route", launcher::isFinishing);
        Intent home = started(launcher, HomeActivity.class);
        assertNotNull("the link did not open the home screen", home);
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }
}
