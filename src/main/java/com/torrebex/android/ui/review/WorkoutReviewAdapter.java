/*
 * RecyclerView adapter that lists exercise groups as rows, each drawn from the group's first
 * exercise. Binding sets the exercise on the row layout, loads its image and hides the vertical
 * connector line on the last row while restoring it on the others. A click listener that opens a
 * detail screen is attached only when the exercise type is 0. Each view holder records the line
 * container's original layout params and the line's visibility at creation, so a holder recycled
 * from the last position can be put back. The detail screen receives a WorkoutDetailItem built
 * from the first set's reps and weights.
 */
package com.torrebex.android.ui.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.Exercise;
import com.torrebex.android.model.ExerciseGroup;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.WorkoutDetailItem;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkoutReviewAdapter extends RecyclerView.Adapter<WorkoutReviewAdapter.ExerciseSetViewHolder> {

    private List<ExerciseGroup> workoutItems;
    private LayoutInflater inflater;
    /**
     * Rebuilt on every click and used only inside openWorkoutDetail.
     */
    private WorkoutDetailItem detailModel;

    public WorkoutReviewAdapter(List<ExerciseGroup> incomingList ) {

        // The caller's list is kept by reference, so changes to it need the usual RecyclerView
        // notify calls.
        workoutItems = incomingList;
    }

    @Override
    public void onBindViewHolder(final ExerciseSetViewHolder viewHolder, final int position) {
        // This context is later cast to Activity in openWorkoutDetail, so the list must live
        // inside an Activity.
        final Context context = viewHolder.parentLayout.getContext();
        // Only the first exercise of each group is shown; an empty group would throw here.
        final Exercise exercise = (Exercise)workoutItems.get(position).getExercises().get(0);
        ImageBindingAdapter.setImage(viewHolder.productImage, exercise.getImageUrl());
        // put the exercise model into the layout
        viewHolder.getBinding().setVariable(248, exercise);
        // look for the last item in the list and eliminate the spacing for the vertical line
        if (workoutItems.size() == position+1) {
            // For example, with 5 items the row at position 4 is the last.
            styleLastItem(viewHolder);
        } else {
            // A fresh copy of the saved params is installed, which undoes the margin change
            // styleLastItem made if this holder was last before; because it is a copy, later edits
            // never reach the saved original.
            viewHolder.verticalLineLayout.setLayoutParams(new LinearLayout.LayoutParams(viewHolder.verticalLineParams));
            viewHolder.verticalLine.setVisibility(viewHolder.verticalLineVisibility);
        }

        // Other types get a null listener, so a recycled holder does not keep a listener from an
        // earlier type-0 row.
        if (exercise.getMetadata().getType() == 0) {
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWorkoutDetail(context, exercise, position);
                }
            });
        } else {
            viewHolder.parentLayout.setOnClickListener(null);
        }
    }

    @Override
    public ExerciseSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is taken from the parent's context each time a holder is created.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.workout_review_exercise_set_item_view, parent, false);

        ExerciseSetViewHolder vh = new ExerciseSetViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return workoutItems.size();
    }


    public class ExerciseSetViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout;
        View verticalLine;
        LinearLayout verticalLineLayout;
        ImageView productImage;
        LinearLayout.LayoutParams verticalLineParams;
        int verticalLineVisibility;
        private ViewDataBinding binding;


        public ViewDataBinding getBinding() {return this.binding;}

        public ExerciseSetViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind needs the row layout to be a data-binding layout, or there is
            // no binding to set the exercise on.
            binding = DataBindingUtil.bind(itemView);
            parentLayout = (LinearLayout)itemView.findViewById(R.id.parent_layout);
            verticalLine = itemView.findViewById(R.id.vertical_line);
            CardView cardView = (CardView)itemView.findViewById(R.id.workout_card_view);
            verticalLineLayout = (LinearLayout)itemView.findViewById(R.id.linearlayour_vertical_line);
            // A copy is taken so that the baseline survives when styleLastItem edits the live
            // params object.
            verticalLineParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams)verticalLineLayout.getLayoutParams());
            verticalLineVisibility = verticalLine.getVisibility();
           productImage = (ImageView)itemView.findViewById(R.id.id_product_image);

        }
    }

    private void openWorkoutDetail(final Context context, final Exercise exercise, final int position) {

        // Only the first set's reps and weights are sent, and the casts throw ClassCastException
        // unless the lists really are ArrayLists.
        ArrayList<String> reps = (ArrayList<String>)exercise.getSets().get(0).getReps();
        ArrayList<String> weights = (ArrayList<String>)exercise.getSets().get(0).getWeights();

        // Check to see if there are multiple series
        if (exercise.getSets().get(0).getSeries().size() > 1) {
            // The last argument is true when the first set has more than one series.
            detailModel = new WorkoutDetailItem(exercise.getTileCode(), exercise.getTitle(), exercise.getDescription() ,exercise.getDuration(), exercise.getImageUrl(),reps,weights, true);
        } else {
            detailModel = new WorkoutDetailItem(exercise.getTileCode(), exercise.getTitle(), exercise.getDescription() ,exercise.getDuration(), exercise.getImageUrl(),reps,weights, false);
        }
        // The exercise's audio files and trainer notes go with it to the detail screen.
        detailModel.setAudioFiles(exercise.getAudioFiles());
        detailModel.setTrainerNotes(exercise.getTrainerNotes());
        // Throws ClassCastException if the item view's context is not an Activity.
        final Activity activity = (Activity) context;
        Intent intent = new Intent(context, WorkoutDetailActivity.class);
        intent.putExtra("modelWorkoutItem_key", detailModel);
        context.startActivity(intent);
        // Called after startActivity so that the fade animations replace the default transition.
        activity.overridePendingTransition(R.anim.fade_in_faster, R.anim.fade_out_faster);
    }

    private void styleLastItem(ExerciseSetViewHolder holder) {

        // Move the top margin back to visually remove the line after the last item.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.verticalLineLayout.getLayoutParams();
        // Margins are raw pixels, so the spacing is not scaled for screen density; the live params
        // object is edited in place.
        params.setMargins(0, 17, 0, 0); //substitute parameters for left, top, right, bottom
        holder.verticalLineLayout.setLayoutParams(params);

        // remove the vertical line column
        holder.verticalLine.setVisibility(View.GONE);
    }
}
