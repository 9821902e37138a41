/*
 * Lists the sets of the current exercise group in a vertical RecyclerView, and the adapter binds
 * each subset into a row layout through a data-binding variable. A listener on the exercise group
 * view model is added in setModel and removed in onDestroy. When a watched property changes and
 * the trainer note differs from the last one seen, the listener rebuilds the adapter. onCreateView
 * must have set up the recycler first.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.viewmodels.ExerciseGroupViewModel;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;

public class DropsetFragment extends Fragment {
    /**
     * Last trainer note used to build the adapter; because it starts empty, the first non-empty
     * note triggers a build.
     */
    private String lastKey = "";
    private RecyclerView recycler = null;
    private DropsetAdapter adapter;
    private ExerciseGroupViewModel model;

    public class DropsetAdapter extends RecyclerView.Adapter<DropsetAdapter.DropsetViewHolder> {
        ArrayList<ExerciseGroupViewModel.ExerciseSubset> items;

        public class DropsetViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public DropsetViewHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }

        DropsetAdapter(ArrayList<ExerciseGroupViewModel.ExerciseSubset> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(DropsetViewHolder viewHolder, int position) {
            if (items != null) {
                ExerciseGroupViewModel.ExerciseSubset item = items.get(position);
                // 116: data-binding variable id of the subset
                viewHolder.getBinding().setVariable(116, item);
                // Executed at once so the row shows its values before it is drawn, rather than on
                // the next frame.
                viewHolder.getBinding().executePendingBindings();
            }
        }

        @Override
        public DropsetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_player_exercise_data_fragment, null, false);
            return new DropsetViewHolder(v);
        }
    }

    private final Observable.OnPropertyChangedCallback modelListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // data-binding property id
            if (propertyId == 171) {
                ExerciseGroupViewModel.ExerciseInfo info = model.updateZoneStates();
                // Compared ignoring case, so a note that only changes case keeps the current
                // adapter and its rows.
                if (lastKey.equalsIgnoreCase(info.getTrainerNote()) == false) {
                    lastKey = info.getTrainerNote();
                    adapter = new DropsetAdapter(info.getSubsets());
                    recycler.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workout_player_dropset_item, container, false);
        recycler = view.findViewById(R.id.wo_player_menu_subset_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the list size itself to its rows inside the parent layout.
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        return view;
    }

    public void setModel(ExerciseGroupViewModel model) {
        this.model = model;
        // The model must be non-null here, and the listener stays registered until onDestroy, not
        // onDestroyView.
        model.addOnPropertyChangedCallback(modelListener);
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.removeOnPropertyChangedCallback(modelListener);
        }
        super.onDestroy();
    }
}
