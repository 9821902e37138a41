/*
 * Feeds workout result groups to a RecyclerView. Collapsed rows show the title and whole-number
 * score of each group's first child, and report clicks by adapter position to an
 * ItemClickListener. Expanded rows each host a nested RecyclerView driven by a
 * SubsetResultAdapter, which in turn nests a SetResultAdapter for each subset. One expanded
 * exercise therefore renders as three levels of adapters that share the exercise title as label.
 */
package com.torrebex.android.results.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.util.List;

/**
 * Runs in one of two modes, fixed at construction by expandedPosition. A negative value lists one
 * clickable row per group. Zero or more shows each exercise of that group as a nested list of its
 * subsets.
 */
public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.NestedViewHolder> {

    /**
     * When zero or more it must be a valid index into groups, or getItemCount throws
     * IndexOutOfBoundsException.
     */
    private int expandedPosition = -1;
    private List<WorkoutResult.ResultGroup> groups;
    /**
     * Replaced on every expanded bind, so it holds only the adapter of the row bound last.
     */
    private SubsetResultAdapter subsetAdapter;
    private ItemClickListener listener;

    public ResultListAdapter(List<WorkoutResult.ResultGroup> resultGroups, int position, ItemClickListener clickListener) {

        groups = resultGroups;
        expandedPosition = position;
        listener = clickListener;
    }

    // Every row gets its own view type
    @Override
    public int getItemViewType(int position) {
            return position;
    }
    @Override
    public void onBindViewHolder(NestedViewHolder holder, int position) {

        if(expandedPosition >= 0) {
            //only dealing with one nested list at a time
            if (groups.get(expandedPosition).getChildren().size() > position) {
                // Children are cast to ExerciseResult; any other child type throws
                // ClassCastException.
                List<WorkoutResult.SubsetResult> subsets = ((WorkoutResult.ExerciseResult) groups.get(expandedPosition).getChildren().get(position)).getSubsets();
                WorkoutResult.ExerciseResult exercise = (WorkoutResult.ExerciseResult) groups.get(expandedPosition).getChildren().get(position);
                // The exercise title becomes the label that SetResultAdapter binds as title on
                // every set row.
                setupNestedList(holder.nestedList, subsets, exercise.getString("title"));
            }
        } else {
            if(groups.size() > position) {
                // Only the first child of each group is shown, and a group with no children throws
                // here.
                WorkoutResult.ExerciseResult group = (WorkoutResult.ExerciseResult) groups.get(position).getChildren().get(0);

                // Parsed as a double then cast, so the fraction is truncated toward zero: "87.9"
                // gives "87" and "-2.5" gives "-2"; a null or non-numeric score throws.
                String intScore = String.valueOf((int)Double.parseDouble(group.getString("score")));

                // Only the last row is made visible and other rows keep the layout's default;
                // since each position has its own view type, a holder shown here is not rebound at
                // another position.
                if(position == (groups.size() - 1)) {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // Binding variable ids: 222 title, 184 score
                holder.getBinding().setVariable(222, group.getString("title"));
                holder.getBinding().setVariable(184, intScore);
            }
        }
    }


    @Override
    public NestedViewHolder onCreateViewHolder(ViewGroup parent, int index) {

        // The layout follows the mode, not the index argument.
        if(expandedPosition >= 0) {
             View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nested_results_list, parent, false);
             NestedViewHolder viewHolder = new NestedViewHolder(view);
             return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_results_exercises_item_list, parent, false);
            RecyclerView recyclerView = (RecyclerView) parent;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time, so it stays current after changes; it is
                    // RecyclerView.NO_POSITION (-1) if the view is no longer bound, and is passed
                    // to the listener as is.
                    int itemPosition = recyclerView.getChildAdapterPosition(view);
                    Logger.debug("ResultListAdapter", "Click position : " + itemPosition);

                    if(listener != null) {
                        listener.onItemClick(itemPosition);
                    }
                }
            });

            NestedViewHolder viewHolder = new NestedViewHolder(view);
            return viewHolder;
        }


    }

    public class NestedViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;
        private View divider;
        private RecyclerView nestedList;

        public NestedViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // Each layout needs only the view its mode uses; findViewById returns null for the
            // other.
            divider = itemView.findViewById(R.id.divider);
            nestedList = (RecyclerView) itemView.findViewById(R.id.result_nested_list);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemCount() {

        // In expanded mode, the row count is the group's child count, one row per exercise.
        if(expandedPosition >= 0) {
            return groups.get(expandedPosition).getChildren().size();
        } else {
            return groups.size();
        }
    }

    private void setupNestedList(RecyclerView recyclerView, List<WorkoutResult.SubsetResult> subsetResults, String label) {

        // A new adapter and layout manager are set on each bind, replacing whatever the recycled
        // nested list held.
        subsetAdapter = new SubsetResultAdapter(subsetResults, label);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subsetAdapter);
    }

    public interface ItemClickListener {

        public void onItemClick(int position);
    }

}
