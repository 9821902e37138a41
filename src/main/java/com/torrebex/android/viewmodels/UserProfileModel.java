/*
 * Backs the profile sign-up and edit screens. It copies the stored account and its profile data
 * into editable fields, lets bound views and text watchers change them, validates them and sends
 * them back. Most setters store a value, signal bound views and set the changed flag, which the
 * constructor clears after loading so that only later edits count. saveProfile pushes the result
 * of toAccount only when that flag is set, and activate and deactivate register and remove the
 * avatar listener. targetDistance and the race distance feed the pace and distance texts.
 */
package com.torrebex.android.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.text.Editable;
import android.text.TextWatcher;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ProfileData;
import com.torrebex.android.model.Race;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AccountManager.AccountListenerEvent;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.HeightUnit;
import com.torrebex.android.pear.util.NetworkUtils;
import com.torrebex.android.pear.util.UnitSystem;
import com.torrebex.android.pear.util.WeightUnit;
import com.torrebex.android.ui.common.SimpleTextWatcher;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class UserProfileModel extends BaseViewModel {

    /**
     * Stays UNDEFINED only until the constructor picks metric or English from the account.
     * isMetric is true only for METRIC_SYSTEM.
     */
    private UnitSystem unitSystem = UnitSystem.UNDEFINED;
    private String firstName;
    private String lastName;

    private String email;
    private String password;
    private String confirmPassword;
    private String avatarUrl;

    private Boolean marketingOptIn = false;

    private double weight;
    private double height;
    private Calendar birthday;

    /**
     * Set by markChanged, which is called from most setters and from the name and email watchers.
     * It is cleared at the end of the constructor and after a successful push.
     */
    boolean changed = false;

    /**
     * Default race distance, replaced from the first race summary in the constructor's listener.
     * getRoundedDistanceKm and getPaceText read distanceInMeters.
     */
    private int distanceInMeters = 5000;
    private String distanceLabel = "5 Km";
    /**
     * Held in the metric form: setTargetDistanceInUnits converts non-metric input with
     * MILES.toMetric, and getDistanceInMiles converts back with fromMetric. A positive target_pace
     * from the profile replaces this default.
     */
    private double targetDistance = 360.0;

    private boolean walking;
    private boolean running;
    private boolean cycling;
    private boolean flexibility;
    private boolean strength;
    private boolean toning;
    private boolean suspension;
    private boolean functional;
    private boolean hiit;

    private ProfileData.WorkoutDuration preferredDuration;
    private String fitnessLevel;

    /**
     * notifyChange redraws every bound value, which covers the several distance and pace texts
     * derived from this one field.
     */
    public void setTargetDistance(double miles) {
        targetDistance = miles;
        notifyChange();
        markChanged();
    }

    /**
     * Returns the fallback when no positive height is stored, so callers always get a number.
     */
    public Double getHeightOrDefault() {
        return height > 0 ? height : 1.65;
    }

    public boolean hasBodyMetrics() {
        boolean hasBirthday = hasBirthday();

        return weight > 0 && height > 0 && hasBirthday;
    }

    /**
     * The password is not part of this check; canSubmit adds the password length and network
     * checks on top of it.
     */
    public boolean hasRequiredFields() {
        return getEmail() != null && getEmail().length() > 0 && UserProfile.isValidEmail(getEmail())
            && getFirstName() != null && getFirstName().length() > 0
            && getLastName() != null && getLastName().length() > 0;
    }

    /**
     * The checks run in a fixed order, height, then weight, then birthday, and the first missing
     * value decides the message. When all three are present the gender message is returned.
     */
    public int getProfileErrorResId() {
        boolean hasBirthday = hasBirthday();

        if (height == 0) {
            return R.string.sign_up_no_height;
        } else if (weight == 0) {
            return R.string.sign_up_no_weight;
        } else if (!hasBirthday) {
            return R.string.sign_up_no_birthday;
        }

        return R.string.sign_up_no_gender;
    }

    private boolean hasBirthday() {
        return birthday != null;
    }

    /**
     * Null and empty values are rejected here, before UserProfile.isValidEmail sees them.
     */
    public boolean isEmailValid() {
        String email = getEmail();

        if (email == null || email.isEmpty()) {
            return false;
        }

        return UserProfile.isValidEmail(email);
    }

    /**
     * Requires all three: the required fields, a password of at least four characters and an
     * available network.
     */
    public boolean canSubmit() {
        return hasRequiredFields() && isPasswordLongEnough() && NetworkUtils.isNetworkAvailable(getContext());
    }

    /**
     * Reports the first failing check, in the order names, email, password present, password
     * length. The four-character minimum matches isPasswordLongEnough. When every field passes,
     * the network state chooses between the generic error and the no-internet message.
     */
    public int getSignUpErrorResId() {
        if (getFirstName() == null || getFirstName().length() == 0
            || getLastName() == null || getLastName().length() == 0) {
            return R.string.signup_name_missing;
        } else if (getEmail() == null || !UserProfile.isValidEmail(getEmail())) {
            return R.string.sign_up_email_incorrect;
        } else if (password == null || password.length() == 0) {
            return R.string.signup_password_missing;
        } else if (password.length() < 4) {
            return R.string.password_not_long_enough;
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            return R.string.sign_up_error_other;
        } else {
            return R.string.signup_not_internet_available;
        }
    }

    public boolean isPasswordLongEnough() {
        return password != null && password.length() >= 4;
    }

    /**
     * Signals the same property as the password watchers, so bound password views redraw as empty.
     */
    public void clearPasswords() {
        password = null;
        confirmPassword = null;

        notifyPropertyChanged(223);
    }

    /** The change-password form can be sent: both entries match and are long enough. */
    public boolean isPasswordValid() {
        return passwordsMatch() && isPasswordLongEnough();
    }

    /**
     * Both entries must be non-null, non-empty and equal, so two empty entries do not count as a
     * match.
     */
    public boolean passwordsMatch() {
        return password != null &&
            password.length() > 0 &&
            confirmPassword != null &&
            confirmPassword.length() > 0 &&
            password.equals(confirmPassword);
    }

    /**
     * Needs a non-null current account, because it is used without a check. The profile block runs
     * only when profile data exists; otherwise names, activities, duration and fitness level keep
     * their defaults.
     */
    public UserProfileModel(Context context) {
        super(context);
        // Created but never registered with the account manager
        new AccountListener() {
            @Override
            public void onEvent(Bundle params) {
                // Only the first race summary is read. An absent subscription or an empty list
                // leaves the 5 km defaults in place.
                Race race = AccountManager.getInstance().getSubscription();
                if (race != null) {
                    List raceSummaries = race.getRaceSummaries();
                    if (raceSummaries != null && raceSummaries.size() > 0) {
                        ContentItem raceSummary = (Race.RaceSummary) raceSummaries.get(0);
                        distanceInMeters = raceSummary.getInt("distance_in_meters");
                        distanceLabel = raceSummary.getString("distance");
                        notifyPropertyChanged(68);
                    }
                }
            }
        };
        UserProfile account = AccountManager.getInstance().getAccount();
        this.marketingOptIn = account.isMale();
        this.unitSystem = account.isMetric() ? UnitSystem.METRIC_SYSTEM : UnitSystem.ENGLISH_SYSTEM;
        this.email = account.getEmail();

        this.weight = account.getDouble("weight");
        this.height = account.getDouble("height");

        // A birthday is set only when the account has one; otherwise birthday stays null and
        // hasBirthday returns false.
        if (account.hasBirthday()) {
            setBirthdayDate(account.getBirthYear(), account.getBirthMonth(), account.getBirthDay());
        }

        ProfileData profile = account.getProfile();

        if (profile != null) {
            setFirstName(profile.getString("first_name"));
            setLastName(profile.getString("last_name"));
            setAvatarUrl(AccountManager.getInstance().getAvatarUrl());

            walking = profile.getBoolean("walking");
            running = profile.getBoolean("running");
            cycling = profile.getBoolean("cycling");
            flexibility = profile.getBoolean("flexibility");
            strength = profile.getBoolean("strength");
            toning = profile.getBoolean("toning");
            suspension = profile.getBoolean("suspension");
            functional = profile.getBoolean("functional");
            hiit = profile.getBoolean("hiit");

            preferredDuration = ProfileData.WorkoutDuration.fromValue(profile.getInt("preferred_duration"));

            fitnessLevel = profile.getString("fitness_level");

            double averagePace = profile.getDouble("target_pace");
            targetDistance = averagePace > 0 ? averagePace : targetDistance;
        }

        // Each setter above calls markChanged, so the flag is cleared here to keep loading from
        // counting as an edit.
        changed = false;
    }

    /**
     * The miles value is truncated to an int before formatting, so 1.9 becomes 1.
     */
    public String getFormattedDistance() {
        return String.format(Locale.getDefault(), "%s", DateFormatter.formatDuration((int)getDistanceInMiles()));
    }

    /**
     * Formats the whole-kilometre value from getRoundedDistanceKm.
     */
    public String getFormattedDistanceKm() {
        return DateFormatter.formatDuration(getRoundedDistanceKm());
    }

    /**
     * In metric mode the stored value is returned unchanged; otherwise it is converted from the
     * metric form.
     */
    public double getDistanceInMiles() {
        return isMetric() ? targetDistance : DistanceUnit.MILES.fromMetric(targetDistance);
    }

    public double getTargetDistance() {
        return targetDistance;
    }

    /**
     * The unit label is plural whenever distanceInMeters is above 1. The number is the truncated
     * value from getDistanceInMiles, as in getFormattedDistance.
     */
    public String getPaceText() {
        DistanceUnit distanceUnit = isMetric() ? DistanceUnit.KM : DistanceUnit.MILES;
        String timeUnits = distanceUnit.getLabel(distanceInMeters > 1);

        return String.format(Locale.getDefault(), "%s %s", DateFormatter.formatDuration((int)getDistanceInMiles()),
                "min/" + timeUnits);
    }

    /**
     * Reads the distance unit from the stored account rather than from this model's unitSystem, so
     * an unsaved unit change does not affect this label.
     */
    public String getPaceUnitLabel() {
        DistanceUnit distanceUnit = AccountManager.getInstance().getAccount().getDistanceUnit();
        return getContext().getString(distanceUnit == DistanceUnit.KM ? R.string.units_pace_metric_short : R.string.units_pace_imperial_short);
    }

    /**
     * Registered for avatar updates in activate and removed in deactivate. While registered, each
     * update marks the profile changed through setAvatarUrl.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onEvent(Bundle bundle) {
            setAvatarUrl(AccountManager.getInstance().getAvatarUrl());
        }
    };

    public void markChanged() {
        changed = true;
    }

    @Override
    public void activate() {
        super.activate();
        // Must be paired with deactivate, which removes this same listener object.
        AccountManager.getInstance().addAccountListener(accountListener, AccountListenerEvent.ACCOUNT_LISTENER_AVATAR_UPDATE);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        AccountManager.getInstance().removeAccountListener(accountListener);
    }

    /**
     * Multiplies the target by the race distance in kilometres and rounds half up by adding 0.5
     * before the int cast. For example, a target of 1.4 with 5000 m gives 7.0, plus 0.5 is 7.5,
     * which casts to 7; the 360.0 default gives 1800.
     */
    public int getRoundedDistanceKm() {
        return (int)(getTargetDistance() * distanceInMeters / 1000.0 + 0.5);
    }

    /**
     * Builds a fresh UserProfile that holds only non-empty text fields and positive measures, so
     * blank fields are left out of the push. Gender is written from marketingOptIn, with true
     * giving male. The metric flag and target_pace are always written.
     */
    UserProfile toAccount() {
        UserProfile account = new UserProfile();

        if (getEmail() != null && getEmail().length() > 0)
            account.putString("email", getEmail());

        account.putString("gender", marketingOptIn ? "male" : "female");

        if (getPassword() != null && getPassword().length() > 0)
            account.putString("password", getPassword());

        if (height > 0)
            account.put("height", height);

        if (weight > 0)
            account.put("weight", weight);

        // getBirthdayIsoString returns an empty string when there is no birthday, so dob is
        // omitted in that case.
        if (getBirthdayIsoString() != null && getBirthdayIsoString().length() > 0) {
            account.putString("dob", getBirthdayIsoString());
        }

        account.put("metric", isMetric());

        ProfileData profile = account.getProfile();

        if (getLastName() != null && getLastName().length() > 0)
            profile.putString("last_name", getLastName());

        if (getFirstName() != null && getFirstName().length() > 0)
            profile.putString("first_name", getFirstName());

        if (fitnessLevel != null) {
            profile.putString("fitness_level", fitnessLevel);
        }

        // Activities are set only when at least one is chosen.
        List<String> selectedActivities = getSelectedActivities();
        if (selectedActivities.size() > 0) {
            profile.setActivities(selectedActivities);
        }

        if (preferredDuration != null) {
            profile.put("preferred_duration", preferredDuration.minutes());
        }

        profile.put("target_pace", targetDistance);

        return account;
    }

    public Double getWeightOrDefault() {
        return weight > 0 ? weight : 65000.0;
    }

    public Boolean isMetric() {
        return unitSystem == UnitSystem.METRIC_SYSTEM;
    }

    /**
     * Empty when no positive height is stored; otherwise the height is formatted in the unit that
     * matches unitSystem.
     */
    public String getFormattedHeight() {
        if (height > 0) {
            HeightUnit hu = isMetric() ? HeightUnit.METRIC : HeightUnit.ENGLISH;
            return hu.format(height);
        }
        return "";
    }

    /**
     * Locale.ENGLISH keeps the decimal point a dot whatever the device language. The converted
     * value shows one decimal, so 72.34 appears as 72.3 followed by the unit label.
     */
    public String getWeightText() {
        if (weight > 0) {
            WeightUnit weightUnit = isMetric() ? WeightUnit.METRIC : WeightUnit.ENGLISH;
            double value = weightUnit.convert(weight);
            return String.format(Locale.ENGLISH, "%.1f %s", value, weightUnit.getLabel(true));
        }
        return "";
    }

    /**
     * The month name comes from the default locale's symbols, while the rest is formatted with
     * Locale.ENGLISH. The result is month name, day, a comma and the year, followed by a trailing
     * space.
     */
    public String getBirthdayText() {
        if (birthday != null) {
            String month = new DateFormatSymbols().getMonths()[birthday.get(Calendar.MONTH)];
            return String.format(Locale.ENGLISH, "%s %d, %d ",
                    month,
                    birthday.get(Calendar.DAY_OF_MONTH),
                    birthday.get(Calendar.YEAR)

            );
        }
        return "";
    }

    public ProfileData.WorkoutDuration getPreferredDuration() {
        return preferredDuration;
    }

    /**
     * Joins the first and last names with a space, or uses either alone if the other is empty.
     * With neither, it falls back to the part of the email before the first @, and to an empty
     * string when email is null.
     */
    public String getDisplayName() {
        String name = "";

        if (getFirstName() != null && getFirstName().length() > 0) {
            name += getFirstName();
        }

        if (getLastName() != null && getLastName().length() > 0) {
            name += name.length() > 0 ? " " + getLastName() : getLastName();
        }

        if (name.length() == 0) {
            name = getEmail() != null ? getEmail().split("[@]")[0] : "";
        }

        return name;
    }

    public void setToning(boolean toning) {
        this.toning = toning;
        notifyPropertyChanged(321);
        markChanged();
    }

    public boolean isCycling() {
        return cycling;
    }

    public boolean isFlexibility() {
        return flexibility;
    }

    public boolean isFunctional() {
        return functional;
    }

    public boolean isHiit() {
        return hiit;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStrength() {
        return strength;
    }

    public boolean isSuspension() {
        return suspension;
    }

    public boolean isToning() {
        return toning;
    }

    public boolean isWalking() {
        return walking;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Calendar getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Zero-pads month and day, adding one to Calendar's zero-based month, so MONTH 0 with day 5
     * gives -01-05 after the year. Returns an empty string when there is no birthday.
     */
    public String getBirthdayIsoString() {
        String date = "";
        if (birthday != null) {
            date = String.format(Locale.ENGLISH, "%d-%02d-%02d",
                    birthday.get(Calendar.YEAR),
                    birthday.get(Calendar.MONTH) + 1,
                    birthday.get(Calendar.DAY_OF_MONTH));
        }
        return date;
    }

    public boolean isMarketingOptIn() {
        return marketingOptIn;
    }


    public String getLastName() {
        return lastName;
    }

    public UnitSystem getUnitSystem() {
        return unitSystem;
    }


    public String getPassword() {
        return password;
    }

    public String getDistanceLabel() {
        return distanceLabel;
    }


    /**
     * The order comes from these checks, not from the order the fields are declared in. An empty
     * list means nothing is selected.
     */
    protected List<String> getSelectedActivities() {
        List<String> selectedActivities = new ArrayList<String>();
        if (running) selectedActivities.add("running");
        if (cycling) selectedActivities.add("cycling");
        if (flexibility) selectedActivities.add("flexibility");
        if (strength) selectedActivities.add("strength");
        if (toning) selectedActivities.add("toning");
        if (walking) selectedActivities.add("walking");
        if (suspension) selectedActivities.add("suspension");
        if (functional) selectedActivities.add("functional");
        if (hiit) selectedActivities.add("hiit");

        return selectedActivities;
    }

    public String getFitnessLevel() {
        return fitnessLevel;
    }

    public void setRunning(boolean running) {
        this.running = running;
        notifyPropertyChanged(13);
        markChanged();
    }

    public void setWalking(boolean walking) {
        this.walking = walking;
        notifyPropertyChanged(139);
        markChanged();
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(74);
        markChanged();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        notifyPropertyChanged(134);
        markChanged();
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        notifyPropertyChanged(238);
        markChanged();
    }

    public void setHiit(boolean hiit) {
        this.hiit = hiit;
        notifyPropertyChanged(330);
        markChanged();
    }


    public void setStrength(boolean strength) {
        this.strength = strength;
        notifyPropertyChanged(362);
        markChanged();
    }

    public void setSuspension(boolean suspension) {
        this.suspension = suspension;
        notifyPropertyChanged(293);
        markChanged();
    }

    /**
     * The url returned by saveAvatar goes through setAvatarUrl, which signals the view and marks
     * the profile changed.
     */
    public void uploadAvatar(Bitmap bitmap) {
        AccountManager accountManager = AccountManager.getInstance();
        String url = accountManager.saveAvatar(bitmap);
        setAvatarUrl(url);
    }


    public boolean isChanged() {
        return changed;
    }

    public void setMarketingOptIn(boolean marketingOptIn) {
        this.marketingOptIn = marketingOptIn;
        notifyPropertyChanged(204);
        markChanged();
    }

    public void setCycling(boolean cycling) {
        this.cycling = cycling;
        notifyPropertyChanged(366);
        markChanged();
    }

    public void setFlexibility(boolean flexibility) {
        this.flexibility = flexibility;
        notifyPropertyChanged(72);
        markChanged();
    }

    public void setWeight(double weight) {
        this.weight = weight;
        notifyPropertyChanged(355);
        markChanged();
    }

    public void setFitnessLevel(String fitnessLevel) {
        this.fitnessLevel = fitnessLevel;
        notifyPropertyChanged(182);
        markChanged();
    }

    /**
     * Besides its own property, it signals the ids that setWeight and setHeight also use, so those
     * texts redraw in the new unit.
     */
    public void setUnits(UnitSystem units) {
        this.unitSystem = units;
        markChanged();
        notifyPropertyChanged(108);
        notifyPropertyChanged(355);
        notifyPropertyChanged(17);
    }

    public void setFunctional(boolean functional) {
        this.functional = functional;
        notifyPropertyChanged(161);
        markChanged();
    }

    /**
     * Marks the profile changed, so an avatar upload or an avatar update event makes saveProfile
     * push.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        markChanged();
        notifyPropertyChanged(332);
    }


    public void setTargetDistanceIndex(int value) {
        // The product is divided as doubles, so any fraction is kept. Example: 7 × 1000 / 5000
        // = 1.4.
        setTargetDistance((double) value * 1000 / distanceInMeters);
    }

    /**
     * value is in the user's unit; non-metric input is converted to the metric form before it is
     * stored.
     */
    public void setTargetDistanceInUnits(double value) {
        setTargetDistance(isMetric() ? value : DistanceUnit.MILES.toMetric(value));
    }

    /**
     * Sends only the password field. Success does nothing here; on failure a dialog is shown whose
     * message depends on whether the network is reachable.
     */
    public void verifyPassword(final Activity activity) {
        UserProfile user = new UserProfile();
        user.putString("password", password);

        AccountManager.getInstance().updateAccountFields(user, new AccountManager.ValidationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(ArrayList<String> invalidFields) {
                int errorCode = NetworkUtils.isNetworkAvailable(getContext()) ? R.string.signup_password_missing : R.string.signup_not_internet_available;
                new ErrorDialog(activity, R.string.sign_on_error_title, errorCode).show();
            }
        }, "password");
    }

    /**
     * Calendar.getInstance starts from the current moment, so the time of day stays that of this
     * call; only the year, zero-based month and day are replaced.
     */
    public void setBirthdayDate(int year, int month, int day) {
        birthday = Calendar.getInstance();
        birthday.set(year, month, day);
        notifyPropertyChanged(46);
        markChanged();
    }

    public void setBirthday(Calendar data) {
        setBirthdayDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Each of these watchers writes its field directly and marks a change only when the text
     * differs from the stored value, so rebinding the same text leaves changed false. The email is
     * stored lowercased.
     */
    public TextWatcher emailWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!Objects.equals(email, s.toString())) {
                email = s.toString().toLowerCase();
                markChanged();
            }
        }
    };

    public TextWatcher firstNameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!Objects.equals(firstName, s.toString())) {
                firstName = s.toString();
                markChanged();
            }
        }
    };

    /**
     * Another name for firstNameWatcher; both names refer to the same watcher object.
     */
    public TextWatcher nameWatcher = firstNameWatcher;

    public TextWatcher lastNameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!Objects.equals(lastName, s.toString())) {
                lastName = s.toString();
                markChanged();
            }
        }
    };

    /**
     * Password edits signal the password property but do not call markChanged, so typing a
     * password on its own does not make saveProfile push.
     */
    public TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!Objects.equals(password, s.toString())) {
                password = s.toString();
                notifyPropertyChanged(223);
            }
        }
    };

    public TextWatcher confirmPasswordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!Objects.equals(confirmPassword, s.toString())) {
                confirmPassword = s.toString();
                notifyPropertyChanged(223);
            }
        }
    };

    public void setHeight(double height) {
        this.height = height;
        notifyPropertyChanged(17);
        markChanged();
    }

    /**
     * Unlike the other setters, this one does not call markChanged, so a duration change on its
     * own leaves saveProfile taking the branch that does not push.
     */
    public void setPreferredDuration(ProfileData.WorkoutDuration preferredDuration) {
        this.preferredDuration = preferredDuration;
        notifyPropertyChanged(348);
    }

    /**
     * When nothing has changed it only goes back. Otherwise it first writes the metric flag into
     * the current account held by AccountManager, then pushes the profile built by toAccount. A
     * failure keeps the screen open and picks the message in order: email among the invalid
     * fields, then no network, then a generic save error. Always returns true.
     */
    public boolean saveProfile(final Activity activity) {
        if (changed) {
            AccountManager accountManager = AccountManager.getInstance();

            accountManager.getAccount().put("metric", unitSystem == UnitSystem.METRIC_SYSTEM);
            UserProfile account = toAccount();

            accountManager.pushAccount(account, new AccountManager.ValidationCallback() {
                @Override
                public void onSuccess() {
                    // Cleared only once the push succeeds, so a failed push can be sent again.
                    changed = false;
                    activity.onBackPressed();
                }

                @Override
                public void onFailure(ArrayList<String> invalidFields) {
                    int messageId;
                    if (invalidFields.contains("email")) {
                        messageId = R.string.sign_up_error_account_in_use;
                    } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        messageId = R.string.signup_not_internet_available;
                    } else {
                        messageId = R.string.user_info_save_error;
                    }

                    new ErrorDialog(activity, R.string.sign_on_error_title, messageId).show();
                }
            });
        } else {
            activity.onBackPressed();
        }
        return true;
    }

    /** Hides the soft keyboard of the screen that is left for the profile editor. */
    public void prepareForEdit(Activity activity) {
        // With no focused view there is no window token, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Redraws every bound value, e.g. the gender buttons after a choice. */
    public void refreshProfile() {
        notifyChange();
    }

    /** The edit form's name field, the first name (the last name has its own field). */
    public String getName() {
        return getFirstName();
    }

    public String getImageUrl() {
        return getAvatarUrl();
    }

    public ProfileData.WorkoutDuration getWorkoutDuration() {
        return getPreferredDuration();
    }

    public boolean isAthleticRowVisible() {
        return true;
    }
}
