/*
 * Keeps the plans the user owns in an insertion-ordered map keyed by sku, guarded by its own
 * monitor. The map is filled lazily from LibraryStorage for whichever user AccountManager
 * currently reports, and reconciled with server responses from PEARAPIManager. Reads go through
 * plans(), so a changed username reloads storage before any lookup. Workout lookups scan each
 * cached plan's workouts, and download requests go to DownloadManager. DownloadManager's callback
 * reloads the stored plan, settles any pending addToLibrary callbacks for that sku and notifies
 * listeners with the sku or progress in a Bundle. onLogout calls DownloadManager.clearWork and
 * empties the cache, so the next access reloads.
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torrebex.android.downloadmanager.DownloadManager;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's library: the plans (store products) the user owns, kept in memory and in
 * LibraryStorage under the user's name, and the downloads of their workouts through
 * DownloadManager. Plans are keyed by sku; a plan's workouts by plan_workout_id (or id).
 */
public class LibraryManager extends BaseManager<LibraryManager> {
    /**
     * Set only by setInstance and cleared by clearInstance; volatile so an instance published on
     * one thread is seen by getInstance on another.
     */
    private static volatile LibraryManager instance;

    /**
     * Both getDownloadStatus overloads check DownloadManager.isActive before looking at storage,
     * so an active fetch reports Pending even when files already exist.
     */
    public enum DownloadStatus {
        Downloaded, Pending, None
    }

    /**
     * UPDATE_DOWNLOAD_STATUS carries either a sku, or a workout id with progress. UPDATE_PLANS is
     * sent with no extras after saveLibrary, and with the sku after a completed download stores a
     * plan.
     */
    public enum ListenerType implements ManagerListener.Event {
        LISTENER_UPDATE_DOWNLOAD_STATUS,
        LISTENER_UPDATE_PLANS
    }

    /** Keys of the listener bundle. */
    public enum LibraryExtra {
        LISTENER_EXTRA_SKU,
        LISTENER_EXTRA_WORKOUT_ID,
        /**
         * Put with putDouble, so listeners must read it back as a double.
         */
        LISTENER_EXTRA_PROGRESS
    }

    /**
     * Called after a server response has been stored or, for addToLibrary, once the completed
     * download has put the plan in storage.
     */
    public interface LibraryLoadListener {
        void onSuccess();
    }

    public interface ErrorCallback {
        void onFailure();
    }

    private final LibraryStorage storage;
    private final DownloadManager downloadManager;
    /**
     * A put for an sku already present replaces the value but keeps its place in the iteration
     * order, which is the order getProducts returns. Every access holds this map's monitor, which
     * also guards loadedUser.
     */
    private final LinkedHashMap<String, Workout> plans = new LinkedHashMap<>();
    /**
     * One entry per sku in each map: a second addToLibrary for the same sku before completion
     * overwrites the first caller's callbacks, and the first caller then hears nothing.
     */
    private final Map<String, LibraryLoadListener> pendingAdds = new HashMap<>();
    private final Map<String, ErrorCallback> pendingAddErrors = new HashMap<>();
    /**
     * The user whose stored plans fill the map; null makes the next plans() call read storage
     * again.
     */
    private String loadedUser;

    public LibraryManager(Context context) {
        super(context);
        storage = new LibraryStorage(getContext());
        // downloadListener is a field initializer, so it has already run and is non-null when the
        // constructor body passes it here.
        downloadManager = new DownloadManager(getContext(), downloadListener);
    }

    public static LibraryManager getInstance() {
        // Throws until setInstance has published a manager.
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(LibraryManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    @Override
    protected void onLaunch() {
        // Loads the stored plans first, so the library is available before the server answers;
        // refreshLibrary then reconciles it with the server's list.
        loadStoredPlans();
        refreshLibrary(null, null);
    }

    @Override
    protected void onLogout() {
        downloadManager.clearWork();
        // loadedUser is reset together with the map, so the next user's first access rereads
        // storage.
        synchronized (plans) {
            plans.clear();
            loadedUser = null;
        }
    }

    private String getUserId() {
        // The username is the key under which plans are stored and loaded.
        return AccountManager.getInstance().getUsername();
    }

    /**
     * Reads the plans stored for the current user, once per user.
     */
    private void loadStoredPlans() {
        String userId = getUserId();
        synchronized (plans) {
            // A null user leaves the map untouched, and the same user causes no reread. Example:
            // with "a" loaded, a call after "b" signs in clears a's plans and reads b's.
            if (userId == null || userId.equals(loadedUser)) {
                return;
            }
            plans.clear();
            // A later stored plan with the same sku replaces an earlier one in the map.
            for (Map plan : storage.loadAllPlans(userId)) {
                Workout workout = new Workout(plan);
                plans.put(workout.getString("sku"), workout);
            }
            // Set only after every plan has been read, so if loading throws the next call tries
            // again.
            loadedUser = userId;
        }
    }

    private Map<String, Workout> plans() {
        // Callers hold the plans monitor while using the returned map; the nested synchronized
        // block in loadStoredPlans re-enters the same lock.
        loadStoredPlans();
        return plans;
    }

    /**
     * Asks the server to fulfil the library (libraryId null: everything the account is entitled
     * to) and stores the items it returns.
     */
    public void loadLibrary(String libraryId, final LibraryLoadListener listener, final ErrorCallback errorCallback) {
        // saveLibrary runs with replace false, so fulfilled items are added or updated but no
        // cached plan is dropped.
        PEARAPIManager.getInstance().fulfillLibraryItem(libraryId, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                saveLibrary(response, false);
                if (listener != null) listener.onSuccess();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("LibraryManager", "Could not fulfill library");
                if (errorCallback != null) errorCallback.onFailure();
            }
        });
    }

    /**
     * Replaces the library with the server's list.
     */
    public void refreshLibrary(final LibraryLoadListener listener, final ErrorCallback errorCallback) {
        PEARAPIManager.getInstance().fetchLibrary(new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // replace true makes the server's list authoritative: cached plans it does not
                // contain are removed from memory and storage.
                saveLibrary(response, true);
                if (listener != null) listener.onSuccess();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("LibraryManager", "Could not refresh library");
                if (errorCallback != null) errorCallback.onFailure();
            }
        });
    }

    /**
     * Stores each item of the response's "data"; with replace, plans missing from it are dropped.
     */
    private void saveLibrary(JSONObject response, boolean replace) {
        // A response without a "data" array changes nothing and notifies no listener.
        JSONArray data = response.optJSONArray("data");
        if (data == null) {
            return;
        }
        String userId = getUserId();
        synchronized (plans) {
            Map<String, Workout> current = plans();
            // Starts with every cached sku and strikes each one the response contains; what
            // remains is dropped. Example: cache {A, B, C}, response A and C, leaves [B], which
            // replace removes from the map and from storage.
            ArrayList<String> dropped = new ArrayList<>(current.keySet());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    // Each item goes through its JSON text into a Map via JsonFileUtils.parse
                    // before it is wrapped.
                    Workout workout = new Workout(JsonFileUtils.parse(item.toString()));
                    // addWorkout skips items without a sku. For those, the remove below gets null
                    // and strikes nothing.
                    addWorkout(workout);
                    dropped.remove(workout.getString("sku"));
                }
            }
            if (replace) {
                for (String sku : dropped) {
                    current.remove(sku);
                    storage.deletePlan(userId, sku);
                }
            }
        }
        // Sent outside the lock, and also when the response changed nothing.
        notifyListeners(ListenerType.LISTENER_UPDATE_PLANS);
    }

    /**
     * Adds or replaces a plan and stores it.
     */
    public void addWorkout(Workout workout) {
        String sku = workout.getString("sku");
        // A plan without a sku is neither cached nor stored.
        if (sku == null) {
            return;
        }
        synchronized (plans) {
            plans().put(sku, workout);
        }
        // The storage write happens outside the lock, under the username current at the time of
        // the write.
        storage.saveJson(LibraryStorage.JsonType.JSON_TYPE_PLAN, getUserId(), workout.getJson(), sku);
    }

    public List getWorkouts() {
        return getProducts();
    }

    public ArrayList<Workout> getProducts() {
        synchronized (plans) {
            // Returns a copy so callers can iterate without the lock and are unaffected by later
            // changes; the Workout objects themselves are shared with the cache.
            return new ArrayList<>(plans().values());
        }
    }

    public List<Workout> getFreeWorkouts() {
        ArrayList<Workout> list = new ArrayList<>();
        for (Workout workout : getProducts()) {
            if (workout.isFree()) list.add(workout);
        }
        return list;
    }

    /** The plans made of several workouts, but for the featured one (shown before them). */
    public List<Workout> getSeriesWorkouts() {
        ArrayList<Workout> list = new ArrayList<>();
        for (Workout workout : getProducts()) {
            if (!workout.isSingleWorkout() && !Workout.FEATURED_ID.equals(workout.getString("sku"))) list.add(workout);
        }
        return list;
    }

    public Workout findWorkout(String sku) {
        // Returns before touching the map, so a null sku never reaches storage loading.
        if (sku == null) return null;
        synchronized (plans) {
            return plans().get(sku);
        }
    }

    public Workout getProduct(String sku) {
        return findWorkout(sku);
    }

    public ContentItem getPlan(String sku) {
        return findWorkout(sku);
    }

    public boolean isInLibrary(String sku) {
        return findWorkout(sku) != null;
    }

    /**
     * A plan by its sku, else a plan's workout by its id; the caller names the type it expects.
     */
    @SuppressWarnings("unchecked")
    public <T extends ContentItem> T getWorkout(String id) {
        Workout plan = findWorkout(id);
        // A plan whose sku equals the id wins over a workout. The cast is unchecked, so a caller
        // expecting Workout gets a ClassCastException at its own call site when only a
        // ScheduledWorkout matched.
        return (T) (plan != null ? plan : findScheduledWorkout(id));
    }

    /**
     * The workout of a library plan whose plan_workout_id or id is the given one. The entry gets
     * its plan's sku.
     */
    public ScheduledWorkout findScheduledWorkout(String workoutId) {
        if (workoutId == null) return null;
        // The first match in plan order, then workout order, is returned; the id is compared with
        // both plan_workout_id and id, so either field can match.
        for (Workout plan : getProducts()) {
            for (ScheduledWorkout workout : plan.workouts) {
                if (workoutId.equals(workout.getString("plan_workout_id")) || workoutId.equals(workout.getString("id"))) {
                    // The sku is written into the ScheduledWorkout object held by the cached plan,
                    // so later lookups see it too; an existing sku is kept.
                    if (!workout.has("sku")) {
                        workout.putString("sku", plan.getString("sku"));
                    }
                    return workout;
                }
            }
        }
        return null;
    }

    public ScheduledWorkout getScheduledWorkout(String workoutId) {
        return findScheduledWorkout(workoutId);
    }

    public ScheduledWorkout getPlanWorkout(String planWorkoutId) {
        return findScheduledWorkout(planWorkoutId);
    }

    public ContentItem getContentItem(String id) {
        return getWorkout(id);
    }

    /** The downloaded workout (the JSON that WorkoutWorker stored). */
    public Map getWorkoutPlan(String planWorkoutId) {
        // Read from storage by id; the cached plans are not consulted.
        return storage.loadWorkout(planWorkoutId);
    }

    private boolean isWorkoutStored(ContentItem workout) {
        // A file stored under either id counts, matching deleteDownloads, which removes both.
        return isWorkoutFileStored(workout.getString("plan_workout_id")) || isWorkoutFileStored(workout.getString("id"));
    }

    /** findWorkoutPath names a path even when no file is there. */
    private boolean isWorkoutFileStored(String workoutId) {
        // A null id answers false without asking storage for a path.
        return workoutId != null && new java.io.File(storage.findWorkoutPath(workoutId)).exists();
    }

    /** Free-format workouts need no download; others need their workout file. */
    public boolean isReady(ScheduledWorkout workout) {
        // isFreeFormat short-circuits, so free-format workouts never touch the file system here.
        return workout.isFreeFormat() || isWorkoutStored(workout);
    }

    /**
     * Pending while the sku or one of its workouts is being fetched, Downloaded once the plan is stored (and, for a
     * single-workout product, its workout too), else None.
     */
    public DownloadStatus getDownloadStatus(String sku) {
        if (sku == null) return DownloadStatus.None;
        // Checks in this order: the sku itself being fetched gives Pending; a plan missing from
        // the cache or from storage gives None; any workout being fetched gives Pending; a
        // not-ready workout of a single-workout plan gives None; otherwise Downloaded.
        if (downloadManager.isActive(sku)) return DownloadStatus.Pending;
        Workout plan = findWorkout(sku);
        if (plan == null || storage.findPlan(getUserId(), sku) == null) return DownloadStatus.None;
        for (ScheduledWorkout workout : plan.workouts) {
            if (downloadManager.isActive(workout.getString("plan_workout_id")) || downloadManager.isActive(workout.getString("id"))) {
                return DownloadStatus.Pending;
            }
            // Only single-workout plans need their workout file. A series plan counts as
            // Downloaded once the plan itself is stored. The loop stops at the first not-ready
            // workout, so later workouts are not checked for activity.
            if (plan.isSingleWorkout() && !isReady(workout)) return DownloadStatus.None;
        }
        return DownloadStatus.Downloaded;
    }

    public DownloadStatus getDownloadStatus(String sku, String planWorkoutId) {
        if (planWorkoutId == null) return DownloadStatus.None;
        if (downloadManager.isActive(planWorkoutId)) return DownloadStatus.Pending;
        // A workout found in a cached plan and ready (free-format or file present) is Downloaded.
        ScheduledWorkout workout = findScheduledWorkout(planWorkoutId);
        if (workout != null && isReady(workout)) return DownloadStatus.Downloaded;
        // Falls back to a file check by this id alone, which covers ids that no cached plan
        // contains.
        return isWorkoutFileStored(planWorkoutId) ? DownloadStatus.Downloaded : DownloadStatus.None;
    }

    public DownloadStatus getWorkoutDownloadStatus(String sku, String planWorkoutId) {
        return getDownloadStatus(sku, planWorkoutId);
    }

    /**
     * A plan in the library is fetched again; one not in it is added (purchase) together with its
     * first workout.
     */
    public void download(String sku) {
        // Membership is decided by the cached map only.
        if (isInLibrary(sku)) {
            downloadManager.downloadPlan(sku);
        } else {
            downloadManager.addToLibrary(sku);
        }
        // Sent right after the request is handed to DownloadManager, so listeners re-reading
        // getDownloadStatus can see the fetch as active.
        notifyStatus(sku);
    }

    /** Downloads the first workout of the plan. */
    public void downloadWorkout(String sku) {
        Workout plan = findWorkout(sku);
        if (plan != null) {
            // Nothing happens, and no listener is notified, when the sku is not in the cache.
            downloadWorkout(sku, plan.getWorkoutId());
        }
    }

    public void downloadWorkout(String sku, String planWorkoutId) {
        downloadManager.downloadWorkout(sku, planWorkoutId);
        notifyStatus(sku);
    }

    public void downloadPlanWorkout(String sku, String planWorkoutId) {
        downloadWorkout(sku, planWorkoutId);
    }

    /** Deletes the downloaded workout files of the plan; the plan stays in the library. */
    public void deleteDownloads(String sku) {
        Workout plan = findWorkout(sku);
        if (plan != null && plan.workouts != null) {
            for (ScheduledWorkout workout : plan.workouts) {
                String planWorkoutId = workout.getString("plan_workout_id");
                // Both ids are deleted because isWorkoutStored accepts a file under either.
                if (planWorkoutId != null) storage.deleteWorkout(planWorkoutId);
                String id = workout.getString("id");
                if (id != null) storage.deleteWorkout(id);
            }
        }
        // Sent even when the plan was not found and nothing was deleted.
        notifyStatus(sku);
    }

    /** With no workout named, the plan's first workout is fetched. */
    public void startDownload(String sku, String workoutId) {
        if (workoutId == null) {
            // With no id, an sku missing from the cache leads to no download at all.
            downloadWorkout(sku);
        } else {
            downloadWorkout(sku, workoutId);
        }
    }

    /**
     * Adds the sku to the user's library on the server (and downloads its first workout); the
     * listener hears once the plan is stored.
     */
    public void addToLibrary(String sku, LibraryLoadListener listener, ErrorCallback errorCallback) {
        synchronized (pendingAdds) {
            // Registered before the download starts, so a fast completion already finds the
            // callbacks. Null callbacks are stored too, and they replace any earlier pair for the
            // sku.
            pendingAdds.put(sku, listener);
            pendingAddErrors.put(sku, errorCallback);
        }
        downloadManager.addToLibrary(sku);
        notifyStatus(sku);
    }

    private void notifyStatus(String sku) {
        Bundle extras = new Bundle();
        extras.putString(LibraryExtra.LISTENER_EXTRA_SKU.toString(), sku);
        notifyListeners(ListenerType.LISTENER_UPDATE_DOWNLOAD_STATUS, extras);
    }

    /**
     * Field initializer; it runs before the constructor body that hands it to DownloadManager.
     */
    private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onProgress(String workoutId, double progress) {
            // These extras carry the workout id and progress but no sku.
            Bundle extras = new Bundle();
            extras.putString(LibraryExtra.LISTENER_EXTRA_WORKOUT_ID.toString(), workoutId);
            extras.putDouble(LibraryExtra.LISTENER_EXTRA_PROGRESS.toString(), progress);
            notifyListeners(ListenerType.LISTENER_UPDATE_DOWNLOAD_STATUS, extras);
        }

        @Override
        public void onDownloadComplete(String sku) {
            boolean stored = false;
            if (sku != null) {
                // stored becomes true only when storage holds the plan for the current user, which
                // also covers a null sku.
                Map plan = storage.loadPlan(getUserId(), sku);
                if (plan != null) {
                    synchronized (plans) {
                        // Replaces the cached plan with the version just written to storage.
                        plans().put(sku, new Workout(plan));
                    }
                    stored = true;
                }
            }
            LibraryLoadListener listener;
            ErrorCallback errorCallback;
            synchronized (pendingAdds) {
                // Removing both entries makes each addToLibrary callback fire at most once; a null
                // sku simply finds nothing.
                listener = pendingAdds.remove(sku);
                errorCallback = pendingAddErrors.remove(sku);
            }
            // Exactly one callback can fire: the listener on success or the error callback on
            // failure. A null one of the pair means that outcome goes unreported.
            if (stored && listener != null) {
                listener.onSuccess();
            } else if (!stored && errorCallback != null) {
                errorCallback.onFailure();
            }
            // Download status is always announced; a plans update follows only when a plan was
            // stored.
            notifyStatus(sku);
            if (stored) {
                Bundle extras = new Bundle();
                extras.putString(LibraryExtra.LISTENER_EXTRA_SKU.toString(), sku);
                notifyListeners(ListenerType.LISTENER_UPDATE_PLANS, extras);
            }
        }
    };
}
