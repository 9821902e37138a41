/*
 * Robolectric tests of the calendar screen against a local API server. Setup signs the demo
 * account in, starts the app, waits until the library holds "wk-free-run", then schedules that
 * workout two days from today and waits for the scheduling callback. Each test opens
 * CalendarActivity with one intent extra. It then checks which fragment shows, that a drag from
 * one week row to another moves the scheduled date, or that remove plus confirmation unschedules
 * the workout. Results are read back through CalendarManager's singleton, and the server is
 * stopped after each test.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.tapDialogButton;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private ApiServer server;
    /**
     * The day the workout is scheduled on, shared by the tests: two days from today at hour 7,
     * with the minutes and seconds of the current time.
     */
    private Calendar day;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // Scheduling starts only after the library holds the workout.
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("wk-free-run"));
        day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so a date two days before a month's end
        // lands in the next month.
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 7);
        AtomicBoolean done = new AtomicBoolean();
        // The callback only flips the flag; the wait below blocks until the schedule has been
        // stored.
        CalendarManager.getInstance().scheduleWorkout("wk-free-run", day.getTime(), false, () -> done.set(true), null);
        waitFor("the schedule", done::get);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume. A null value still puts the key,
     * with no value.
     */
    private CalendarActivity open(String extra, String value) {
        return Robolectric.buildActivity(CalendarActivity.class,
                new Intent(app(), CalendarActivity.class).putExtra(extra, value)).setup().get();
    }

    @Test
    public void monthExtraOpensTheMonthGrid() {
        // Calendar.MONTH counts from 0, so the +1 turns March into "3"; the month is not
        // zero-padded.
        CalendarActivity activity = open("month", day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1));
        waitFor("the month", () -> true);

        // The month extra selects the month button, shows the month fragment and hides the week
        // fragment.
        assertTrue(activity.findViewById(R.id.calendar_button_month).isSelected());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.calendar_month_fragment).isHidden());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_week_fragment).isHidden());
    }

    /** The week list's row of the day this many days from today (one row per day here). */
    private static View weekRow(CalendarActivity activity, int days) {
        // View holders exist only for rows that have been laid out, so the whole window is laid
        // out before the lookup.
        RecyclerView list = activity.findViewById(R.id.calendar_list_view);
        layoutAll(activity.getWindow().getDecorView());
        return list.findViewHolderForAdapterPosition(days).itemView;
    }

    /**
     * The point is one pixel inside the row's top-left corner, in the list's coordinates; a null
     * view gives 0,0 for events that carry no position.
     */
    private static DragEvent drag(int action, View over) {
        return DragEventBuilder.newBuilder().setAction(action)
                .setX(over == null ? 0 : over.getLeft() + 1).setY(over == null ? 0 : over.getTop() + 1).build();
    }

    @Test
    public void workoutDraggedToAnotherDayIsRescheduled() {
        CalendarActivity activity = open("week", null);
        RecyclerView list = activity.findViewById(R.id.calendar_list_view);
        // Position 2 is the scheduled day's row; the long click must be handled for a drag to
        // start.
        assertTrue(weekRow(activity, 2).performLongClick());

        // Android sends the drag to the list: started to every row, then the drop to the row under the finger.
        View target = weekRow(activity, 4);
        list.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, null));
        list.dispatchDragEvent(drag(DragEvent.ACTION_DROP, target));
        list.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, null));

        // The drop row is four days from today, two past the original date, so the expected date
        // is day plus two.
        Calendar moved = (Calendar) day.clone();
        moved.add(Calendar.DAY_OF_MONTH, 2);
        waitFor("the new date", () -> DateFormatter.truncateToDay(CalendarManager.getInstance()
                .getScheduledWorkout("wk-free-run").getDate()) == DateFormatter.truncateToDay(moved.getTime()));
    }

    @Test
    public void removeButtonUnschedulesTheWorkoutAfterConfirmation() {
        CalendarActivity activity = open("week", null);

        // The remove label is looked for only inside the scheduled day's row.
        tapText(weekRow(activity, 2), activity.getString(R.string.dialog_library_remove));
        assertTrue(showsDialogWith(activity.getString(R.string.schedule_remove_msg)));
        tapDialogButton(latestDialog(), activity.getString(R.string.yes));

        // Unscheduling has finished once the manager no longer finds the workout.
        waitFor("the unscheduled workout", () -> CalendarManager.getInstance().getScheduledWorkout("wk-free-run") == null);
    }
}
