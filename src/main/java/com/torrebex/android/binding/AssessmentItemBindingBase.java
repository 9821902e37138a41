package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of an assessment card of the home screen (home_card_workout): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class AssessmentItemBindingBase extends ViewDataBinding {

    public final android.widget.TextView mTitle;
    public final android.widget.ImageView mImageView;
    public final android.widget.TextView mLabel;

    protected com.torrebex.android.presentation.viewmodels.home.HomeCard.AssessmentItem mItem;

    protected AssessmentItemBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView mTitle
            , android.widget.ImageView mImageView
            , android.widget.TextView mLabel) {
        super(bindingComponent, root, localFieldCount);
        this.mTitle = mTitle;
        this.mImageView = mImageView;
        this.mLabel = mLabel;
    }
}
