/*
 * Base for a check-list row binding. It exposes the check box, date, icon, subtitle and title
 * views and holds the ProgramScheduleModel shown in the row. A subclass receives that model
 * through setItem and maps it onto the exposed views.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.ProgramScheduleModel;

public abstract class AbstractCheckItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    // variables
    @Nullable
    protected ProgramScheduleModel item;

    /**
     * Views arrive by position, so a subclass must pass them in exactly this order. Only the five
     * exposed views are copied into fields.
     */
    protected AbstractCheckItemBinding(Object bindingComponent, View root, int localFieldCount
        , TextView dateHeadView
        , CheckBox checkBox
        , TextView subtitleView
        , TextView titleView
        , LinearLayout titleWrapper
        , LinearLayout typeWrapper
        , TextView dateView
        , ImageView iconView
        , Button buttonView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.dateView = dateView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    /**
     * Each subclass implements this; the annotation allows null, so an implementation must handle
     * a missing item.
     */
    public abstract void setItem(@Nullable ProgramScheduleModel item);
}
