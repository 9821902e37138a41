/*
 * Runs the app's one-time startup work. On init it starts a background task that applies version
 * migrations based on the previously saved app version. The same task copies bundled assets into
 * local prompt and library stores whenever a seeded flag in default shared preferences is unset.
 * Init also loads cached dashboard messages from a private file. Migrations can clear the seeded
 * flag to force a recopy, and can queue work that onStart later launches on separate threads. The
 * boot API response is spread across other managers, rewrites the dashboard cache and then
 * notifies listeners.
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.torrebex.android.model.DashboardMessages;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.model.Workout;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.PromptProvider;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The BootManager is responsible for seeding the internal storage data store on a
 * new install, as well as storing assets that the app needs to function appropriately.
 *
 */
public class BootManager extends BaseManager<BootManager> {

    /**
     * Event sent to listeners only after a boot response has been fully applied.
     */
    public enum BootEvent implements ManagerListener.Event {
        BOOT_MANAGER_LISTENER_UPDATE,
    }

    /**
     * Set by refreshBoot while assets are not yet seeded; onPostExecute reads it to make the
     * deferred boot request once the background task has finished seeding.
     */
    private boolean needsBootSync = false;

    // runnables that are set to run on the background thread (most migration related things)
    private ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();

    /**
     * Stays null until it is loaded from the cache file or replaced by a boot response;
     * loadDashboardMessages assigns it while holding this object's monitor.
     */
    private DashboardMessages dashboardMessages = null;

    /**
     * Both loading and saving use this path: dashboard_messages.json inside the private
     * "dashboard_messages" directory, which Context.getDir creates when it is absent.
     */
    private File getDashboardMessagesFile() {
        File folder = getContext().getDir("dashboard_messages", Context.MODE_PRIVATE);
        return new File(folder, "dashboard_messages.json");
    }

    /**
     * Volatile so that a thread calling getInstance sees the value written by setInstance on
     * another thread.
     */
    private static volatile BootManager instance = null;

    public BootManager(Context context) {
        super(context);
    }

    @Override
    protected void setInstance(BootManager instance) {
        // Writes the static field through the instance reference, so there is one shared instance
        // per process.
        this.instance = instance;
    }

    /**
     * Throws rather than creating an instance lazily, so callers must make sure the manager was
     * initialized and not cleared since.
     */
    public static BootManager getInstance() {
        if(instance == null) {
            throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        }

        return instance;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        // After clearing, getInstance throws again until a new instance is set.
        instance = null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The migration task runs asynchronously, so loadDashboardMessages runs at once on the
        // calling thread without waiting for migrations or seeding.
        startMigrationTask();
        loadDashboardMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each queued runnable gets its own thread, so they run concurrently in no fixed order;
        // runnables the migration task adds after this loop are not started by this call.
        for (Runnable runnable : pendingRunnables) {
            Thread thread = new Thread(runnable);
            thread.start();
        }
        // Clearing the list keeps these runnables from being started a second time by a later
        // onStart.
        pendingRunnables.clear();
    }

    /**
     * A missing file is skipped silently; if the file exists but reads as a null map, the error is
     * logged and dashboardMessages keeps its current value.
     */
    private void loadDashboardMessages() {
        File messageFile = getDashboardMessagesFile();
        if (messageFile.exists()) {
            Map<String, Object> map = JsonFileUtils.readJsonFile(messageFile);
            if (map != null) {
                synchronized (this) {
                    dashboardMessages = new DashboardMessages(map);
                }
            } else {
                Logger.error("BootManager", "Error reading/parsing dashboard messages file");
            }
        }
    }

    private void startMigrationTask() {
        new StartupMigrationTask().execute();
    }

    /**
     * Does nothing when signed out. The call is asynchronous: success hands the JSON to
     * handleBootResponse, while failure only logs, so no state changes and no listener is
     * notified.
     */
    private void requestBootApi() {
        if (!PEARAPIManager.getInstance().isSignedIn()) {
            return;
        }
        Logger.info("BootManager", "Get boot API");
        PEARAPIManager.ResponseListener success = new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.info("BootManager", "BootAPI response received");
                BootManager.this.handleBootResponse(response);
            }
        };

        PEARAPIManager.ErrorListener failure = new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("BootManager", "Error getting boot API");
            }
        };
        // perform async
        PEARAPIManager.getInstance().getBoot(success, failure);
    }

    /**
     * Records the version that later launches compare against, so each migration step runs only
     * while the saved version is older than that step's version.
     */
    private void saveAppVersion() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("previous_app_version_key", "9.1.3");
        editor.apply();
    }

    /**
     * seedLocalAssets reads this flag; it defaults to false, so a fresh install seeds its assets.
     */
    private boolean isWorkoutFilesSeeded() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean seeded = sharedPref.getBoolean("workout_files_seeded_key5", false);
        return seeded;
    }

    /**
     * SharedPreferences.apply updates the in-memory value immediately, so a later read in the same
     * run, such as in seedLocalAssets, sees the new flag.
     */
    private void setWorkoutFilesSeeded(boolean seeded) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("workout_files_seeded_key5", seeded);
        editor.apply();
    }

    /**
     * While seeding is pending, the request is deferred to the migration task's onPostExecute;
     * otherwise it is made right away.
     */
    public void refreshBoot() {
        if (!isWorkoutFilesSeeded()) {
            this.needsBootSync = true;
        } else {
            requestBootApi();
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread; the two store
     * fields exist only for the duration of doInBackground.
     */
    private class StartupMigrationTask extends AsyncTask<Void, Void, Integer> {

        private LibraryStorage fileStore;
        private PromptProvider dataStore;


        private String getPreviousAppVersion() {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String versionNumber = sharedPref.getString("previous_app_version_key", "9.1.3");
            String[] versionBits = versionNumber.split("\\.");
            if (versionBits.length == 3) {
                versionNumber = versionBits[0] + "." + versionBits[1] + ".0." + versionBits[2];
            }
            return versionNumber;
        }

        private void runVersionMigrations() {
            String previousAppVersionString = getPreviousAppVersion();
            String compareVersionString = "2.0.2";
            isVersionAfter(compareVersionString, previousAppVersionString);
            // reseed workouts
            compareVersionString = "2.0.3";
            // Clearing the flag makes seedLocalAssets, which runs after this method in the same
            // task, copy the assets again.
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                BootManager.this.setWorkoutFilesSeeded(false);
            }
            compareVersionString = "2.1.1";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                // The HistoryManager migration is posted to the main looper rather than run on
                // this worker thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        HistoryManager.getInstance().runMigration();
                    }
                };
                mainHandler.post(runnable);
            }
            compareVersionString = "2.5.0";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                // Any exception while moving the token or onboarding state is logged and skips the
                // rest of this block, but the reseed after the catch still runs.
                try {
                    // migrate user token to the settings manager
                    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    final SharedPreferences.Editor sharedPrefsEditor = sharedPref.edit();
                    String oldToken = sharedPref.getString("user_token_key", "");
                    if (oldToken != null && !oldToken.isEmpty()) {
                        // Under the SharedPreferences contract, putting null removes the key, so
                        // after this the token lives only in SettingsManager.
                        sharedPrefsEditor.putString("user_token_key", null);
                        sharedPrefsEditor.apply();
                        SettingsManager sm = SettingsManager.getInstance();
                        sm.setValue("user_access_token", oldToken);
                    }
                    // migrate onboarding state to the settings manager
                    final int oldOnBoardingState = sharedPref.getInt("onBoardingState", -1);
                    if (oldOnBoardingState != -1) {
                        sharedPrefsEditor.putString("onBoardingState", null);
                        sharedPrefsEditor.apply();
                        SettingsManager sm = SettingsManager.getInstance();
                        sm.setValue("currentOnBoardingState", oldOnBoardingState);
                    }
                    // upgrade anyone whose fitness level is "average"
                    final Runnable upgradeAfterBoot = new Runnable() {
                        @Override
                        public void run() {
                            AccountManager am = AccountManager.getInstance();
                            UserProfile account = am.getAccount();
                            String fitness_level = account.getAttributes().getString("fitness_level");
                            if ("average".equalsIgnoreCase(fitness_level)) {
                                UserProfile userProfile = new UserProfile();
                                userProfile.getAttributes().putString("fitness_level", "about_average");
                                // The update is built on a fresh profile and lists only
                                // fitness_level as the field to send.
                                am.updateAccountFields(userProfile, null, new String[]{"fitness_level"});
                            }
                        }
                    };
                    BootManager.this.pendingRunnables.add(upgradeAfterBoot);
                } catch (Exception e) {
                    Logger.error("BootManager", "Failed to migrate");
                }
                BootManager.this.setWorkoutFilesSeeded(false);
            }
            compareVersionString = "2.7.0";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor sharedPrefsEditor = sharedPref.edit();
                sharedPrefsEditor.putBoolean("appFirstInstallKey", false);
                sharedPrefsEditor.apply();
            }
            compareVersionString = "2.7.6";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                SettingsManager sm = SettingsManager.getInstance();
                sm.setValue("show_release_notes", "YES");
            }
            compareVersionString = "2.7.8";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                // Deletes the cached discovery_list.json from the app's private directory so it is
                // not reused after the upgrade.
                File discoveryListFile = new File(getContext().getDir(null, Context.MODE_PRIVATE),
                        "discovery_list.json");
                if (discoveryListFile.exists()) {
                    discoveryListFile.delete();
                }
            }
            compareVersionString = "8.0.0";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                // Reseed workout files
                BootManager.this.setWorkoutFilesSeeded(false);
                // Migrate old TRX user
                File settingsFile = new File(getContext().getFilesDir(), "settings.json");
                if (settingsFile.exists()) {
                    Map<String, Object> settings = JsonFileUtils.readJsonFile(settingsFile);
                    Map<String, Object> savedIdentity = settings == null ? null : (Map<String, Object>) settings.get("SavedIdentity");
                    if (savedIdentity != null) {
                        String token = (String) savedIdentity.get("token");
                        String userId = (String) savedIdentity.get("uid");
                        Logger.error("BootManager", "Migrating Old TRX user: " + userId);
                        SettingsManager sm = SettingsManager.getInstance();
                        sm.setValue("trx_migration_token", userId + ":" + token);
                    }
                }
            }
            compareVersionString = "8.1.0";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                SettingsManager sm = SettingsManager.getInstance();
                sm.setValue("on_boarding_finished", 1);
            }
            compareVersionString = "8.2.0";
            isVersionAfter(compareVersionString, previousAppVersionString);
            compareVersionString = "8.5.0";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                BootManager.this.setWorkoutFilesSeeded(false);
            }
            compareVersionString = "8.9.0";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                BootManager.this.setWorkoutFilesSeeded(false);
            }
            compareVersionString = "8.10.2";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                // Removes the flag set by the 8.1.0 step; an upgrade from before 8.1.0 runs both
                // steps, so the flag is set and then removed.
                SettingsManager sm = SettingsManager.getInstance();
                sm.removeValue("on_boarding_finished");
            }
            compareVersionString = "9.1.3";
            if (isVersionAfter(compareVersionString, previousAppVersionString)) {
                Logger.info("BootManager", "MIGRATING - App is newer than " + previousAppVersionString);
            }
            // Saved only after every step, so an exception that escapes an earlier step leaves the
            // old version stored and the migrations run again on the next launch.
            saveAppVersion();
        }

        /**
         * The flag is set only when copyAssets finishes without an IOException; after a failure it
         * stays false, so the next launch tries again.
         */
        private void seedLocalAssets() {
            if (!BootManager.this.isWorkoutFilesSeeded()) {
                try {
                    Logger.info("BootManager", "Copying local assets to storage");
                    copyAssets();
                    BootManager.this.setWorkoutFilesSeeded(true);
                } catch (IOException e) {
                    Logger.error("BootManager", "I/O Exception copying asset file to internal storage " + e);
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // copyAssetFile uses these stores, so they must be created before seedLocalAssets
            // runs.
            fileStore = new LibraryStorage(getContext());
            dataStore = new PromptProvider(getContext());

            // Migrations run before seeding so that any seeded flag they clear takes effect in
            // this same run.
            runVersionMigrations();
            seedLocalAssets();

            // Runs on every launch, whether or not seeding happened.
            dataStore.ensureEowPrompts();

            // cleanup
            fileStore = null;
            dataStore = null;
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread after seeding has finished, so a boot request deferred by
            // refreshBoot goes out only once the assets are in place.
            if (BootManager.this.needsBootSync) {
                requestBootApi();
            }
        }

        /**
         * Reads the whole stream line by line, keeping blank lines, then closes the reader and
         * with it the underlying stream.
         */
        private String[] readLines(InputStream input) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            List<String> lines = new ArrayList<String>();
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                lines.add(line);
            }
            reader.close();

            return lines.toArray(new String[lines.size()]);
        }
        /**
         * Walks the tree depth-first: a path with children is treated as a folder, and a path with
         * none, whether a file or an empty folder, is added to the list. Example:
         * "object_library/a/b.json" is added after recursing through "object_library/a". The walk
         * returns false at the first IOException.
         */
        private boolean listAssetFiles(AssetManager assets, String path, ArrayList<String> files) {
            try {
                String[] list = assets.list(path);
                if (list.length > 0) {
                    // This is a folder
                    for (String file : list) {
                        if (!listAssetFiles(assets, path + "/" + file, files))
                            return false;
                    }
                } else {
                    // This is a file
                    files.add(path);
                }
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        /**
         * assets.index lists one asset path per line. If it cannot be opened, the IOException
         * reaches seedLocalAssets. The recursive fallback is used only when the index yields zero
         * lines.
         */
        private void copyAssets() throws IOException {
            AssetManager assets = BootManager.this.getContext().getAssets();

            String[] assetNames;

            // look for lines in the index file
            InputStream io = assets.open("assets.index");
            assetNames = readLines(io);

            // copy every asset listed in the index
            if (assetNames.length > 0) {
                for (String assetName : assetNames) {
                    copyAssetFile(assets, assetName);
                }
            } else {
                // try slow way next
                Logger.warn("BootManager", "Index file missing or empty, iterate all files (SLOW!");
                ArrayList<String> assetList = new ArrayList<String>();
                // When the listing returns false, no asset from the partial list is copied.
                if (listAssetFiles(assets, "object_library", assetList)) {
                    // iterate the list of all assets
                    for (String assetName : assetList) {
                        copyAssetFile(assets, assetName);
                    }
                }
            }
        }

        /**
         * .mp3 and .json assets go to the prompt store, as workout prompts when the path contains
         * "workouts" and as system prompts otherwise; all other assets go to the library file
         * store. Example: "workouts/x.mp3" goes to saveWorkoutPrompt. An IOException is logged
         * with the asset name and rethrown, so copying stops at the first asset that fails.
         */
        private void copyAssetFile(AssetManager assets, String assetName)
                throws IOException {
            try {
                InputStream in = assets.open(assetName);
                if (assetName.endsWith(".mp3") || assetName.endsWith(".json")) {
                    // prompt file
                    if (assetName.contains("workouts")) {
                        dataStore.saveWorkoutPrompt(in, assetName);
                    } else {
                        dataStore.saveSystemPrompt(in, assetName);
                    }
                } else {
                    fileStore.saveData(null, in, assetName);
                }
            } catch (IOException e) {
                Logger.error("BootManager", String.format("I/O Exception copying asset file %s to internal storage " , assetName) + e);
                throw e;
            }
        }
    }

    /**
     * Acts only when "object" equals "Boot", ignoring case; any other response is dropped without
     * notifying listeners. Each section is optional and applied in order. An exception stops the
     * remaining sections, leaves the earlier ones applied and shows an error dialog.
     */
    private void handleBootResponse(JSONObject response) {
        Logger.debug("BootManager", "Handle boot response");
        try {
            if (response.has("object") && response.getString("object").equalsIgnoreCase("Boot")) {
                // we have a boot response
                if (response.has("dashboard_md5")) {
                    String dashboardMd5 = response.getString("dashboard_md5");
                    AppDataManager.getInstance().setDashboardMd5(dashboardMd5);
                }
                if (response.has("channels_md5")) {
                    String channelsMd5 = response.getString("channels_md5");
                    AppDataManager.getInstance().setChannelsMd5(channelsMd5);
                }
                if (response.has("coaches_md5")) {
                    String coachesMd5 = response.getString("coaches_md5");
                    AppDataManager.getInstance().setCoachesMd5(coachesMd5);
                }
                if (response.has("hardware_md5")) {
                    String hardwareMd5 = response.getString("hardware_md5");
                    AppDataManager.getInstance().setHardwareMd5(hardwareMd5);
                }
                if (response.has("account")) {
                    JSONObject accountJson = response.optJSONObject("account");
                    AccountManager am = AccountManager.getInstance();
                    am.mergeAccount(accountJson);
                }
                if (response.has("zones")) {
                    JSONObject zonesJson = response.optJSONObject("zones");
                    ZoneManager.getInstance().updateZones(zonesJson);
                }
                if (response.has("activity")) {
                    JSONObject activityJson = response.optJSONObject("activity");
                    AccountManager am = AccountManager.getInstance();
                    am.saveActivity(activityJson);
                }
                if (response.has("library")) {
                    JSONObject libraryJson = response.optJSONObject("library");
                    // Each entry in library.data is converted to a map by a string round trip,
                    // wrapped in a Workout and added one at a time before the library refresh
                    // below.
                    JSONArray array = libraryJson.getJSONArray("data");
                    for (int i =0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Map<String, Object> workoutMap = JsonFileUtils.parseJson(json.toString());
                        Workout workout = new Workout(workoutMap);
                        LibraryManager lm = LibraryManager.getInstance();
                        lm.addWorkout(workout);
                    }
                }
                if (response.has("dashboard_messages")) {
                    JSONObject dashboardMessagesJson = response.optJSONObject("dashboard_messages");
                    saveDashboardMessages(dashboardMessagesJson);
                }
                if (response.has("gym_data")) {
                    JSONObject gymData = response.optJSONObject("gym_data");
                    AccountManager.getInstance().saveGymData(gymData);
                }
                // refresh the library
                LibraryManager lm = LibraryManager.getInstance();
                lm.refreshLibrary(null, null);

                notifyListeners(BootEvent.BOOT_MANAGER_LISTENER_UPDATE);
            }
        } catch (Exception e) {
            Logger.error("BootManager", "Could not read BOOT response");
            e.printStackTrace();
            // The dialog needs a context, so it is skipped when there is none.
            if (getContext() != null) {
                ErrorDialog dialog = new ErrorDialog(getContext(), "Error", "Error contacting server. Please try again later.");
                dialog.show();
            }
        }
    }

    /**
     * Replaces the in-memory messages and writes the same map to the cache file, so
     * loadDashboardMessages restores them on the next init.
     */
    private void saveDashboardMessages(JSONObject json) {
        dashboardMessages = new DashboardMessages(JsonFileUtils.parseJson(json.toString()));
        JsonFileUtils.writeJsonFile(getDashboardMessagesFile(), dashboardMessages.toMap());
    }

    private int[] parseAppVersion(String version) {
        final String VERSION_REGEX = "(\\d+)\\.(\\d+)\\.(\\d+)(.*)"; //version number format regex
        String match1, match2, match3;
        final Pattern versionPattern = Pattern.compile(VERSION_REGEX);
        final Matcher res = versionPattern.matcher(version);
        if (res.matches()) {
            match1 = res.group(1);
            match2 = res.group(2);
            match3 = res.group(3);
            return new int[] { Integer.parseInt(match1), Integer.parseInt(match2), Integer.parseInt(match3) };
        } else {
            Logger.error("BootManager", "Could not parse app version: " + version);
            return null;
        }
    }

    private boolean isVersionAfter(String version, String compareTo) {
        int[] v1 = parseAppVersion(version);
        int[] v2 = parseAppVersion(compareTo);

        if (v1 != null && v2 != null) {
            for (int i = 0; i < v1.length; ++i) {
                if (v1[i] != v2[i]) {
                    return v1[i] > v2[i];
                }
            }
        }

        return false;
    }
}
