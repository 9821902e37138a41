package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the favourites filter header (my_workouts_filter_header): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class FavoriteButtonBindingBase extends ViewDataBinding {

    public final android.widget.TextView mLabelView;
    public final android.widget.ImageView favoriteButton;

    protected String mLabel;

    protected FavoriteButtonBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView mLabelView
            , android.widget.ImageView favoriteButton) {
        super(bindingComponent, root, localFieldCount);
        this.mLabelView = mLabelView;
        this.favoriteButton = favoriteButton;
    }
}
