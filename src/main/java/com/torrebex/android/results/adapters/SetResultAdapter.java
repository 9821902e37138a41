/*
 * Renders the sets of one subset as workout_results_item rows through data binding, built by
 * SubsetResultAdapter for each subset row. Each row gets the shared label, a weight or intensity
 * value, reps as completed over planned, and a 1-based set number. Three connector dividers are
 * shown or hidden by the row's place in the list.
 */
package com.torrebex.android.results.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.samsung.R;

import java.util.List;

public class SetResultAdapter extends RecyclerView.Adapter<SetResultAdapter.SetResultViewHolder> {

    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private List<WorkoutResult.SetResult> sets;
    private String label = "";

    public SetResultAdapter(List<WorkoutResult.SetResult> setList, String unitkey) {

        sets = setList;
        label = unitkey;
    }

        @Override
    public void onBindViewHolder(SetResultViewHolder holder, int position) {

        WorkoutResult.SetResult set = sets.get(position);
        ViewDataBinding binding = holder.getBinding();

        // Binding variable ids: 222 title, 22 weight, 100 reps, 101 set number
        binding.setVariable(222, label);

        // All three dividers are reset to visible first because holders are recycled; without this
        // a divider hidden for one position would stay hidden at another.
        holder.topDivider.setVisibility(View.VISIBLE);
        holder.bottomDivider.setVisibility(View.VISIBLE);
        holder.horizontalDivider.setVisibility(View.VISIBLE);
        // With three sets, row 0 hides the top divider, row 2 the bottom one and row 1 shows all;
        // a single set hides all three.
        if(sets.size() > 1) {
            if(position == 0) {
                holder.topDivider.setVisibility(View.GONE);
            } else if (position == sets.size()-1) {
                holder.bottomDivider.setVisibility(View.GONE);
            }
        } else {
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.horizontalDivider.setVisibility(View.GONE);
        }

        // The type is compared through its toString; intensity sets show "%" and the intensity
        // value, all others the completed weight with an empty unit label.
        if(sets.get(position).getType().toString().equals("SUBSET_TYPE_INTENSITY")) {
            holder.percentLabel.setText("%");
            binding.setVariable(22, String.valueOf(set.getValue("intensity")));
        } else {
            holder.percentLabel.setText("");
            binding.setVariable(22, String.valueOf(set.getNumber("completed_weight")));
        }

        String psReps = String.valueOf((int) set.getNumber("reps"));
        // Both numbers are cast to int, truncating any fraction: completed_reps 8 and reps 10 give
        // "8/10".
        String repValue = String.valueOf((int) set.getNumber("completed_reps")) + "/" + psReps;

        binding.setVariable(100, repValue);
        binding.setVariable(101, String.valueOf(position+1));
    }

    @Override
    public SetResultViewHolder onCreateViewHolder(ViewGroup parent, int index) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_results_item, parent, false);
        SetResultViewHolder viewHolder = new SetResultViewHolder(view);
        return viewHolder;
    }

    public class SetResultViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;
        private View topDivider, bottomDivider, horizontalDivider;
        private TextView percentLabel;

        public SetResultViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            percentLabel = (TextView) itemView.findViewById(R.id.pounds_percent);
            topDivider = itemView.findViewById(R.id.vertical_top);
            bottomDivider = itemView.findViewById(R.id.vertical_button);
            horizontalDivider = itemView.findViewById(R.id.vertical_horizontal);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemCount() {

        return sets.size();
    }

}
