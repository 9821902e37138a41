/*
 * Schedules a library workout two days ahead against a local ApiServer and checks how
 * CalendarManager reports it: the stored date, the upcoming list and today's list. The scheduling
 * call completes through its success callback, which the test waits for before reading anything.
 */
package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CalendarManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // The workout to be scheduled must be in the library first.
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("wk-free-run"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seconds and milliseconds are zeroed so the Date compares equal to the one read back; for
     * example, inDays(2, 7) is 07:30:00.000 two days from now.
     */
    private static Date inDays(int days, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @Test
    public void scheduledWorkoutIsUpcomingOnItsDay() {
        Date date = inDays(2, 7);
        AtomicBoolean done = new AtomicBoolean();
        CalendarManager.getInstance().scheduleWorkout("wk-free-run", date, true, () -> done.set(true), null);
        waitFor("the schedule", done::get);

        CalendarManager calendar = CalendarManager.getInstance();
        ScheduledWorkout next = calendar.getScheduledWorkout("wk-free-run");
        assertEquals(date, next.getDate());
        List<Workout> upcoming = calendar.getUpcomingWorkouts();
        assertEquals(1, upcoming.size());
        assertEquals("Free Run", upcoming.get(0).getString("title"));
        // Two days out, the workout is upcoming but not among today's workouts.
        assertTrue(calendar.getTodaysWorkouts().isEmpty());
    }
}
