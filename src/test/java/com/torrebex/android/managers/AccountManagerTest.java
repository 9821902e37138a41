/*
 * Checks that a sign-up is refused, against a local ApiServer with the app started and no sign-in.
 * register() submits a profile through AccountManager and blocks until the callback delivers its
 * RegistrationResult.
 */
package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.login.callbacks.RegistrationCallback.RegistrationResult;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.pear.PEARAPIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only email, password and a first name go into the map the profile is built from.
     */
    private static UserProfile profile(String email, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        map.put("first_name", "Robin");
        return new UserProfile(map);
    }

    private static RegistrationResult register(String email, String password) {
        AtomicReference<RegistrationResult> result = new AtomicReference<>();
        // The callback's success flag is ignored and only the detailed result is kept; the wait
        // lasts until that result is non-null.
        AccountManager.getInstance().registerAccount(profile(email, password), (success, details) -> result.set(details), "test");
        waitFor("the sign-up answer", () -> result.get() != null);
        return result.get();
    }

    /** A sign-up with an address that has an account already is refused as such. */
    @Test
    public void signUpWithATakenAddressIsRefused() {
        assertEquals(RegistrationResult.AccountAlreadyExists, register("demo@example.com", "other123"));
        // The refusal must leave the API manager signed out, not signed in as the existing
        // account.
        assertFalse(PEARAPIManager.getInstance().isSignedIn());
    }
}
