/*
 * Robolectric tests of the health platform button on the home menu and on onboarding, run against
 * a local server with the demo account signed in. Each test installs the chosen platform's
 * package, with an activity that resolves its permission intent, before the app starts. It then
 * clicks the button, answers the permission request, and checks the button's text, any error
 * dialog, and which platform PartnerManager reports as connected. Build.MANUFACTURER is
 * overwritten by one test and restored after each one.
 */
package com.torrebex.android.ui.fragments;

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
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.partner.PartnerListener.HealthPlatform;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.partnerservices.HealthPlatformService;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.OnBoardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The health platform button of the home menu and of the onboarding: Google Fit on other devices,
 * Samsung Health on Samsung devices, each over the platform's stand-in, whose permission screen
 * the test answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConnectFragmentTest {

    private ApiServer server;
    /**
     * Keeps the device maker as it was before the test, since a test writes Build.MANUFACTURER, a
     * static field.
     */
    private String manufacturer;

    @Before
    public void setUp() throws Exception {
        manufacturer = Build.MANUFACTURER;
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        // Restores the maker so the next test does not run as a Samsung device.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        server.stop();
    }

    /** The menu's button opens Google Fit's permission screen; its grant selects Google Fit. */
    @Test
    public void menuConnectsGoogleFit() throws Exception {
        // Installed before the app starts, so startup already finds the platform.
        installPlatform(HealthPlatformService.GOOGLE_FIT);
        startApp();
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On a device that is not made by Samsung, this menu button is titled for Google Fit.
        Button button = home.findViewById(R.id.shealth_active_button);
        assertEquals(app().getString(R.string.google_fit_title), button.getText().toString());

        button.performClick();

        // Google Fit's permission screen is started for a result, which is answered here with
        // RESULT_OK and a granted extra.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(HealthPlatformService.ACTION_REQUEST_PERMISSION, request.getAction());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(HealthPlatformService.EXTRA_GRANTED, true));
        // The button's text changes only after the result is handled, so it is polled for.
        waitFor("the button's update", () -> button.getText().toString().equals(app().getString(R.string.google_fit_connected)));
        assertTrue(PartnerManager.getInstance().isHealthPlatformConnected(HealthPlatform.GoogleFit));
        assertFalse(PartnerManager.getInstance().isHealthPlatformConnected(HealthPlatform.SHealth));
    }

    /**
     * On a Samsung device the onboarding's connect button asks Samsung Health; when the user
     * refuses, an error dialog says so and nothing is connected.
     */
    @Test
    public void onboardingSamsungHealthRefusedShowsError() throws Exception {
        // Posing as a Samsung device makes the onboarding ask Samsung Health.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        installPlatform(HealthPlatformService.SAMSUNG_HEALTH);
        startApp();
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        onboarding.showBiometricsScreen();
        // The biometrics page's button appears only after the screen is shown, so it is polled
        // for.
        waitFor("the biometrics page's health button", () -> onboarding.findViewById(R.id.shealth_connect_button) != null);
        Button button = onboarding.findViewById(R.id.shealth_connect_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(app().getString(R.string.shealth_not_connected_button_title), button.getText().toString());

        button.performClick();

        // Samsung Health's screen is started plainly, not for a result; its answer comes back as
        // the broadcast below.
        Intent request = shadowOf(onboarding).getNextStartedActivity();
        assertNotNull("Samsung Health's permission screen was not opened", request);
        assertEquals(HealthPlatformService.SAMSUNG_HEALTH, request.getPackage());
        // A refusal is sent as a permission-result broadcast with granted set to false.
        app().sendBroadcast(new Intent(HealthPlatformService.ACTION_PERMISSION_RESULT)
                .putExtra(HealthPlatformService.EXTRA_GRANTED, false));
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(viewShows(dialog.getWindow().getDecorView(), app().getString(R.string.steps_permission_not_allowed_error)));
        assertFalse(PartnerManager.getInstance().isHealthPlatformConnected(HealthPlatform.SHealth));
        // After the refusal the button is still enabled.
        assertTrue(button.isEnabled());
    }

    /** Installs the platform's app, with its permission screen. */
    private static void installPlatform(String platform) {
        // Installs the package, then registers an activity in it as the match for the platform's
        // permission intent, so that intent resolves.
        PackageInfo info = new PackageInfo();
        info.packageName = platform;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = platform;
        screen.activityInfo.name = platform + ".PermissionActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                HealthPlatformService.get(app(), platform).newPermissionIntent(), screen);
    }

    private static boolean viewShows(View view, String text) {
        // A depth-first search that matches any TextView whose text contains the string, not only
        // an exact match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (viewShows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
