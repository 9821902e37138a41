/*
 * Backs the plan scheduling screen: chosen weekdays live in a WeekSchedule bitmask, the picked
 * start day and time in calendar, and the model derives the first workout date (firstDate) and the
 * last one, kept in startDate. Toggling days or setting the date runs refresh, which finds the
 * first matching day from calendar and, once per_week days are chosen, walks workoutCount
 * scheduled days to the end and reapplies any week shift. A plan that already has a date takes it
 * as its end and walks backward to firstDate. save sends the end date, day numbers and repeat flag
 * to CalendarManager unless nothing changed.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.CalendarManager.ScheduleErrorCallback;
import com.torrebex.android.managers.CalendarManager.ScheduleSuccessCallback;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.samsung.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SchedulePlanViewModel extends BaseViewModel {

    private static final int DAYS_PER_WEEK = 7;
    private static final int NWEEKS = 8;

    private Workout plan;
    /**
     * Number of workouts in the plan; the date walks step over this many scheduled days.
     */
    private int workoutCount;
    /**
     * Copy of the scheduled date taken at construction and compared in save to detect an unchanged
     * end date; it is a separate object because addDays changes startDate in place.
     */
    private Date initialDate;
    /**
     * Holds the date of the last workout, not the first: it starts as the plan's scheduled date,
     * is recomputed by computeLastDate and is moved by the week buttons.
     */
    private Date startDate;
    /**
     * Date of the first workout; null until at least one day is chosen.
     */
    private Date firstDate;
    /**
     * The day and time picked by the user; for a started plan it starts at firstDate.
     */
    private Calendar calendar;
    /**
     * Net number of weeks the end date has been moved, kept within -NWEEKS to NWEEKS by
     * canMoveEarlier and canMoveLater.
     */
    private int weekOffset;
    /**
     * True when the plan already had a scheduled date; firstDate is then no longer recomputed from
     * calendar.
     */
    private boolean started;
    private boolean repeatEnabled;
    /**
     * repeatInitial and maskInitial hold the starting repeat flag and day mask, which save
     * compares with the current ones.
     */
    private boolean repeatInitial;
    private int maskInitial;
    private WeekSchedule schedule;

    // Weekdays are kept as bits: Monday = 1, Tuesday = 2, Wednesday = 4, Thursday = 8,
    // Friday = 16, Saturday = 32, Sunday = 64.
    public class WeekSchedule {

        /**
         * Number of chosen days, taken from the list size in init and kept up to date by
         * toggleDay; isFull compares it with perWeek.
         */
        private int count;
        /**
         * Days per week the plan asks for; toggleDay adds no day beyond it.
         */
        private int perWeek;
        private int mask;

        private WeekSchedule(ArrayList<Integer> workoutDays, int perWeek, int timeOfDay) {
            init(workoutDays, timeOfDay);
            this.perWeek = perWeek;
        }

        private void init(ArrayList<Integer> workoutDays, int timeOfDay) {
            mask = 0;
            count = 0;
            // A null list leaves an empty mask and never reads timeOfDay.
            if (workoutDays == null) return;
            count = workoutDays.size();
            // Day numbers 0 (Sunday) to 6 (Saturday) are moved by the negated day shift of
            // timeOfDay before mapping to bits. With a shift of 1, day 0 wraps to 6 and sets
            // Saturday (32), day 1 becomes 0 and sets Sunday (64), and day 2 sets Monday (1).
            // Numbers pushed outside 0 to 6 set no bit, though count still includes them.
            int offset = -DateFormatter.getDayShift(timeOfDay);
            for (Integer i : workoutDays) {
                int j = i;
                if (i == 0 && offset < 0) {
                    j = 6;
                }
                else if (6 == i && offset > 0) {
                    j = 0;
                }
                else {
                    j += offset;
                }
                switch (j) {
                    case 0:
                        addDay(64);
                        break;
                    case 1:
                        addDay(1);
                        break;
                    case 2:
                        addDay(2);
                        break;
                    case 3:
                        addDay(4);
                        break;
                    case 4:
                        addDay(8);
                        break;
                    case 5:
                        addDay(16);
                        break;
                    case 6:
                        addDay(32);
                        break;
                    default:
                        break;
                }
            }
        }

        public ArrayList<Integer> getDays(int timeOfDay) {
            ArrayList<Integer> days = new ArrayList<>();
            // Reverses init: each set bit becomes a day number moved by the day shift of
            // timeOfDay. With a shift of 0, Sunday gives 0 and Saturday gives 6; with a shift of
            // 1, Saturday gives 0, Sunday 1 and Monday 2, so the init example round-trips.
            int offset = DateFormatter.getDayShift(timeOfDay);
            if (hasDay(64)) {
                days.add(offset < 0 ? 6 : offset > 0 ? 0 + offset : 0);
            }
            if (hasDay(1)) {
                days.add(1 + offset);
            }
            if (hasDay(2)) {
                days.add(2 + offset);
            }
            if (hasDay(4)) {
                days.add(3 + offset);
            }
            if (hasDay(8)) {
                days.add(4 + offset);
            }
            if (hasDay(16)) {
                days.add(5 + offset);
            }
            if (hasDay(32)) {
                int day = offset > 0 ? 0 : offset < 0 ? DAYS_PER_WEEK - 1 + offset : DAYS_PER_WEEK - 1;
                days.add(day);
            }
            return days;
        }

        public int getMask() {
            return mask;
        }

        public void addDay(int day) {
            mask |= day;
        }

        private int toBit(int day) {
            int bit = 0;
            switch (day) {
                case Calendar.SUNDAY:
                    bit = 64;
                    break;
                case Calendar.MONDAY:
                    bit = 1;
                    break;
                case Calendar.TUESDAY:
                    bit = 2;
                    break;
                case Calendar.WEDNESDAY:
                    bit = 4;
                    break;
                case Calendar.THURSDAY:
                    bit = 8;
                    break;
                case Calendar.FRIDAY:
                    bit = 16;
                    break;
                case Calendar.SATURDAY:
                    bit = 32;
                    break;
            }
            return bit;
        }

        public boolean matchesDate(Date date) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // Converts Calendar's DAY_OF_WEEK (Sunday = 1 to Saturday = 7) to this class's bit
            // before testing.
            return hasDay(toBit(calendar.get(Calendar.DAY_OF_WEEK)));
        }

        public boolean hasDay(int nth) {
            // True only when every bit of nth is set, so an nth of 0 is always true.
            return (getMask() & nth) == nth;
        }

        public void removeDay(int nth) {
            mask &= ~nth;
        }

        public boolean isFull() {
            // Exact match: true only when count equals perWeek.
            return count == perWeek;
        }

        /**
         * Removing a chosen day always succeeds; adding one succeeds only while count is below
         * perWeek. Returns whether the mask changed, so it is false when the week is full and the
         * day is not chosen.
         */
        public boolean toggleDay(int nth) {
            if (schedule.hasDay(nth)) {
                schedule.removeDay(nth);
                --count;
                return true;
            }
            else if (count < perWeek) {
                schedule.addDay(nth);
                ++count;
                return true;
            }
            return false;
        }
    }

    public SchedulePlanViewModel(Context context, Workout plan) {
        super(context);
        this.workoutCount = 0;
        this.initialDate = null;
        this.startDate = null;
        this.firstDate = null;
        this.calendar = new GregorianCalendar();
        this.weekOffset = 0;
        this.started = false;
        this.repeatEnabled = false;
        this.repeatInitial = false;
        this.plan = plan;
        // The plan's stored date is treated as the end date.
        this.startDate = plan.getScheduledDate();

        workoutCount = plan.workouts.size();
        if (startDate == null) {
            // An unscheduled plan starts with no days; with a null day list the time-of-day
            // argument is not used.
            schedule = new WeekSchedule(null, plan.getInt("per_week"), 1);
            alignToWeekStart();
        }
        else {
            started = true;
            // This is a copy, since later date walks and week moves change startDate in place.
            initialDate = new Date(startDate.getTime());
            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(startDate.getTime());
            // The stored day numbers are read relative to the hour of the scheduled date, the same
            // hour that save passes to getDays.
            schedule = new WeekSchedule(plan.getScheduleDays(), plan.getInt("per_week"), cal.get(Calendar.HOUR_OF_DAY));
            maskInitial = schedule.getMask();
            // computeStart walks back from the end date to the first workout.
            firstDate = computeStart(startDate);

            calendar.setTime(firstDate);

            repeatEnabled = repeatInitial = CalendarManager.getInstance().isRepeating(getSku());
        }
    }

    /**
     * Sets calendar to 9:00:00.000 today if today is Monday, otherwise to the next Monday at that
     * time; from a Wednesday, for example, it steps forward 5 days.
     */
    private void alignToWeekStart() {
        Date currentDate = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(currentDate.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        currentDate = new Date(cal.getTimeInMillis());
        int daysLeft = cal.get(Calendar.DAY_OF_WEEK);
        while (Calendar.MONDAY != daysLeft) {
            addDays(currentDate, 1);
            cal.setTime(currentDate);
            daysLeft = cal.get(Calendar.DAY_OF_WEEK);
        }

        this.calendar.setTime(currentDate);
    }

    private void computeFirstDate() {
        // The mask check prevents an endless search, because with no day chosen matchesDate never
        // succeeds. Example: with calendar on a Monday and Wednesday and Friday chosen, firstDate
        // becomes that Wednesday, keeping calendar's time of day.
        if (!started && schedule.getMask() != 0) {
            Date start = new Date(calendar.getTimeInMillis());
            while (!schedule.matchesDate(start)) {
                addDays(start, 1);
            }
            firstDate = start;
        }
        // Nothing chosen.
        else if (!started) {
            firstDate = null;
        }
    }

    private void refresh() {
        if (!started) {
            // startDate is cleared first so that an incomplete schedule shows no end date; a
            // started plan keeps both dates.
            startDate = null;
            computeFirstDate();
        }
        if (isComplete()) {
            computeLastDate();
            // computeLastDate rebuilds the end date from firstDate and drops earlier week moves,
            // so the stored offset has to be applied again.
            if (weekOffset != 0) {
                shiftByWeeks();
            }
        }

        if (!started) {
            notifyPropertyChanged(82);
        }
        else {
            notifyPropertyChanged(107);
        }
    }

    private void computeLastDate() {

        // Without a first workout date, the end date is left as it is.
        if (firstDate == null) return;

        // Works on a copy, so firstDate is untouched. Example: first workout on a Monday, days
        // Monday, Wednesday and Friday, 4 workouts: the walk stops on Monday, Wednesday, Friday
        // and the next Monday, then steps to the Tuesday after it, and the final step back gives
        // that second Monday.
        Date startDate = new Date(firstDate.getTime());
        Date date = startDate;
        for (int w = 0; w < workoutCount; w++) {
            // Move forward to the next scheduled day.
            while (!schedule.matchesDate(date)) {
                addDays(date, 1);
            }
            // Step past the scheduled day.
            addDays(date, 1);
        }
        addDays(date, -1);
        this.startDate = date;
    }

    private void shiftByWeeks() {
        // Moves only the end date, in place, by 7 days per week of offset, so an offset of -2
        // moves it 14 days earlier; firstDate is not shifted.
        addDays(this.startDate, DAYS_PER_WEEK * weekOffset);
        notifyPropertyChanged(107);
        notifyPropertyChanged(127);
        notifyPropertyChanged(56);
    }

    public boolean isComplete() {
        return schedule.isFull();
    }

    public Boolean getRepeat() {
        return repeatEnabled;
    }

    public String getSku() {
        return plan.getString("sku");
    }

    public String getEndDateText() {
        if (startDate == null) return "";
        SimpleDateFormat fmt = new SimpleDateFormat("MMM, d, yyyy", Locale.US);
        return fmt.format(startDate);
    }

    public String getScheduleSummary() {
        if (startDate == null || firstDate == null || !isComplete()) return "";

        // The template receives four values: the weekday and short date of the first workout, then
        // the same two for the end date.
        String template = getContext().getString(R.string.schedule_plan_info);
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        String startDateFormatted = format.format(firstDate);
        String endDateFormatted = format.format(startDate);
        SimpleDateFormat fmt = new SimpleDateFormat("EEE", Locale.getDefault());
        return String.format(template, fmt.format(firstDate), startDateFormatted, fmt.format(startDate), endDateFormatted);
    }

    public String getRescheduleCountText() {
        // The offset is shown signed, so moving two weeks earlier shows -2.
        return String.format(getContext().getString(R.string.reschedule_shift_schedule_count), weekOffset);
    }

    public String getTitle() {
        return plan.getString("title");
    }

    public boolean is24HourFormat() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    public void previousWeek() {
        // startDate must not be null here; canMoveEarlier returns false in that case, and it also
        // keeps the offset from going below -NWEEKS.
        weekOffset--;
        notifyPropertyChanged(221);
        addDays(this.startDate, -DAYS_PER_WEEK);
        notifyPropertyChanged(107);
        notifyPropertyChanged(127);
        notifyPropertyChanged(56);
    }

    public void nextWeek() {
        // Mirror of previousWeek, moving one week later, bounded by canMoveLater.
        weekOffset++;
        notifyPropertyChanged(221);
        addDays(this.startDate, DAYS_PER_WEEK);
        notifyPropertyChanged(107);
        notifyPropertyChanged(127);
        notifyPropertyChanged(56);
    }

    public void toggleRepeat() {
        repeatEnabled = !repeatEnabled;
        notifyPropertyChanged(353);
    }

    public void toggleDay(int nth) {
        // Notifies only when the schedule really changed: the day's bit picks its own binding
        // field, then the shared fields are notified and refresh recomputes the dates.
        if (schedule.toggleDay(nth)) {
            switch (nth) {
                case 1:
                    notifyPropertyChanged(201);
                    break;
                case 2:
                    notifyPropertyChanged(133);
                    break;
                case 4:
                    notifyPropertyChanged(292);
                    break;
                case 8:
                    notifyPropertyChanged(306);
                    break;
                case 16:
                    notifyPropertyChanged(371);
                    break;
                case 32:
                    notifyPropertyChanged(215);
                    break;
                case 64:
                    notifyPropertyChanged(168);
                    break;

            }
            notifyPropertyChanged(31);
            notifyPropertyChanged(151);
            refresh();
        }
    }

    public String getButtonTitle() {
        return getContext().getString(started ? R.string.reschedule_plan_button_title : R.string.schedule_plan_button_title);
    }

    public boolean canMoveEarlier() {
        if (startDate == null || !isComplete()) return false;
        // With NWEEKS at 8, moving earlier is allowed while the offset is above -8, so the offset
        // stays within -8 to 8.
        return -NWEEKS < weekOffset;
    }

    public boolean canMoveLater() {
        if (startDate == null || !isComplete()) return false;
        return NWEEKS > weekOffset;
    }

    public String getChooseDaysText() {
        String template = getContext().getString(R.string.schedule_plan_choose_days);
        // The English locale keeps the per-week count in ASCII digits.
        return String.format(Locale.ENGLISH, template, plan.getInt("per_week"));
    }

    public String getCoachText() {
        String coachName = getContext().getString(R.string.default_coach_name);
        ContentItem coach = AppDataManager.getInstance().getCoach(plan.getString("coach_id"));
        // Falls back to the default coach name when no coach matches the plan's coach_id.
        if (coach != null) {
            coachName = coach.getString("name");
        }
        return getContext().getString(R.string.coached_by, coachName);
    }

    public String getDateText() {
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL);
        return format.format(calendar.getTime());
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public String getTimeText() {
        java.text.DateFormat format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        return format.format(calendar.getTime());
    }

    public String getDescription() {
        return plan.getString("description_short");
    }

    public boolean isFridayScheduled() {
        return schedule.hasDay(16);
    }

    public boolean isMondayScheduled() {
        return schedule.hasDay(1);
    }

    public boolean isSaturdayScheduled() {
        return schedule.hasDay(32);
    }

    public boolean isSundayScheduled() {
        return schedule.hasDay(64);
    }

    public boolean isThursdayScheduled() {
        return schedule.hasDay(8);
    }

    public boolean isTuesdayScheduled() {
        return schedule.hasDay(2);
    }

    public boolean isWednesdayScheduled() {
        return schedule.hasDay(4);
    }

    public String getImageUrl() {
        return plan.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_TILE);
    }

    public boolean isStarted() {
        return started;
    }

    public void setDate(int year, int month, int day) {
        // month is zero-based, as Calendar expects, and the time of day is kept.
        calendar.set(year, month, day);
        notifyPropertyChanged(57);
        refresh();
    }

    public void setTime(int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Both derived dates take the new hour and minute without a refresh; withTime returns new
        // Date objects, so the old ones are not changed.
        startDate = withTime(startDate, hour, minute);
        firstDate = withTime(firstDate, hour, minute);
        notifyPropertyChanged(250);
    }

    private Date withTime(Date date, int hour, int minute) {
        // Null passes through unchanged, and seconds and milliseconds are kept.
        if (date == null) return null;

        GregorianCalendar result = new GregorianCalendar();
        result.setTimeInMillis(date.getTime());
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);
        return new Date(result.getTimeInMillis());
    }

    private Date computeStart(Date date) {

        // Mirror of computeLastDate, walking backward on a copy of the given date. Example: end on
        // a Friday, days Monday, Wednesday and Friday, 3 workouts: the walk stops on Friday,
        // Wednesday and Monday, then steps to the Sunday before, and the final step forward gives
        // that Monday.
        Date startDate = new Date(date.getTime());
        Date start = startDate;
        for (int w = 0; w < workoutCount; w++) {
            // Move back to the previous scheduled day.
            while (!schedule.matchesDate(start)) {
                addDays(start, -1);
            }
            // Step before the scheduled day.
            addDays(start, -1);
        }
        addDays(start, 1);
        return start;
    }

    /** Moves the date by whole calendar days, so that a clock change keeps its time of day. */
    private static void addDays(Date date, int days) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        // Changes the given Date in place, which the date walks and week moves rely on.
        date.setTime(cal.getTimeInMillis());
    }

    public interface ErrorCallback {
        void onFailure();
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public void save(final SuccessCallback callback, final ErrorCallback error) {

        // A started plan whose end date, days and repeat flag are unchanged skips the
        // CalendarManager call and reports success.
        if (started && initialDate != null && 0 == initialDate.compareTo(startDate) && schedule.getMask() == maskInitial
                && repeatEnabled == repeatInitial) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
        else {
            // startDate must not be null here. Its hour sets the day shift for getDays, the
            // inverse of the mapping the constructor applied; null callbacks are allowed.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(startDate.getTime());
            ArrayList<Integer> schedules = schedule.getDays(cal.get(Calendar.HOUR_OF_DAY));
            CalendarManager.getInstance().schedulePlan(getSku(), schedules, startDate, repeatEnabled, new ScheduleSuccessCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, new ScheduleErrorCallback() {
                @Override
                public void onError() {
                    if (error != null) {
                        error.onFailure();
                    }
                }
            });
        }

    }
}
