/*
 * Holds the current user's list of result maps, loading it lazily from the user's history file and
 * reloading it when the logged-in username changes. saveResult and saveSession take a map from the
 * session log through addSession, write the list with save, which also notifies listeners, and
 * upload it; the id the server returns is stored back in the same map so that later deletes can
 * reach the server. refresh pulls pages of server results, merges them by session or id and
 * re-sorts them by result date. Deletions remove the map, the session's files and the server copy.
 * The list and loadedUser are guarded by the manager's monitor, while file and network work mostly
 * runs outside it.
 */
package com.torrebex.android.managers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.SessionProvider;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.RatingPrompt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's workout history: the saved results, oldest first, kept in history/<user>.json and
 * on the server (/results). A result is the metadata of its session log (SessionProvider) plus
 * the user's edits; the session's location log gives its route.
 */
public class HistoryManager extends BaseManager<HistoryManager> {
    /**
     * Set by setInstance and cleared by clearInstance; volatile so that getInstance on any thread
     * sees the current manager.
     */
    private static volatile HistoryManager instance;

    public enum HistoryManagerEvent implements ManagerListener.Event {
        /**
         * Raised by every save, whether from a local change, a server merge or a stored server id.
         */
        HISTORY_MANAGER_LISTENER_UPDATE,
        /**
         * Raised at the end of each server fetch, whether it succeeded or failed.
         */
        HISTORY_MANAGER_LISTENER_UPDATE_COMPLETE
    }

    /**
     * The result maps; save writes them under "data", and the maps are changed in place by edits
     * and merges.
     */
    private ArrayList<Map<String, Object>> results;
    /**
     * The username whose file the list came from; results() reloads when the current username
     * differs.
     */
    private String loadedUser;
    private static final int PAGE_SIZE = 50;
    /**
     * The total from the last page that carried one, 0 until then; requestWorkouts compares
     * offsets against it.
     */
    private int serverTotal;

    public HistoryManager(Context context) {
        super(context);
    }

    public static HistoryManager getInstance() {
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(HistoryManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    @Override
    protected void onLaunch() {
        // Offset 0 is the newest page.
        refresh(0);
    }

    @Override
    protected void onLogout() {
        // Only the memory copy is dropped; the per-user file stays, so logging back in as the same
        // user reloads it.
        synchronized (this) {
            results = null;
            loadedUser = null;
        }
    }

    private String getUserId() {
        return AccountManager.getInstance().getUsername();
    }

    private File getHistoryFile() {
        // The file name is the username, so each user has a separate history in the app-private
        // "history" directory.
        return new File(getContext().getDir("history", Context.MODE_PRIVATE), getUserId() + ".json");
    }

    private synchronized ArrayList<Map<String, Object>> results() {
        String userId = getUserId();
        // A null username keeps whatever list is already loaded.
        if (results == null || (userId != null && !userId.equals(loadedUser))) {
            results = new ArrayList<>();
            File file = getHistoryFile();
            Map<String, Object> stored = file.exists() ? JsonFileUtils.read(file) : null;
            if (stored != null) {
                // Reads the same "data" key that save writes.
                results.addAll(new ContentItem(stored).getMapList("data"));
            }
            loadedUser = userId;
        }
        return results;
    }

    private void save() {
        HashMap<String, Object> map = new HashMap<>();
        synchronized (this) {
            // The list is copied under the lock, so the file write outside it works on a snapshot
            // that concurrent changes cannot alter.
            map.put("data", new ArrayList<>(results()));
        }
        JsonFileUtils.write(getHistoryFile(), map);
        notifyListeners(HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE);
    }

    private synchronized int indexOfSession(String sessionId) {
        List<Map<String, Object>> list = results();
        for (int i = 0; i < list.size(); i++) {
            // A linear scan; a null session id matches nothing and gives -1.
            if (sessionId != null && sessionId.equals(list.get(i).get("session"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Merges the server's results (GET /results) into the history: results not known locally are
     * added, known ones updated.
     */
    private void refresh(int offset) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(PAGE_SIZE));
        PEARAPIManager.getInstance().fetchResults(null, params, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // optInt keeps the previous total when the page carries none.
                serverTotal = response.optInt("total", serverTotal);
                JSONArray data = response.optJSONArray("data");
                if (data != null) {
                    synchronized (HistoryManager.this) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            // Entries that are not JSON objects are skipped.
                            if (item == null) continue;
                            Map<String, Object> result = JsonFileUtils.parse(item.toString());
                            int index = indexOfResult(result);
                            if (index >= 0) {
                                // putAll merges: fields from the server overwrite local ones, and
                                // keys the server omits stay on the local map.
                                results().get(index).putAll(result);
                            } else {
                                results().add(result);
                            }
                        }
                        // The server lists newest first; the history is kept oldest first.
                        Collections.sort(results(), new Comparator<Map<String, Object>>() {
                            @Override
                            public int compare(Map<String, Object> a, Map<String, Object> b) {
                                Date da = new ContentItem(a).getDate("result_at");
                                Date db = new ContentItem(b).getDate("result_at");
                                // Undated results sort first: result dates none, day 2, day 1
                                // become none, day 1, day 2.
                                if (da == null || db == null) return da == null ? (db == null ? 0 : -1) : 1;
                                return da.compareTo(db);
                            }
                        });
                    }
                    // The file is written only when the page had a data array, and only after the
                    // lock is released.
                    save();
                }
                notifyListeners(HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE_COMPLETE);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("HistoryManager", "Could not fetch results");
                notifyListeners(HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE_COMPLETE);
            }
        });
    }

    /**
     * Fetches one page of results from the server starting at offset (0 = newest); false when the
     * server holds no more than that, so nothing is requested.
     */
    public boolean requestWorkouts(int offset) {
        // With 120 results on the server, offset 50 fetches and offset 150 returns false; offset 0
        // always fetches, even before any total is known.
        if (offset > 0 && offset >= serverTotal) {
            return false;
        }
        refresh(offset);
        return true;
    }

    private synchronized int indexOfResult(Map<String, Object> result) {
        Object session = result.get("session");
        if (session != null) {
            // A result with a session is matched by session alone, compared as text; the id is
            // tried only for results without a session.
            return indexOfSession(String.valueOf(session));
        }
        List<Map<String, Object>> list = results();
        for (int i = 0; i < list.size(); i++) {
            if (result.get("id") != null && result.get("id").equals(list.get(i).get("id"))) {
                return i;
            }
        }
        return -1;
    }

    public List<WorkoutResult> getWorkouts() {
        ArrayList<WorkoutResult> list = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> result : results()) {
                // One WorkoutResult per map, in history order, oldest first.
                list.add(new WorkoutResult(result));
            }
        }
        return list;
    }

    private Map<String, Object> readSession(String sessionId) {
        // The session file path may resolve to null, which counts as no log.
        File file = SessionProvider.resolveSessionFile(getContext(), getUserId(), sessionId, ".session");
        return file != null && file.exists() ? JsonFileUtils.read(file) : null;
    }

    /** The saved result of the session, else its session log's metadata; null if neither. */
    public RecordedWorkout getResult(String sessionId) {
        int index = indexOfSession(sessionId);
        if (index >= 0) {
            synchronized (this) {
                // A copy of the map, so edits to the returned workout do not reach the stored
                // history.
                return new RecordedWorkout(new HashMap<>(results().get(index)));
            }
        }
        Map<String, Object> session = readSession(sessionId);
        return session != null ? new RecordedWorkout(session) : null;
    }

    /**
     * Saves the session as a result with the user's edits and sends it to the server and the partners.
     */
    public void saveResult(String sessionId, int difficultyIndex, int ratingIndex, String title, double distance, String notes) {
        // addSession returns the map held in the list, so the edits below change the history entry
        // itself before save writes it.
        Map<String, Object> result = addSession(sessionId);
        if (result == null) {
            return;
        }
        result.put("difficulty", difficultyIndex);
        result.put("rating", ratingIndex);
        if (title != null) result.put("title", title);
        result.put("distance", distance);
        if (notes != null && !notes.isEmpty()) result.put("notes", notes);
        save();
        // The upload runs after the local save; the id it receives is written back to this same
        // map later.
        upload(result);
        // the finished workout also goes to the linked partners and the enabled health platforms
        RecordedWorkout workout = new RecordedWorkout(result);
        PartnerManager.getInstance().pushWorkout(workout);
        PartnerManager.getInstance().uploadWorkout(workout);
        // a saved workout counts towards the rating prompt (the home screen asks when it is due)
        new RatingPrompt().incrementWorkoutCount();
    }

    /** A calibration keeps the threshold that its results page shows (10 lower after "No"). */
    public void setThreshold(String sessionId, String threshold) {
        Map<String, Object> result = addSession(sessionId);
        if (result != null && result.containsKey("lt_hr") && threshold != null) {
            // Only a calibration result, one that already has "lt_hr", is changed; the threshold
            // must be a decimal integer string, or parseInt throws NumberFormatException. Nothing
            // is saved here.
            result.put("lt_hr", Integer.parseInt(threshold));
        }
    }

    /** Saves the session as it was logged (e.g. a failed calibration) and sends it. */
    public void saveSession(String sessionId) {
        Map<String, Object> result = addSession(sessionId);
        if (result != null) {
            save();
            upload(result);
        }
    }

    private Map<String, Object> addSession(String sessionId) {
        synchronized (this) {
            // A session already in the history returns its existing map, so saving twice does not
            // add a duplicate.
            int index = indexOfSession(sessionId);
            if (index >= 0) {
                return results().get(index);
            }
        }
        // The log is read outside the lock; a missing log is logged and gives null.
        Map<String, Object> session = readSession(sessionId);
        if (session == null) {
            Logger.error("HistoryManager", "No session log for " + sessionId);
            return null;
        }
        // Tagging the map with its session id is what lets indexOfSession, delete and getResult
        // find it later.
        session.put("session", sessionId);
        synchronized (this) {
            results().add(session);
        }
        return session;
    }

    private void upload(final Map<String, Object> result) {
        PEARAPIManager.getInstance().createResult(new JSONObject(result), new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null default marks an answer without an id, in which case nothing is stored.
                String id = response.optString("id", null);
                if (id != null) {
                    synchronized (HistoryManager.this) {
                        // The map is in the shared list, so it is changed under the lock.
                        result.put("id", id);
                    }
                    save();
                }
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("HistoryManager", "Could not upload result");
            }
        });
    }

    /** Removes the session's result and its logs, here and on the server. */
    public void delete(String sessionId) {
        Map<String, Object> removed = null;
        synchronized (this) {
            int index = indexOfSession(sessionId);
            if (index >= 0) {
                removed = results().remove(index);
            }
        }
        // The session files are deleted even when no saved result was found.
        SessionProvider.deleteSessionFilesIn(getContext(), getUserId(), sessionId);
        // The server delete and the save happen only when a result was removed.
        if (removed != null) {
            deleteOnServer(removed);
            save();
        }
    }

    public boolean removeWorkoutAt(int position) {
        Map<String, Object> removed;
        synchronized (this) {
            // An out-of-range position removes nothing and returns false.
            if (position < 0 || position >= results().size()) {
                return false;
            }
            removed = results().remove(position);
        }
        Object session = removed.get("session");
        if (session != null) {
            SessionProvider.deleteSessionFilesIn(getContext(), getUserId(), String.valueOf(session));
        }
        // Only results that carry a server id are deleted on the server.
        deleteOnServer(removed);
        save();
        return true;
    }

    /** Removes the result whose id (or session id) is given. */
    public void removeWorkout(String workoutId) {
        int position = -1;
        synchronized (this) {
            List<Map<String, Object>> list = results();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> result = list.get(i);
                // The id is compared as text, so a numeric id from the server matches its string
                // form; the session id is compared directly.
                if (workoutId != null && (workoutId.equals(String.valueOf(result.get("id"))) || workoutId.equals(result.get("session")))) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            // Removal happens through removeWorkoutAt, which checks the position again under the
            // lock.
            removeWorkoutAt(position);
        }
    }

    private void deleteOnServer(Map<String, Object> result) {
        // A result that was never uploaded has no id and is removed only locally.
        Object id = result.get("id");
        if (id != null) {
            PEARAPIManager.getInstance().deleteResult(String.valueOf(id), null, new PEARAPIManager.ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    Logger.error("HistoryManager", "Could not delete result on server");
                }
            });
        }
    }

    /**
     * Upgrade from versions that kept no history list: every session log of the user that ended
     * (has metadata with a result date) and is not in the history yet is added to it.
     */
    public void runMigration() {
        // The file resolved for "migration" is used only for its parent directory, where the
        // user's session logs are listed.
        File any = SessionProvider.resolveSessionFile(getContext(), getUserId(), "migration", ".session");
        File dir = any != null ? any.getParentFile() : null;
        File[] files = dir != null ? dir.listFiles() : null;
        // No directory, or a directory that cannot be listed, means nothing to migrate.
        if (files == null) {
            return;
        }
        boolean changed = false;
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".session")) continue;
            // Strips the suffix, so "abc.session" gives the session id "abc".
            String sessionId = name.substring(0, name.length() - ".session".length());
            if (indexOfSession(sessionId) >= 0) continue;
            Map<String, Object> session = JsonFileUtils.read(file);
            // Only logs with a result date, that is sessions that ended, are added.
            if (session != null && session.get("result_at") != null) {
                session.put("session", sessionId);
                synchronized (this) {
                    results().add(session);
                }
                changed = true;
            }
        }
        if (changed) {
            // The file is written and listeners notified once, and only if something was added.
            save();
        }
    }

    /**
     * The session's logged locations (records of short seconds, short altitude, double latitude,
     * double longitude), each with the heart rate last logged by then (records of short seconds,
     * short bpm) as y, which the results' heart-rate graph draws; null when there is no location log.
     */
    public List<RouteData.RoutePoint> getRoutePoints(String sessionId) {
        File file = SessionProvider.resolveSessionFile(getContext(), getUserId(), sessionId, ".gps");
        if (file == null || !file.exists()) {
            return null;
        }
        // A sorted map allows floor lookups of the last heart rate at or before a given second.
        java.util.TreeMap<Integer, Integer> heartRates = new java.util.TreeMap<>();
        File hrFile = SessionProvider.resolveSessionFile(getContext(), getUserId(), sessionId, ".hr");
        if (hrFile != null && hrFile.exists()) {
            // Each heart-rate record is two shorts (4 bytes); reading until an exception stops the
            // loop, so a truncated last record is dropped.
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(hrFile)))) {
                while (true) {
                    int seconds = in.readShort();
                    heartRates.put(seconds, (int) in.readShort());
                }
            } catch (Exception e) {
                // end of the log
            }
        }
        ArrayList<RouteData.RoutePoint> points = new ArrayList<>();
        // Each location record is 20 bytes: two shorts followed by two doubles.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            while (true) {
                int seconds = in.readShort();
                in.readShort(); // altitude
                double latitude = in.readDouble();
                double longitude = in.readDouble();
                // Each point takes the heart rate looked up at its own second.
                points.add(new RouteData.RoutePoint(seconds, heartRateAt(heartRates, seconds), latitude, longitude));
            }
        } catch (EOFException e) {
            // end of the log
        } catch (Exception e) {
            // Other read errors are logged, and the points read so far are still returned.
            Logger.error("HistoryManager", "Could not read route of " + sessionId);
        }
        // An empty location log gives an empty list, not null.
        return points;
    }

    private static int heartRateAt(java.util.TreeMap<Integer, Integer> heartRates, int seconds) {
        // With heart rates logged at 0 s (90) and 10 s (120), a location at 7 s gets 90 and one at
        // 12 s gets 120; a location before the first heart rate gets 0.
        Map.Entry<Integer, Integer> entry = heartRates.floorEntry(seconds);
        return entry != null ? entry.getValue() : 0;
    }
}
