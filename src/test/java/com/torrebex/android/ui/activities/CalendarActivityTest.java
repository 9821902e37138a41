package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.WorkoutCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private ApiServer server;
    private Calendar day;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("wk-free-run"));
        day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 7);
        AtomicBoolean done = new AtomicBoolean();
        CalendarManager.getInstance().scheduleWorkout("wk-free-run", day.getTime(), false, () -> done.set(true), null);
        waitFor("the schedule", done::get);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CalendarActivity open(String extra, String value) {
        return Robolectric.buildActivity(CalendarActivity.class,
                new Intent(app(), CalendarActivity.class).putExtra(extra, value)).setup().get();
    }

    /** The week list laid out in full, and the row of the list entry at index. */
    private static View row(CalendarActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.calendar_week_fragment).findViewById(R.id.calendar_list_view);
        waitFor("the list", () -> true);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        for (int pass = 0; pass < 2; pass++) {
            list.requestLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
        }
        waitFor("the list", () -> true);
        return list.getLayoutManager().findViewByPosition(index);
    }

    private static int indexOf(WorkoutCalendar model, Date date) {
        for (int i = 0; i < model.getWeekCount(); i++) {
            if (DateFormatter.truncateToDay(model.getWeek(i).getDate()) == DateFormatter.truncateToDay(date)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + date);
    }

    private static String weekExtra(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void weekListStartsDownloadAndDragReschedules() {
        CalendarActivity activity = open("week", weekExtra(Calendar.getInstance()));
        WorkoutCalendar model = ReflectionHelpers.getField(activity, "presenter");
        assertTrue(activity.findViewById(R.id.calendar_button_week).isSelected());
        int index = indexOf(model, day.getTime());
        assertEquals("Free Run", model.getWeek(index).getWorkout(0).getTitle());

        // Start on a workout not downloaded yet downloads it.
        row(activity, index).findViewById(R.id.calendar_start_item).performClick();
        assertNotEquals(LibraryManager.DownloadStatus.None,
                LibraryManager.getInstance().getDownloadStatus("wk-free-run", "w-free-run"));

        // Dragged onto the next day's row, the workout moves there.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        row(activity, index).performLongClick();
        View target = row(activity, indexOf(model, next.getTime()));
        DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        target.dispatchDragEvent(drop);
        waitFor("the moved workout", () -> DateFormatter.truncateToDay(CalendarManager.getInstance()
                .getScheduledWorkout("wk-free-run").getDate()) == DateFormatter.truncateToDay(next.getTime()));
        assertEquals("Free Run", model.getWeek(indexOf(model, next.getTime())).getWorkout(0).getTitle());
    }

    @Test
    public void monthExtraOpensTheMonthGrid() {
        CalendarActivity activity = open("month", day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1));
        waitFor("the month", () -> true);

        assertTrue(activity.findViewById(R.id.calendar_button_month).isSelected());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.calendar_month_fragment).isHidden());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_week_fragment).isHidden());
    }
}
