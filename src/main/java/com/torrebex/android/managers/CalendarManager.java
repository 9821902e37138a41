/*
 * Keeps an in-memory and on-disk copy of the user's schedule map and turns it into the lists the
 * app shows. getSchedule loads the map lazily from the private calendar file and falls back to an
 * empty map. refresh replaces the map from the server, keeping the old appointments until
 * refreshAppointments swaps in the fetched sessions; each step writes the file and notifies
 * listeners. Each change that reaches the server goes through PEARAPIManager with refreshOnSuccess
 * and errorTo, so a successful change feeds the answer's plans to LibraryManager and then
 * refetches the whole schedule. The map field is guarded by the manager's monitor, and getInstance
 * works only after setInstance has run.
 */
package com.torrebex.android.managers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torrebex.android.data.OtherCalendarItem;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's schedule as the server keeps it: the scheduled workouts ("data") and scheduled plans
 * ("plans") of GET /schedule, and the trainer sessions of GET /schedule/sessions as appointments. The last copy is kept
 * in calendar/schedule.json. Every change is sent to the server and the schedule fetched again.
 */
public class CalendarManager extends BaseManager<CalendarManager> {
    /**
     * Set by setInstance and cleared by clearInstance; volatile so that a manager published on one
     * thread is seen by getInstance on another.
     */
    private static volatile CalendarManager instance;

    /**
     * The only event this manager sends, raised each time the schedule map is replaced, whether by
     * the schedule fetch or by the sessions fetch.
     */
    public enum CalendarEvent implements ManagerListener.Event {
        CALENDAR_LISTENER_TYPE_UPDATE
    }

    public interface ScheduleSuccessCallback {
        void onSuccess();
    }

    public interface ScheduleErrorCallback {
        void onError();
    }

    /**
     * Keys read here are "data" (scheduled workouts), "plans" (plan schedule entries) and
     * "appointments". It is null before the first read and after logout, and it is swapped only
     * under the manager's lock.
     */
    private Map<String, Object> schedule;

    public CalendarManager(Context context) {
        super(context);
    }

    public static CalendarManager getInstance() {
        // Throws instead of creating a manager, so callers such as DeviceCalendar fail at once if
        // the manager was never initialized.
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(CalendarManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    @Override
    protected void onLaunch() {
        // Launch fetches with no callbacks; a failure is only logged.
        refresh(null, null);
    }

    @Override
    protected void onLogout() {
        // The memory copy is cleared before the file is deleted, so the next getSchedule finds
        // neither and starts from an empty map instead of reloading the previous user's schedule.
        synchronized (this) {
            schedule = null;
        }
        getScheduleFile().delete();
    }

    private File getScheduleFile() {
        // The file lives in the app-private "calendar" directory, which getDir creates when it is
        // absent.
        return new File(getContext().getDir("calendar", Context.MODE_PRIVATE), "schedule.json");
    }

    private synchronized ContentItem getSchedule() {
        if (schedule == null) {
            File file = getScheduleFile();
            // A missing file and a file that reads as null both end as an empty map, so the list
            // getters return empty lists rather than failing.
            schedule = file.exists() ? JsonFileUtils.read(file) : null;
            if (schedule == null) {
                schedule = new HashMap<>();
            }
        }
        return new ContentItem(schedule);
    }

    /**
     * Fetches the schedule; listeners hear of it, then ok runs.
     */
    private void refresh(final ScheduleSuccessCallback ok, final ScheduleErrorCallback err) {
        PEARAPIManager.getInstance().fetchSchedule(new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                final Map<String, Object> map = JsonFileUtils.parse(response.toString());
                // The /schedule answer carries no appointments, so the ones already held are
                // copied over; they remain the previous sessions until refreshAppointments
                // replaces them.
                map.put("appointments", getSchedule().getList("appointments"));
                // Only the swap is locked; the file write and the listener call run outside the
                // lock.
                synchronized (CalendarManager.this) {
                    schedule = map;
                }
                JsonFileUtils.write(getScheduleFile(), map);
                notifyListeners(CalendarEvent.CALENDAR_LISTENER_TYPE_UPDATE);
                // ok runs after listeners have seen the new schedule but before the sessions are
                // fetched, so at that point appointments may still be the old ones.
                if (ok != null) ok.onSuccess();
                // Chained after the schedule so that the sessions are merged into the map just
                // stored; it is not reached when the schedule fetch fails.
                refreshAppointments();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("CalendarManager", "Could not fetch schedule");
                if (err != null) err.onError();
            }
        });
    }

    /**
     * Trainer sessions (GET /schedule/sessions "data") become the appointments.
     */
    private void refreshAppointments() {
        PEARAPIManager.getInstance().fetchSession(null, null, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Map<String, Object> sessions = JsonFileUtils.parse(response.toString());
                Map<String, Object> map;
                synchronized (CalendarManager.this) {
                    // The current map is copied and only "appointments" is replaced inside one
                    // locked block, so the workouts and plans stored by refresh are kept.
                    map = new HashMap<>(getSchedule().getData());
                    map.put("appointments", new ContentItem(sessions).getList("data"));
                    schedule = map;
                }
                JsonFileUtils.write(getScheduleFile(), map);
                notifyListeners(CalendarEvent.CALENDAR_LISTENER_TYPE_UPDATE);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // On failure the appointments already held stay in place.
                Logger.error("CalendarManager", "Could not fetch sessions");
            }
        });
    }

    private PEARAPIManager.ResponseListener refreshOnSuccess(final ScheduleSuccessCallback ok, final ScheduleErrorCallback err) {
        return new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // the answer's scheduled plans carry their days and dates: the library's copies take them
                for (Map<String, Object> plan : new ContentItem(JsonFileUtils.parse(response.toString())).getMapList("plans")) {
                    LibraryManager.getInstance().addWorkout(new Workout(plan));
                }
                // The schedule map is updated by this refetch, not by the change's answer; ok runs
                // only if the refetch succeeds, and err runs if it fails.
                refresh(ok, err);
            }
        };
    }

    private PEARAPIManager.ErrorListener errorTo(final ScheduleErrorCallback err) {
        return new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Used for the change request itself; a failed change never refetches the
                // schedule.
                Logger.error("CalendarManager", "Schedule change failed");
                if (err != null) err.onError();
            }
        };
    }

    private List<ScheduledWorkout> getScheduledWorkouts() {
        ArrayList<ScheduledWorkout> list = new ArrayList<>();
        for (Map<String, Object> item : getSchedule().getMapList("data")) {
            list.add(new ScheduledWorkout(item));
        }
        // Sorts ascending by date with undated entries last: dates day 3, none, day 1 come out as
        // day 1, day 3, none.
        Collections.sort(list, new Comparator<ScheduledWorkout>() {
            @Override
            public int compare(ScheduledWorkout a, ScheduledWorkout b) {
                Date da = a.getDate(), db = b.getDate();
                // When either date is missing, a null a sorts after b, a null b sorts after a, and
                // two nulls tie.
                if (da == null || db == null) return da == null ? (db == null ? 0 : 1) : -1;
                return da.compareTo(db);
            }
        });
        return list;
    }

    /**
     * One Workout per scheduled plan (its library data when the plan is in the library), with its
     * scheduled workouts in "scheduled", in date order.
     */
    public List<Workout> getWorkouts() {
        return groupByPlan(getScheduledWorkouts());
    }

    private List<Workout> groupByPlan(List<ScheduledWorkout> workouts) {
        // The input is date-sorted, so insertion order puts plans in the order of their earliest
        // scheduled workout, and each plan's list keeps that date order.
        LinkedHashMap<String, List<Map<String, Object>>> bySku = new LinkedHashMap<>();
        for (ScheduledWorkout workout : workouts) {
            String sku = workout.getString("sku");
            List<Map<String, Object>> list = bySku.get(sku);
            if (list == null) {
                list = new ArrayList<>();
                bySku.put(sku, list);
            }
            list.add(workout.getData());
        }
        ArrayList<Workout> result = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : bySku.entrySet()) {
            Workout plan = LibraryManager.getInstance().findWorkout(entry.getKey());
            // A plan missing from the library still yields a Workout, holding only "sku" and
            // "scheduled".
            HashMap<String, Object> data = plan != null ? new HashMap<>(plan.getData()) : new HashMap<String, Object>();
            data.put("sku", entry.getKey());
            data.put("scheduled", entry.getValue());
            result.add(new Workout(data));
        }
        return result;
    }

    public List<OtherCalendarItem> getAppointments() {
        ArrayList<OtherCalendarItem> list = new ArrayList<>();
        // Appointments keep the order in which the sessions fetch returned them; they are not
        // sorted.
        for (Map<String, Object> item : getSchedule().getMapList("appointments")) {
            list.add(new OtherCalendarItem(item));
        }
        return list;
    }

    /**
     * Local midnight of the current day in the default time zone: at 14:35:20.500 this returns
     * 00:00:00.000 of the same day.
     */
    private static Date startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** Plans with workouts scheduled from today on that are not completed yet. */
    public List<Workout> getUpcomingWorkouts() {
        Date today = startOfToday();
        ArrayList<ScheduledWorkout> upcoming = new ArrayList<>();
        for (ScheduledWorkout workout : getScheduledWorkouts()) {
            Date date = workout.getDate();
            // Undated workouts are skipped. A workout dated exactly 00:00 today counts, because
            // before() is strict.
            if (date != null && !date.before(today) && !workout.getBoolean("completed")) {
                upcoming.add(workout);
            }
        }
        return groupByPlan(upcoming);
    }

    public List<ScheduledWorkout> getTodaysWorkouts() {
        Date today = startOfToday();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // add() rolls over month and year ends, so the window is from today 00:00 up to but not
        // including tomorrow 00:00; completed workouts are included.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = cal.getTime();
        ArrayList<ScheduledWorkout> list = new ArrayList<>();
        for (ScheduledWorkout workout : getScheduledWorkouts()) {
            Date date = workout.getDate();
            if (date != null && !date.before(today) && date.before(tomorrow)) {
                list.add(workout);
            }
        }
        return list;
    }

    /**
     * The plan's next workout that is not completed: the first one from today on, else the
     * earliest one still open.
     */
    public ScheduledWorkout getScheduledWorkout(String sku) {
        if (sku == null) return null;
        Date today = startOfToday();
        ScheduledWorkout open = null;
        // Relies on the date order of getScheduledWorkouts. For open workouts dated yesterday and
        // tomorrow, tomorrow's is returned; if only yesterday's is open, it is the fallback, and
        // undated ones come last.
        for (ScheduledWorkout workout : getScheduledWorkouts()) {
            if (sku.equals(workout.getString("sku")) && !workout.getBoolean("completed")) {
                Date date = workout.getDate();
                if (date != null && !date.before(today)) {
                    return workout;
                }
                if (open == null) open = workout;
            }
        }
        return open;
    }

    /** The plan's schedule entry (id, sku, days, start_date, repeat), or null. */
    public ContentItem findScheduleForPlan(String sku) {
        if (sku == null) return null;
        // The first entry with a matching sku wins.
        for (Map<String, Object> plan : getSchedule().getMapList("plans")) {
            if (sku.equals(plan.get("sku"))) {
                return new ContentItem(plan);
            }
        }
        return null;
    }

    public boolean isRepeating(String sku) {
        ContentItem plan = findScheduleForPlan(sku);
        // The repeat flag can sit on the entry itself or in its nested "schedule" map, and either
        // one being true is enough; an unknown or null sku gives false.
        return plan != null && (plan.getBoolean("repeat") || new ContentItem(plan.getMap("schedule")).getBoolean("repeat"));
    }

    /**
     * Schedules a plan on the given weekdays (bit masks) so that its last workout falls on
     * endDate (SchedulePlanViewModel walks the plan's workouts forward to find it).
     */
    public void schedulePlan(String sku, ArrayList<Integer> days, Date endDate, boolean repeat,
                             ScheduleSuccessCallback ok, ScheduleErrorCallback err) {
        JSONObject body = new JSONObject();
        try {
            body.put("sku", sku);
            // The weekday masks go to the server as a JSON array of integers.
            body.put("days", new JSONArray(days));
            body.put("end_date", ContentItem.formatDate(endDate));
            body.put("repeat", repeat);
        } catch (JSONException e) {
            Logger.error("CalendarManager", "Could not build schedule");
        }
        // On success the answer's plans are added to the library before the schedule is refetched;
        // err covers both the create failing and the refetch failing.
        PEARAPIManager.getInstance().createSchedule(sku, body, refreshOnSuccess(ok, err), errorTo(err));
    }

    /**
     * Schedules a single-workout product at the given time.
     */
    public void scheduleWorkout(String sku, Date date, boolean notify, ScheduleSuccessCallback ok, ScheduleErrorCallback err) {
        JSONObject body = new JSONObject();
        try {
            body.put("sku", sku);
            body.put("start_date", ContentItem.formatDate(date));
            body.put("notify", notify);
        } catch (JSONException e) {
            Logger.error("CalendarManager", "Could not build schedule");
        }
        // The same create call as schedulePlan, with a start date instead of days and an end date.
        PEARAPIManager.getInstance().createSchedule(sku, body, refreshOnSuccess(ok, err), errorTo(err));
    }

    /**
     * Moves a scheduled workout (by its id) to another date.
     */
    public void scheduleWorkout(String id, Date date, ScheduleSuccessCallback ok, ScheduleErrorCallback err) {
        JSONObject body = new JSONObject();
        try {
            // Only the new date is sent; the id passed to updateScheduledWorkout selects the
            // workout.
            body.put("scheduled_date", ContentItem.formatDate(date));
        } catch (JSONException e) {
            Logger.error("CalendarManager", "Could not build schedule change");
        }
        PEARAPIManager.getInstance().updateScheduledWorkout(id, body, refreshOnSuccess(ok, err), errorTo(err));
    }

    public void removeScheduledWorkout(String id, ScheduleSuccessCallback ok, ScheduleErrorCallback err) {
        PEARAPIManager.getInstance().deleteScheduledWorkout(id, refreshOnSuccess(ok, err), errorTo(err));
    }

    public void unscheduleWorkout(String id) {
        // With no callbacks, the result shows only in the refreshed schedule or in the log.
        removeScheduledWorkout(id, null, null);
    }

    /**
     * Marks the scheduled workout a result was saved for as completed. Unscheduled workouts have
     * no id and are left alone.
     */
    public void markCompleted(String sku, String scheduledWorkoutId) {
        // An empty id is treated like a missing one.
        if (scheduledWorkoutId == null || scheduledWorkoutId.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("sku", sku);
            body.put("completed", true);
        } catch (JSONException e) {
            Logger.error("CalendarManager", "Could not build completion");
        }
        // On success the schedule is refetched, so the completed flag reaches getUpcomingWorkouts
        // and getScheduledWorkout through the server's copy.
        PEARAPIManager.getInstance().updateScheduledWorkout(scheduledWorkoutId, body, refreshOnSuccess(null, null), errorTo(null));
    }
}
