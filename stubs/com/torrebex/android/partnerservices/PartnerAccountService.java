package com.torrebex.android.partnerservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the partner services that accounts are linked with (MapMyFitness, MyFitnessPal,
 * Strava, Fitbit): their SDKs, sign-in pages and web APIs are not served here. It speaks OAuth2 as
 * they do: the authorization request is the partner's sign-in page, an intent that some activity
 * on the device must answer (none does on a plain emulator or under Robolectric unless a test
 * registers one); the page answers with a code, either as an activity result or as a redirect to
 * the app's link torrebex-samsung://partner/NAME; a code is exchanged for an access token. With a
 * token the service takes finished workouts and gives the day's steps (Fitbit). The service's own
 * side (tokens it issued, workouts it received, steps) is kept in its own preferences file. It
 * never makes a code up: codes come from the sign-in page's answer only.
 */
public final class PartnerAccountService {

    public static final String MAP_MY_FITNESS = "mapmyfitness";
    public static final String MY_FITNESS_PAL = "myfitnesspal";
    public static final String STRAVA = "strava";
    public static final String FITBIT = "fitbit";

    public static final String ACTION_AUTHORIZE = "com.torrebex.android.partnerservices.action.AUTHORIZE";
    public static final String EXTRA_PARTNER = "partner";
    public static final String EXTRA_REDIRECT_URI = "redirect_uri";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ERROR = "error";

    private static final String REDIRECT_SCHEME = "torrebex-samsung";
    private static final String REDIRECT_HOST = "partner";

    private final String name;
    private final SharedPreferences store;

    private PartnerAccountService(Context context, String name) {
        this.name = name;
        this.store = context.getApplicationContext().getSharedPreferences("partner_service_" + name, Context.MODE_PRIVATE);
    }

    public static PartnerAccountService get(Context context, String name) {
        return new PartnerAccountService(context, name);
    }

    public Uri getRedirectUri() {
        return new Uri.Builder().scheme(REDIRECT_SCHEME).authority(REDIRECT_HOST).appendPath(name).build();
    }

    /**
     * The request for the partner's sign-in page; state comes back unchanged with the answer.
     */
    public Intent newAuthorizeIntent(String state) {
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra(EXTRA_PARTNER, name);
        intent.putExtra(EXTRA_REDIRECT_URI, getRedirectUri().toString());
        intent.putExtra(EXTRA_STATE, state);
        return intent;
    }

    /**
     * True when some activity on the device answers the sign-in request.
     */
    public boolean isAvailable(Context context) {
        return context.getPackageManager().resolveActivity(newAuthorizeIntent(null), 0) != null;
    }

    /**
     * The code of a sign-in page's activity result, or null when it was cancelled, refused or
     * belongs to another request.
     */
    public String readCode(int resultCode, Intent data, String state) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ERROR) != null) {
            return null;
        }
        if (state != null && !state.equals(data.getStringExtra(EXTRA_STATE))) {
            return null;
        }
        String code = data.getStringExtra(EXTRA_CODE);
        return TextUtils.isEmpty(code) ? null : code;
    }

    /**
     * True when the link is this partner's redirect.
     */
    public boolean isRedirect(Uri uri) {
        Uri redirect = getRedirectUri();
        return uri != null && redirect.getScheme().equalsIgnoreCase(uri.getScheme())
                && redirect.getAuthority().equalsIgnoreCase(uri.getAuthority())
                && redirect.getPath().equals(uri.getPath());
    }

    /**
     * The code carried by a redirect link, or null when the partner reported an error or the
     * state does not match.
     */
    public String readCode(Uri redirect, String state) {
        if (!isRedirect(redirect) || redirect.getQueryParameter(EXTRA_ERROR) != null) {
            return null;
        }
        if (state != null && !state.equals(redirect.getQueryParameter(EXTRA_STATE))) {
            return null;
        }
        String code = redirect.getQueryParameter(EXTRA_CODE);
        return TextUtils.isEmpty(code) ? null : code;
    }

    /**
     * Token exchange: issues an access token for a code, which can be used once.
     */
    public String exchangeCode(String code) {
        if (TextUtils.isEmpty(code) || store.getBoolean("code:" + code, false)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        store.edit().putBoolean("code:" + code, true).putBoolean("token:" + token, true).apply();
        return token;
    }

    public boolean isValid(String token) {
        return token != null && store.getBoolean("token:" + token, false);
    }

    public void revoke(String token) {
        if (token != null) {
            store.edit().remove("token:" + token).apply();
        }
    }

    /**
     * Takes a finished workout for the account of the token; false when the token is not valid.
     */
    public boolean uploadWorkout(String token, JSONObject workout) {
        if (!isValid(token) || workout == null) {
            return false;
        }
        JSONArray workouts = getWorkouts();
        workouts.put(workout);
        store.edit().putString("workouts", workouts.toString()).apply();
        return true;
    }

    /**
     * The workouts the service has received.
     */
    public JSONArray getWorkouts() {
        try {
            return new JSONArray(store.getString("workouts", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Steps the service holds for a day (yyyy-MM-dd), or -1 when the token is not valid.
     */
    public int getSteps(String token, String day) {
        if (!isValid(token)) {
            return -1;
        }
        return store.getInt("steps:" + day, 0);
    }

    /**
     * The service's side of steps: what the partner's tracker recorded for a day.
     */
    public void putSteps(String day, int steps) {
        store.edit().putInt("steps:" + day, steps).apply();
    }
}
