package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.callbacks.EmailVerificationCallback.EmailVerificationResult;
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

    private static UserProfile profile(String email, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        map.put("first_name", "Robin");
        return new UserProfile(map);
    }

    private static RegistrationResult register(String email, String password) {
        AtomicReference<RegistrationResult> result = new AtomicReference<>();
        AccountManager.getInstance().registerAccount(profile(email, password), (success, details) -> result.set(details), "test");
        waitFor("the sign-up answer", () -> result.get() != null);
        return result.get();
    }

    private static EmailVerificationResult signIn(String email, String password) {
        AtomicReference<EmailVerificationResult> result = new AtomicReference<>();
        AccountManager.getInstance().loginWithEmail(email, password, (success, details) -> result.set(details));
        waitFor("the sign-in answer", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void signUpThenSignIn() {
        assertEquals(RegistrationResult.Success, register("robin@example.com", "secret99"));
        assertEquals(RegistrationResult.AccountAlreadyExists, register("robin@example.com", "other123"));

        PEARAPIManager.getInstance().signOut();
        assertEquals(EmailVerificationResult.Success, signIn("robin@example.com", "secret99"));
        assertTrue(PEARAPIManager.getInstance().isSignedIn());
        assertEquals("robin@example.com", AccountManager.getInstance().getAccount().getEmail());
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertEquals(EmailVerificationResult.Failed, signIn("demo@example.com", "wrong-pass"));
        assertFalse(PEARAPIManager.getInstance().isSignedIn());
    }
}
