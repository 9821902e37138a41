/*
 * Robolectric tests that hand intents to FcmListenerService through deliver, then check the
 * notification it posts and where a tap on it leads, and that a new token reaches the account held
 * by the ApiServer test server. setUp gives each test a fresh server with the demo account signed
 * in, and tearDown stops it. The notifications and resolve helpers read back the posted
 * notification and the activity its tap intent resolves to. serverAccount fetches the account JSON
 * from the server itself with the stored access token, so token checks see what the server holds
 * rather than the app's own copy.
 */
package com.torrebex.android.system.services;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.LauncherActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Push messages through the messaging service: a message's notification opens its link (or the
 * app when it has none), and a new token reaches the account on the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A message's notification opens the app at its link; one without a link opens the app. */
    @Test
    public void notificationOpensItsLinkOrTheApp() {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "campaign")
                .putExtra("gcm.notification.body", "A new plan for you")
                .putExtra("mp_cta", "acme-app://test?sku=plan-run-5k"));

        // The shadow returns the notification posted under id 0 with no tag.
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertNotNull("no notification shown", shown);
        assertEquals("A new plan for you", shadowOf(shown).getContentText().toString());
        // getSavedIntent unwraps the PendingIntent, giving the intent a tap would send.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("acme-app://test?sku=plan-run-5k", tap.getDataString());
        // Asks the package manager which activity takes the tap; the link must land on
        // LauncherActivity, not open a screen directly.
        assertEquals(LauncherActivity.class.getName(), resolve(tap));

        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "campaign")
                .putExtra("gcm.notification.body", "Time to train"));

        // Reads id 0 again; the asserted text shows that the second message's notification now
        // sits under that id.
        Notification plain = shadowOf(notifications()).getNotification(0);
        assertEquals("Time to train", shadowOf(plain).getContentText().toString());
        assertEquals(LauncherActivity.class.getName(), resolve(shadowOf(plain.contentIntent).getSavedIntent()));
    }

    /** A refreshed token is posted to the account when the home screen next shows. */
    @Test
    public void newTokenReachesTheAccount() throws Exception {
        // The account must be loaded before the token arrives, or there is no account to attach
        // the token to.
        startApp();
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);

        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-123"));
        // Showing the home screen is the step that posts the pending token.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        waitFor("the token on the account", () -> "fcm-token-123".equals(serverAccount().optString("fcm-token")));

        // the next token replaces it when home shows again
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-456"));
        // Pausing and resuming makes the home screen show again, which posts the replacement
        // token.
        home.pause().resume();
        waitFor("the second token on the account", () -> "fcm-token-456".equals(serverAccount().optString("fcm-token")));
    }

    private static void deliver(Intent message) {
        // create then startCommand (flags 0, start id 1) runs onCreate and onStartCommand, handing
        // the intent to the service as the system would.
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String resolve(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        // Null when no activity matches the intent.
        return info != null ? info.activityInfo.name : null;
    }

    private JSONObject serverAccount() {
        try {
            String token = new SettingsManager(app()).getValue("user_access_token").toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/account").openConnection();
            // Basic auth with the access token as user name and an empty password, so "token:" is
            // encoded.
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((token + ":").getBytes(StandardCharsets.UTF_8)));
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Wraps any failure in an unchecked error, so callers inside lambdas need no exception
            // handling and the test still fails.
            throw new AssertionError(e);
        }
    }
}
