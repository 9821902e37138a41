/*
 * Shows the user's workouts in a RecyclerView fed by MyWorkoutsViewModel: fixed profile rows
 * first, then an optional filter header, then workout rows. setWorkoutModel registers a listener
 * that sends list changes to refreshList and navigation requests to the hosting
 * MyWorkoutsActivity, then calls refreshList. refreshList creates the adapter the first time and
 * only notifies it afterwards. The adapter maps each position to a view type and a model index
 * using the model's fixed and leading counts, and tap, long-press and filter actions call back
 * into the model. onDestroyView clears the model's listener.
 */
package com.torrebex.android.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrebex.android.model.Workout;
import com.torrebex.android.viewmodels.MyWorkoutsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.MyWorkoutsActivity;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ChoiceDialog;

public class MyWorkoutsListFragment extends BaseFragment {
    /**
     * Created lazily by refreshList and reused; null until the list view is first set up.
     */
    WorkoutsAdapter adapter;

    MyWorkoutsViewModel workoutModel;

    /**
     * Holds no data of its own and reads the model on every call. Positions from 0 up to
     * fixedCount are fixed rows (type 0). For a-la-carte plans, position fixedCount is the filter
     * header (type 2). All other positions are workout rows (type 1), with model index position
     * minus getLeadingCount().
     */
    public class WorkoutsAdapter extends RecyclerView.Adapter<WorkoutsAdapter.WorkoutViewHolder> {
        public class WorkoutViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public WorkoutViewHolder(View v) {
                super(v);
                // All three cell layouts share this holder, and DataBindingUtil.bind returns
                // whichever generated binding matches the inflated view.
                binding = DataBindingUtil.bind(v);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }

        }

        @Override
        public void onBindViewHolder(WorkoutViewHolder holder, int position) {
            if (workoutModel != null) {
                int viewType = getItemViewType(position);
                if (viewType == 0) {
                    // Fixed items at the top of the list
                    MyWorkoutsViewModel.ProfileModel profile = workoutModel.getFixedItem(position);
                    if (profile != null) {
                        holder.getBinding().setVariable(84, profile.getName());
                        // Applying the bindings immediately keeps a recycled view from showing the
                        // previous row's values until the next frame.
                        holder.getBinding().executePendingBindings();
                    }
                } else if (viewType == 2) {
                    // A-la-carte filter button
                    holder.getBinding().setVariable(298, workoutModel.getFilter());
                    holder.getBinding().executePendingBindings();
                } else {
                    // Options in main workout list
                    int index = position - workoutModel.getLeadingCount();
                    MyWorkoutsViewModel.ProfileModel profile = workoutModel.getWorkout(index);
                    if (profile != null) {
                        holder.getBinding().setVariable(106, profile);
                        holder.getBinding().executePendingBindings();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reads workoutModel without a null check, as getItemViewType does, so the adapter
            // works only after a model is set.
            return workoutModel.getWorkoutCount() + workoutModel.getLeadingCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Return a different view type based on the data at the position
            int fixedCount = workoutModel.getFixedCount();
            // Example: fixedCount 2 with an a-la-carte plan gives types 0, 0, 2, 1, 1…; with any
            // other plan type it gives 0, 0, 1, 1….
            if (position < fixedCount) {
                return 0;
            } else if (workoutModel.getPlanType() == MyWorkoutsViewModel.PlanType.PLAN_ALACARTE && position == fixedCount) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public WorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            if (viewType == 0) {
                // Fixed items at top of the list
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                // Fixed and filter cells are inflated with no parent, so their root layout params
                // from XML are not applied; workout cells below are inflated against the parent.
                view = vi.inflate(R.layout.my_workouts_fixed_cell, null, false);

                final RecyclerView recyclerView = (RecyclerView) parent;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at creation
                        // because the holder gets recycled for other positions. Fixed rows start
                        // at 0, so the position is used directly as the index.
                        int index = recyclerView.getChildAdapterPosition(view);
                        MyWorkoutsViewModel.ProfileModel profile = workoutModel.getFixedItem(index);
                        if (profile != null) {
                            profile.onSelect(view);
                        }
                    }
                });
            } else if (viewType == 2) {
                // A-la-carte filter button
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                view = vi.inflate(R.layout.my_workouts_filter_header, null, false);

                final RecyclerView recyclerView = (RecyclerView) parent;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Display list of filter choices
                        ChoiceDialog dialog = new ChoiceDialog(getActivity(), workoutModel.getFilterChoices(), workoutModel.getFilterSelection());
                        dialog.setOnChoiceListener(new ChoiceDialog.OnChoiceListener() {
                            @Override
                            public void onChoiceSelected(Dialog dialog, int which) {
                                workoutModel.selectFilter(which);
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                view = vi.inflate(R.layout.my_workout_cell, parent, false);

                final RecyclerView recyclerView = (RecyclerView) parent;
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning false when there is no workout, or the model does not allow
                        // deletion, leaves the long press unconsumed and shows no dialog.
                        int index = recyclerView.getChildAdapterPosition(view) - workoutModel.getLeadingCount();
                        MyWorkoutsViewModel.ProfileModel profile = workoutModel.getWorkout(index);
                        if (profile == null) {
                            return false;
                        }
                        if (!workoutModel.canDelete(profile.getId())) {
                            return false;
                        }

                        // The workout name fills the placeholder in the confirmation message.
                        String message = String.format(getString(R.string.dialog_confirm_delete_workout), profile.getName());
                        final AlertDialog dialog = new AlertDialog(getActivity(), message);
                        dialog.setPositiveButton(R.string.dialog_library_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Delete and remove are separate model operations. Both rebuild
                                // the whole list through refreshList and then close the dialog.
                                workoutModel.deleteWorkout(profile.getId());
                                refreshList();
                                dialog.dismiss();
                            }
                        });
                        dialog.setNeutralButton(R.string.dialog_library_remove, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                workoutModel.removeWorkout(profile.getId());
                                refreshList();
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                        // Consume the long click so the item is not also opened
                        return true;
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = recyclerView.getChildAdapterPosition(view) - workoutModel.getLeadingCount();
                        MyWorkoutsViewModel.ProfileModel profile = workoutModel.getWorkout(index);
                        if (profile != null) {
                            profile.onSelect(view);
                        }
                    }
                });
            }

            WorkoutViewHolder vh = new WorkoutViewHolder(view);
            return vh;
        }
    }

    /**
     * Wires pull-to-refresh to the model's reload. It needs the root from onCreateView, and the
     * listener reads workoutModel when the gesture happens, not when it is wired.
     */
    private void setupSwipeRefresh(View rootView) {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the user swipes down to refresh, actually refresh and then
                // set loading back to false to cause the progress spinner to be hidden
                workoutModel.reload();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.linkFGColor);
    }

    public void setWorkoutModel(MyWorkoutsViewModel model) {
        workoutModel = model;
        // The navigation callbacks cast the host to MyWorkoutsActivity, so this fragment has to be
        // hosted by that activity.
        workoutModel.setListener(new MyWorkoutsViewModel.WorkoutsListener() {
            @Override
            public void onListChanged() {
                refreshList();
            }

            @Override
            public void onProgramOpened(Workout program) {
                ((MyWorkoutsActivity) getActivity()).openSchedulePlan(program);
            }

            @Override
            public void onSchedulePlanChosen(Workout schedulePlan) {
                ((MyWorkoutsActivity) getActivity()).onSchedulePlanSelected(schedulePlan);
            }

            @Override
            public void onScheduleRequested(Workout schedulePlan) {
                ((MyWorkoutsActivity) getActivity()).scheduleWorkout(schedulePlan);
            }

            @Override
            public void onItemChanged(int index) {
                // When the adapter exists, only one row is redrawn, and the index is treated as an
                // adapter position that includes any leading rows. Before that, refreshList builds
                // the adapter instead.
                if (adapter != null) {
                    adapter.notifyItemChanged(index);
                } else {
                    refreshList();
                }
            }

            @Override
            public void onPlanDetailsRequested(String planKey) {
                ((MyWorkoutsActivity) getActivity()).openPlanDetails(planKey);
            }

            @Override
            public void onUnscheduleRequested(String planKey) {
                ((MyWorkoutsActivity) getActivity()).confirmUnschedule(planKey);
            }

            @Override
            public void onWorkoutOpened(Workout workout) {
                ((MyWorkoutsActivity) getActivity()).openWorkoutReview(workout);
            }
        });

        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_workouts_list_fragment, container, false);

        setupSwipeRefresh(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener so model callbacks no longer reach this fragment once its view is
        // gone.
        workoutModel.setListener(null);

        super.onDestroyView();
    }

    public void refreshList() {
        if (adapter != null) {
            // If the adapter already exists, refresh its data
            adapter.notifyDataSetChanged();
        } else {
            // Set up list view and adapter
            adapter = new WorkoutsAdapter();

            // The list is found through the activity's views, so creating the adapter needs this
            // fragment's layout attached to the activity.
            RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.myWorkoutsListView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
