/*
 * A Robolectric test of WorkoutScheduleActivity against a local server, with the demo account
 * signed in and the app started before each test. The test picks a date and a time through the
 * platform picker dialogs and turns the reminder on, using the screen's rows by their position in
 * the layout. It then confirms, and checks the stored scheduled workout's date and notify flag,
 * and that closing the success dialog finishes the activity.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WorkoutScheduleActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // The schedule screen is opened for wk-free-run, so the test waits until the library holds
        // it.
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("wk-free-run"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(View view) {
        // Each click is followed by a waitFor whose condition is already true, giving one pass
        // through waitFor before the next step.
        view.performClick();
        waitFor("the screen", () -> true);
    }

    @Test
    public void workoutScheduledAtPickedTimeWithNotification() {
        WorkoutScheduleActivity activity = Robolectric.buildActivity(WorkoutScheduleActivity.class,
                new Intent(app(), WorkoutScheduleActivity.class).putExtra("sku", "wk-free-run")).setup().get();
        // The rows in layout order: description, reminder box, coach, title, date, time, when, image, button.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        when.set(Calendar.HOUR_OF_DAY, 18);
        // Three days ahead at 18:45 with seconds and milliseconds zeroed, so the stored date can
        // equal this instant exactly.
        when.set(Calendar.MINUTE, 45);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // Child 4 is the date row; its click opens a date picker, read back as the latest dialog.
        click(rows.getChildAt(4));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Child 5 is the time row; the time set below matches the hour and minute set above.
        click(rows.getChildAt(5));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(18, 45);
        click(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Child 1 is the reminder box, which is checked below as the workout's notify flag.
        click(rows.getChildAt(1));

        // Child 8 is the confirm button; saving is done when an AlertDialog becomes the latest
        // dialog.
        click(rows.getChildAt(8));
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        ScheduledWorkout scheduled = CalendarManager.getInstance().getScheduledWorkout("wk-free-run");
        assertEquals(when.getTime(), scheduled.getDate());
        assertTrue(scheduled.getBoolean("notify"));

        click(success.findViewById(R.id.dialog_positive_button));
        assertTrue(activity.isFinishing());
    }
}
