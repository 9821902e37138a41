/*
 * Boots the app for the signed-in demo account and checks what the subscription manager reports
 * for an account that has not paid: not subscribed, no expiration date, no entitlement to the
 * strength plan, and a free trial still on offer.
 */
package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrebex.android.apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // Every test starts its own server in setUp, so the server is stopped after each one.
        server.stop();
    }

    @Test
    public void signedInStartAnswersUnpaid() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // The subscription checks run only after the boot has filled the library, so they see the
        // state that the boot loaded.
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("plan-run-5k"));

        SubscriptionManager subscriptions = SubscriptionManager.getInstance();
        assertFalse(subscriptions.isSubscribed());
        assertNull(subscriptions.getExpirationDate());
        assertFalse(subscriptions.hasEntitlement("plan-strength"));
        assertTrue(subscriptions.isFreeTrialAvailable());
    }
}
