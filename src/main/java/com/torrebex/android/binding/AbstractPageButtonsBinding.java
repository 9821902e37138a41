/*
 * Base for a paged screen binding with two buttons. It holds a PeriodicStatsFragment as the page
 * and a PeriodicSyncViewModel as the item, and a subclass receives each through its own setter.
 * Only btn1 and btn2 are kept as view fields.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.viewmodels.PeriodicSyncViewModel;
import com.torrebex.android.ui.fragments.PeriodicStatsFragment;

public abstract class AbstractPageButtonsBinding extends ViewDataBinding {
    @NonNull
    public final Button btn1;
    @NonNull
    public final Button btn2;
    // variables
    @Nullable
    protected PeriodicStatsFragment page;
    @Nullable
    protected PeriodicSyncViewModel item;

    /**
     * Views are passed by position; btn2 comes fifth, after the layouts and the list.
     */
    protected AbstractPageButtonsBinding(Object bindingComponent, View root, int localFieldCount
        , Button btn1
        , LinearLayout buttonLayout
        , LinearLayout buttonWarning
        , RecyclerView minutesList
        , Button btn2
        , LinearLayout pageLayout
        , TextView pageTitle
        ) {
        super(bindingComponent, root, localFieldCount);
        this.btn1 = btn1;
        this.btn2 = btn2;
    }

    /**
     * Sets the page the layout works with; null is allowed.
     */
    public abstract void setPage(@Nullable PeriodicStatsFragment page);

    /**
     * Sets the sync model; null is allowed.
     */
    public abstract void setItem(@Nullable PeriodicSyncViewModel item);
}
