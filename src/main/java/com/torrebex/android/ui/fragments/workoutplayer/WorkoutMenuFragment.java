/*
 * Lists the session's exercise groups as an expandable menu. The outer `RecyclerView` has one row
 * per group, with a status circle and an inner list built from the group's first subset row.
 * `onCreateView` casts the base `model` to `ExerciseGroupViewModel`, so the model must be that
 * type. It then clears the adapter and calls `setupRecycler`, which builds and attaches a new
 * adapter; later calls only notify it. Tapping a group row toggles its inner list and rotates the
 * row arrow.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.WorkoutPlayerMenuScreenFragmentBinding;
import com.torrebex.android.viewmodels.ExerciseGroupViewModel;
import com.torrebex.android.samsung.R;

import java.util.List;

public class WorkoutMenuFragment extends BaseWorkoutPlayerFragment {
    /**
     * The same object as the inherited `model`, viewed as an `ExerciseGroupViewModel`; set in
     * `onCreateView`, and both adapters read it.
     */
    ExerciseGroupViewModel model3;
    GroupAdapter menuAdapter;
    RecyclerView menuRecycler;

    private WorkoutPlayerMenuScreenFragmentBinding binding;

    public WorkoutMenuFragment() { super(); }

    /**
     * When `menuAdapter` is null, a new adapter is created and attached if the recycler exists;
     * otherwise the existing adapter is told to rebind everything. If `menuRecycler` is null at
     * creation, the adapter is never attached.
     */
    public void setupRecycler() {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        else {
            menuAdapter = new GroupAdapter();
            if (menuRecycler != null) {
                menuRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                menuRecycler.setAdapter(menuAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = (WorkoutPlayerMenuScreenFragmentBinding) DataBindingUtil.inflate(inflater,
                R.layout.workout_player_menu_screen_fragment, container, false);

        binding.setSessionTitle(model.getSessionTitle());
        // Clearing the adapter makes a recreated view get a new adapter attached to the new
        // recycler, instead of only notifying the one tied to the old view.
        menuAdapter = null;

        model3 = (ExerciseGroupViewModel) model;

        menuRecycler = (RecyclerView) binding.getRoot().findViewById(R.id.wo_player_exercise_menu);

        setupRecycler();

        return binding.getRoot();

    }

    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // A null `model3` shows an empty list.
            return model3 == null ? 0 : model3.getGroups().size();
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            if (model3 != null) {
                ExerciseGroupViewModel.ExerciseGroup group = (ExerciseGroupViewModel.ExerciseGroup) model3.getGroups().get(position);

                // binding variable id of the exercise group
                holder.getBinding().setVariable(294, group);
                // Counts the completed subsets in every row by state; incomplete subsets and any
                // other state are skipped.
                int greenCount = 0, redCount = 0, yellowCount = 0;
                for (int i = 0; i < group.subsetRows.size(); i++) {
                    for (int j = 0; j < group.subsetRows.get(i).size(); j++) {
                        if(group.subsetRows.get(i).get(j).isCompleted()) {
                            if (group.subsetRows.get(i).get(j).getEstate() == ExerciseGroupViewModel.ExerciseEstate.EXERCISE_ESTATE_GREEN) {
                                greenCount++;
                            } else if (group.subsetRows.get(i).get(j).getEstate() == ExerciseGroupViewModel.ExerciseEstate.EXERCISE_ESTATE_RED) {
                                redCount++;
                            } else if (group.subsetRows.get(i).get(j).getEstate() == ExerciseGroupViewModel.ExerciseEstate.EXERCISE_ESTATE_YELLOW) {
                                yellowCount++;
                            }
                        }
                    }
                }

                // Holders are recycled, so the default background is restored first to drop the
                // previous group's color.
                holder.indicator.setBackground(holder.defaultIndicatorBackground);
                // The checks run in order and each can overwrite the last, so yellow beats red and
                // red beats green. With 3 subsets in the first row, 3 completed greens and no
                // yellows give green, and 1 completed yellow gives yellow.
                if (greenCount  == group.subsetRows.get(0).size()) {
                    holder.indicator.setBackgroundResource(R.drawable.circle_shape);
                }
                if (redCount  == group.subsetRows.get(0).size()) {
                    holder.indicator.setBackgroundResource(R.drawable.circle_shape_red);
                }
                if (yellowCount >  0) {
                    holder.indicator.setBackgroundResource(R.drawable.circle_shape_yellow);
                }

                RecyclerView recycler = (RecyclerView) holder.getBinding().getRoot().findViewById(R.id.wo_player_menu_subset_recycler);
                // Each bind gives the nested list a new layout manager and a new `SubsetAdapter`
                // for this group.
                recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

                SubsetAdapter subsetAdapter = new SubsetAdapter(group.subsetRows);
                recycler.setAdapter(subsetAdapter);

                // Applies the bound variables now, not at the next frame, so a recycled row never
                // draws with stale values.
                holder.getBinding().executePendingBindings();
            }
        }

        @Override
        public GroupAdapter.GroupViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_menu_list_group, parent, false);

            // The indicator is looked up once per inflated row and kept in the holder.
            final ImageView indicr = (ImageView) v.findViewById(R.id.circle_img_state_workout);

            // tapping a group row expands or collapses its subsets
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here `v` is the clicked row, so the lookups find that row's own inner list
                    // and arrow. The arrow turns 90 degrees when the list is expanded and back to
                    // 0 when collapsed.
                    RecyclerView rv = (RecyclerView) v.findViewById(R.id.wo_player_menu_subset_recycler);
                    rv.setVisibility(rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ImageView rowDecorator = (ImageView) v.findViewById(R.id.row_decorator_arrow);
                    float rotation = (rv.getVisibility() == View.VISIBLE) ? 90.0f : 0.0f;
                    rowDecorator.setRotation(rotation);
                }
            });
            return new GroupViewHolder(v, indicr);
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {

            private ViewDataBinding binding;
            private ImageView indicator;
            /**
             * Captured when the holder is created, before any bind changes it, so
             * `onBindViewHolder` can reset to it.
             */
            private Drawable defaultIndicatorBackground;

            public GroupViewHolder(View v, ImageView indicr) {
                super(v);
                binding = DataBindingUtil.bind(v);
                indicator = indicr;
                defaultIndicatorBackground = indicr.getBackground();
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }
    }

    /**
     * Shows the subsets of the first inner list only; any other rows in `exercises` are not
     * displayed.
     */
    public class SubsetAdapter extends RecyclerView.Adapter<SubsetAdapter.ExerciseViewHolder> {

        List<List<ExerciseGroupViewModel.ExerciseSubset>> exercises;

        SubsetAdapter(List<List<ExerciseGroupViewModel.ExerciseSubset>> exercises) {
            this.exercises = exercises;
        }

        @Override
        public int getItemCount() {
            // Returns 0 only when the outer list is null; otherwise the count comes from
            // `exercises.get(0)`.
            return exercises != null ? exercises.get(0).size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(ExerciseViewHolder holder, int position) {
            // When `model3` is null, holders are created but left unbound.
            if (model3 != null) {
                ExerciseGroupViewModel.ExerciseSubset subset = exercises.get(0).get(position);
                // binding variable id of the exercise subset
                holder.getBinding().setVariable(116, subset);
                holder.getBinding().executePendingBindings();
            }
        }

        @Override
        public WorkoutMenuFragment.SubsetAdapter.ExerciseViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout's root `layout_` attributes are not
            // turned into `LayoutParams`.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_player_exercise_data_fragment,
                    null, false);

            return new WorkoutMenuFragment.SubsetAdapter.ExerciseViewHolder(v);
        }


        public class ExerciseViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public ExerciseViewHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }
    }

}
