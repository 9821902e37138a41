/*
 * Lists the subsets of one exercise, each row holding its own RecyclerView that a new
 * SetResultAdapter fills with that subset's sets. The label from ResultListAdapter is passed
 * through unchanged. Each row gets a 1-based number, and only the last row gets a divider.
 */
package com.torrebex.android.results.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.samsung.R;

import java.util.List;

public class SubsetResultAdapter extends RecyclerView.Adapter<SubsetResultAdapter.SubsetViewHolder> {

    private List<WorkoutResult.SubsetResult> subsets;
    /**
     * Replaced on every bind, so it refers only to the adapter of the row bound last.
     */
    private SetResultAdapter setAdapter;
    private String label = "";

    public SubsetResultAdapter(List<WorkoutResult.SubsetResult> list, String unitkey) {

        subsets = list;
        label = unitkey;
    }

    // Every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(SubsetViewHolder holder, int position) {

        List<WorkoutResult.SetResult> sets = subsets.get(position).getSets();
        // A new SetResultAdapter and layout manager are installed on each bind, replacing whatever
        // the recycled row's list held.
        setupSetList(holder.subsetList, sets, label);
        // Only the last row's divider is made visible and none is reset; since getItemViewType
        // gives each position its own type, a holder is not rebound at a different position.
        if(position == (subsets.size() - 1)) {

            holder.divider.setVisibility(View.VISIBLE);
        }

        // Binding variable id 101: set number
        holder.getBinding().setVariable(101, String.valueOf(position+1));
    }

    @Override
    public SubsetViewHolder onCreateViewHolder(ViewGroup parent, int index) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_set_list_item, parent, false);
        SubsetViewHolder viewHolder = new SubsetViewHolder(view);
        return viewHolder;
    }

    public class SubsetViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;
        private View divider;
        private RecyclerView subsetList;

        public SubsetViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            divider = itemView.findViewById(R.id.divider);
            TextView percentLabel = (TextView) itemView.findViewById(R.id.pounds_percent);
            subsetList = (RecyclerView) itemView.findViewById(R.id.result_subset_list);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemCount() {

        return subsets.size();
    }

    /**
     * The label parameter shadows the field but receives the same value from onBindViewHolder.
     */
    private void setupSetList(RecyclerView recyclerView, List<WorkoutResult.SetResult> setResults, String label) {

        setAdapter = new SetResultAdapter(setResults, label);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(setAdapter);

    }

}
