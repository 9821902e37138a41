/*
 * Abstract binding base for a footer layout: it exposes two linear layouts and a button, and a
 * subclass binds a WorkoutPlayerState passed through setDetailModel.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutPlayerState;

public abstract class FooterBinding extends ViewDataBinding {
    public final LinearLayout mContainer;
    public final Button mButton;
    public final LinearLayout mLayout;

    /**
     * Holds the player state last given to setDetailModel so that subclass binding code can read
     * it.
     */
    protected WorkoutPlayerState mDetailModel;

    protected FooterBinding(Object bindingComponent, View root, int localFieldCount,
                            LinearLayout layout, FrameLayout one, FrameLayout two, FrameLayout three,
                            Button button, LinearLayout container, FrameLayout four, FrameLayout five) {
        super(bindingComponent, root, localFieldCount);
        this.mContainer = container;
        this.mButton = button;
        this.mLayout = layout;
    }

    public abstract void setDetailModel(WorkoutPlayerState detailModel);
}
