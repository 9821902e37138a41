/*
 * Shows the user's workout history as a paged list backed by the WorkoutHistoryViewModel held in
 * the target field inherited from BaseFragment. setViewModel registers the update callback and
 * calls loadResults. The first loadResults creates the adapter and wires up the RecyclerView found
 * in the activity; later calls merge the model's current list into the adapter. Scrolling to the
 * end asks the model for more rows and shows a progress footer, and the model's positive onUpdate
 * hides the footer, stops the refresh spinner and reloads. Tapping a cell opens its results;
 * long-pressing offers deletion, and isDeleting blocks taps while that dialog is open.
 */
package com.torrebex.android.ui.fragments.history;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.Workout;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.viewmodels.WorkoutHistoryViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFragment extends BaseFragment<WorkoutHistoryViewModel>  {
    /**
     * Null until the first loadResults, which creates it; onDestroy sets it back to null.
     */
    HistoryListAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set by a long press that opens the delete dialog and cleared by either dialog button; taps
     * on cells are ignored while it is true.
     */
    boolean isDeleting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.history_list_fragment, container, false);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps spinning only when requestWorkouts(0) reports that a request
                // started; it is then stopped by the callback's onUpdate. With no model, or when
                // no request starts, it stops at once.
                if (target != null) {
                    if (!target.requestWorkouts(0)) {
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.linkFGColor);

        return v;
    }

    @Override
    public void onDestroy() {
        // Requires setViewModel to have run, since target is dereferenced; clearing the callback
        // stops the model from calling back into this fragment.
        target.setCallback(null);
        target = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * Holds workout cells followed by an optional footer row at index items.size().
     */
    private class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.HistoryViewHolder> {
        private List<WorkoutHistoryViewModel.WorkoutCellViewModel> items = new ArrayList<>();
        /**
         * When true, getItemCount reports one extra row after the last workout.
         */
        private boolean showFooter = false;

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }

        /**
         * Lets the click listener reach the enclosing fragment's isDeleting flag.
         */
        final HistoryListFragment getFragment() {
            return HistoryListFragment.this;
        }

        /////////////////////////
        // helper methods for dealing with the items
        private void clearItems() {
            items.clear();
        }

        /**
         * Returns null on an empty list; loadResults uses the first and last workouts to find
         * where the adapter's rows sit in the model's list.
         */
        private WorkoutResult firstWorkout() {
            if (items.size() > 0) {
                return items.get(0).getWorkout();
            }
            return null;
        }

        private WorkoutResult lastWorkout() {
            if (items.size() > 0) {
                final WorkoutHistoryViewModel.WorkoutCellViewModel lastItem = items.get(items.size() - 1);
                return lastItem.getWorkout();
            }
            return null;
        }

        /**
         * Appends rather than replaces, so callers must clear first for a full rebuild.
         */
        private void setItems(List<WorkoutHistoryViewModel.WorkoutCellViewModel> s) {
            items.addAll(s);
            notifyDataSetChanged();
        }

        /////////////////////////
        // helper methods for dealing with the footer
        private void setFooterVisible(boolean shouldShow) {
            // Notifies only on a real change of state; the footer's position is items.size(), so
            // with 20 workouts the footer is row 20.
            if (shouldShow && !showFooter) {
                showFooter = true;
                int firstIndex = items.size();
                notifyItemInserted(firstIndex);
            } else if (!shouldShow && showFooter) {
                showFooter = false;
                int firstIndex = items.size();
                notifyItemRemoved(firstIndex);
            }
        }

        /////////////////////////
        // Required methods for any adapter
        @Override
        public int getItemCount() {
            return items.size() + (showFooter ? 1 : 0); // plus one for the footer
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, final int position) {
            // The footer row has no data to bind.
            if (showFooter && position == items.size()) {
                // we only have the footer, so do nothing
                return;
            } else {
                WorkoutHistoryViewModel.WorkoutCellViewModel item = items.get(position);
                holder.getBinding().setVariable(173, item);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // If showing the footer then we have to use two different view types. Otherwise just use 1 view type
            if (showFooter && position == items.size()) {
                // Any type other than 0 makes onCreateViewHolder inflate the progress layout.
                return 234; // footer view
            } else {
                return 0; // workout cells
            }
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;

            // The default is to create the regular view
            if (viewType == 0) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_cell, parent, false);

                // Casting parent requires this adapter to be attached to a RecyclerView, as
                // loadResults does.
                final RecyclerView recyclerView = (RecyclerView)parent;

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is looked up at click time rather than captured at bind
                        // time, so it stays right after rows are inserted; NO_POSITION means the
                        // view no longer has an adapter position.
                        int pos = recyclerView.getChildAdapterPosition(view);
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }

                        HistoryListAdapter historyListAdapter = HistoryListAdapter.this;
                        if (!historyListAdapter.getFragment().isDeleting) {
                            WorkoutResult p = items.get(pos).getWorkout();

                            onResultClicked(p);
                        }
                    }
                });

                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        final int pos = recyclerView.getChildAdapterPosition(view);
                        if (pos == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        WorkoutHistoryViewModel.WorkoutCellViewModel workoutCell = items.get(pos);
                        WorkoutResult data = workoutCell.getWorkout();

                        // Cells with a missing session cannot be deleted, matching the check in
                        // onResultClicked.
                        if (Workout.isSessionMissing(data.getOrDefault("session", ""))) {
                            // don't do anything for missing sessions
                            return false;
                        } else {
                            isDeleting = true;
                            final AlertDialog dialog = new AlertDialog(getActivity(), R.string.confirm_delete_results_message);
                            dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WorkoutHistoryViewModel.WorkoutCellViewModel workoutCell = items.get(pos);
                                    ContentItem data = workoutCell.getWorkout();
                                    // The session to delete is read from the row at the position
                                    // captured when the long press started.
                                    target.removeWorkout(data.getString("session"));
                                    // loadResults rebuilds the list from the model's current
                                    // workouts after the removal request.
                                    loadResults();
                                    isDeleting = false;
                                    dialog.dismiss();
                                }
                            });

                            dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isDeleting = false;
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                            // Returns false even after showing the dialog, so the long press is
                            // reported as not consumed.
                            return false;
                        }
                    }
                });
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_progress, parent, false);
            }

            return new HistoryViewHolder(v);
        }
    }

    /**
     * Acts only when onUpdate gets true; false leaves the footer and the spinner as they are.
     */
    WorkoutHistoryViewModel.StatsUpdateListener callback = new WorkoutHistoryViewModel.StatsUpdateListener() {
        @Override
        public void onUpdate(boolean shouldShow) {
            if (shouldShow) {
                swipeRefresh.setRefreshing(false);
                adapter.setFooterVisible(false);
                loadResults();
            }
        }
    };

    /**
     * On later calls, merges the model's list into the adapter. An empty adapter takes every
     * workout. Otherwise, if the adapter's first workout is still first in the model, only the
     * workouts after its last one are appended; for example, adapter A,B and model A,B,C,D appends
     * C,D. Any other start, such as model Z,A,B, clears and rebuilds. On the first call it builds
     * the adapter and list view instead. Either way it then shows the refresh label only when the
     * model has no workouts.
     */
    public void loadResults() {
        if (adapter != null) {
            try {

                ArrayList<WorkoutResult> workouts = target.getWorkouts();

                if (workouts != null) {
                    List<WorkoutHistoryViewModel.WorkoutCellViewModel> items = new ArrayList<>();
                    // getItemCount includes the footer, so a footer-only adapter takes the else
                    // branch; firstWorkout then returns null, indexOf gives -1, and the list is
                    // rebuilt.
                    if (adapter.getItemCount() == 0) {
                        for (WorkoutResult w : workouts) {
                            items.add(target.new WorkoutCellViewModel(w));
                        }
                    } else {
                        int firstIndex = workouts.indexOf(adapter.firstWorkout());
                        if (firstIndex == 0) {
                            int lastIndex = workouts.indexOf(adapter.lastWorkout());
                            List<WorkoutResult> appendWorkouts = workouts.subList(lastIndex + 1, workouts.size());
                            for (WorkoutResult w : appendWorkouts) {
                                items.add(target.new WorkoutCellViewModel(w));
                            }
                        } else {
                            adapter.clearItems();
                            for (WorkoutResult w : workouts) {
                                items.add(target.new WorkoutCellViewModel(w));
                            }
                        }
                    }
                    adapter.setItems(items);
                }

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The first call requires target.getWorkouts() to be non-null and the list view to
            // exist in the activity.
            adapter = new HistoryListAdapter();

            List<WorkoutHistoryViewModel.WorkoutCellViewModel> items = new ArrayList<>();
            List<WorkoutResult> workouts = target.getWorkouts();
            for (WorkoutResult w : workouts) {
                items.add(target.new WorkoutCellViewModel(w));
            }
            adapter.setItems(items);

            // The list view is found through the activity, not this fragment's own view, so the
            // fragment must already be attached and laid out.
            RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.historyListView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy <= 0) {
                        // we only care about scrolling down
                        return;
                    }

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    synchronized (this) {
                        // More rows are requested only when no footer is showing and the last row
                        // is visible; the offset is the current row count, so with 20 rows visible
                        // this calls requestWorkouts(20).
                        if (!adapter.showFooter && lastVisibleItem >= totalItemCount - 1) {
                            // if we reach the end then load more results
                            if (target.requestWorkouts(totalItemCount)) {
                                // The footer is inserted from a posted Runnable, so the adapter
                                // changes after this scroll callback returns rather than during
                                // it.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setFooterVisible(true);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }

        View refreshLabel = getActivity().findViewById(R.id.history_refresh_label);
        if (refreshLabel != null) {
            refreshLabel.setVisibility(target.hasWorkouts() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Must be called after the view exists, because the first loadResults looks up the list view
     * in the activity.
     */
    public void setViewModel(WorkoutHistoryViewModel viewModel) {
        target = viewModel;
        target.setCallback(callback);
        loadResults();
    }

    /**
     * Incomplete calibration results show an error; other results with a session open
     * WorkoutResultsActivity in review mode, and results with a missing session do nothing.
     */
    private void onResultClicked(WorkoutResult data)
    {
        if (data.isCalibration() && !data.isCompleted()) {
            ErrorDialog errorDialog = new ErrorDialog(getActivity(), null, getString(R.string.calibration_workout_not_completed));
            errorDialog.show();
        } else if (!Workout.isSessionMissing(data.getOrDefault("session", ""))) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("session", data.getString("session"));
            bundle.putBoolean("is_review", true);
            navigateTo(WorkoutResultsActivity.class, bundle);
        }
    }
}
