/*
 * Shows a calendar as a vertical list, one row per entry of a WorkoutCalendar model, and lets the
 * user review, start or drag-reschedule the first workout of a row. onCreateView must run before
 * setModel, because setModel looks the list up in rootView; it builds the adapter on the first
 * call and registers a listener that refreshes the list whenever the model reports a change. Taps
 * on a row open a review of a scheduled workout that is not in the future. The row's button hands
 * the workout to its own click handling. A long press starts a drag through the model, and
 * dropping onto a row asks the model to reschedule to that row's date.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.data.OtherCalendarItem;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.viewmodels.WorkoutCalendar;
import com.torrebex.android.navigation.WorkoutStarter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;

public class CalendarWeekFragment extends BaseFragment {


    /**
     * Kept so that onResume and setModel can find the list view after inflation; it is null until
     * onCreateView has run.
     */
    private View rootView;
    private CalendarAdapter adapter;
    /**
     * Read directly by the inner adapter and its listeners, so a model swapped in by setModel is
     * used without building a new adapter.
     */
    private WorkoutCalendar model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.calendar_list_fragment, container, false);


        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The check covers the case where onCreateView has not run yet.
        if (rootView != null) {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.calendar_list_view);

            // scroll to the last item
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            // scroll back to the first item
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Must be called after onCreateView, since rootView is dereferenced here. Repeat calls reuse
     * the adapter and only refresh it, but they register a change listener on the new model each
     * time.
     */
    public void setModel(WorkoutCalendar model)
    {
        this.model = model;

        if (adapter == null) {

            final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.calendar_list_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A zero change duration makes rows rebound after notifyDataSetChanged show their new
            // values at once instead of cross-fading.
            recyclerView.getItemAnimator().setChangeDuration(0L);

            adapter = new CalendarAdapter();
            // Stable ids pair with getItemId, which uses the row position as the id.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }

        model.setOnDataChangedListener(new WorkoutCalendar.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The adapter reads the enclosing fragment's model on every call, so it reports zero rows and
     * binds nothing until a model is set.
     */
    public class CalendarAdapter extends RecyclerView.Adapter<com.torrebex.android.ui.fragments.CalendarWeekFragment.CalendarAdapter.CalendarViewHolder>
    {




        public class CalendarViewHolder extends RecyclerView.ViewHolder
        {
            private ViewDataBinding binding;

            public CalendarViewHolder(View v)
            {
                super(v);
                // Attaches a data binding to the inflated row, so calendar_list_item has to be a
                // data-binding layout for getBinding to return a usable object.
                this.binding = DataBindingUtil.bind(v);
            }

            public ViewDataBinding getBinding()
            {
                return this.binding;
            }
        }

        @Override
        public int getItemCount() {
            if (model != null) {
                return model.getWeekCount();
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(final com.torrebex.android.ui.fragments.CalendarWeekFragment.CalendarAdapter.CalendarViewHolder viewHolder, final int position) {

            if (model == null) {
                return;
            }
            // When the model has no entry for this position, binding stops early, and a recycled
            // row keeps whatever values its binding already holds.
            WorkoutCalendar.CalendarDay calendarDay = model.getWeek(position);

            if (calendarDay == null)
            {
                return;
            }

            // Only the first workout of the entry is shown; it is passed to the binding even when
            // it is null.
            WorkoutCalendar.WorkoutItem workoutItem = calendarDay.getWorkout(0);

            viewHolder.getBinding().setVariable(200, workoutItem);
            viewHolder.getBinding().setVariable(178, calendarDay.getVisibility());
            viewHolder.getBinding().setVariable(177, calendarDay.getDayName());
            viewHolder.getBinding().setVariable(326, calendarDay.getDayNumber());

        }

        @Override
        public CalendarViewHolder onCreateViewHolder(final ViewGroup parent, int position) {

            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_list_item, parent, false);

            // The int argument of this method is the view type, not a row position. Each listener
            // therefore asks the RecyclerView for the row's current adapter position when the
            // event fires, which stays correct after rows are recycled or moved.
            final RecyclerView recyclerView = (RecyclerView)parent;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int elementPos = recyclerView.getChildAdapterPosition(view);
                    WorkoutCalendar.CalendarDay calendarDay = model.getWeek(elementPos);

                    if (calendarDay == null)
                    {
                        return;
                    }

                    WorkoutCalendar.WorkoutItem workoutItem = calendarDay.getWorkout(0);

                    if (workoutItem == null)
                    {
                        return;
                    }

                    // Only ScheduledWorkout sources lead to an action; taps on any other kind of
                    // item have no effect.
                    Object src = workoutItem.getItem();

                    if (src instanceof ScheduledWorkout)
                    {
                        ScheduledWorkout scheduledWorkout = (ScheduledWorkout)src;
                        // A workout in the future has nothing to review yet, so the tap is
                        // ignored.
                        if (scheduledWorkout.isFuture())
                        {
                            return;
                        }

                        // The three ids are read from the workout by key, and the hosting activity
                        // is cast, so this fragment has to live in a PearBaseActivity.
                        WorkoutStarter.openWorkoutReview(
                                scheduledWorkout.getString("plan_workout_id"),
                                scheduledWorkout.getString("sku"),
                                scheduledWorkout.getString("id"),
                                (PearBaseActivity) getActivity());
                    }
                    else if (src instanceof OtherCalendarItem)
                    {

                    }

                }
            });

            final Button start_workout_button = (Button)v.findViewById(R.id.calendar_start_item);

            // The layout may not contain the start button, so its listener is attached only when
            // the button exists.
            if (start_workout_button != null)
            {
                start_workout_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the position is looked up from the list item, not from the button
                        int elementPos = recyclerView.getChildAdapterPosition(v);
                        WorkoutCalendar.CalendarDay calendarDay = model.getWeek(elementPos);

                        if (calendarDay == null)
                        {
                            return;
                        }

                        WorkoutCalendar.WorkoutItem workoutItem = calendarDay.getWorkout(0);

                        if (workoutItem == null)
                        {
                            return;
                        }

                        // Starting is left to the workout item itself, which gets the hosting
                        // activity to work with.
                        workoutItem.onWorkoutClick((PearBaseActivity)getActivity());
                    }
                });
            }


            // Every path returns true, so the long press is always consumed and the row's click
            // listener does not also fire after it.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int elementPos = recyclerView.getChildAdapterPosition(view);
                    WorkoutCalendar.CalendarDay calendarDay = model.getWeek(elementPos);

                    if (calendarDay == null)
                    {
                        return true;
                    }

                    WorkoutCalendar.WorkoutItem workoutItem = calendarDay.getWorkout(0);

                    if (workoutItem == null)
                    {
                        return true;
                    }

                    // The model keeps what is being dragged, because the drop handler later passes
                    // it only a target date.
                    model.beginDrag(workoutItem, view);

                    return true;

                }
            });


            // Each row is a drop target. Returning true for every action, including
            // ACTION_DRAG_STARTED, is what keeps this row receiving the later enter, exit, drop
            // and end events.
            v.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {

                    switch (dragEvent.getAction()) {
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // The row turns white while a drag hovers over it; exit, drop and drag
                            // end all put the divider drawable back, so no row stays highlighted.
                            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                            view.invalidate();
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bottom_divider));
                            view.invalidate();
                            break;
                        case DragEvent.ACTION_DROP:
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bottom_divider));
                            view.invalidate();

                            // handle the drop
                            int elementPos = recyclerView.getChildAdapterPosition(view);
                            WorkoutCalendar.CalendarDay calendarDay = model.getWeek(elementPos);
                            if (calendarDay != null) {
                                // Which workout moves was fixed when the drag began; here only the
                                // target row's date is passed on.
                                model.rescheduleWorkout(calendarDay.getDate());
                            }
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bottom_divider));
                            view.invalidate();
                            break;

                    }

                    return true;
                }
            });

            return new CalendarViewHolder(v);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so an id names whichever row is currently at that index.
            return position;
        }
    }


}
