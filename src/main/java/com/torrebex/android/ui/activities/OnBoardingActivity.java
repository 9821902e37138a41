/*
 * Runs the sign-in and sign-up flow as a sequence of fragments swapped into one container, with
 * the step index kept in settings so a restarted app resumes where it stopped. onCreate builds the
 * view model, picks the first screen through resumeOnBoardingStep, sets up social login when email
 * is enabled, and listens for account events that may carry an emailed sign-in code.
 * advanceOnBoardingStep moves forward one page per call, saving the next state before showing it,
 * and the two final pages load the library before finishWithSuccess returns a result to the
 * caller. Social login results come back through onActivityResult into the callback manager, and
 * the facebookSignUp flag chooses which fragment receives the outcome.
 */
package com.torrebex.android.ui.activities;

import android.accounts.AccountsException;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.auth.facebook.FacebookAuthProvider;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.PEARSecureIntent;
import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.system.services.ActionManager;
import com.torrebex.android.ui.fragments.LoginEmailFragment;
import com.torrebex.android.ui.fragments.LoginEmailSentFragment;
import com.torrebex.android.ui.fragments.LoginFragment;
import com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment;
import com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingGoalsFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingLandingFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingRacePaceFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingSequenceFragment;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingSignUpAccountFragment;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OnBoardingActivity extends PearBaseActivity<OnBoardingViewModel> implements OnBoardingSequenceFragment.OnBoardingNavigator {

    /**
     * Outcomes passed to onEvent: SUCCESS completes onboarding, SIGN_UP opens the account sign-up
     * page, and PASSWORD is ignored there.
     */
    public enum OnBoardingEvent {
        SUCCESS,
        SIGN_UP,
        PASSWORD,
    }

    /**
     * Set by the two social button handlers before login starts; tells the login callbacks whether
     * the sign-up page or the login page should receive the result.
     */
    private boolean facebookSignUp;

    /**
     * Created only when email is enabled; otherwise it stays null, which onActivityResult checks
     * before forwarding results.
     */
    private CallbackManager callbackManager;

    /**
     * Both onResume and the account listener call this; the code is removed from the shared action
     * parameters before the asynchronous sign-in starts, so a pending code is used at most once.
     */
    private void checkPendingEmailVerification() {
        synchronized (this) {
            Map<String, Object> params = ActionManager.getInstance().getParams();

            if (params.containsKey("pml")) {
                // A key present with a null value is still removed but starts no sign-in.
                String code = (String) params.get("pml");

                ActionManager.getInstance().removeParam("pml");
                if (code != null) {
                    // On success onboarding finishes through onEvent; on failure a dialog is shown
                    // and the user stays on the current page.
                    presenter.signInWithCode(code, new EmailVerificationCallback() {
                        @Override
                        public void onResult(boolean success, EmailVerificationResult result) {
                            if (success) {
                                onEvent(OnBoardingEvent.SUCCESS);
                            } else {
                                showMessageDialog("Email Error", "There is a problem with the provided email, please verify and try again.");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The outcome of this request arrives through the callback registered in initFacebookLogin.
     */
    private void startFacebookLogin() {
        List<String> permissions = new ArrayList<>();
        permissions.add("email");
        permissions.add("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void showWelcomeScreen() {

        replaceFragment(new OnBoardingLandingFragment(), R.id.onboarding_fragment_container, true);
        Analytics.logEvent("App Welcome");

    }

    /**
     * Picks the first screen from the saved step, with each later check overriding the earlier
     * ones: external sign-in beats the saved step, a pending race onboarding beats that, and a
     * profile with an email but no birth date beats everything. For example a saved index of 3
     * with race onboarding flagged and a birth date set shows the race-pace page. An index out of
     * range falls back to done, which like every other unmatched state shows the welcome screen.
     */
    private void resumeOnBoardingStep() {
        // A missing value reads as 0, the first state of the enum.
        Integer lastStateIndex = SettingsManager.getInstance().getInteger("currentOnBoardingState", 0);
        OnBoardingViewModel.OnBoardingState lastState = OnBoardingViewModel.OnBoardingState.ON_BOARDING_DONE;
        if (lastStateIndex >= 0 && lastStateIndex < OnBoardingViewModel.OnBoardingState.values().length) {
            lastState = OnBoardingViewModel.OnBoardingState.values()[lastStateIndex];
        }

        boolean externalSignInEnabled = SettingsManager.getInstance().isExternalSignInEnabled();
        if (externalSignInEnabled) {
            lastState = OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_EXTERNAL;
        }

        boolean raceOnBoardingNeeded = SettingsManager.getInstance().getInteger("race_onboarding_needed", 0) > 0;
        if (raceOnBoardingNeeded) {
            lastState = OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_RACE_PACE;
        }

        UserProfile profile = AccountManager.getInstance().getAccount();
        // The birth date counts as missing when it is zero or negative, and is checked only for a
        // profile that has an email.
        boolean birthDateNeeded = profile != null && profile.getEmail() != null && profile.getBirthDate() <= 0;
        if (birthDateNeeded) {
            lastState = OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_BIOMETRICS;
        }

        switch (lastState) {
            case ON_BOARDING_PAGES_BIOMETRICS:
                showBiometricsScreen();
                break;
            case ON_BOARDING_PAGES_EXTERNAL:
                showExternalSignUpScreen();
                break;
            case ON_BOARDING_PAGES_RACE_PACE:
                showRacePaceScreen();
                break;
            default:
                showWelcomeScreen();
                break;
        }
    }

    /**
     * Shared exit for every completed path: the SUCCESS event and both outcomes of the library
     * loads below.
     */
    void finishWithSuccess() {
        // result code reported to the caller when onboarding is complete
        setResult(43234, PEARSecureIntent.newIntent());
        finish();
    }

    /**
     * Each call saves the state of the page it moves to before showing it, so a restart resumes on
     * that page. The sign-up and external pages lead to biometrics, biometrics ends onboarding,
     * and race pace leads through goals and level to plan review, which also ends it; any other
     * state does nothing.
     */
    public void advanceOnBoardingStep() {
        OnBoardingViewModel.OnBoardingState currentState = presenter.getOnBoardingState();
        OnBoardingSequenceFragment nextScreen = null;

        switch (currentState) {
            case ON_BOARDING_PAGES_SIGN_UP:
            case ON_BOARDING_PAGES_EXTERNAL:
                //User is done with the sign-up pages, save the state
                SettingsManager.getInstance().onSignUpCompleted();

                // The enum ordinal is stored, so resumeOnBoardingStep reads it back by position in
                // OnBoardingState.values().
                SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_BIOMETRICS.ordinal());
                nextScreen = new OnBoardingBiometricsFragment();
                Analytics.logEvent("SignUp Biometrics");
                break;
            case ON_BOARDING_PAGES_BIOMETRICS:
                SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_DONE.ordinal());
                Analytics.logEvent("SignUp Done");

                Analytics.trackSignUpCompleted();

                // Load the library here to complete onboarding here.
                showProgressDialog(null, null);

                // Both library outcomes dismiss the progress dialog and finish with success, so a
                // failed load still completes onboarding; only the finished flag differs, being
                // set on success alone.
                LibraryManager libMan = LibraryManager.getInstance();
                libMan.loadLibrary(null, new LibraryManager.LibraryLoadListener() {
                    @Override
                    public void onSuccess() {
                        Logger.info("OnBoardingActivity", "Library fulfilled");
                        SettingsManager.getInstance().setValue("on_boarding_finished", 1);
                        dismissProgressDialog();
                        finishWithSuccess();
                    }
                }, new LibraryManager.ErrorCallback() {
                    @Override
                    public void onFailure() {
                        Logger.error("OnBoardingActivity", "Library NOT fulfilled");
                        dismissProgressDialog();
                        finishWithSuccess();
                    }
                });

                break;
            case ON_BOARDING_PAGES_RACE_PACE:
                SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_GOALS.ordinal());
                nextScreen = new OnBoardingGoalsFragment();
                break;
            case ON_BOARDING_PAGES_GOALS:
                SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_LEVEL.ordinal());
                nextScreen = new OnBoardingLevelFragment();
                break;
            case ON_BOARDING_PAGES_LEVEL:
                SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_PLAN_REVIEW.ordinal());
                nextScreen = new OnBoardingPlanReviewFragment();
                break;
            case ON_BOARDING_PAGES_PLAN_REVIEW:
                SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_DONE.ordinal());

                // Load the library here to complete onboarding here.
                showProgressDialog(null,null);

                // The race flag is cleared before the load, so resumeOnBoardingStep no longer
                // routes to race pace whether or not the load succeeds.
                SettingsManager.getInstance().removeValue("race_onboarding_needed");

                LibraryManager libMan2 = LibraryManager.getInstance();
                libMan2.loadLibrary(null, new LibraryManager.LibraryLoadListener() {
                    @Override
                    public void onSuccess() {
                        Logger.info("OnBoardingActivity", "Library fulfilled");
                        AccountManager.getInstance().refreshAccount(new AccountManager.AccountChangeListener()  {}
                        );
                        // The listener has no callback, so onboarding ends here, as after the
                        // biometrics page.
                        dismissProgressDialog();
                        finishWithSuccess();
                    }
                }, new LibraryManager.ErrorCallback() {
                    @Override
                    public void onFailure() {
                        Logger.error("OnBoardingActivity", "Library NOT fulfilled");
                        dismissProgressDialog();
                        finishWithSuccess();
                    }
                });
                break;

            default:
                break;
        }

        // Only the intermediate steps set nextScreen; the swap is skipped when the activity is
        // already finishing or destroyed.
        if (nextScreen != null && !isDestroyed() && !isFinishing()) {
            replaceFragment(nextScreen, R.id.onboarding_fragment_container, true);
        }
    }

    /**
     * Every callback looks up the fragment in the container and casts it according to
     * facebookSignUp, so the sign-up or login fragment must be the one showing when the login
     * result arrives.
     */
    void initFacebookLogin() {

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.info("OnBoardingActivity", "Facebook Login Success");

                FacebookAuthProvider fbAuthProvider = FacebookAuthProvider.getInstance();

                // An exception from signIn is reported to the fragment as a failure, the same way
                // as a cancel.
                try {
                    fbAuthProvider.signIn(OnBoardingActivity.this, loginResult, new PEARAPIManager.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // On success the sign-up page receives the server response, while the
                            // login page receives only the success flag.
                            Fragment fragment = getFragmentManager().findFragmentById(R.id.onboarding_fragment_container);

                            if (facebookSignUp) {
                                ((OnBoardingSignUpAccountFragment) fragment).onFacebookResult(response, true);
                            } else {
                                ((LoginFragment) fragment).onFacebookResult(true);
                            }
                        }
                    });
                } catch (AccountsException exc) {
                    exc.printStackTrace();
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.onboarding_fragment_container);

                    if (facebookSignUp) {
                        ((OnBoardingSignUpAccountFragment) fragment).onFacebookResult(null, false);
                    } else {
                        ((LoginFragment) fragment).onFacebookResult(false);
                    }
                }
            }

            @Override
            public void onCancel() {
                Logger.debug("OnBoardingActivity", "Login Canceled");
                Fragment fragment = getFragmentManager().findFragmentById(R.id.onboarding_fragment_container);

                if (facebookSignUp) {
                    ((OnBoardingSignUpAccountFragment) fragment).onFacebookResult(null, false);
                } else {
                    ((LoginFragment) fragment).onFacebookResult(false);
                }
            }

            @Override
            public void onError(FacebookException e) {
                Logger.error("OnBoardingActivity", "Facebook Login failure");
                // An error also shows a dialog with the library's message before reporting failure
                // to the fragment.
                new ErrorDialog(OnBoardingActivity.this, "Error", e.getMessage()).show();

                Fragment fragment = getFragmentManager().findFragmentById(R.id.onboarding_fragment_container);

                if (facebookSignUp) {
                    ((OnBoardingSignUpAccountFragment) fragment).onFacebookResult(null, false);
                } else {
                    ((LoginFragment) fragment).onFacebookResult(false);
                }
            }
        });
    }

    public void showBiometricsScreen() {
        Analytics.logEvent("SignUp Biometrics");
        replaceFragment(new OnBoardingBiometricsFragment(), R.id.onboarding_fragment_container, true);
    }

    public void showExternalSignUpScreen() {
        Analytics.logEvent("SignUp External");
        replaceFragment(new ExternalSignUpFragment(), R.id.onboarding_fragment_container, true);
    }

    public void showRacePaceScreen() {
        replaceFragment(new OnBoardingRacePaceFragment(), R.id.onboarding_fragment_container, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the login callback manager only when it was created, and to the partner
        // manager on every call.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        PartnerManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the landing page back moves the app to the background instead of closing it; sign-on
        // and sign-up return to the welcome screen; in every other state back does nothing here.
        OnBoardingViewModel.OnBoardingState currentState = presenter.getOnBoardingState();

        switch (currentState) {
            case ON_BOARDING_PAGES_LANDING:
                this.moveTaskToBack(true);
                break;
            case ON_BOARDING_PAGES_SIGN_ON:
                showWelcomeScreen();
                break;
            case ON_BOARDING_PAGES_SIGN_UP:
                showWelcomeScreen();
                break;

        }
    }

    /**
     * Back on the race-pace pages after the first returns to the previous page.
     */
    private void handleBackKey() {
        // With one entry or fewer on the back stack nothing is popped, so the first page stays
        // shown.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            popBackStack();
        }
    }

    public void onBuyTicket(View view) {
        // Opens the ticket address from string resources in whichever app handles view intents.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buy_ticket_url)));
        startActivity(browserIntent);
    }

    public void onClickButtonFacebookSignIn(View view) {
        facebookSignUp = false;
        startFacebookLogin();
    }

    public void onClickButtonFacebookSignUp(View view) {
        Analytics.logEvent("SignUp Facebook");
        facebookSignUp = true;
        startFacebookLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_activity);
        setLogTag("OnBoardingActivity");

        presenter = new OnBoardingViewModel(this);
        resumeOnBoardingStep();

        // Social login is set up only when email is enabled, so callbackManager stays null
        // otherwise.
        if (presenter.isEmailEnabled()) {
            initFacebookLogin();
        }

        onContentReady();

        // Each account event checks again for an emailed sign-in code, in addition to the check in
        // onResume.
        ActionManager.getInstance().registerReceiver(new AccountListener() {
            @Override
            public void onEvent(Bundle accountInfo) {
                checkPendingEmailVerification();
            }
        }, this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only for states declared after race pace in the enum, where it pops
        // the back stack; every other key and state goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (presenter.getOnBoardingState().ordinal() > OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_RACE_PACE.ordinal())) {

            handleBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a code that arrived while the app was away is used when the
        // user returns.
        checkPendingEmailVerification();
    }

    public void onShowEmailLoginScreen(View view) {
        replaceFragment(new LoginEmailFragment(), R.id.onboarding_fragment_container, true);
    }

    /**
     * Shows the same email login screen as onShowEmailLoginScreen.
     */
    public void onShowInitialLoginScreen(View view) {
        onShowEmailLoginScreen(null);
    }

    public void onShowLoginEmailDoneScreen(View view) {
        replaceFragment(new OnBoardingEmailDoneFragment(), R.id.onboarding_fragment_container, true);
    }

    public void onShowLoginEmailSentScreen(View view) {
        replaceFragment(new LoginEmailSentFragment(), R.id.onboarding_fragment_container, true);
    }

    public void onShowLoginScreen(View view) {
        replaceFragment(new LoginFragment(), R.id.onboarding_fragment_container, true);
    }

    public void onShowSignUpScreen(View view) {
        // The sign-up start is tracked each time this page opens, including when a SIGN_UP event
        // opens it.
        Analytics.trackSignUpStarted();
        replaceFragment(new OnBoardingSignUpAccountFragment(), R.id.onboarding_fragment_container, true);
    }

    /**
     * SUCCESS saves the done state before finishing, so the next launch does not resume partway
     * through the flow; events other than SUCCESS and SIGN_UP are ignored.
     */
    public void onEvent(OnBoardingEvent event) {
        if (event == OnBoardingEvent.SUCCESS) {
            SettingsManager.getInstance().setValue("currentOnBoardingState", OnBoardingViewModel.OnBoardingState.ON_BOARDING_DONE.ordinal());
            finishWithSuccess();
        } else {
            if (event == OnBoardingEvent.SIGN_UP) {
                onShowSignUpScreen(null);
            }
        }
    }

}
