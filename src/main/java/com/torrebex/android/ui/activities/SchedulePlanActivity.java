package com.torrebex.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.ProfileBinding;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.Workout;
import com.torrebex.android.viewmodels.SchedulePlanViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The schedule activity to schedule a plan
 */
public class SchedulePlanActivity extends PearBaseActivity<SchedulePlanViewModel> {
    /**
     * Lets the user pick the start date, time, week days and reminder for a workout plan, then
     * saves the schedule.
     */
    private ProfileBinding binding;

    @Override
    public void onBackPressed() {
        // Back is ignored while the save dialog is showing, so the screen stays open until save
        // reports success or error.
        if (!this.hasProgressDialog()) {
            finish();
        }
    }

    /**
     * Pick a custom start date.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonCustomStartDate(View view) {
        showDatePicker(presenter.getDate(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                presenter.setDate(year, month, day);
            }
        });
    }

    /**
     * Pick a custom start time.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonCustomStartTime(View view) {
        showTimePicker(presenter.getDate(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                presenter.setTime(hour, minutes);
            }
        });
    }

    /**
     * Toggle Friday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonFriday(View view) {
        // Each day passes its own power of two, from Monday 1 doubling up to Sunday 64; any new
        // value must not repeat one of these.
        presenter.toggleDay(16);
    }

    /**
     * Toggle Monday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonMonday(View view) {
        presenter.toggleDay(1);
    }

    /**
     * Toggle Saturday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonSaturday(View view) {
        presenter.toggleDay(32);
    }

    /**
     * Schedule the plan.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonSchedulePlan(View view) {
        showProgressDialog(null, "Scheduling Plan");
        // Both callbacks dismiss the dialog; only success closes the screen, and an error keeps it
        // open to retry.
        presenter.save(new SchedulePlanViewModel.SuccessCallback() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                finish();
            }
        }, new SchedulePlanViewModel.ErrorCallback() {
            @Override
            public void onFailure() {
                dismissProgressDialog();
                showMessageDialog(R.string.error, R.string.schedule_workout_failure);
            }
        });
    }

    /**
     * Display schedule shift information.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonShiftInfo(View view) {
        showMessageDialog(R.string.info_dialog_schedule_shift_title, R.string.info_dialog_schedule_shift_message);
    }

    /**
     * Shift the schedule back.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonShiftScheduleBack(View view) {
        presenter.previousWeek();
    }

    /**
     * Shift the schedule forward.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonShiftScheduleForward(View view) {
        presenter.nextWeek();
    }

    /**
     * Toggle Sunday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonSunday(View view) {
        presenter.toggleDay(64);
    }

    /**
     * Toggle Thursday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonThursday(View view) {
        presenter.toggleDay(8);
    }

    /**
     * Toggle Tuesday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonTuesday(View view) {
        presenter.toggleDay(2);
    }

    /**
     * Toggle Wednesday.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonWednesday(View view) {
        presenter.toggleDay(4);
    }

    /**
     * Toggle reminder option.
     *
     * @param view - view that triggered this event.
     */
    public void onClickReminderCheckbox(View view) {
        presenter.toggleRepeat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("SchedulePlanActivity");
        Logger.log(logTag, "onCreate");

        // Requires extras with a "sku" entry; a launch without extras throws here.
        String workoutSKU = getIntent().getExtras().getString("sku");
        Workout workout = LibraryManager.getInstance().getWorkout(workoutSKU);

        presenter = new SchedulePlanViewModel(this, workout);

        binding = DataBindingUtil.setContentView(this, R.layout.schedule_plan_activity);
        binding.setProfile(presenter);
    }

    private void showDatePicker(Date date, DatePickerDialog.OnDateSetListener listener) {
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, as DatePickerDialog expects, and onDateSet passes the
        // same zero-based month on, e.g. March is 2.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DateTimePicker, listener, year, month, day);
        datePickerDialog.show();
    }

    private void showTimePicker(Date date, TimePickerDialog.OnTimeSetListener listener) {
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Hour of day is 0 to 23 whatever the display format, e.g. 3 PM is 15; the format only
        // changes how the dialog shows it.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DateTimePicker, listener,
                hour, minute, presenter.is24HourFormat());
        timePickerDialog.show();
    }
}
