package com.torrebex.android.model;

import com.torrebex.android.pear.util.DistanceUnit;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The signed-in user's account as GET/PUT /account send it (kept in account_info/account.json).
 * Keys: id, email, password, gender ("male"/"female"), dob ("yyyy-MM-dd"), age, height (metres),
 * weight (grams), metric, profile{first_name, last_name, fitness_level, activities[],
 * preferred_duration, target_pace, health_activity_class, wearable_activity_class},
 * settings{free_sku, ...}, fitness{current, ...}, goal{progress}.
 */
public class UserProfile extends ContentItem {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private ProfileData profile;

    public UserProfile() {
        super();
    }

    public UserProfile(Map<String, Object> map) {
        super(map);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public String getId() {
        return getString("id");
    }

    public String getEmail() {
        return getString("email");
    }

    public String getName() {
        ProfileData p = getProfile();
        String first = p.getString("first_name", getString("first_name", ""));
        String last = p.getString("last_name", getString("last_name", ""));
        return (first + " " + last).trim();
    }

    public String getGender() {
        return getString("gender");
    }

    /** The profile the fitness zones are taken from: the gender. */
    public String getFitnessProfile() {
        return getGender();
    }

    public boolean isMale() {
        return "male".equalsIgnoreCase(getGender());
    }

    public boolean isMetric() {
        return getBoolean("metric");
    }

    public DistanceUnit getDistanceUnit() {
        return isMetric() ? DistanceUnit.KM : DistanceUnit.MILES;
    }

    public double getWeight() {
        return getDouble("weight");
    }

    public double getHeight() {
        return getDouble("height");
    }

    /** The profile part of the account; changes to it are changes to this account. */
    public ProfileData getProfile() {
        HashMap<String, Object> map = child("profile");
        if (profile == null || profile.getData() != map) {
            profile = new ProfileData(map);
        }
        return profile;
    }

    public ProfileData getAttributes() {
        return getProfile();
    }

    public ProfileData getDetails() {
        return getProfile();
    }

    public ProfileData getUserData() {
        return getProfile();
    }

    public ContentItem getSettings() {
        return new ContentItem(child("settings")) {
            /** Complete once the profile holds a chosen activity, as the profile page saves it. */
            @Override
            public boolean isComplete() {
                return !getProfile().getActivities().isEmpty();
            }
        };
    }

    public ContentItem getFitnessData() {
        return new ContentItem(child("fitness"));
    }

    public ProgressMetrics getProgressMetrics() {
        return new ProgressMetrics(child("fitness"));
    }

    public ActivityClass getActivityLevel() {
        ProfileData p = getProfile();
        double value = p.has("wearable_activity_class") ? p.getDouble("wearable_activity_class") : p.getDouble("health_activity_class");
        return new ActivityClass(value);
    }

    public double getGoalProgress() {
        return new ContentItem(child("goal")).getDouble("progress");
    }

    public boolean hasGoal() {
        return has("goal");
    }

    public boolean hasBirthday() {
        return dateOfBirth() != null;
    }

    /**
     * The birthday; for an account without one, the day that getBirthYear, getBirthMonth and
     * getBirthDay give (0, 0, 0), so that readers setting both agree.
     */
    public Calendar getBirthday() {
        Calendar birthday = dateOfBirth();
        if (birthday == null) {
            birthday = Calendar.getInstance();
            birthday.set(0, 0, 0);
        }
        return birthday;
    }

    /** The account's date of birth, or null when it has none. */
    private Calendar dateOfBirth() {
        String dob = getString("dob");
        Date date = parseDate(dob != null && dob.length() > 10 ? dob.substring(0, 10) : dob);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** The birthday in epoch milliseconds, 0 when the account has none. */
    public long getBirthDate() {
        Calendar birthday = dateOfBirth();
        return birthday != null ? birthday.getTimeInMillis() : 0L;
    }

    public int getBirthYear() {
        Calendar birthday = dateOfBirth();
        return birthday != null ? birthday.get(Calendar.YEAR) : 0;
    }

    /** Zero-based, as in Calendar. */
    public int getBirthMonth() {
        Calendar birthday = dateOfBirth();
        return birthday != null ? birthday.get(Calendar.MONTH) : 0;
    }

    public int getBirthDay() {
        Calendar birthday = dateOfBirth();
        return birthday != null ? birthday.get(Calendar.DAY_OF_MONTH) : 0;
    }

    public JSONObject toJson() {
        getProfile().store();
        return new JSONObject(data);
    }

    /**
     * Only the given keys of the account (those it holds, at its top or in its profile, or in its
     * settings, where the app writes the push token: a value there wins over the server's copy).
     */
    public JSONObject toJsonForKeys(String[] keys) {
        ProfileData p = getProfile();
        p.store();
        Map<String, Object> values = new HashMap<String, Object>();
        Map<String, Object> profileValues = new HashMap<String, Object>();
        for (String key : keys) {
            if (data.containsKey(key) && !getSettings().hasKey(key)) {
                values.put(key, data.get(key));
            } else if (p.hasKey(key)) {
                // a profile attribute goes back inside the profile, where the account keeps it
                profileValues.put(key, p.get(key));
            } else if (getSettings().hasKey(key)) {
                values.put(key, getSettings().get(key));
            }
        }
        if (!profileValues.isEmpty()) {
            values.put("profile", profileValues);
        }
        return new JSONObject(values);
    }
}
