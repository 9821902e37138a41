/*
 * Base for a workout player status row binding. It exposes the email, progress bar, status and
 * title views and holds a WorkoutPlayerState. A subclass receives that state through setItem and
 * is expected to show it in those views.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutPlayerState;

public abstract class AbstractItemStatusBinding extends ViewDataBinding {
    @NonNull
    public final TextView emailView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView titleView;
    // variables
    @Nullable
    protected WorkoutPlayerState item;

    /**
     * Ten views arrive by position and four are stored. Callers must keep this order, because
     * several arguments share the TextView and LinearLayout types and a swap would still compile.
     */
    protected AbstractItemStatusBinding(Object bindingComponent, View root, int localFieldCount
        , TextView emailView
        , LinearLayout main
        , ProgressBar progressBar
        , TextView statusView
        , TextView statusBigView
        , LinearLayout infoLinearlayout
        , ImageView listImage
        , RelativeLayout listWrapper
        , TextView titleView
        , FrameLayout viewContainer
        ) {
        super(bindingComponent, root, localFieldCount);
        this.emailView = emailView;
        this.progressBar = progressBar;
        this.statusView = statusView;
        this.titleView = titleView;
    }

    /**
     * Implemented by a subclass; null is allowed by the annotation.
     */
    public abstract void setItem(@Nullable WorkoutPlayerState item);
}
