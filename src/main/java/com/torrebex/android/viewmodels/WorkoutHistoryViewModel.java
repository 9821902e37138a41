/*
 * Keeps a newest-first copy of the history manager's workout list plus formatted stat strings for
 * a chosen time frame. The constructor loads the list; activate registers history-update,
 * history-complete and steps listeners once, guarded by a flag, and deactivate removes them.
 * History events reload the list and report to the callback with complete false or true, while
 * steps events recompute the stats. WorkoutCellViewModel formats a single result for a list row
 * using this model's context and date format.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.model.ActivityData;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.model.Workout;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.pear.util.MapUtils;
import com.torrebex.android.samsung.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WorkoutHistoryViewModel extends BaseViewModel {
    /**
     * Row model for one WorkoutResult; reads the account's distance unit on every summary call, so
     * unit changes show on the next bind.
     */
    public class WorkoutCellViewModel extends BaseObservable {

        private final WorkoutResult workout;

        public WorkoutCellViewModel(WorkoutResult workout) {
            this.workout = workout;
        }

        private String formatSummary(double time, double distance, int calories) {
            DistanceUnit units = AccountManager.getInstance().getAccount().getDistanceUnit();
            // Fills the summary resource with formatted duration, the distance value in the
            // account unit, that unit's label and the raw calorie count.
            return getContext().getString(R.string.history_cell_summary, Formatter.formatDuration(time), Formatter.formatDistanceValue(distance, units), units.getLabel(false), calories);
        }

        public String getDateText() {
            Date date = this.workout.getDate();
            if (date != null) {
                return dateFormat.format(date);
            } else {
                return "";
            }
        }

        public int getVisibility() {
            String sku = this.workout.getString("sku", "");
            return !Workout.isOwned(sku) ? View.VISIBLE : View.INVISIBLE;
        }

        public WorkoutResult getWorkout() { return this.workout; }

        public String getSummary() {
            // A structured workout that was not completed shows the not-completed text instead of
            // numbers.
            if (this.workout.isStructured() && !this.workout.isCompleted()) {
                return getContext().getString(R.string.not_completed);
            }
            return formatSummary(this.workout.getDouble("duration"), this.workout.getDouble("distance"), this.workout.getInt("calories"));
        }

        public String getTitle() {
            String title = this.workout.getTitle();
            // Only free-format results get the fallback title; other results with no title return
            // null.
            if (title == null && this.workout.isFreeFormat()) {
                return getContext().getString(R.string.free_format_workout_title);
            }
            return title;
        }

        public int getTitleColor() {
            int color = this.workout.isStructured() ? R.color.linkFGColor : R.color.secondaryFGColor;
            return ContextCompat.getColor(getContext(), color);
        }
    }

    /**
     * History events reload the list only while this is set.
     */
    private WorkoutHistoryViewModel.StatsUpdateListener callback;

    /**
     * Null until setTimeFrame is called, so the stat strings stay null until then.
     */
    private TimeFrame timeFrame;

    private String workoutsText;

    private String distanceText;

    private String stepsText;

    private String durationText;

    private String caloriesText;

    private ArrayList<WorkoutResult> workouts;

    /**
     * Short date style in the default locale, shared by every row.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * Keeps repeated activate calls from registering the listeners twice and deactivate from
     * removing unregistered ones.
     */
    private boolean listening = false;

    public WorkoutHistoryViewModel(Context context) {
        super(context);
        loadWorkouts();
        PartnerManager.getInstance().disconnectHealthPlatforms();
    }

    private AccountListener historyUpdateListener = new AccountListener() {
        @Override
        public void onEvent(Bundle data) {
            // Without a callback the event is dropped, so the list is not reloaded either.
            if (callback != null) {
                loadWorkouts();
                callback.onUpdate(false);
            }
        }
    };

    private AccountListener historyCompleteListener = new AccountListener() {
        @Override
        public void onEvent(Bundle data) {
            if (callback != null) {
                loadWorkouts();
                callback.onUpdate(true);
            }
        }
    };

    private AccountListener accountStepsListener = new AccountListener() {
        @Override
        public void onEvent(Bundle data) {
            updateStats();
        }
    };

    @Override
    public void activate() {
        super.activate();

        if (!listening) {
            HistoryManager.getInstance().addListener(historyUpdateListener, HistoryManager.HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE);
            HistoryManager.getInstance().addListener(historyCompleteListener, HistoryManager.HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE_COMPLETE);
            AccountManager.getInstance().addListener(accountStepsListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_STEPS_UPDATE);

            listening = true;
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();

        if (listening) {
            HistoryManager.getInstance().removeListener(historyUpdateListener);
            HistoryManager.getInstance().removeListener(historyCompleteListener);
            AccountManager.getInstance().removeListener(accountStepsListener);

            listening = false;
        }
    }

    /**
     * Copies before reversing so the manager's own list keeps its order; manager [A,B,C] becomes
     * [C,B,A] here.
     */
    private void loadWorkouts() {
        List<WorkoutResult> previous = HistoryManager.getInstance().getWorkouts();
        ArrayList<WorkoutResult> data = new ArrayList<WorkoutResult>(previous);
        Collections.reverse(data);

        workouts = data;
        notifyPropertyChanged(150);
    }

    /**
     * Maps the time frame to both a stats span and an account period; steps are set before the
     * activity checks, so they update even when activity or stats are missing, while the other
     * texts keep their previous values.
     */
    private void updateStats() {
        ActivityData.StatsTimeSpan span;
        AccountManager.Period period;
        switch(timeFrame) {
            case USER_STATS_TIME_FRAME_DAY:
                span = ActivityData.StatsTimeSpan.TIME_SPAN_DAY;
                period = AccountManager.Period.Day;
                break;
            case USER_STATS_TIME_FRAME_WEEK:
                span = ActivityData.StatsTimeSpan.TIME_SPAN_WEEK;
                period = AccountManager.Period.Week;
                break;
            case USER_STATS_TIME_FRAME_MONTH:
                span = ActivityData.StatsTimeSpan.TIME_SPAN_MONTH;
                period = AccountManager.Period.Month;
                break;
            case USER_STATS_TIME_FRAME_YEAR:
                span = ActivityData.StatsTimeSpan.TIME_SPAN_YEAR;
                period = AccountManager.Period.Year;
                break;
            default:
                return;
        }

        int steps = AccountManager.getInstance().getStepCount(period);
        setStepsText(steps);

        ActivityData data = AccountManager.getInstance().getActivity();
        if(data == null)
            return;

        final Map stats = data.getStats(span);
        if(stats == null)
            return;

        // Reads the seconds, meters, calories and workouts entries of the stats map for the chosen
        // span.
        setDurationText(MapUtils.getInt("seconds", stats));
        setDistanceText(MapUtils.getDouble("meters", stats));
        setCaloriesText(MapUtils.getInt("calories", stats));
        setWorkoutsText(MapUtils.getInt("workouts", stats));
    }

    /**
     * Notifies the time-frame binding, then recomputes every stat string for the new span.
     */
    public void setTimeFrame(TimeFrame frame) {
        timeFrame = frame;
        notifyPropertyChanged(91);
        updateStats();
    }

    public void setDistanceText(double distance) {
        DistanceUnit units = AccountManager.getInstance().getAccount().getDistanceUnit();
        // Formats meters in the account's current distance unit.
        distanceText = Formatter.formatDistance(distance, units, false);
        notifyPropertyChanged(148);
    }

    public void setDurationText(int timeSeconds) {
        durationText = Formatter.formatDuration(timeSeconds);
        notifyPropertyChanged(189);
    }

    public void setWorkoutsText(int workouts) {
        // Count, a space, then the workouts resource string.
        workoutsText = Integer.toString(workouts) + " " + getContext().getString(R.string.workouts);
        notifyPropertyChanged(251);
    }

    public void setStepsText(int steps) {
        stepsText = Integer.toString(steps);
        notifyPropertyChanged(324);
    }

    public void setCaloriesText(int calories) {
        caloriesText = Integer.toString(calories);
        notifyPropertyChanged(181);
    }

    public String getCaloriesText() {
        return caloriesText;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getStepsText() {
        return stepsText;
    }

    public String getDurationText() {
        return durationText;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    public ArrayList<WorkoutResult> getWorkouts() {
        return workouts;
    }

    public String getWorkoutsText() {
        return workoutsText;
    }

    public boolean hasWorkouts() {
        return workouts != null && !workouts.isEmpty();
    }

    public void setCallback(StatsUpdateListener callback) {
        this.callback = callback;
    }

    public boolean removeWorkoutAt(int position) {
        // Converts a newest-first position back to the manager's order: with 5 workouts, position
        // 0 maps to index 4.
        boolean success = HistoryManager.getInstance().removeWorkoutAt(workouts.size() - 1 - position);

        // Runs whether or not removal succeeded.
        PartnerManager.getInstance().disconnectHealthPlatforms();

        return success;
    }

    /**
     * Asks for the history from the given position on (0 refreshes from the newest); the
     * update-complete event then reloads the list. False when there is nothing more to fetch.
     */
    public boolean requestWorkouts(int offset) {
        return HistoryManager.getInstance().requestWorkouts(offset);
    }

    /**
     * Reloads the list and stats right away instead of waiting for a history event.
     */
    public void removeWorkout(String workoutId) {
        HistoryManager.getInstance().removeWorkout(workoutId);
        loadWorkouts();
        updateStats();
    }

    public enum TimeFrame {
        USER_STATS_TIME_FRAME_DAY,
        USER_STATS_TIME_FRAME_WEEK,
        USER_STATS_TIME_FRAME_MONTH,
        USER_STATS_TIME_FRAME_YEAR;
    }

    /**
     * Receives false from update events and true from the update-complete event.
     */
    public interface StatsUpdateListener {
        public void onUpdate(boolean complete);
    }
}
