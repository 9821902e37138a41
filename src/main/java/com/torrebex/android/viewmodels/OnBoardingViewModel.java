/*
 * Backs the onboarding screens by extending the profile model with sign-in, registration and
 * account-push calls to AccountManager, text watchers that feed the form fields, and getters the
 * layouts bind to. While active it listens for account updates. After the first update, each one
 * copies weight, height and birth date into the model and sets the accepted flag, which several
 * getters combine with the marketing opt-in value. The current onboarding page is kept in memory
 * and saved by ordinal in SettingsManager.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.torrebex.android.auth.facebook.FacebookAuthProvider;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.partners.samsung.SamsungConnectManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.UnitSystem;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.info.VersionInfo;
import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.callbacks.EmailVerificationCallback.EmailVerificationResult;
import com.torrebex.android.login.callbacks.RegistrationCallback;
import com.torrebex.android.ui.common.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Objects;

public class OnBoardingViewModel extends UserProfileModel {

    /**
     * Becomes true on the first refreshAccount call; only later calls copy the account into the
     * model.
     */
    private boolean initialized = false;
    /**
     * Set by refreshAccount and setAccepted; hasBirthday returns it, and the terms and gender
     * getters combine it with the marketing opt-in value.
     */
    private boolean accepted;
    protected OnBoardingState onBoardingState;

    /**
     * Kept in a field so that deactivate removes the same listener instance that activate
     * registered.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onEvent(Bundle bundle) {
            refreshAccount();
        }
    };

    // Splits the typed full name into a first name and the joined rest as last name.
    public TextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "Ann Marie Lee" splits into Ann, Marie and Lee, giving first "Ann" and last
            // "MarieLee", because the rest is joined with no separator. Text without a space stays
            // whole as the first name with an empty last name, and a leading space makes the first
            // name empty.
            String text = s.toString();
            String first = text;
            String last = "";
            if (text.contains(" ")) {
                String[] columns = text.split(" ");
                if (columns.length > 0) {
                    first = columns[0];
                }
                for (int i = 1; i < columns.length; i++) {
                    last += columns[i];
                }
            }
            // The setters run only on a real change, so a keystroke that leaves both parts the
            // same fires neither setter.
            if (!Objects.equals(getFirstName(), first)) {
                setFirstName(first);
            }
            if (!Objects.equals(getLastName(), last)) {
                setLastName(last);
            }
        }
    };

    // The sign-in form's watchers (login_fragment): the same as the profile form's.
    public TextWatcher emailOnTextChanged = emailWatcher;
    public TextWatcher passwordOnTextChanged = passwordWatcher;

    /**
     * Reports the outcome of loadAccount: onSuccess or onError once AccountManager has validated
     * the pushed profile.
     */
    public interface TermsCallback {
        void onSuccess();
        void onError();
    }

    /**
     * The order of these constants matters because setOnBoardingState saves the ordinal, so
     * inserting or reordering constants changes what a saved value refers to.
     */
    public enum OnBoardingState {
        ON_BOARDING_PAGES_LANDING("OnBoardingLanding"),
        ON_BOARDING_PAGES_SIGN_ON("OnBoardingSingOn"),
        ON_BOARDING_PAGES_SIGN_ON_EMAIL("OnBoardingSingOnEmail"),
        ON_BOARDING_PAGES_SIGN_ON_EMAIL_SENT("OnBoardingSingOnEmailSent"),
        ON_BOARDING_PAGES_SIGN_ON_EMAIL_DONE("OnBoardingSingOnEmailDone"),
        ON_BOARDING_PAGES_SIGN_UP("OnBoardingSignUp"),
        ON_BOARDING_PAGES_EXTERNAL("OnBoardingExternal"),
        ON_BOARDING_PAGES_BIOMETRICS("OnBoardingBiometrics"),
        ON_BOARDING_PAGES_RACE_PACE("OnBoardingRacePace"),
        ON_BOARDING_PAGES_GOALS("OnBoardingGoals"),
        ON_BOARDING_PAGES_LEVEL("OnBoardingLevel"),
        ON_BOARDING_PAGES_PLAN_REVIEW("OnBoardingPlanReview"),
        ON_BOARDING_DONE("DONE");

        private final String label;

        OnBoardingState(String label) {
            this.label = label;
        }

        /**
         * Returns the page label, not the constant name.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    public OnBoardingViewModel(Context context) {
        super(context);
    }

    /**
     * Sends the profile built by toAccount with first_name always set and last_name only when it
     * is non-empty; the source string is tagged with the app version as "source @ versionName".
     */
    public void acceptTerms(final RegistrationCallback callback, final Context context, final String source) {
        UserProfile profile = toAccount();
        ContentItem account = profile.getDetails();
        account.put("first_name", getFirstName());
        if (getLastName() != null && getLastName().length() > 0) {
            account.put("last_name", getLastName());
        }

        AccountManager.getInstance().registerAccount(profile, new RegistrationCallback() {
            @Override
            public void onResult(boolean result, RegistrationCallback.RegistrationResult details) {
                callback.onResult(result, details);
            }
        }, source + " @ " + VersionInfo.getInstance(context).getVersionName());
        // The terms flag is stored as 1 regardless of the registration result that is handed to
        // the callback.
        SettingsManager.getInstance().put("terms_accepted_key", Integer.valueOf(1));
    }

    public Boolean hasBirthday() {
        return accepted;
    }

    public OnBoardingState getOnBoardingState() {
        return onBoardingState;
    }

    @Override
    public void activate() {
        super.activate();
        // Must be paired with deactivate, which removes the same listener.
        AccountManager.getInstance().addAccountListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);
    }

    public String getSubtitle() {
        return getDisplayName();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        AccountManager.getInstance().removeAccountListener(accountListener);
    }

    public Boolean isFirstNameEnabled() {
        return true;
    }

    public Boolean isLastNameEnabled() {
        return true;
    }

    public Boolean isTermsPending() {
        // With accepted true, exactly one of isTermsPending and isTermsAccepted is true, depending
        // on the marketing opt-in value; with accepted false, both are false.
        return !isMarketingOptIn() && accepted;
    }

    public void setAccepted(boolean b) {
        accepted = b;
        // notifyChange refreshes every bound property, since several getters depend on accepted.
        notifyChange();
    }

    public Boolean isTermsAccepted() {
        return isMarketingOptIn() && accepted;
    }

    public Boolean isCountryEnabled() {
        return true;
    }

    public Boolean isEmailEnabled() {
        return true;
    }

    public Boolean isSamsungDevice() {
        // The comparison ignores case, so "samsung" and "SAMSUNG" both match.
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung");
    }

    /**
     * The Samsung edition shows its Samsung account and S Health sections on Samsung devices.
     */
    public Boolean isInSamsung() {
        return isSamsungDevice();
    }

    public String getHeight() {
        return getFormattedHeight();
    }

    public String getWeight() {
        return getWeightText();
    }

    /**
     * The gender is kept as marketing opt-in (true for male) once one was chosen (accepted).
     */
    public Boolean isMaleSelected() {
        // Gives the same result as isTermsAccepted, just as isFemaleSelected matches
        // isTermsPending.
        return accepted && isMarketingOptIn();
    }

    public Boolean isFemaleSelected() {
        return accepted && !isMarketingOptIn();
    }

    public void setUnitSystem(UnitSystem unitSystem) {
        setUnits(unitSystem);
    }

    // Labels of the plan review page: the skip button toggles the units, the two others open the
    // target pace and target time pickers.
    public String getTitleText() {
        // Needs the context to still be reachable through the weak reference.
        return getContext().getString(R.string.onboarding_plan_review_title);
    }

    public String getSkipLabel() {
        return getDistanceUnitLabel();
    }

    public String getResetLabel() {
        return getPaceText();
    }

    public String getNextLabel() {
        return getFormattedDistanceKm();
    }

    public String getDistanceUnitLabel() {
        // Chosen by isMetric: kilometers for metric, miles otherwise.
        return getContext().getString(isMetric() ? R.string.units_distance_kilometers : R.string.units_distance_miles);
    }

    // The first account update after creation is ignored.
    public void refreshAccount() {
        if (initialized) {
            // Each later call copies weight, height and birth date from AccountManager's current
            // account, then setAccepted(true) notifies all bindings.
            UserProfile account = AccountManager.getInstance().getAccount();

            setWeight(account.getDouble("weight"));

            setHeight(account.getDouble("height"));

            setBirthdayDate(account.getBirthYear(), account.getBirthMonth(), account.getBirthDay());

            setBirthday(account.getBirthday());

            setAccepted(true);
        }
        else {
            initialized = true;
        }
    }

    public void requestPasswordReset() {

        // Only the email is passed; both other arguments are null.
        PEARAPIManager.getInstance().requestPasswordReset(getEmail(), null, null);
    }

    public void toggleUnits() {
        // Flips between metric and English units, then notifies every binding so that all
        // unit-dependent labels refresh.
        setUnits(isMetric() ? UnitSystem.ENGLISH_SYSTEM : UnitSystem.METRIC_SYSTEM);
        notifyChange();
    }

    public void loadAccount(final TermsCallback callback) {
        UserProfile account = toAccount();
        // Pushes the current form as a profile. The list of failing fields is not passed on, and a
        // null callback is allowed.
        AccountManager.getInstance().pushAccount(account, new AccountManager.ValidationCallback() {
            @Override
            public void onFailure(ArrayList<String> field) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The sign-in path is picked in this order: a connected Samsung account, then Facebook, then
     * email and password when a password is set, else submitToken with the email alone, whose code
     * later goes to signInWithCode. The callback is invoked without a null check, so it must not
     * be null.
     */
    public void signIn(final EmailVerificationCallback callback, Context context) {
        AccountManager manager = AccountManager.getInstance();
        if (SamsungConnectManager.getInstance().isConnected()) {
            manager.signInSamsung(new EmailVerificationCallback() {
                @Override
                public void onResult(boolean result, EmailVerificationResult details) {
                    callback.onResult(result, details);
                }
            });
        }
        else if (FacebookAuthProvider.getInstance().isConnected()) {
            manager.signInFacebook(new EmailVerificationCallback() {
                @Override
                public void onResult(boolean result, EmailVerificationResult details) {
                    callback.onResult(result, details);
                }
            });
        }
        else if (getPassword() != null) {
            manager.loginWithEmail(getEmail(), getPassword(), new EmailVerificationCallback() {
                @Override
                public void onResult(boolean result, EmailVerificationResult details) {
                    callback.onResult(result, details);
                }
            });
        }
        else {
            manager.submitToken(getEmail(), new EmailVerificationCallback() {
                @Override
                public void onResult(boolean result, EmailVerificationResult details) {
                    callback.onResult(result, details);
                }
            });
        }
    }

    public void signInWithCode(String code, final EmailVerificationCallback callback) {
        AccountManager.getInstance().loginWithToken(code, new EmailVerificationCallback() {
            @Override
            public void onResult(boolean result, EmailVerificationResult details) {
                // Unlike signIn, this accepts a null callback.
                if (callback != null) {
                    callback.onResult(result, details);
                }
            }
        });
    }

    public void setOnBoardingState(OnBoardingState onBoardingState) {
        // onBoardingState must not be null, since its ordinal is read to save it under
        // currentOnBoardingState.
        this.onBoardingState = onBoardingState;
        SettingsManager.getInstance().put("currentOnBoardingState", Integer.valueOf(onBoardingState.ordinal()));
    }
}
