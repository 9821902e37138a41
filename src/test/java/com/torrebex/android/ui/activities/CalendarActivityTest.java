package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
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

    @Test
    public void monthExtraOpensTheMonthGrid() {
        CalendarActivity activity = open("month", day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1));
        waitFor("the month", () -> true);

        assertTrue(activity.findViewById(R.id.calendar_button_month).isSelected());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.calendar_month_fragment).isHidden());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_week_fragment).isHidden());
    }
}
