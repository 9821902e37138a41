/*
 * Drives the launcher through two onboarding flows under Robolectric, against an API server that
 * is started fresh for each test and stopped after it. One test sets the race-onboarding setting,
 * walks the race pace, goals, level and plan review pages, and then checks three things: the
 * fitness level stored on the server's account, the cleared setting, and that Home opens. The
 * other stores a migration token so onboarding opens on the external sign-up page. There a
 * three-letter password keeps the page and shows a dialog, and a longer one moves on to biometrics
 * and becomes the password the server accepts. Both shown helpers idle the main looper before
 * reading the fragment container, so any page change queued by a click has already run.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.returnResult;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startLauncher;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.started;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findHint;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingGoalsFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingRacePaceFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The onboarding paths that a setting or an outside sign-in service opens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingProvidersTest {

    private ApiServer server;
    /**
     * Each test assigns this from follow() before it calls shown(), because shown() reads the
     * fragment manager through it.
     */
    private OnBoardingActivity onBoarding;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void racePacePagesSaveTheLevelAndOpenHome() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        // A value above zero makes the launcher route to race onboarding. It must be written
        // before startLauncher, and the test expects it to be cleared once the flow ends.
        new SettingsManager(com.torrebex.android.AppTestSupport.app()).setValue("race_onboarding_needed", 1);
        Activity launcher = startLauncher();
        onBoarding = (OnBoardingActivity) follow();

        tapText(shown(OnBoardingRacePaceFragment.class).getView(), onBoarding.getString(R.string.continue_title));
        // The goal and level cards are found by view tag rather than text. Picking "beginner" is
        // expected to reach the server as fitness_level "out_of_shape".
        click(shown(OnBoardingGoalsFragment.class).getView().findViewWithTag("personal_best"));
        click(shown(OnBoardingLevelFragment.class).getView().findViewWithTag("beginner"));
        // The buttons come back in layout order. Index 2 is taken as Target Time, and the last
        // button ends the review.
        List<Button> review = buttons(shown(OnBoardingPlanReviewFragment.class).getView());
        // Target Time: the picked 7 stands when the picker opens again
        click(review.get(2));
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker)).setValue(7);
        // Only the done button commits the picker value. That is why reopening the dialog shows 7
        // and not the picker's default.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done_button));
        click(review.get(2));
        assertEquals(7, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker)).getValue());
        // The second dialog is dismissed without done, so nothing is picked again.
        ShadowDialog.getLatestDialog().dismiss();
        click(review.get(review.size() - 1));

        // The activity finishes asynchronously after the last tap, so this polls instead of
        // asserting at once.
        waitFor("onboarding to finish", () -> onBoarding.isFinishing());
        // The account is read back over HTTP, which shows the level reached the server and not
        // only local state.
        assertEquals("out_of_shape", account().getJSONObject("profile").getString("fitness_level"));
        assertFalse(SettingsManager.getInstance().getInteger("race_onboarding_needed", 0) > 0);
        // Handing onboarding's result to the launcher is what makes the launcher start
        // HomeActivity as its first started activity.
        returnResult(onBoarding, launcher);
        assertTrue(started().get(0) instanceof HomeActivity);
    }

    @Test
    public void migratedAccountSetsItsPasswordOnTheExternalSignUpPage() throws Exception {
        // Only the stored token is set here, with no onboarding flag. The token by itself leads
        // the launcher to the external sign-up page.
        new SettingsManager(com.torrebex.android.AppTestSupport.app()).setValue("trx_migration_token", "legacy-42:old-?token");
        Activity launcher = startLauncher();
        // The launcher starts onboarding asynchronously, so this waits for a started intent before
        // follow() picks it up.
        waitFor("the onboarding screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        onBoarding = (OnBoardingActivity) follow();

        // The form fields sit inside the first child of the fragment's root. Child 5 of that form
        // is used as the submit button, so reordering the layout breaks these lookups.
        ViewGroup form = (ViewGroup) ((ViewGroup) shown(ExternalSignUpFragment.class).getView()).getChildAt(0);
        findHint(form, onBoarding.getString(R.string.sign_up_name_hint)).setText("Dana Demo");
        findHint(form, onBoarding.getString(R.string.login_email_hint)).setText("demo@example.com");
        EditText password = (EditText) findHint(form, onBoarding.getString(R.string.login_password_hint));
        password.setText("abc");
        // A width above zero shows the terms-of-use text was laid out, not merely inflated.
        assertTrue(findText(form, onBoarding.getString(R.string.settings_terms_of_use_title)).getWidth() > 0);
        // With "abc" as the password, submitting opens a dialog and the page stays on
        // ExternalSignUpFragment.
        click(form.getChildAt(5));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof ExternalSignUpFragment);

        ShadowDialog.getLatestDialog().dismiss();
        password.setText("new-secret");
        click(form.getChildAt(5));
        waitFor("the biometrics page", () -> shown() instanceof OnBoardingBiometricsFragment);
        // Finishing the migration turns off external sign-in. The next line then proves the server
        // accepts the new password.
        assertFalse(SettingsManager.getInstance().isExternalSignInEnabled());
        signedInAs(server, "demo@example.com", "new-secret");
    }

    private Fragment shown() {
        // Idling first runs pending fragment transactions, so the container holds the current
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        return onBoarding.getFragmentManager().findFragmentById(R.id.onboarding_fragment_container);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        Fragment fragment = shown();
        // The message names the fragment actually shown, which makes a wrong page easy to spot.
        assertTrue("shown: " + fragment, type.isInstance(fragment));
        return type.cast(fragment);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the event, so a view with
        // no listener fails here. The idle afterwards runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's buttons in layout order. */
    private static List<Button> buttons(View root) {
        List<Button> found = new ArrayList<>();
        // The walk is depth-first and pre-order, which yields layout order. Views that are neither
        // buttons nor groups add nothing, so a tree without buttons gives an empty list.
        if (root instanceof Button) {
            found.add((Button) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The account as the API replacement holds it, read with the token the app stored. */
    private static JSONObject account() throws Exception {
        // The access token the app stored is sent as the Basic user name with an empty password,
        // which is why ":" is appended before encoding.
        String token = SettingsManager.getInstance().getString("user_access_token");
        String base = SettingsManager.getInstance().getString("TestAPIServer");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/account").openConnection();
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString((token + ":").getBytes(StandardCharsets.UTF_8)));
        // Try-with-resources closes the stream. An error status makes getInputStream throw, so a
        // rejected token fails the test instead of returning an empty account.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
