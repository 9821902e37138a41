/*
 * Robolectric tests of the plan-scheduling screen for the plan-run-5k plan, run against a local
 * API server. Each test opens the screen with that sku, presses the date, time, repeat and weekday
 * controls, and saves with firstButton, which finishes the activity. It then reads the plan's
 * scheduled workouts back from CalendarManager, or reopens the screen to check what it shows. The
 * views that the binding keeps private are read by reflection. The clock-change test sets the
 * default time zone and restores it in finally, so later tests run in the usual zone.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.ProfileBinding;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchedulePlanActivityTest {

    private ApiServer server;
    /**
     * The activity and its binding are both replaced whenever a test reopens the screen. The
     * helpers read whatever they currently hold.
     */
    private SchedulePlanActivity activity;
    private ProfileBinding binding;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // The screen is opened for the plan's sku, so setUp waits until the library holds that
        // plan.
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("plan-run-5k"));
        // First 5K: two workouts, three days a week.
        activity = Robolectric.buildActivity(SchedulePlanActivity.class,
                new Intent(app(), SchedulePlanActivity.class).putExtra("sku", "plan-run-5k")).setup().get();
        // The binding is a private field of the activity, so ReflectionHelpers reads it by name.
        binding = ReflectionHelpers.getField(activity, "binding");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Dialog buttons sit outside the page's ScrollView, so they are clicked directly instead of
     * through press.
     */
    private static void click(View view) {
        view.performClick();
        waitFor("the screen", () -> true);
    }

    /** Swipes the page until the control stands whole on the screen, and touches it. */
    private void press(View control) {
        // The first ScrollView under the window's decor view is taken as the page that press
        // scrolls.
        swipeToAndTouch(findFirst(activity.getWindow().getDecorView(), ScrollView.class), control);
        waitFor("the screen", () -> true);
    }

    /** A view the binding keeps to itself (the date and time buttons, the plan summary). */
    private TextView view(String name) {
        // The value is cast to TextView on return, so naming a field of any other type throws
        // ClassCastException here.
        return ReflectionHelpers.getField(binding, name);
    }

    /** A Monday two weeks or more ahead. */
    private static Calendar mondayAhead() {
        // The day is first moved 14 days ahead, then forward to the next Monday. If today is a
        // Wednesday, the +14 lands on a Wednesday and five more days give a Monday 19 days ahead;
        // if the +14 lands on a Monday, the loop never runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 14);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    @Test
    public void planScheduledOnPickedDaysFromPickedStart() {
        Calendar monday = mondayAhead();
        press(view("dateButton"));
        // The date button has just opened this picker, so it is the latest dialog.
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Repeat shows the time of day, which is picked
        press(binding.optInCheckBox);
        // The field named clearButton is the time button here, and it opens the time picker, which
        // is set to 7:15.
        press(view("clearButton"));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(7, 15);
        click(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));

        press(binding.thirdButton);   // Monday
        press(binding.eighthButton);  // Wednesday
        // The plan runs three days a week, so save stays disabled with two days and turns on with
        // the third.
        assertFalse(binding.firstButton.isEnabled());
        press(binding.secondButton);  // Friday
        assertTrue(binding.firstButton.isEnabled());

        // Two workouts from that Monday on Mon/Wed/Fri: the plan ends on the Wednesday.
        Calendar first = (Calendar) monday.clone();
        first.set(Calendar.HOUR_OF_DAY, 7);
        first.set(Calendar.MINUTE, 15);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        Calendar last = (Calendar) first.clone();
        // Two workouts on Mon/Wed/Fri from a Monday take the Monday and the Wednesday, two days
        // later.
        last.add(Calendar.DAY_OF_MONTH, 2);
        String summary = view("timeframeText").getText().toString();
        DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
        // The summary must contain both dates in the locale's short format; the summary itself is
        // the assertion message, so a failure shows it.
        assertTrue(summary, summary.contains(shortDate.format(first.getTime())) && summary.contains(shortDate.format(last.getTime())));

        // The time text is kept so that, when the screen reopens, it can be compared with the same
        // value.
        String time = view("clearButton").getText().toString();
        press(binding.firstButton);
        waitFor("the saved schedule", activity::isFinishing);

        List<Date> dates = new ArrayList<>();
        // The dates of every scheduled workout of this plan are collected in stored order; the
        // list must equal exactly the Monday and Wednesday, in that order.
        for (Workout plan : CalendarManager.getInstance().getWorkouts()) {
            if ("plan-run-5k".equals(plan.getString("sku"))) {
                for (ScheduledWorkout workout : plan.scheduled) {
                    dates.add(workout.getDate());
                }
            }
        }
        assertEquals(List.of(first.getTime(), last.getTime()), dates);
        assertTrue("the plan repeats", CalendarManager.getInstance().isRepeating("plan-run-5k"));

        // opened again, the plan shows its days and time
        activity = Robolectric.buildActivity(SchedulePlanActivity.class,
                new Intent(app(), SchedulePlanActivity.class).putExtra("sku", "plan-run-5k")).setup().get();
        binding = ReflectionHelpers.getField(activity, "binding");
        // Reopened, the screen must preselect the saved days from the stored schedule rather than
        // start blank.
        assertTrue(binding.thirdButton.isSelected() && binding.eighthButton.isSelected() && binding.secondButton.isSelected());
        assertEquals(time, view("clearButton").getText().toString());

        // Friday swapped for Thursday keeps the end date, and the new days are saved
        press(binding.secondButton);  // Friday
        press(binding.sixthButton);   // Thursday
        press(binding.firstButton);
        waitFor("the saved schedule", activity::isFinishing);
        activity = Robolectric.buildActivity(SchedulePlanActivity.class,
                new Intent(app(), SchedulePlanActivity.class).putExtra("sku", "plan-run-5k")).setup().get();
        binding = ReflectionHelpers.getField(activity, "binding");
        assertTrue(binding.sixthButton.isSelected() && !binding.secondButton.isSelected());

        // a started plan moves a week later by its arrow; Shift Info explains the shift
        press(ReflectionHelpers.getField(binding, "rightArrowButton"));
        // One press of the arrow shifts the schedule by one, and nameText shows the shift-count
        // string formatted with 1.
        assertEquals(String.format(activity.getString(R.string.reschedule_shift_schedule_count), 1), binding.nameText.getText().toString());
        press(findText(activity.getWindow().getDecorView(), activity.getString(R.string.shift_info)));
        assertTrue(showsDialogWith(activity.getString(R.string.info_dialog_schedule_shift_message)));
        // The dialog's button must close the info dialog.
        touch(latestDialog().findViewById(R.id.dialog_button));
        assertFalse(latestDialog().isShowing());
    }

    /** A plan across a change of the clocks keeps its time of day. */
    @Test
    public void planAcrossAClockChangeKeepsItsTimeOfDay() {
        // The zone in effect is kept so that finally can restore it; New York is used because its
        // clocks change.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // the Friday before a Sunday on which the clocks change
            Calendar friday = mondayAhead();
            // The loop stops on the first Friday whose daylight-saving state differs from that of
            // the instant three days later, the following Monday, so a clock change falls in
            // between. It starts from a Monday at least two weeks ahead.
            while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || TimeZone.getDefault().inDaylightTime(friday.getTime())
                    == TimeZone.getDefault().inDaylightTime(new Date(friday.getTimeInMillis() + TimeUnit.DAYS.toMillis(3)))) {
                friday.add(Calendar.DAY_OF_MONTH, 1);
            }
            activity = Robolectric.buildActivity(SchedulePlanActivity.class,
                    new Intent(app(), SchedulePlanActivity.class).putExtra("sku", "plan-run-5k")).setup().get();
            binding = ReflectionHelpers.getField(activity, "binding");
            press(view("dateButton"));
            DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            datePicker.updateDate(friday.get(Calendar.YEAR), friday.get(Calendar.MONTH), friday.get(Calendar.DAY_OF_MONTH));
            click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
            // No time is picked in this test, so the assertions below expect the screen's default
            // of 9:00.
            press(binding.thirdButton);   // Monday
            press(binding.eighthButton);  // Wednesday
            press(binding.secondButton);  // Friday
            press(binding.firstButton);
            waitFor("the saved schedule", activity::isFinishing);

            // two workouts, that Friday and the Monday after the change, both at 9:00
            List<Calendar> days = new ArrayList<>();
            for (Workout plan : CalendarManager.getInstance().getWorkouts()) {
                if ("plan-run-5k".equals(plan.getString("sku"))) {
                    for (ScheduledWorkout workout : plan.scheduled) {
                        Calendar day = Calendar.getInstance();
                        day.setTime(workout.getDate());
                        days.add(day);
                    }
                }
            }
            assertEquals(2, days.size());
            // The second workout is the Monday, three days of the year after the Friday.
            assertEquals(friday.get(Calendar.DAY_OF_YEAR) + 3, days.get(1).get(Calendar.DAY_OF_YEAR));
            // Both workouts must read 9 in the local hour, although the zone's offset differs by
            // an hour between the two days.
            assertEquals(9, days.get(0).get(Calendar.HOUR_OF_DAY));
            assertEquals(9, days.get(1).get(Calendar.HOUR_OF_DAY));
        } finally {
            // Restoring the default zone here runs even after a failed assertion, so later tests
            // are not left in New York time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void moreDaysThanThePlanAllowsAreRefused() {
        // Three days are selected first, which fills the plan's three days a week.
        press(binding.thirdButton);   // Monday
        press(binding.seventhButton); // Tuesday
        press(binding.eighthButton);  // Wednesday
        press(binding.sixthButton);   // Thursday: a fourth day

        // The fourth day is refused: Thursday stays off, the first three stay on, and save remains
        // enabled.
        assertFalse(binding.sixthButton.isSelected());
        assertTrue(binding.eighthButton.isSelected());
        assertTrue(binding.firstButton.isEnabled());

        // Dropping a day makes room for another.
        press(binding.seventhButton);
        assertFalse(binding.firstButton.isEnabled());
        press(binding.sixthButton);
        assertTrue(binding.sixthButton.isSelected());
        assertTrue(binding.firstButton.isEnabled());
    }
}
