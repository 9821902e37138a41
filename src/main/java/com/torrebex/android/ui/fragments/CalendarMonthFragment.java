/*
 * Shows one month of a WorkoutCalendar as a grid of day cells with a list of the workouts on the
 * selected day. selectedPosition is the shared state: the grid highlights that cell, the list
 * reads that day's workouts, and the model is told the week through setSelectedWeek.
 * setCalendarModel wires only views that already exist, so it must run after onCreateView; the
 * month-changed listener it registers refreshes the title, grid and list. A day is selected by
 * tapping, by dragging over a cell, or automatically to today when the fragment is shown;
 * long-pressing a workout starts a drag and dropping on a cell reschedules through the model.
 */
package com.torrebex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.data.OtherCalendarItem;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.navigation.WorkoutStarter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.viewmodels.WorkoutCalendar;
import com.torrebex.android.viewmodels.WorkoutCalendar.CalendarDay;
import com.torrebex.android.viewmodels.WorkoutCalendar.WorkoutItem;

import java.util.List;

public class CalendarMonthFragment extends BaseFragment {

    private WorkoutCalendar calendarModel;
    private GridView gridView;
    private RecyclerView listView;
    private TextView titleView;

    /**
     * Grid index of the selected day, or -1 when none is selected.
     */
    private int selectedPosition = -1;
    /**
     * Stays null until setCalendarModel runs with the grid view present.
     */
    private CalendarCellAdapter gridAdapter;


    public CalendarMonthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.calendar_month_fragment, container, false);

        titleView = (TextView) v.findViewById(R.id.calendar_month_title);
        gridView = (GridView) v.findViewById(R.id.calendar_calendar_view);
        listView = (RecyclerView) v.findViewById(R.id.calendar_list_view);

        return v;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // every time we become visible
        if (!hidden && selectedPosition == -1) {
            // position selection to the correct day
            List<WorkoutCalendar.CalendarDay> calendarDays = calendarModel.getMonthDays();
            // Every day is checked, so the last day reporting isToday wins; with no match
            // selectedPosition stays -1 and nothing is clicked.
            for (WorkoutCalendar.CalendarDay day : calendarDays) {
                if (day.isToday()) {
                    selectedPosition = gridAdapter.getPosition(day);
                }
            }
            if (selectedPosition != -1) {
                // A fresh cell view is built just to pass to performItemClick, which calls the
                // grid listener and so onDaySelected.
                View view = gridAdapter.getView(selectedPosition, null, gridView);
                gridView.performItemClick(view, selectedPosition, gridAdapter.getItemId(selectedPosition));
            }

        }

    }

    public void refreshViews() {
        if (gridAdapter != null) {
            // Guarded by gridAdapter, so the title is updated only once the grid is wired.
            titleView.setText(calendarModel.getMonthTitle());
            gridAdapter.notifyDataSetChanged();
            if (-1 != selectedPosition) {
                // selectedPosition is kept across month changes, so the same grid index is
                // reported for the new month.
                calendarModel.setSelectedWeek(selectedPosition);
            }
        }

        if (listView != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCalendarModel(WorkoutCalendar calendarModel) {
        this.calendarModel = calendarModel;

        calendarModel.setOnMonthChangedListener(new WorkoutCalendar.OnMonthChangedListener() {
            @Override
            public void onMonthChanged() {
                refreshViews();
            }
        });

        if (gridView != null) {
            // The adapter is built on the list returned by getMonthDays.
            gridAdapter = new CalendarCellAdapter(getActivity(), calendarModel.getMonthDays());
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {

                    // Taps go through the same path as drag selection.
                    onDaySelected(v, position);

                }
            });
            titleView.setText(calendarModel.getMonthTitle());
        }

        if (listView != null) {
            // The list adapter holds no data of its own; it reads the selected day from the model
            // on each bind.
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            CalendarListAdapter adapter = new CalendarListAdapter();
            listView.setAdapter(adapter);
        }

        calendarModel.setOnMonthChangedListener(new WorkoutCalendar.OnMonthChangedListener() {
            @Override
            public void onMonthChanged() {
                refreshViews();
            }
        });
    }


    private class CalendarCellAdapter extends ArrayAdapter<CalendarDay> {

        /**
         * Lets today's cell show as selected before selectedPosition is set; it is cleared once
         * any cell is drawn selected.
         */
        private boolean autoSelectPending = true;

        public CalendarCellAdapter(Context context, List<CalendarDay> objects) {
            super(context, R.layout.calendar_cell_item, objects);
        }

        @Override
        public View getView(int position, View cellView, ViewGroup parent) {
            // Get the data item for this position

            if (cellView == null) {
                cellView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_cell_item, parent, false);
            }
            final CalendarDay day = getItem(position);

            if (day != null) {
                // Example: with selectedPosition -1 and today at index 10, cell 10 is drawn
                // selected and the flag cleared; after that only the cell at selectedPosition is
                // highlighted.
                if ((this.autoSelectPending && day.isToday()) || position == selectedPosition) {
                    cellView.setSelected(true);
                    cellView.setVisibility(View.VISIBLE);
                    autoSelectPending = false;
                } else {
                    cellView.setSelected(false);
                }
                // Binds the day to the cell's data binding under a fixed variable id.
                DataBindingUtil.bind(cellView).setVariable(287, day);
                // Unselected cells get a null background because a recycled view may still carry
                // an earlier day's background.
                if (cellView.isSelected()) {
                    cellView.setSelected(true);
                    cellView.setBackground(day.getBackground());
                } else {
                    cellView.setBackground(null);
                }
            }

            // A new listener is set on each bind, capturing this position's day.
            cellView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    switch (dragEvent.getAction()) {

                        case DragEvent.ACTION_DRAG_ENTERED:
                            // select the day at the position
                            onDaySelected(view, gridAdapter.getPosition(day));
                            break;

                        case DragEvent.ACTION_DRAG_EXITED:
                            break;

                        case DragEvent.ACTION_DROP:
                            if (day != null) {
                                // The date of the day dropped on goes to the model, which holds
                                // the dragged item since beginDrag.
                                calendarModel.rescheduleWorkout(day.getDate());
                            }
                            break;
                    } // switch

                    // Returning true for every event keeps the cell receiving drag events after
                    // the drag starts.
                    return true;
                }
            });

            return cellView;
        }


    }

    private void onDaySelected(View v, int position) {
        // Updating the shared position before notifying lets the redraw deselect the previous cell
        // and the list show the new day.
        selectedPosition = position;

        v.setSelected(true);

        gridAdapter.notifyDataSetChanged();

        if (listView != null) {
            listView.getAdapter().notifyDataSetChanged();
        }

        calendarModel.setSelectedWeek(selectedPosition);
    }

    /**
     * Rows are the workouts of the day at selectedPosition; the count is zero when there is no
     * model or no such day.
     */
    public class CalendarListAdapter extends RecyclerView.Adapter<CalendarListAdapter.CalendarListViewHolder> {

        @Override

        public CalendarListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item, parent, false);

            // The parent is the RecyclerView that creates these rows, so it can resolve a row's
            // position at click time.
            final RecyclerView recyclerView = (RecyclerView) parent;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is looked up on each click, so recycled rows act on the item they
                    // show now.
                    int position = recyclerView.getChildAdapterPosition(view);
                    CalendarDay selectedDate = calendarModel.getMonthDay(selectedPosition);
                    if (selectedDate == null) return;

                    WorkoutItem item = selectedDate.getWorkout(position);
                    if (item == null) return;

                    Object obj = item.getItem();
                    if (obj instanceof ScheduledWorkout) {
                        final ScheduledWorkout workout = (ScheduledWorkout) obj;
                        // Locked workouts do nothing on click.
                        if (workout.isLocked()) return;
                        // Opens the workout through WorkoutStarter using its plan_workout_id, sku
                        // and id properties.
                        WorkoutStarter.openWorkoutReview(workout.getProperty("plan_workout_id"),
                                workout.getProperty("sku"),
                                workout.getProperty("id"), (PearBaseActivity)getActivity());
                    } else if (obj instanceof OtherCalendarItem) {
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The long press is always consumed, even when no item is found.
                    int position = recyclerView.getChildAdapterPosition(view);
                    CalendarDay selectedDate = calendarModel.getMonthDay(selectedPosition);
                    if (selectedDate == null) return true;
                    WorkoutItem item = selectedDate.getWorkout(position);
                    if (item != null) {
                        // Starts the drag that grid cells react to on enter and drop.
                        calendarModel.beginDrag(item, view);
                    }
                    return true;
                }
            });

            // Kept because the start button listener receives the button, not the row, and the
            // position must come from the row.
            final View itemView = view;
            Button startButton = (Button) view.findViewById(R.id.calendar_start_item);
            if (startButton != null) {
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = recyclerView.getChildAdapterPosition(itemView);
                        CalendarDay selectedDate = calendarModel.getMonthDay(selectedPosition);
                        if (selectedDate == null) return;

                        WorkoutItem workoutItem = selectedDate.getWorkout(position);
                        if (workoutItem != null) {
                            workoutItem.onWorkoutClick((PearBaseActivity) getActivity());
                        }
                    }
                });
            }

            return new CalendarListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CalendarListViewHolder holder, int position) {
            if (calendarModel != null) {
                CalendarDay day = calendarModel.getMonthDay(selectedPosition);
                if (day != null) {
                    WorkoutItem item = day.getWorkout(position);
                    if (item != null) {
                        // The item is bound only when the model, day and item all exist.
                        holder.getBinding().setVariable(200, item);
                    }
                }
            }

            // Every row sets this binding variable to View.GONE, whatever its item.
            holder.getBinding().setVariable(178, View.GONE);
        }

        @Override
        public int getItemCount() {
            if (calendarModel != null) {
                CalendarDay day = calendarModel.getMonthDay(selectedPosition);
                if (day != null) {
                    // The row count follows the selected day, so it changes each time
                    // selectedPosition changes.
                    return day.getWorkoutCount();
                }
            }
            return 0;
        }

        public class CalendarListViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public CalendarListViewHolder(View view) {
                super(view);
                binding = DataBindingUtil.bind(view);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }
    }

}
