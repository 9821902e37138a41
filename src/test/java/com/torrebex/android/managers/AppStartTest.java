/*
 * Tests app start-up against a local ApiServer in three cases: a signed-in cold start, the first
 * launch after an upgrade from an older version's stored sign-in data, and the return from the
 * background. Each test seeds the stored state before starting the app. It then waits on the
 * managers' state or the server's answers, since start-up work finishes asynchronously.
 */
package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.launch;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.system.ServiceStatusChecker;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedInStartBootsLibraryZonesAndAccount() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();

        // Checked at once after startApp(), while the library and the zones are awaited below
        // because the boot fills them asynchronously.
        assertTrue(ServiceStatusChecker.isAllRunning());
        waitFor("the boot's library", () -> !LibraryManager.getInstance().getWorkouts().isEmpty());
        waitFor("the boot's zones", () -> !ZoneManager.getInstance().getHeartRateZones().getZones().isEmpty());
        assertEquals("demo@example.com", AccountManager.getInstance().getAccount().getEmail());
    }

    /**
     * The first launch after an upgrade from 2.4: the old app's stored sign-in still holds, and the
     * stored account's fitness level "average" becomes "about_average" on the server.
     */
    @Test
    public void upgradeKeepsTheOldSignInAndGoesHome() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        SettingsManager settings = new SettingsManager(app());
        // The token is moved out of the current settings and put under the old preference key, so
        // the launch finds it only where the older app kept it.
        String token = settings.getString("user_access_token");
        settings.remove("user_access_token");
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("previous_app_version_key", "2.4.1").putString("user_token_key", token).commit();
        // The stored account carries the old level value that the upgrade must convert.
        JsonFileUtils.writeMap(new File(app().getDir("account_info", Context.MODE_PRIVATE), "account.json"),
                Map.of("email", "demo@example.com", "profile", Map.of("fitness_level", "average")));
        // an old settings file without a saved identity
        JsonFileUtils.writeMap(new File(app().getFilesDir(), "settings.json"), Map.of());

        // Ending on HomeActivity shows that the moved token was accepted as a sign-in.
        assertTrue(launch() instanceof HomeActivity);
        // The version key is rewritten once the migrations finish; waiting for it keeps the level
        // check from starting before the upgrade.
        waitFor("the migrations' end", () -> "9.1.3".equals(PreferenceManager.getDefaultSharedPreferences(app())
                .getString("previous_app_version_key", null)));
        // the server's account, asked again once each answer is in
        String[] level = {""};
        // Polls without piling up requests. An empty string means no request yet and null means
        // one is out. A wrong answer sends another request through the null reset, and only
        // about_average ends the wait.
        waitFor("the upgraded fitness level", () -> {
            if (level[0] != null && !level[0].equals("about_average")) {
                level[0] = null;
                PEARAPIManager.getInstance().getBoot(boot -> level[0] = boot.optJSONObject("account").optJSONObject("profile").optString("fitness_level"), null);
            }
            return "about_average".equals(level[0]);
        });
    }

    /** Back from the background, the app asks for the account's gyms again: one left meanwhile shows as left. */
    @Test
    public void backFromTheBackgroundTheGymsAreFetchedAgain() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // setup() creates, starts and resumes the screen; pause() and stop() then put the app in
        // the background.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen.pause().stop();

        // the gym is left on another device
        HttpURLConnection leave = (HttpURLConnection) new URL(server.getBaseUrl() + "/connections/club-1/toggle").openConnection();
        leave.setRequestMethod("PUT");
        // Basic auth with the access token as user name and an empty password, encoded as the
        // token followed by a colon.
        leave.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (new SettingsManager(app()).getString("user_access_token") + ":").getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, leave.getResponseCode());

        // Bringing the screen back to the foreground must trigger the refetch, and the wait ends
        // when the first gym shows as inactive.
        screen.start().resume();
        waitFor("the gym left", () -> AccountManager.getInstance().getConnections() != null
                && !AccountManager.getInstance().getConnections().getGyms().get(0).isActive());
    }
}
