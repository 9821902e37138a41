/*
 * Schedules a library workout found by the "sku" extra. The ProgramScheduleModel is bound to the
 * layout, and the date and time pickers write the user's choices into it. Booking shows a progress
 * dialog until the model calls back with success or error. While that dialog is up, back is
 * ignored.
 */
package com.torrebex.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.AbstractCheckItemBinding;
import com.torrebex.android.model.Workout;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.viewmodels.ProgramScheduleModel;

import java.util.Calendar;
import java.util.Date;

public class WorkoutScheduleActivity extends PearBaseActivity<ProgramScheduleModel> {

    private AbstractCheckItemBinding binding;

    public WorkoutScheduleActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLogTag("WorkoutScheduleActivity");
        Logger.debug(logTag, "onCreate");

        Bundle extras = getIntent().getExtras();
        // Extras are read without a null check, so this screen must be started with a "sku" extra.
        String sku = extras.getString("sku");

        Workout workout = LibraryManager.getInstance().getWorkout(sku);

        presenter = new ProgramScheduleModel(this, workout);

        binding = DataBindingUtil.setContentView(this, R.layout.workout_schedule_activity);
        binding.setItem(presenter);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while booking is in progress, so the screen cannot close before a
        // callback arrives.
        if (!hasProgressDialog()) {
            finish();
        }
    }

    public void onClickButtonScheduleWorkout(View v) {
        showProgressDialog(null, "Scheduling Workout");

        // On success an alert confirms. Its OK button closes the alert and the progress dialog,
        // then finishes. On error an error dialog shows and the screen stays open so the user can
        // try again.
        presenter.book(new ProgramScheduleModel.SuccessCallback() {
                @Override
                public void onSuccess() {
                    final AlertDialog dialog = new AlertDialog(WorkoutScheduleActivity.this, getString(R.string.schedule_workout_success));
                    dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // close dialog, back to parent activity
                            dismissProgressDialog();

                            finish();
                        }
                    });
                    dialog.show();
                }
            }, new ProgramScheduleModel.ErrorCallback() {
                @Override
                public void onError() {
                    new ErrorDialog(WorkoutScheduleActivity.this, getString(R.string.error),
                            getString(R.string.schedule_workout_failure)).show();
                    dismissProgressDialog();
                }
            });
    }

    public void onClickButtonScheduleDate(View v){
        showDatePicker(presenter.getScheduledDate(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The month comes from the picker zero-based, as in Calendar, and is passed to
                    // the model unchanged.
                    presenter.setDate(year, month, day);
                }
            });
    }

    public void onClickButtonScheduleTime(View v) {
        showTimePicker(presenter.getScheduledDate(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    presenter.setTimeOfDay(hour, minute);
                }
            });
    }

    /**
     * Seeds the picker from the model's scheduled date. Calendar.MONTH is zero-based, for example
     * March gives 2, which matches what DatePickerDialog expects.
     */
    private void showDatePicker(Date date, DatePickerDialog.OnDateSetListener listener) {

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DateTimePicker, listener, year, month, day);
        datePickerDialog.show();
    }

    private void showTimePicker(Date date, TimePickerDialog.OnTimeSetListener listener) {

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The 12- or 24-hour format comes from the model rather than the picker default.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DateTimePicker, listener, hour, minute, presenter.is24HourClock());
        timePickerDialog.show();
    }

    /**
     * Each tap flips the model's reminder setting.
     */
    public void onClickReminderCheckbox(View v) {
        presenter.toggleNotifications();
    }
}
