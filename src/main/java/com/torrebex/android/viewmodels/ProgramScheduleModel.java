/*
 * Holds the date, time of day and notification choice for booking one workout, shows the workout's
 * fields on a schedule screen, and hands the booking to CalendarManager. The constructor sets a
 * default of 9:00 today with notifications off. setDate and setTimeOfDay then change parts of one
 * shared Calendar, and each change signals bound views. book reads that Calendar and the flag at
 * the moment it is called, so it must run after the user has made their choices.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.Workout;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.samsung.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProgramScheduleModel extends BaseViewModel {

    private Workout workout;
    /**
     * The constructor replaces this with the calendar from setDefaultTime, and every later edit
     * changes that same instance.
     */
    private Calendar scheduledTime = new GregorianCalendar();

    private boolean notificationsEnabled = false;

    public ProgramScheduleModel(Context context, Workout workout) {
        super(context);
        this.workout = workout;
        setDefaultTime();
        notificationsEnabled = false;
    }

    /**
     * Builds a new calendar for today's date in the default time zone, with the time set to
     * 9:00:00.000, then swaps it into the field. The local variable hides the field, so the field
     * changes only at the last step.
     */
    private void setDefaultTime() {
        Date today;
        Calendar scheduledTime;

        // Get current date
        today = new Date();
        scheduledTime = new GregorianCalendar();
        scheduledTime.setTimeInMillis(today.getTime());

        // Initial time, set as 9am
        scheduledTime.set(Calendar.HOUR_OF_DAY, 9);
        scheduledTime.set(Calendar.MINUTE, 0);
        scheduledTime.set(Calendar.SECOND, 0);
        scheduledTime.set(Calendar.MILLISECOND, 0);

        this.scheduledTime = scheduledTime;
    }

    /**
     * Changes only the year, month and day, so the time of day set earlier is kept. month is
     * zero-based as Calendar expects, so 0 is January.
     */
    public void setDate(int year, int month, int day) {
        scheduledTime.set(year, month, day);
        notifyPropertyChanged(55);
    }

    /**
     * Uses the default coach name string when the workout's coach_id finds no coach, then formats
     * whichever name results into the coached_by string.
     */
    public String getCoachName() {
        String coachName = getContext().getString(R.string.default_coach_name);

        String coachId = workout.getString("coach_id");
        ContentItem coach = AppDataManager.getInstance().getCoach(coachId);

        if (coach != null) {
            coachName = coach.getString("name");
        }

        return getContext().getString(R.string.coached_by, coachName);
    }

    public String getDescriptionShort() {
        return workout.getString("description_short");
    }

    public String getThumbnailUrl() {
        return workout.getThumbnailUrl(getContext());
    }

    public Boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public String getSku() {
        return workout.getString("sku");
    }

    public Date getScheduledDate() {
        return scheduledTime.getTime();
    }

    /**
     * Both the date and time formats use the device's default locale and time zone.
     */
    public String getFormattedDate() {
        return DateFormat.getDateInstance(DateFormat.FULL).format(scheduledTime.getTime());
    }

    public String getFormattedTime() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(scheduledTime.getTime());
    }

    public String getTitle() {
        return workout.getString("title");
    }

    public boolean is24HourClock() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    public void toggleNotifications() {
        notificationsEnabled = !notificationsEnabled;
        notifyPropertyChanged(353);
    }

    /**
     * hours is on the 24-hour scale (HOUR_OF_DAY). Seconds and milliseconds stay at the zero
     * values from setDefaultTime.
     */
    public void setTimeOfDay(int hours, int minutes) {
        scheduledTime.set(Calendar.HOUR_OF_DAY, hours);
        scheduledTime.set(Calendar.MINUTE, minutes);

        notifyPropertyChanged(123);
    }

    /**
     * Sends the workout's sku, the scheduled moment and the notification flag as they stand at
     * this call. Either callback may be null, because each wrapper forwards only when a callback
     * was given.
     */
    public void book(final SuccessCallback success, final ErrorCallback error) {
        CalendarManager calendarManager = CalendarManager.getInstance();
        calendarManager.scheduleWorkout(getSku(), scheduledTime.getTime(), notificationsEnabled,
            new CalendarManager.ScheduleSuccessCallback() {
                @Override
                public void onSuccess() {
                    if (success != null) {
                        success.onSuccess();
                    }
                }
            },
            new CalendarManager.ScheduleErrorCallback() {
                @Override
                public void onError() {
                    if (error != null) {
                        error.onError();
                    }
                }
            }
        );
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface ErrorCallback {
        void onError();
    }
}
