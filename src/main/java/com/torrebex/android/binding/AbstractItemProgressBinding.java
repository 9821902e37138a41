/*
 * Base for a workout-results progress row binding. It exposes the email, progress bar, large
 * status and title views and holds a WorkoutResultsViewModel. A subclass receives that model
 * through setItem and is responsible for mapping it onto those four views.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

public abstract class AbstractItemProgressBinding extends ViewDataBinding {
    @NonNull
    public final TextView emailView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusBigView;
    @NonNull
    public final TextView titleView;
    // variables
    @Nullable
    protected WorkoutResultsViewModel item;

    /**
     * Views are matched by position; only four of the seven arguments are stored, and statusView
     * is not among them.
     */
    protected AbstractItemProgressBinding(Object bindingComponent, View root, int localFieldCount
        , TextView emailView
        , ProgressBar progressBar
        , TextView statusBigView
        , ImageButton myYieaCloseButton
        , TextView titleView
        , LinearLayout infoLinearlayout
        , TextView statusView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.emailView = emailView;
        this.progressBar = progressBar;
        this.statusBigView = statusBigView;
        this.titleView = titleView;
    }

    /**
     * Implemented by a subclass; the annotation allows null.
     */
    public abstract void setItem(@Nullable WorkoutResultsViewModel item);
}
