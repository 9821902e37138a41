/*
 * Robolectric tests that drive the settings screen as a signed-in user against a local API server
 * started for each test. Each test reaches the settings through the home menu, clicks rows by
 * their visible title and checks the screen, dialog or stored value that row leads to. setUp
 * starts the server, signs the demo account in on it, starts the app and waits until
 * AccountManager holds a username, so every test begins with a loaded account; tearDown stops the
 * server. The static helpers opened, settingsFromHomeMenu, clickRow, serverGet, withText and
 * latestDialog are also imported by the calibration and workout-audio tests, so changing them
 * changes those tests too.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.returnResult;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startLauncher;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.started;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.binding.AbstractSignInBinding;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SettingsLegalNoticeFragment;
import com.torrebex.android.ui.widgets.dialogs.LegalDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its base URL is also what the developer
     * screen must show as the selected server.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // Every test relies on the account being loaded, so setUp blocks until a username is
        // present; the label names the condition if the wait fails.
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next screen the app started, checked for its class and brought up with its intent. */
    static <T extends Activity> T opened(Class<T> type) {
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity removes the oldest recorded intent, so each call consumes one and
        // the next call sees the following one or null.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded intent carries its extras into the new screen; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The settings, as the home screen's menu opens them. */
    static SettingsActivity settingsFromHomeMenu() {
        // A HomeActivity is built only to press its settings button, whose click merely records an
        // intent that opened then turns into a real SettingsActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_menu_settings_button).performClick();
        return opened(SettingsActivity.class);
    }

    /**
     * Finds the adapter item equal to the string resource's text and clicks it as the list would,
     * so the activity's item listener gets the same position; matching is by text, so a changed
     * title string or adapter item type breaks the match.
     */
    static void clickRow(SettingsActivity settings, int titleRes) {
        ListView list = settings.findViewById(R.id.settings_activity_list_view);
        String title = settings.getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                // getView with no convertView inflates a detached row; performItemClick only needs
                // it as the clicked view and receives i as both position and id.
                View row = list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached when no item equals the title, including when the adapter is empty.
        throw new AssertionError("no settings row " + title);
    }

    /** What the API replacement holds now, read with the app's stored session token. */
    static JSONObject serverGet(ApiServer server, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // The stored token is sent as the Basic user name with an empty password: for a token abc
        // the header value is Basic plus the Base64 of abc followed by a colon.
        String token = SettingsManager.getInstance().getString("user_access_token") + ":";
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        // getInputStream throws on an error status, so a failed request fails the test instead of
        // yielding a body to parse.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The view of the screen that shows this text. */
    static View withText(Activity activity, int textRes) {
        // Searches from the window's decor view so any view in the activity's window can match,
        // and fails naming the wanted text when none does.
        View view = withText(activity.getWindow().getDecorView(), activity.getString(textRes));
        assertNotNull("nothing shows " + activity.getString(textRes), view);
        return view;
    }

    /**
     * Depth-first in child order: the first TextView, buttons included as subclasses, whose whole
     * text equals the string wins; partial matches do not count, and null means nothing matched.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asserting isShowing keeps a dialog that an earlier step already dismissed from passing as
     * the current one.
     */
    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void homeMenuOpensSettingsWhoseRowsOpenTheirScreens() {
        SettingsActivity settings = settingsFromHomeMenu();

        // Each click records one intent and opened consumes it at once, so the next click's intent
        // is the next one read while the settings screen stays open.
        clickRow(settings, R.string.settings_user_profile);
        opened(UserProfileSettingsActivity.class);
        clickRow(settings, R.string.settings_audio_title);
        SettingsWorkoutAudioActivity audio = opened(SettingsWorkoutAudioActivity.class);
        // The default of true makes the check fail when the extra is absent, so the row must put
        // false explicitly.
        assertFalse(audio.getIntent().getBooleanExtra(SettingsWorkoutAudioActivity.LAUNCHED_FROM_INSITU_KEY, true));
        clickRow(settings, R.string.settings_calibration_title);
        opened(SettingsCalibrationActivity.class);
    }

    @Test
    public void signOutAsksFirstThenEndsTheSessionAndOpensTheLauncher() {
        // Controllers are kept rather than bare activities so both screens can later be taken
        // through their lifecycle to destruction.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_menu_settings_button).performClick();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        SettingsActivity settings = screen.get();

        clickRow(settings, R.string.settings_sign_out);
        // Declining must leave the session intact and start no screen.
        latestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(PEARAPIManager.getInstance().isSignedIn());
        assertNull(shadowOf(app()).getNextStartedActivity());

        clickRow(settings, R.string.settings_sign_out);
        latestDialog().findViewById(R.id.dialog_positive_button).performClick();

        // Confirming clears the stored token, ends the PEARAPIManager session and starts the
        // launcher with CLEAR_TASK set.
        assertNull(SettingsManager.getInstance().getString("user_access_token"));
        assertFalse(PEARAPIManager.getInstance().isSignedIn());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the task's screens go, as NEW_TASK|CLEAR_TASK has it; the launcher opens onboarding
        screen.pause().stop().destroy();
        home.pause().stop().destroy();
        // follow must yield the onboarding screen the launcher started; the cast fails if another
        // screen comes next.
        Activity launcher = startLauncher();
        OnBoardingActivity onBoarding = (OnBoardingActivity) follow();
        // and signing in again in the same process reaches home
        withText(onBoarding, R.string.sign_in).performClick();
        // Idling runs the fragment transaction the sign-in click queued, so the form fragment can
        // be found in the container.
        shadowOf(Looper.getMainLooper()).idle();
        // Binding the fragment's existing view gives named access to its fields.
        AbstractSignInBinding form = DataBindingUtil.bind(onBoarding.getFragmentManager()
                .findFragmentById(R.id.onboarding_fragment_container).getView());
        form.emailEditText.setText("demo@example.com");
        form.passwordEditText.setText("demo1234");
        // facebookSignInText is the view this test clicks to submit the entered credentials.
        form.facebookSignInText.performClick();
        waitFor("onboarding to finish", onBoarding::isFinishing);
        // Hands onboarding's result back to the launcher, after which the first started screen
        // must be HomeActivity.
        returnResult(onBoarding, launcher);
        assertTrue(started().get(0) instanceof HomeActivity);
    }

    @Test
    public void reviewRowRatesTheAppInTheStore() {
        // An empty PackageInfo under the Play services package name is installed in Robolectric's
        // package manager before the settings open.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(playServices);
        SettingsActivity settings = settingsFromHomeMenu();

        clickRow(settings, R.string.settings_rating_title);
        Dialog prompt = latestDialog();
        assertEquals(settings.getString(R.string.rating_message),
                ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        prompt.findViewById(R.id.dialog_positive_button).performClick();

        Intent store = shadowOf(app()).getNextStartedActivity();
        // The store intent uses the market scheme with this app's own package name, and
        // rate.complete reads 1 afterwards, with 0 as the fallback if never set.
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        assertEquals(1, SettingsManager.getInstance().getInteger("rate.complete", 0).intValue());
    }

    @Test
    public void termsAndPrivacyRowsShowTheirDocuments() {
        SettingsActivity settings = settingsFromHomeMenu();

        clickRow(settings, R.string.settings_terms_of_use_title);
        Dialog terms = latestDialog();
        assertTrue(terms instanceof LegalDialog);
        assertEquals(settings.getString(R.string.legal_terms_of_use_text),
                ((TextView) terms.findViewById(R.id.settings_legal_notice_fragment_legal_text_view)).getText().toString());
        // Idling before the touch lets the dialog finish laying out; touch then hits the first
        // ImageButton found, the dialog's close control, which must dismiss it.
        shadowOf(Looper.getMainLooper()).idle();
        touch(findFirst(terms.getWindow().getDecorView(), ImageButton.class));
        assertFalse(terms.isShowing());

        clickRow(settings, R.string.settings_privacy_title);
        Dialog privacy = latestDialog();
        assertEquals(settings.getString(R.string.legal_privacy_text),
                ((TextView) privacy.findViewById(R.id.settings_legal_notice_fragment_legal_text_view)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        touch(findFirst(privacy.getWindow().getDecorView(), ImageButton.class));
        assertFalse(privacy.isShowing());

        // The notice as a screen of its own: title and text from its arguments, its X leaves
        SettingsLegalNoticeFragment notice = new SettingsLegalNoticeFragment();
        Bundle args = new Bundle();
        args.putInt(SettingsLegalNoticeFragment.TITLE_KEY, R.string.settings_privacy_title);
        args.putInt(SettingsLegalNoticeFragment.INFORMATION_KEY, R.string.legal_privacy_text);
        notice.setArguments(args);
        // commitNow adds the fragment into the screen's content at once so its view exists for the
        // checks; its close control then finishes the whole settings activity.
        settings.getFragmentManager().beginTransaction().add(android.R.id.content, notice).commitNow();
        assertEquals(settings.getString(R.string.settings_privacy_title),
                ((TextView) notice.getView().findViewById(R.id.settings_legal_notice_fragment_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        touch(findFirst(notice.getView(), ImageButton.class));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void developerButtonOpensServerListNotificationsAndSubscriptionTools() {
        SettingsActivity settings = settingsFromHomeMenu();
        // The developer entry is found by its text anywhere in the settings window rather than as
        // a list row.
        withText(settings, R.string.developer_title).performClick();
        DeveloperActivity developer = opened(DeveloperActivity.class);

        RadioGroup servers = developer.findViewById(R.id.server_radio_group);
        // The radio group fills after the screen opens, so the test waits for its first child.
        waitFor("the server list", () -> servers.getChildCount() > 0);
        RadioButton current = (RadioButton) servers.getChildAt(0);
        // The first button is the current server: its label ends with this test's server URL and
        // it starts checked.
        assertTrue(current.getText().toString().endsWith(server.getBaseUrl()));
        assertTrue(current.isChecked());

        String status = ((TextView) developer.findViewById(R.id.developer_subscription_info)).getText().toString();
        // On this server the demo account's subscription reads as expired, and the trial button is
        // visible.
        assertTrue(status, status.startsWith("Subscription expired"));
        assertEquals(View.VISIBLE, developer.findViewById(R.id.developer_start_trial_button).getVisibility());

        withText(developer, R.string.developer_push_channel).performClick();
        NotificationManager notifications = (NotificationManager) developer.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pressing the push channel button posts exactly one notification, counted through the
        // notification manager's shadow.
        assertEquals(1, shadowOf(notifications).size());
    }
}
