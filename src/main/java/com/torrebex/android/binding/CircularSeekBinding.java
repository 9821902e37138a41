/*
 * Abstract binding base for a circular seek control: it exposes the seek bar and its value text to
 * callers, and a subclass binds the ActivityCard passed through setSeekModel.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.ui.insights.ActivityCard;
import com.torrebex.android.ui.widgets.CircularSeekBar;

public abstract class CircularSeekBinding extends ViewDataBinding {

    public final CircularSeekBar mSeekBar;
    public final TextView mValueText;
    /**
     * Holds the card last given to setSeekModel so that subclass binding code can read it.
     */
    protected ActivityCard mSeekModel;

    protected CircularSeekBinding(Object bindingComponent, View root, int localFieldCount,
                                CircularSeekBar seek, TextView value, ImageButton image, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.mSeekBar = seek;
        this.mValueText = value;
    }

    public abstract void setSeekModel(ActivityCard seekModel);
}
