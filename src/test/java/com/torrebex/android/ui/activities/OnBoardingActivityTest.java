/*
 * Walks the signed-out path from the launcher through OnBoardingActivity's fragments under
 * Robolectric, with a local ApiServer started before and stopped after each test. launchSignedOut
 * keeps the launcher and the onboarding activity it starts. The helpers then read the fragment in
 * the onboarding container, find buttons, fields and links by their visible text or hint, and idle
 * the main looper after each click so that posted work and fragment changes land before the next
 * check. Outcomes are checked on screen and on the server: the account through /account with the
 * token the app saved, the mail it sent, and its magic codes. Facebook and Samsung sign-in finish
 * when the onboarding activity receives the result those sign-in screens return.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.returnResult;
import static com.torrebex.android.AppTestSupport.startLauncher;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.started;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.findHint;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.osp.app.signin.SamsungAccount;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.AbstractProfileBioBinding;
import com.torrebex.android.binding.AbstractSignInBinding;
import com.torrebex.android.binding.BaseCreateAccountBinding;
import com.torrebex.android.binding.BasePromptBinding;
import com.torrebex.android.binding.LoginEmailBinding;
import com.torrebex.android.binding.ProfileEditBindingBase;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.LoginEmailFragment;
import com.torrebex.android.ui.fragments.LoginEmailSentFragment;
import com.torrebex.android.ui.fragments.LoginFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingLandingFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingSignUpAccountFragment;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Signing up and in from the launcher, through the onboarding screens, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    private ApiServer server;
    /**
     * The launcher that started onboarding. returnResult later hands onboarding's result back to
     * it, and that is what opens home.
     */
    private Activity launcher;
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
    public void signedOutLaunchShowsTheLandingPager() {
        launchSignedOut();

        OnBoardingLandingFragment landing = shown(OnBoardingLandingFragment.class);
        ViewPager pager = landing.getView().findViewById(R.id.pager_container);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(button(landing.getView(), R.string.sign_up));
        assertNotNull(button(landing.getView(), R.string.sign_in));
    }

    @Test
    public void emailSignUpRefusesAShortPasswordThenCreatesTheAccount() throws Exception {
        launchSignedOut();
        // the sign-in page's link to sign-up
        touchLink(openSignIn().getRoot(), R.string.sign_up);
        BaseCreateAccountBinding form = DataBindingUtil.bind(shown(OnBoardingSignUpAccountFragment.class).getView());

        // A three-letter password is refused. The dialog names 4 as the shortest allowed length,
        // and the sign-up page stays shown.
        fillSignUp(form, "Ann Lee", "ann@example.com", "abc");
        assertEquals(app().getString(R.string.password_not_long_enough, "4"), dialogMessage());
        assertTrue(shown() instanceof OnBoardingSignUpAccountFragment);

        form.mboundView3.setText("abcd1234");
        // the password shows as typed and hides again
        tapText(form.getRoot(), "show");
        // A null transformation method means the text is drawn as typed; any transformation set
        // back means it is masked again.
        assertNull(form.mboundView3.getTransformationMethod());
        tapText(form.getRoot(), "hide");
        assertNotNull(form.mboundView3.getTransformationMethod());
        click(form.pearSignUpButton);
        waitFor("the biometrics page", () -> shown() instanceof OnBoardingBiometricsFragment);
        // The account is read back from the server. The full name "Ann Lee" has been split, so its
        // last name is "Lee".
        assertEquals("ann@example.com", account().getString("email"));
        assertEquals("Lee", account().getString("last_name"));
    }

    @Test
    public void biometricsAreSavedToTheAccountAndHomeOpens() throws Exception {
        launchSignedOut();
        fillSignUp(openSignUp(), "Bo Day", "bo@example.com", "secret12");
        waitFor("the biometrics page", () -> shown() instanceof OnBoardingBiometricsFragment);
        AbstractProfileBioBinding bio = DataBindingUtil.bind(shown().getView());

        // Next with every biometric empty is refused with a dialog. Only a non-empty message is
        // checked, and the dialog is dismissed so that later dialogs are the latest ones.
        click(bio.nextButton);
        assertTrue(dialogMessage().length() > 0);
        ShadowDialog.getLatestDialog().dismiss();

        click(field(bio.getRoot(), R.string.user_info_birthday_hint));
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        click(birthday.findViewById(R.id.dialog_done_button));
        tapText(bio.getRoot(), app().getString(R.string.user_info_gender_male));
        // the new account is in English units: feet and inches, pounds
        click(field(bio.getRoot(), R.string.user_info_height_hint));
        Dialog height = ShadowDialog.getLatestDialog();
        ((NumberPicker) height.findViewById(R.id.ones_picker)).setValue(5);
        ((NumberPicker) height.findViewById(R.id.thenths_picker)).setValue(11);
        click(height.findViewById(R.id.dialog_done_button));
        click(field(bio.getRoot(), R.string.user_info_weight_hint));
        Dialog weight = ShadowDialog.getLatestDialog();
        ((NumberPicker) weight.findViewById(R.id.ones_picker)).setValue(160);
        ((NumberPicker) weight.findViewById(R.id.thenths_picker)).setValue(0);
        click(weight.findViewById(R.id.dialog_done_button));
        click(bio.nextButton);

        waitFor("onboarding to finish", () -> onBoarding.isFinishing());
        JSONObject saved = account();
        assertTrue(saved.toString(), saved.getString("dob").startsWith("1990-05-17"));
        assertEquals("male", saved.getString("gender"));
        assertEquals(71 * 0.0254, saved.getDouble("height"), 0.001);
        assertEquals(160 * 453.592, saved.getDouble("weight"), 1);
        assertEquals(false, saved.getBoolean("metric"));
        // onboarding's finishing result reaches the launcher, and the activity that the launcher
        // then starts is home.
        Activity home = returnResult(onBoarding, launcher);
        assertTrue(home instanceof HomeActivity);

        // the new account reaches its movement assessment from home: no scores yet, its own code to scan
        View cards = home.findViewById(R.id.home_card_view);
        // The cards fill in after home opens, so each poll lays them out before searching. A last
        // layout pass before the tap makes sure the entry found is the one touched.
        waitFor("the assessment's entry", () -> { layoutAll(cards); return findText(cards, "Movement Assessment") != null; });
        layoutAll(cards);
        tapText(cards, "Movement Assessment");
        Activity assessment = follow();
        assertTrue(assessment instanceof PhysmodoActivity);
        assertTrue(findText(assessment.findViewById(android.R.id.content), app().getString(R.string.PhysmodoInfoMsgNewUser)).isShown());
        tapText(assessment.findViewById(R.id.footer_bar), app().getString(R.string.physmodo_show_qr));
        ImageView code = findFirst(assessment.findViewById(R.id.qr_code_wrapper), ImageView.class);
        // The QR image fills in after the tap, so the wait needs both the image shown and a
        // drawable set.
        waitFor("the account's QR code", () -> code.isShown() && code.getDrawable() != null);
    }

    @Test
    public void passwordSignInReportsAWrongPasswordThenGoesHome() {
        launchSignedOut();
        AbstractSignInBinding form = openSignIn();

        form.emailEditText.setText("demo@example.com");
        form.passwordEditText.setText("wrong-one");
        // The password sign-in button is found by its text, as a user would find it.
        tapText(form.getRoot(), app().getString(R.string.sign_in_password));
        waitFor("the sign-in error", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(app().getString(R.string.sign_on_error_message), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        form.passwordEditText.setText("demo1234");
        tapText(form.getRoot(), app().getString(R.string.sign_in_password));
        waitFor("onboarding to finish", () -> onBoarding.isFinishing());
        assertTrue(PEARAPIManager.getInstance().isSignedIn());
        assertEquals("demo@example.com", AccountManager.getInstance().getAccount().getEmail());
        returnResult(onBoarding, launcher);
        // home opens (and, for the demo account's pending trainer invite, the trainer screen over it)
        assertTrue(started().get(0) instanceof HomeActivity);
    }

    @Test
    public void forgotPasswordNeedsAnEmailThenSendsTheReset() {
        launchSignedOut();
        AbstractSignInBinding form = openSignIn();

        click(form.forgotPasswordImage);
        assertEquals(app().getString(R.string.forgot_password_error_message), dialogMessage());

        form.emailEditText.setText("demo@example.com");
        click(form.forgotPasswordImage);
        assertEquals(app().getString(R.string.forgot_password_message, "demo@example.com"), dialogMessage());
        waitFor("the reset mail", () -> !server.getMail("demo@example.com").isEmpty());
        assertEquals("password_reset", server.getMail("demo@example.com").get(0).optString("kind"));
    }

    @Test
    public void emailLinkSignInRefusesABadAddressThenSignsInWithTheReturningCode() {
        launchSignedOut();
        click(openSignIn().emailSignInButton);
        // the e-mail page's link goes back to password sign-in, and on again
        touchLink(shown(LoginEmailFragment.class).getView(), R.string.sign_in_password);
        AbstractSignInBinding signIn = DataBindingUtil.bind(shown(LoginFragment.class).getView());
        click(signIn.emailSignInButton);
        LoginEmailBinding form = DataBindingUtil.bind(shown(LoginEmailFragment.class).getView());

        field(form.getRoot(), R.string.login_email_hint).setText("demo@example");
        click(form.emailSubmitButton);
        // The address has no top-level domain and is refused with this exact message; the dialog
        // is dismissed before the retry.
        assertEquals("There is a problem with the provided email, please verify and try again.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        form.emailField.setText("demo@example.com");
        click(form.emailSubmitButton);
        waitFor("the sent page", () -> shown() instanceof LoginEmailSentFragment);
        BasePromptBinding sent = DataBindingUtil.bind(shown().getView());
        assertEquals(View.VISIBLE, sent.firstButton.getVisibility());
        // The server keeps the code it mailed, and the code is what the link carries back.
        String code = server.getMagicCode("demo@example.com");
        assertNotNull(code);
        // the sent page's link goes back to password sign-in
        touchLink(sent.getRoot(), R.string.sign_in_password);
        shown(LoginFragment.class);

        // the link in the mail opens the app at its launcher with the code; the onboarding screen
        // that asked for it hears of the code and signs in with it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("acme-app://signin?pml=" + code))
                .setClassName(app(), LauncherActivity.class.getName());
        Activity linkLauncher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        // The second launcher finishes, having handed the code to the onboarding screen already
        // open, and that screen then finishes signed in.
        waitFor("the link handed on, no second onboarding", linkLauncher::isFinishing);
        waitFor("onboarding to finish", () -> onBoarding.isFinishing());
        assertTrue(PEARAPIManager.getInstance().isSignedIn());
        returnResult(onBoarding, launcher);
        assertTrue(started().get(0) instanceof HomeActivity);
    }

    @Test
    public void facebookSignInReturnsFromTheSdkAndGoesHome() throws Exception {
        join("{\"email\":\"fay@example.com\",\"password\":\"fay-secret\","
                + "\"auth_token\":{\"facebook\":{\"token\":\"fb-token-7\",\"login_id\":\"fb-user-7\"}}}");
        launchSignedOut();
        click(openSignIn().facebookImage);
        facebookLogsIn("fb-token-7", "fb-user-7");

        waitFor("onboarding to finish", () -> onBoarding.isFinishing());
        assertEquals("fay@example.com", AccountManager.getInstance().getAccount().getEmail());
        returnResult(onBoarding, launcher);
        assertTrue(started().get(0) instanceof HomeActivity);
    }

    @Test
    public void facebookSignUpCreatesTheAccountAndGoesOnToBiometrics() {
        launchSignedOut();
        click(openSignUp().facebookSignUpButton);
        facebookLogsIn("fb-token-8", "fb-user-8");

        waitFor("the biometrics page", () -> shown() instanceof OnBoardingBiometricsFragment);
        assertTrue(PEARAPIManager.getInstance().isSignedIn());
        // Facebook gave no names: the profile page shows them empty
        UserProfileEditActivity edit = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        ProfileEditBindingBase names = DataBindingUtil.bind(edit.getFragmentManager()
                .findFragmentById(R.id.user_profile_edit_fragment_container).getView());
        // Joining the two names checks both at once: only two empty strings join to "".
        assertEquals("", names.nameEditText.getText().toString() + names.lastNameEditText.getText());
    }

    /** The SDK asks its own screen for the login; it answers as the SDK's login screen does. */
    private void facebookLogsIn(String accessToken, String userId) {
        // The Facebook SDK's login screen is the next activity started from the application. The
        // request it carries gives the application id and permissions that the token must match.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        LoginClient.Request request = login.getBundleExtra(com.facebook.login.LoginFragment.REQUEST_KEY)
                .getParcelable(com.facebook.login.LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(accessToken, request.getApplicationId(), userId,
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // The result reaches onboarding as if the SDK's screen had finished with RESULT_OK and a
        // token result for the same request.
        shadowOf(onBoarding).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(
                com.facebook.login.LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
    }

    @Test
    public void samsungAccountSignInReturnsFromTheServiceAndGoesHome() throws Exception {
        join("{\"email\":\"sam@example.com\",\"password\":\"sam-secret\","
                + "\"auth_token\":{\"samsung\":{\"token\":\"sa-token-3\",\"login_id\":\"sam@example.com\"}}}");
        ShadowBuild.setManufacturer("Samsung");
        // the Samsung account app is on this device
        ComponentName service = new ComponentName(SamsungAccount.PACKAGE_NAME, SamsungAccount.PACKAGE_NAME + ".SignInActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(service, new IntentFilter(SamsungAccount.ACTION_REQUEST_ACCESS_TOKEN));
        launchSignedOut();
        AbstractSignInBinding form = openSignIn();
        assertEquals(View.VISIBLE, form.samsungSignInButton.getVisibility());
        click(form.samsungSignInButton);

        // The button asks for a token through the Samsung account action. The answer goes back to
        // onboarding with the token and login id that the joined account holds.
        Intent signIn = shadowOf(app()).getNextStartedActivity();
        assertEquals(SamsungAccount.ACTION_REQUEST_ACCESS_TOKEN, signIn.getAction());
        shadowOf(onBoarding).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(SamsungAccount.EXTRA_ACCESS_TOKEN, "sa-token-3")
                .putExtra(SamsungAccount.EXTRA_LOGIN_ID, "sam@example.com"));

        waitFor("onboarding to finish", () -> onBoarding.isFinishing());
        assertEquals("sam@example.com", AccountManager.getInstance().getAccount().getEmail());
        returnResult(onBoarding, launcher);
        assertTrue(started().get(0) instanceof HomeActivity);
    }

    // --- the screens as a user meets them

    private void launchSignedOut() {
        launcher = startLauncher();
        // The next activity started after the launcher is expected to be onboarding; the cast
        // fails if the launcher went elsewhere.
        onBoarding = (OnBoardingActivity) follow();
    }

    private BaseCreateAccountBinding openSignUp() {
        // The sign-up button is found by its text on the landing page, and the returned binding is
        // for the sign-up fragment shown after the tap.
        click(button(shown(OnBoardingLandingFragment.class).getView(), R.string.sign_up));
        return DataBindingUtil.bind(shown(OnBoardingSignUpAccountFragment.class).getView());
    }

    private AbstractSignInBinding openSignIn() {
        click(button(shown(OnBoardingLandingFragment.class).getView(), R.string.sign_in));
        return DataBindingUtil.bind(shown(LoginFragment.class).getView());
    }

    /**
     * Fills name, email and password by their hints, then taps sign-up. Callers check the result
     * themselves, either a dialog or the next page.
     */
    private static void fillSignUp(BaseCreateAccountBinding form, String name, String email, String password) {
        field(form.getRoot(), R.string.sign_up_name_hint).setText(name);
        field(form.getRoot(), R.string.login_email_hint).setText(email);
        field(form.getRoot(), R.string.login_password_hint).setText(password);
        click(form.pearSignUpButton);
    }

    /** The field that a user finds by its label. */
    private static TextView field(View root, int hintId) {
        // A missing field fails the test with the label it was looked for by, rather than with a
        // null dereference later.
        TextView field = findHint(root, app().getString(hintId));
        assertNotNull("a field labelled " + app().getString(hintId), field);
        return field;
    }

    private Fragment shown() {
        // Idling first lets pending fragment transactions and posted work finish, so the fragment
        // returned is the one now in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return onBoarding.getFragmentManager().findFragmentById(R.id.onboarding_fragment_container);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        Fragment fragment = shown();
        // The failure message names the fragment actually shown, which tells where the flow
        // stopped.
        assertTrue("shown: " + fragment, type.isInstance(fragment));
        return type.cast(fragment);
    }

    /** Swipes the page until the link showing this text is whole on the screen, and taps it. */
    private static void touchLink(View page, int textId) {
        TextView link = findText(page, app().getString(textId));
        assertNotNull(app().getString(textId), link);
        swipeToAndTouch(page, link);
    }

    private static void click(View view) {
        // performClick returns true only when the view has a click listener, so a tap on a dead
        // view fails the test. Idling afterwards runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first, in child order, the first Button whose text equals the string is returned; null
     * if there is none. contentEquals compares a String with the button's CharSequence text.
     */
    private static Button button(View root, int textId) {
        String text = app().getString(textId);
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), textId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogMessage() {
        // Idles first so that a dialog posted by the last step is shown. The message is read from
        // the dialog_message view, so only dialogs with that view can be read here.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Creates an account on the API replacement, as its /join endpoint takes it. */
    private void join(String body) throws Exception {
        // POSTs the JSON body unchanged. Anything but 200 fails the test, so a refused join stops
        // it before sign-in begins.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/join").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /** The account as the API replacement holds it, read with the token the app stored. */
    private static JSONObject account() throws Exception {
        // Both the token and the server's base URL come from the app's settings, so the read uses
        // exactly the session the app stored. The token is sent as the Basic user name with an
        // empty password.
        String token = SettingsManager.getInstance().getString("user_access_token");
        String base = SettingsManager.getInstance().getString("TestAPIServer");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/account").openConnection();
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString((token + ":").getBytes(StandardCharsets.UTF_8)));
        // try-with-resources closes the response stream once the whole body has been read and
        // parsed.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
