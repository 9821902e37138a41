/*
 * Shows a scrollable list of workouts in a dialog with a close button. The constructor keeps the
 * caller's list and hands it to an inner adapter on a vertical RecyclerView. The adapter inflates
 * one row layout per visible item, attaches a data binding to it, and fills each row from the
 * workout at that position.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.Workout;
import com.torrebex.android.samsung.R;

import java.util.List;

public class FulfillDialog extends Dialog {

    /**
     * Held by reference, not copied. The adapter reads its size and items each time RecyclerView
     * asks for them.
     */
    private List<Workout> workouts;

    public FulfillDialog(Context context, List<Workout> workouts) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_fulfill_view);
        this.workouts = workouts;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Setup the close button
        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Setup the list view
        WorkoutListAdapter listAdapter = new WorkoutListAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.workout_list_view);
        // A LinearLayoutManager built from a context alone lays the rows out in one vertical
        // column.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listAdapter);
    }

    class WorkoutListAdapter extends RecyclerView.Adapter<WorkoutListAdapter.WorkoutViewHolder> {

        class WorkoutViewHolder extends RecyclerView.ViewHolder {

            /**
             * Created once per row view and reused each time RecyclerView rebinds the holder to
             * another workout.
             */
            private ViewDataBinding binding;

            public WorkoutViewHolder(View itemView) {
                super(itemView);
                // Attaches a binding to the row that onCreateViewHolder already inflated, rather
                // than inflating it again.
                binding = DataBindingUtil.bind(itemView);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }

        @Override
        public int getItemCount() {
            return workouts.size();
        }

        @Override
        public void onBindViewHolder(WorkoutViewHolder viewHolder, int i) {
            // Binding is skipped when the position is past the list's current end, which leaves
            // the row's earlier contents in place.
            if (workouts.size() > i) {
                Workout workout = workouts.get(i);
                // Passes the workout's rectangular image, its title and its short description to
                // the binding under fixed numeric variable ids. setVariable ignores any id the
                // layout does not declare.
                viewHolder.getBinding().setVariable(344, workout.getImage(ImageProvider.ImageSize.IMAGE_SIZE_RECT));
                viewHolder.getBinding().setVariable(54, workout.getStringValue("title"));
                viewHolder.getBinding().setVariable(331, workout.getStringValue("description_short"));
            }
        }

        @Override
        public WorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row's layout params are resolved against it.
            View view = inflater.inflate(R.layout.discover_list_item, parent, false);
            return new WorkoutViewHolder(view);
        }
    }
}
