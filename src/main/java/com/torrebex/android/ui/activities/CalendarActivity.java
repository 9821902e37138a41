/*
 * Shows a workout calendar in either a week or a month view, both declared as fragments in the
 * layout and sharing one WorkoutCalendar presenter built from the launch intent's extras. The two
 * toggle buttons hide one fragment and show the other in a single transaction, and month
 * navigation goes through the presenter, whose callback refreshes the month fragment. The
 * presenter is released when the activity is destroyed.
 */
package com.torrebex.android.ui.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.CalendarMonthFragment;
import com.torrebex.android.ui.fragments.CalendarWeekFragment;
import com.torrebex.android.viewmodels.WorkoutCalendar;

public class CalendarActivity extends PearBaseActivity<WorkoutCalendar> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLogTag("CalendarActivity");
        Logger.debug(logTag, "onCreate");

        // With no intent or no extras, the presenter receives null.
        presenter = new WorkoutCalendar(this, getIntent() != null ? getIntent()
                .getExtras() : null);

        setContentView(R.layout.calendar_activity);

        // The fragments come from the layout, so they can be looked up only after setContentView;
        // both get the same presenter and so show the same data.
        CalendarWeekFragment weekFragment = (CalendarWeekFragment) getFragmentManager()
                .findFragmentById(R.id.calendar_week_fragment);
        weekFragment.setModel(presenter);

        CalendarMonthFragment monthFragment = (CalendarMonthFragment) getFragmentManager()
                .findFragmentById(R.id.calendar_month_fragment);
        monthFragment.setCalendarModel(presenter);

        // The presenter's weekMode picks the first view; the click handlers ignore their View
        // argument, so null can be passed.
        if (((WorkoutCalendar) presenter).weekMode) {
            // Navigate to week mode
            onClickButtonCalendarWeek(null);

        } else {
            // Navigate to month mode
            onClickButtonCalendarMonth(null);
        }
    }

    /**
     * Either fragment may be null and is then skipped; hide and show go into one transaction so
     * the switch is applied together.
     */
    private void switchFragments(Fragment fragmentToShow, Fragment fragmentToHide) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (fragmentToHide != null) {
            transaction.hide(fragmentToHide);
        }
        if (fragmentToShow != null) {
            transaction.show(fragmentToShow);
        }

        transaction.commit();
    }

    public void onClickButtonCalendarClose(View view) {
        finish();
    }

    public void onClickButtonCalendarMonth(View view) {
        // Update the UI state
        findViewById(R.id.calendar_button_week).setSelected(false);
        // The selected flags on the two buttons follow whichever fragment is being shown.
        findViewById(R.id.calendar_button_month).setSelected(true);

        // Switch the visible fragment
        Fragment fragmentToShow = getFragmentManager()
                .findFragmentById(R.id.calendar_month_fragment);
        Fragment fragmentToHide = getFragmentManager()
                .findFragmentById(R.id.calendar_week_fragment);

        switchFragments(fragmentToShow, fragmentToHide);
    }

    public void onClickButtonCalendarNextMonth(View view) {
        if (presenter != null) {
            ((WorkoutCalendar) presenter).nextMonth(new WorkoutCalendar.OnMonthChangedListener() {
                @Override
                public void onMonthChanged() {
                    // The month fragment is looked up when the callback runs, so it refreshes the
                    // fragment attached at that moment.
                    CalendarMonthFragment monthFragment = (CalendarMonthFragment) getFragmentManager()
                            .findFragmentById(R.id.calendar_month_fragment);
                    monthFragment.refreshViews();
                }
            });
        }
    }

    public void onClickButtonCalendarPreviousMonth(View view) {
        presenter.previousMonth(new WorkoutCalendar.OnMonthChangedListener() {
            @Override
            public void onMonthChanged() {
                CalendarMonthFragment monthFragment = (CalendarMonthFragment) getFragmentManager()
                        .findFragmentById(R.id.calendar_month_fragment);
                monthFragment.refreshViews();
            }
        });
    }

    public void onClickButtonCalendarWeek(View view) {
        // Update the UI state
        findViewById(R.id.calendar_button_week).setSelected(true);
        findViewById(R.id.calendar_button_month).setSelected(false);

        // Switch the visible fragment
        Fragment fragmentToShow = getFragmentManager()
                .findFragmentById(R.id.calendar_week_fragment);
        Fragment fragmentToHide = getFragmentManager()
                .findFragmentById(R.id.calendar_month_fragment);

        switchFragments(fragmentToShow, fragmentToHide);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown runs.
        presenter.release();
        super.onDestroy();
    }
}
