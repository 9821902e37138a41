/*
 * Keeps the signed-in user's account and its related records (activity history, trainer links,
 * connections, gym check-in data, avatar and step counts) in one process-wide manager that caches
 * each record in memory, mirrors most of them to JSON files in the private account_info directory,
 * and syncs them with the server through PEARAPIManager. Reads go through lazy getters that load
 * the matching file on first use. Server answers arrive in listener callbacks, are merged into or
 * replace the cache, are written to disk, and are announced to registered AccountListeners by
 * AccountListenerEvent. BaseManager lifecycle hooks drive the flow: launch and resume refetch the
 * trainer, the connections and the boot account, and logout drops credentials and the account
 * file. getInstance throws until setInstance has stored a manager, and onDestroy clears it again.
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.torrebex.android.auth.AuthProvider;
import com.torrebex.android.auth.facebook.FacebookAuthProvider;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.callbacks.EmailVerificationCallback;
import com.torrebex.android.login.callbacks.RegistrationCallback;
import com.torrebex.android.model.ActivityClass;
import com.torrebex.android.model.ActivityData;
import com.torrebex.android.model.CheckIn;
import com.torrebex.android.model.CheckInState;
import com.torrebex.android.model.PhysmodoData;
import com.torrebex.android.model.ProfileData;
import com.torrebex.android.model.Race;
import com.torrebex.android.model.TrainerAccount;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.partners.samsung.SamsungConnectManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.Streams;
import com.torrebex.android.pear.util.UploadFile;
import com.torrebex.android.system.ErrorReporter;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.system.services.ActionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends BaseManager<AccountManager> {
    /**
     * Set by setInstance and cleared by onDestroy; volatile so a manager stored on one thread is
     * seen by getInstance on another.
     */
    protected static volatile AccountManager instance;
    private static final String TAG = "AccountManager";
    /**
     * In-memory copies of the files under account_info; each getter fills its field from disk on
     * first use, and each save method replaces it after a server answer.
     */
    private ActivityData activity;
    /**
     * Loaded by getAccount and replaced as a whole by mergeAccount; other members read it directly
     * and expect getAccount to have run first, as the constructor ensures.
     */
    private UserProfile account;
    private TrainerAccount trainer;
    private CheckInState connections;
    private CheckIn gym;
    private Race subscription;
    /**
     * Rebuilt from the account's "physmodo" map on every getRace call rather than cached across
     * calls.
     */
    private PhysmodoData race;

    /**
     * Event keys passed to notifyListeners; a listener registered through addAccountListener is
     * tied to one event.
     */
    public static enum AccountListenerEvent implements ManagerListener.Event {
        ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE,
        ACCOUNT_LISTENER_ACTIVITY_HISTORY_UPDATE,
        ACCOUNT_LISTENER_AVATAR_UPDATE,
        ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION,
        ACCOUNT_LISTENER_TRAINER_UPDATE,
        ACCOUNT_LISTENER_CONNECTIONS_UPDATE,
        ACCOUNT_LISTENER_GYM_UPDATE,
        ACCOUNT_LISTENER_PROFILE_UPDATE,
        ACCOUNT_LISTENER_PHYSMODO_UPDATE,
        ACCOUNT_LISTENER_STEPS_UPDATE,
        ACCOUNT_LISTENER_RACE_UPDATE,
    }

    /**
     * Highest step count seen per Period in this process; it is not written to disk, so it starts
     * empty after each launch.
     */
    private HashMap<Period, Integer> stepCounts;

    public AccountManager(Context context) {
        super(context);

        // Warms the caches from disk so callers get stored data before any network call; getRace
        // must come after getAccount because it reads the account map.
        getAccount();
        getActivity();
        getTrainer();
        getConnections();
        getRace();

        stepCounts = new HashMap();
    }

    /**
     * Throws until a manager has been created and passed to setInstance, so callers must not use
     * it during early startup.
     */
    public static AccountManager getInstance() {
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(final AccountManager manager) {
        // A second instance is reported but still replaces the first, so the newest manager wins.
        if (instance != null) {
            Logger.error("AccountManager", "instance was already created?!?!");
            ErrorReporter.report("AccountManager.doubleInstance", true);
        }

        AccountManager.instance = manager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Runs the launch sync: reconcile the avatar, then refetch trainer invites, connections and
     * the boot account.
     */
    @Override
    protected void onLaunch() {
        super.onLaunch();

        // Without a cached account there is no id to name the avatar file and nothing to
        // reconcile, so the launch sync is skipped entirely.
        if (account == null) {
            Logger.error(TAG, "cachedAccount null in onLaunch");
            return;
        }

        // With no server avatar URL but a non-empty local avatar file, the local image is pushed
        // up; otherwise the server copy is fetched and written over the local file.
        if (account.getString("avatar_url") == null) {
            File f = avatarFile();
            if (f.exists() && f.length() > 0) {
                uploadAvatar();
            }
        } else {
            downloadAvatar();
        }

        fetchTrainer();
        fetchConnections();

        // Reloads the account through the boot request; see notifySyncComplete.
        refreshAccount(null);

    }

    /**
     * Clears Facebook and Samsung credentials, deletes account.json and drops the account and
     * activity caches; trainer, connections and gym caches and their files are left untouched
     * here.
     */
    @Override
    protected void onLogout() {
        super.onLogout();
        FacebookAuthProvider.getInstance().clearCredentials();
        SamsungConnectManager.getInstance().clearCredentials();
        clearAccountFile();
        account = null;
        activity = null;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume sync runs only for a signed-in user, because every request below needs a session.
        if (PEARAPIManager.getInstance().isSignedIn()) {
            fetchTrainer();
            fetchConnections();

            refreshAccount(null);
        }
    }

    /**
     * Ignores its listener and delegates to notifySyncComplete with no callback, so completion is
     * seen only through ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE.
     */
    public void refreshAccount(final AccountChangeListener listener) {
        notifySyncComplete(true, null);
    }

    /**
     * Registration is per event; adding the same listener for several events means several calls.
     */
    public void addAccountListener(AccountListener listener, AccountListenerEvent event) {
        addListener(listener, event);
    }

    public void removeAccountListener(AccountListener listener) {
        removeListener(listener);
    }

    /**
     * Sends the whole profile JSON; on success the server answer is merged into the cached account
     * and saved before the callback runs, and on failure the callback receives the error keys
     * PEARAPIManager extracts from the Volley error.
     */
    public void pushAccount(final UserProfile profile, final ValidationCallback callback) {
        JSONObject jsonObject = profile.toJson();
        if (jsonObject != null) {
            PEARAPIManager.getInstance().updateAccount(jsonObject, new PEARAPIManager.ResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mergeAccount(result);

                    if (callback != null) {
                        callback.onSuccess();

                        // The zone refresh happens only when a callback was supplied, so a push
                        // with a null callback never refreshes zones.
                        ZoneManager.getInstance().refresh((ZoneManager.ZonesListener) null, (ZoneManager.ErrorListener) null);
                    }
                }
            }, new PEARAPIManager.ErrorListener() {
                @Override
                public void onError(com.android.volley.VolleyError error) {
                    if (callback != null) {
                        callback.onFailure(PEARAPIManager.getErrorKeys(error));
                    }
                }
            });

            // Analytics
            if (account != null) {
                // These user properties are read from the cached account, not from the profile
                // argument, at the moment the request is issued.
                Analytics.setUserProperty("Profile Activities 2.0", account.getProfile().getActivities());
                Analytics.setUserProperty("Profile Workout Duration 2.0", (Object) ProfileData.WorkoutDuration.descriptionForValue(account.getProfile().getInt("preferred_duration")));
                Analytics.setUserProperty("Profile Shape 2.0", (Object) account.getProfile().getString("fitness_level"));
            }
        }
    }

    /**
     * Like pushAccount, but only the named keys are serialized, so fields the caller did not name
     * are left as they are on the server.
     */
    public void updateAccountFields(final UserProfile profile, final ValidationCallback callback, String... keys) {

        // With null keys, or when none of the keys produce JSON, no request is made and neither
        // callback method is ever called.
        if (keys != null) {
            JSONObject jsonObject = profile.toJsonForKeys(keys);

            if (jsonObject != null && jsonObject.length() > 0) {
                PEARAPIManager.getInstance().updateAccount(jsonObject, new PEARAPIManager.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        mergeAccount(result);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new PEARAPIManager.ErrorListener() {
                    @Override
                    public void onError(com.android.volley.VolleyError error) {
                        if (callback != null) {
                            callback.onFailure(PEARAPIManager.getErrorKeys(error));
                        }
                    }
                });

                // Analytics
                if (account != null) {
                    Analytics.setUserProperty("Profile Activities 2.0", account.getProfile().getActivities());
                    Analytics.setUserProperty("Profile Workout Duration 2.0", (Object) ProfileData.WorkoutDuration.descriptionForValue(account.getProfile().getInt("preferred_duration")));
                    Analytics.setUserProperty("Profile Shape 2.0", (Object) account.getProfile().getString("fitness_level"));
                }
            }

        }


    }

    /**
     * The callback is called without a null check, so it must be non-null; it gets exactly one
     * onResult, from the success, error or JSONException path.
     */
    public void registerAccount(UserProfile profile, final RegistrationCallback callback, final String source) {
        try {
            JSONObject jsonObject = profile.toJsonForKeys(new String[]{"email", "password", "first_name", "last_name"});
            // Fixed flags sent with every registration request.
            jsonObject.put("confirm_required", false);
            jsonObject.put("email_reminders", false);

            // Add affiliate params
            Map<String, String> affiliateParams = ActionManager.getInstance().getAffiliateParams();
            // Affiliate parameters are added after the profile fields, so one with the same name
            // as a profile key overwrites it.
            for (String param : affiliateParams.keySet()) {
                jsonObject.put(param, affiliateParams.get(param));
            }

            // Add auth params
            attachAuthTokens(jsonObject);

            // The join request carries the profile fields, fixed flags, affiliate parameters and
            // any provider token built above.
            PEARAPIManager.getInstance().join(jsonObject, new PEARAPIManager.ResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mergeAccount(result);

                    callback.onResult(true, RegistrationCallback.RegistrationResult.Success);

                    // Analytics
                    Analytics.trackSignUp(profile.getString("email"), source, getContext());
                }
            }, new PEARAPIManager.ErrorListener() {
                @Override
                public void onError(com.android.volley.VolleyError error) {
                    // Prefers the raw response body, decoded with the platform charset, and falls
                    // back to the Volley message when no response arrived.
                    String message = error.networkResponse != null ? new String(error.networkResponse.data) : error.getMessage();
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                    // Only an error text containing "is already taken" becomes
                    // AccountAlreadyExists; every other failure, including server validation
                    // errors, is reported as NetworkError.
                    RegistrationCallback.RegistrationResult result = message != null && message.contains("is already taken") ? RegistrationCallback.RegistrationResult.AccountAlreadyExists : RegistrationCallback.RegistrationResult.NetworkError;

                    callback.onResult(false, result);
                }
            });
        } catch (JSONException e) {
            // A JSON build failure is reported as InvalidData before any request is made.
            callback.onResult(false, RegistrationCallback.RegistrationResult.InvalidData);
        }
    }

    /**
     * Adds third-party login details to the registration body when a provider is signed in; with
     * none, the body is left unchanged.
     */
    private void attachAuthTokens(JSONObject params) throws JSONException {
        AuthProvider provider;
        // Samsung is checked first, so when both Samsung and Facebook are signed in, only
        // Samsung's details are sent.
        if (SamsungConnectManager.getInstance().isConnected()) {
            provider = SamsungConnectManager.getInstance();
        } else if (FacebookAuthProvider.getInstance().isLoggedIn()) {
            provider = FacebookAuthProvider.getInstance();
        } else {
            provider = null;
        }

        if (provider != null) {
            String providerName = provider.getProviderName();
            String token = provider.getDisplayName();
            String loginId = provider.getDescription();

            // The result has the shape auth_token: { providerName: { token, login_id } }.
            JSONObject credentials = new JSONObject();
            credentials.put("token", token);
            credentials.put("login_id", loginId);
            JSONObject authToken = new JSONObject();
            authToken.put(providerName, credentials);
            params.put("auth_token", authToken);
            // These overwrite the email and password the caller's profile put into the body.
            params.put("password", token);
            params.put("email", loginId);
        }
    }

    public void updateProfile(String value) {
        account.getProfile().put("", value);
        // Writes the whole cached account to account.json and fires PROFILE_UPDATE; the account
        // field is used directly, so it must already be loaded.
        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "account.json");
        JsonFileUtils.writeMap(f, account.toMap());

        notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_PROFILE_UPDATE);
    }

    /**
     * Overlays a server answer onto the cached account, persists it, and swaps in a new
     * UserProfile; a null answer changes nothing and fires no event.
     */
    void mergeAccount(JSONObject result) {
        if (result != null) {
            // getAccount runs first so the account field is non-null when its profile is read on
            // the next line.
            Map<String, Object> merged = getAccount().toMap();

            // Kept so the profile can be compared after the merge and PROFILE_UPDATE fired only on
            // a real change.
            ProfileData oldProfile = account.getProfile();

            // The merge is shallow: each top-level key in the answer replaces the stored value
            // whole, so a nested object sent partially drops its unsent sub-keys, while keys
            // absent from the answer keep their old values.
            merged.putAll(JsonFileUtils.parseMap(result.toString()));

            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "account.json");
            JsonFileUtils.writeMap(f, merged);
            // The file is written before the field is replaced, so listeners notified below can
            // reread either and see the same data.
            account = new UserProfile(merged);

            notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);
            // ACCOUNT_UPDATE always fires after a merge, and PROFILE_UPDATE fires only when the
            // profile differs by equals.
            if (!account.getProfile().equals(oldProfile)) {
                notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_PROFILE_UPDATE);
            }
        }
    }

    /**
     * Same shallow overlay as mergeAccount, applied to the activity history and activity.json.
     */
    void saveActivity(JSONObject result) {
        if (result != null) {
            Map<String, Object> merged = getActivity().toMap();
            merged.putAll(JsonFileUtils.parseMap(result.toString()));

            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "activity.json");
            JsonFileUtils.writeMap(f, merged);
            activity = new ActivityData(merged);

            notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_ACTIVITY_HISTORY_UPDATE);

        }
    }

    /**
     * Unlike the activity merge, the gym data is replaced whole by the answer, and a null answer
     * is ignored without an event.
     */
    void saveGymData(JSONObject result) {
        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "gym_data.json");

        // The directory is passed to CheckIn as well as used for the file.
        if (result != null) {
            CheckIn obj = new CheckIn(JsonFileUtils.parseMap(result.toString()), filesDir);
            JsonFileUtils.writeMap(f, obj.toMap());
            gym = obj;
            notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_GYM_UPDATE);
        }

    }

    /**
     * A non-null answer replaces the trainer record; a null answer means re-persist the in-memory
     * trainer after a local change, as syncTrainer and disconnectTrainer do. TRAINER_UPDATE fires
     * in both cases.
     */
    private void saveTrainer(JSONObject result) {
        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "trainer.json");

        TrainerAccount obj = null;
        if (result != null) {
            obj = new TrainerAccount(JsonFileUtils.parseMap(result.toString()));
            JsonFileUtils.writeMap(f, obj.toMap());
            trainer = obj;
        } else {
            // This branch needs a trainer already in memory.
            JsonFileUtils.writeMap(f, trainer.toMap());
        }

        notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_TRAINER_UPDATE);
    }

    /**
     * Same replace-or-re-persist pattern as saveTrainer, for connections.json and
     * CONNECTIONS_UPDATE.
     */
    private void saveConnections(JSONObject result) {
        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "connections.json");

        CheckInState obj = null;
        if (result != null) {
            obj = new CheckInState(JsonFileUtils.parseMap(result.toString()));
            JsonFileUtils.writeMap(f, obj.toMap());
            connections = obj;
        } else {
            JsonFileUtils.writeMap(f, connections.toMap());
        }

        notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_CONNECTIONS_UPDATE);
    }

    /**
     * Only account.json is deleted; the other cached files stay on disk.
     */
    private void clearAccountFile() {
        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "account.json");
        f.delete();
    }


    /**
     * The invite token may be null when there is no pending invite; failures are not handled here,
     * so the cached trainer stays as it was.
     */
    public void fetchTrainer() {
        PEARAPIManager.getInstance().fetchInvitedClients(getTrainerInviteToken(), new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                saveTrainer(result);
            }
        }, null);
    }

    /**
     * On success the connections are replaced and saved; on failure nothing happens.
     */
    public void fetchConnections() {
        PEARAPIManager.getInstance().fetchConnections(new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                saveConnections(result);
            }
        }, null);
    }

    /**
     * The callback must be non-null. A successful sign-in merges the returned account, and any
     * failure is reported as InvalidFacebookToken.
     */
    public void signInFacebook(final EmailVerificationCallback callback) {
        PEARAPIManager manager = PEARAPIManager.getInstance();
        String displayName = FacebookAuthProvider.getInstance().getDisplayName();
        manager.signInFacebook(FacebookAuthProvider.getInstance().getDescription(), displayName, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                mergeAccount(result);
                callback.onResult(true, EmailVerificationCallback.EmailVerificationResult.Success);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                callback.onResult(false, EmailVerificationCallback.EmailVerificationResult.InvalidFacebookToken);
            }
        });
    }

    /**
     * Same flow as signInFacebook, but the Samsung API server URL is also sent, and failures map
     * to InvalidSamsungToken.
     */
    public void signInSamsung(final EmailVerificationCallback callback) {
        PEARAPIManager manager = PEARAPIManager.getInstance();
        String displayName = SamsungConnectManager.getInstance().getDisplayName();
        manager.signInSamsung(SamsungConnectManager.getInstance().getDescription(), displayName, SamsungConnectManager.getInstance().getApiServerUrl(), new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                mergeAccount(result);
                callback.onResult(true, EmailVerificationCallback.EmailVerificationResult.Success);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                callback.onResult(false, EmailVerificationCallback.EmailVerificationResult.InvalidSamsungToken);
            }
        });
    }

    public String saveAvatar(Bitmap avatar) {
        if (avatar != null) {
            File f = avatarFile();
            FileOutputStream fos = null;
            try {
                // The first save may find no account_info directory or file, so both are created
                // before the stream opens.
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                fos = new FileOutputStream(f);
                // The stream is closed in the finally block too, so the early close on success
                // does not leave it open on other paths.
                boolean success = avatar.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                if (success) {
                    uploadAvatar();
                    fos.close();
                    // The returned URI points at the local copy, which is available before the
                    // upload finishes.
                    return "file://" + f.getAbsolutePath();
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }

            }
        }

        return null;
    }

    /**
     * The file is named by account id; with no account, string concatenation turns the null id
     * into the text "null".
     */
    private File avatarFile() {
        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        return new File(filesDir, getAvatarBaseName() + "_avatar.jpg");
    }

    /**
     * Fetches the server avatar into the local file and fires AVATAR_UPDATE once it is written; a
     * missing or empty URL does nothing.
     */
    private void downloadAvatar() {
        String url = account.getString("avatar_url");

        // All failures, whether the request, the stream or the file write, are only logged, so
        // callers never see an error and the old file stays.
        if (url != null && !url.isEmpty()) {
            try {
                PEARAPIManager.getInstance().downloadStream(url, new PEARAPIManager.StreamListener() {
                    @Override
                    public void onStream(InputStream is, String contentType) {
                        File f = avatarFile();

                        try {
                            if (!f.exists()) {
                                f.getParentFile().mkdirs();
                                f.createNewFile();
                            }
                            // Both streams are closed in the finally block even when the copy
                            // fails partway.
                            FileOutputStream fos = new FileOutputStream(f);
                            try {
                                Streams.copy(is, fos);
                            } finally {
                                fos.close();
                                is.close();
                            }

                            // Fired only after the file is fully written and closed, so listeners
                            // can reload it right away.
                            notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_AVATAR_UPDATE);
                        } catch (Exception e) {
                            Logger.error(TAG, "Could not save avatar");
                        }
                    }
                }, new PEARAPIManager.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Logger.debug(TAG, "Could not download avatar");
                    }
                });
            } catch (Exception e) {
                Logger.debug(TAG, "Could not download avatar");
            }
        }
    }

    /**
     * Reads the whole avatar file into memory, uploads it as image/jpeg under the account-id file
     * name, and then stores the returned fileURL on the account both locally and on the server.
     */
    private void uploadAvatar() {
        File f = avatarFile();
        FileInputStream fis = null;
        try {
            // The buffer is sized from the file length, so a missing file gives an empty buffer.
            byte[] buffer = new byte[(int) f.length()];
            fis = new FileInputStream(f);
            fis.read(buffer, 0, buffer.length);
            fis.close();
            fis = null;

            String filename = getAvatarBaseName() + "_avatar.jpg";
            final Map<String, String> formData = new TreeMap<String, String>();
            formData.put("", "bucket-owner-full-control");
            formData.put("key", filename);

            // The form data is sorted by key because it is a TreeMap, so fields are always sent in
            // the same order.
            PEARAPIManager.getInstance().uploadFile(new UploadFile(filename, "image/jpeg", buffer, formData), new PEARAPIManager.ResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    String url = result.optString("fileURL");
                    Logger.debug(TAG, "Uploaded avatar successfully : " + url);
                    // The URL is set on the cached account right away, so onLaunch sees it before
                    // the server confirms.
                    account.put("avatar_url", url);

                    try {
                        JSONObject params = new JSONObject();
                        params.put("avatar_url", url);
                        // The server answer is merged like any account update, which persists
                        // account.json and notifies listeners.
                        PEARAPIManager.getInstance().updateAccount(params, new PEARAPIManager.ResponseListener() {
                            public void onSuccess(JSONObject result) {
                                mergeAccount(result);
                            }
                        }, null);
                    } catch (Exception e) {
                    }
                }
            }, null);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Failure carries the error keys from PEARAPIManager.getErrorKeys.
     */
    public static interface ValidationCallback {
        public abstract void onFailure(ArrayList<String> errors);

        public abstract void onSuccess();
    }

    /**
     * Reports whether the boot request in notifySyncComplete succeeded.
     */
    public static interface SyncCallback {
        public abstract void onComplete(boolean success);
    }

    public static interface AccountChangeListener {
    }

    /**
     * Used by trainer and connection calls; false covers both a failed request and a call that had
     * nothing to act on.
     */
    public static interface BooleanCallback {
        public abstract void onComplete(boolean success);
    }

    /**
     * Keys of stepCounts; only Week also updates the activity class in recordSteps.
     */
    public static enum Period {
        Day,
        Week,
        Month,
        Year
    }

    ;

    /**
     * Selects which activity-class field recordSteps sets.
     */
    public static enum StepSource {
        Health,
        Wearable
    }

    ;

    /**
     * Loads account.json on first use, or creates an empty profile when the file is missing, so
     * this getter never returns null.
     */
    public UserProfile getAccount() {
        if (account == null) {
            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "account.json");
            if (f.exists()) {
                account = new UserProfile(JsonFileUtils.readMap(f));
            } else {
                account = new UserProfile();
            }
        }

        return account;
    }

    /**
     * Reads the field directly, so it returns null until getAccount has run or after logout.
     */
    public String getAccountId() {
        return account != null ? account.getId() : null;
    }

    /**
     * The username is the account id itself.
     */
    public String getUsername() {
        return getAccountId();
    }

    /**
     * With no avatar file, or an empty one, this starts a download and returns null; callers can
     * wait for AVATAR_UPDATE and ask again.
     */
    public String getAvatarUrl() {
        File f = avatarFile();
        if (!f.exists() || f.length() == 0) {
            downloadAvatar();

            return null;
        }

        return "file://" + f.getAbsolutePath();
    }

    /**
     * Gives the raw "id" value, which avatarFile uses as the file name prefix.
     */
    public String getAvatarBaseName() {
        return account != null ? account.getString("id") : null;
    }

    /**
     * Unlike getAccount, this returns null when trainer.json does not exist.
     */
    public TrainerAccount getTrainer() {
        if (trainer == null) {
            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "trainer.json");
            if (f.exists()) {
                trainer = new TrainerAccount(JsonFileUtils.readMap(f));
            }
        }

        return trainer;
    }

    /**
     * True when a launch parameter or a pending trainer record supplies an invite token.
     */
    public boolean hasTrainer() {
        return getTrainerInviteToken() != null;
    }

    /**
     * Accepts the current invite and folds the answer into the trainer record; with no token, the
     * callback gets false without any request.
     */
    public void syncTrainer(final BooleanCallback callback) {
        String inviteToken = getTrainerInviteToken();
        if (inviteToken != null) {
            PEARAPIManager.getInstance().acceptInvite(inviteToken, new PEARAPIManager.ResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A first acceptance may come before any trainer data was loaded, so an empty
                    // record is created to receive the update.
                    if (trainer == null) {
                        trainer = new TrainerAccount();
                    }
                    trainer.update(JsonFileUtils.parseMap(result.toString()));
                    // The trainer was updated in place, so a null answer tells saveTrainer to
                    // persist the in-memory copy and fire TRAINER_UPDATE.
                    saveTrainer(null);
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                }
            }, new PEARAPIManager.ErrorListener() {
                @Override
                public void onError(com.android.volley.VolleyError error) {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            });
        } else {
            // No token means nothing to accept, so the callback gets false right away.
            if (callback != null) {
                callback.onComplete(false);
            }
        }
    }

    // Prefers a token from the launch parameters, then the pending trainer records
    private String getTrainerInviteToken() {
        // A token in the action parameters wins even when pending records exist.
        Map<String, Object> params = ActionManager.getInstance().getParams();
        if (params.containsKey("trainer_invite_token")) {
            return (String) params.get("trainer_invite_token");
        } else if (trainer != null) {
            String token = null;
            // Returns the first pending record with a non-empty token; otherwise it ends with
            // whatever the last pending record held.
            for (TrainerAccount.TrainerRecord record : trainer.getRecords()) {
                if (record.getStatus() == TrainerAccount.TrainerStatus.TRAINER_STATUS_PENDING) {
                    token = record.getString("invite_token");
                    if (token != null && token.length() > 0) {
                        return token;
                    }
                }
            }

            return token;
        }

        return null;

    }

    /**
     * With no trainer loaded, the callback gets false and no request is sent.
     */
    public void disconnectTrainer(final String token, final BooleanCallback callback) {
        if (trainer != null) {
            // The record is looked up before the request so the same record is removed on success
            // even if the trainer changes meanwhile.
            final TrainerAccount.TrainerRecord record = trainer.findRecord(token);

            PEARAPIManager.getInstance().fetchClient(token, new PEARAPIManager.ResponseListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    trainer.removeRecord(record);
                    saveTrainer(null);
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                }
            }, new PEARAPIManager.ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onComplete(false);
            }
        }
    }

    /**
     * Synchronized with recordActivity so concurrent writers do not interleave activity changes
     * and rewrites of activity.json; every sample rewrites the whole file.
     */
    public synchronized void recordSample(long seconds, double watts, double cadence, int hr) {
        getActivity().addSample(seconds, watts, cadence, hr);

        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "activity.json");
        JsonFileUtils.writeMap(f, activity.toMap());
        notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_ACTIVITY_HISTORY_UPDATE);
    }

    /**
     * Adds one finished activity to the history and, when zone times are given, adds them into the
     * account's running time_in_zones totals.
     */
    synchronized void recordActivity(double duration, double calories, int strides, List<Number> timeInZones) {
        getActivity().addActivity(duration, calories, strides);

        File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
        File f = new File(filesDir, "activity.json");
        JsonFileUtils.writeMap(f, activity.toMap());
        notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_ACTIVITY_HISTORY_UPDATE);

        // A null list leaves the account untouched, and no ACCOUNT_UPDATE fires.
        if (timeInZones != null) {
            List<Number> values = (List) getAccount().get("time_in_zones");
            // An account without totals starts with six zero zones.
            if (values == null) {
                values = new ArrayList();
                values.add(0);
                values.add(0);
                values.add(0);
                values.add(0);
                values.add(0);
                values.add(0);
                getAccount().put("time_in_zones", values);
            }

            // Zone values are added index by index; for example, stored [10,0,0,0,0,0] plus input
            // [5,20] gives [15,20,0,0,0,0], and an input longer than six appends its extra values.
            int index = 0;
            for (Number value : timeInZones) {
                if (index < values.size()) {
                    Number existingNumber = values.get(index);
                    // intValue drops fractions, so 12.9 seconds adds 12.
                    values.set(index, value.intValue() + existingNumber.intValue());
                } else {
                    values.add(value.intValue());
                }

                ++index;
            }

            File filesDir2 = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f2 = new File(filesDir2, "account.json");
            // Persists the account field, which getAccount above made sure is loaded.
            JsonFileUtils.writeMap(f2, account.toMap());
            notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);

        }

    }

    /**
     * Reports success only; unlike the other sign-ins, it does not merge an account from the
     * answer.
     */
    public void submitToken(String token, final EmailVerificationCallback callback) {
        PEARAPIManager.getInstance().loginWithMagicLink(token, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onResult(true, EmailVerificationCallback.EmailVerificationResult.Success);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                callback.onResult(false, EmailVerificationCallback.EmailVerificationResult.Failed);
            }
        });
    }

    /**
     * The callback must be non-null. On success the returned account is merged before the
     * callback, and analytics identifies the user by the email typed in.
     */
    public void loginWithEmail(final String email, final String password, final EmailVerificationCallback callback) {
        PEARAPIManager.getInstance().signIn(email, password, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                mergeAccount(result);
                callback.onResult(true, EmailVerificationCallback.EmailVerificationResult.Success);
                Analytics.identify(email);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                callback.onResult(false, EmailVerificationCallback.EmailVerificationResult.Failed);
            }
        });
    }

    /**
     * Same flow as loginWithEmail, but the user is identified by account id.
     */
    public void loginWithToken(String token, final EmailVerificationCallback callback) {
        PEARAPIManager.getInstance().signInMagic(token, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                mergeAccount(result);
                callback.onResult(true, EmailVerificationCallback.EmailVerificationResult.Success);
                // Runs after mergeAccount, so the id comes from the just-merged account.
                Analytics.identify(getAccountId());
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                callback.onResult(false, EmailVerificationCallback.EmailVerificationResult.Failed);
            }
        });
    }

    /**
     * Reads the migration token from settings at call time; failures map to InvalidExternalToken.
     */
    public void migrateExternalAccount(final EmailVerificationCallback callback) {
        String token = SettingsManager.getInstance().getString("trx_migration_token");

        PEARAPIManager.getInstance().signInExternal(token, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                mergeAccount(result);
                callback.onResult(true, EmailVerificationCallback.EmailVerificationResult.Success);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                callback.onResult(false, EmailVerificationCallback.EmailVerificationResult.InvalidExternalToken);
            }
        });
    }

    /**
     * Reads the account again from the server's boot answer, which carries it (with the movement
     * assessment that a scan has synced), and then calls back.
     */
    public void notifySyncComplete(boolean immediate, final SyncCallback callback) {
        // The boolean argument is not read; every call sends a boot request.
        PEARAPIManager.getInstance().getBoot(new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // optJSONObject yields null when the answer has no "account" object, and
                // mergeAccount ignores null, so such an answer still reports success.
                mergeAccount(result.optJSONObject("account"));
                if (callback != null) callback.onComplete(true);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                if (callback != null) callback.onComplete(false);
            }
        });
    }

    /**
     * Loads activity.json on first use, or creates empty activity data, so this getter never
     * returns null.
     */
    public ActivityData getActivity() {
        if (activity == null) {
            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "activity.json");
            if (f.exists()) {
                activity = new ActivityData(JsonFileUtils.readMap(f));
            } else {
                activity = new ActivityData();
            }
        }

        return activity;
    }

    public Race getSubscription() {
        return subscription;
    }

    /**
     * Builds a new PhysmodoData on each call and returns null when the account has no "physmodo"
     * map.
     */
    public PhysmodoData getRace() {
        // The movement assessment comes with the account (its "physmodo" entry).
        Map<String, Object> physmodo = getAccount().getMap("physmodo");
        race = physmodo != null ? new PhysmodoData(physmodo) : null;
        return race;
    }

    /**
     * Returns null until gym data has been saved or gym_data.json exists.
     */
    public CheckIn getGymData() {
        if (gym == null) {
            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "gym_data.json");
            if (f.exists()) {
                gym = new CheckIn(JsonFileUtils.readMap(f), filesDir);
            }
        }

        return gym;
    }

    /**
     * Returns null until connections have been saved or connections.json exists.
     */
    public CheckInState getConnections() {
        if (connections == null) {
            File filesDir = getContext().getDir("account_info", Context.MODE_PRIVATE);
            File f = new File(filesDir, "connections.json");
            if (f.exists()) {
                connections = new CheckInState(JsonFileUtils.readMap(f));
            }
        }

        return connections;
    }

    /**
     * A period with no recorded steps reads as 0.
     */
    public int getStepCount(Period period) {
        if (stepCounts.containsKey(period)) {
            return stepCounts.get(period);
        }

        return 0;
    }

    /**
     * Keeps the highest count per period, firing STEPS_UPDATE only when it rises; for Week, it
     * also derives an activity class from the daily average and can send it to the server.
     */
    public void recordSteps(int count, Period period, StepSource source, boolean update) {
        Logger.info(TAG, "" + count + " steps recorded for period " + period);

        if (!stepCounts.containsKey(period)) {
            stepCounts.put(period, 0);
        }

        // A lower count, for example 3000 after 5000, leaves the stored value and fires nothing.
        if (stepCounts.get(period) < count) {
            stepCounts.put(period, count);

            notifyListeners(AccountListenerEvent.ACCOUNT_LISTENER_STEPS_UPDATE);
        }

        // Periods other than Week stop here.
        if (period != Period.Week) {
            return;
        }

        // Integer division gives the daily average; for example, 7000 weekly steps becomes 1000,
        // and 6999 becomes 999.
        int dailyCount = count / 7;
        UserProfile dummyProfile = new UserProfile();
        ProfileData profileData = dummyProfile.getProfile();
        // The class is recomputed on every Week call, even when the stored count did not rise.
        double newActivityClass = ActivityClass.fromDailySteps(dailyCount);

        // Only the field for the given source is set on a fresh profile, so the other class keeps
        // its default value there.
        switch (source) {
            case Health:
                profileData.healthActivityClass = newActivityClass;
                break;
            case Wearable:
                profileData.wearableActivityClass = newActivityClass;
                break;
        }

        Logger.info(TAG, "Saving activity class " + newActivityClass + " for average daily step count " + dailyCount + " for type: " + source.name());

        // Send to backend
        if (update) {
            // Both class keys are sent, so the field not set above goes with the fresh profile's
            // default.
            updateAccountFields(dummyProfile, null, "health_activity_class", "wearable_activity_class");
        }
    }

    /**
     * Toggles the named provider on the server, then replaces and saves the connections from the
     * answer before reporting true.
     */
    public void updateConnections(final String provider, final BooleanCallback callback) {
        PEARAPIManager.getInstance().toggleConnection(provider, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                saveConnections(result);
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        });
    }
}
