package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the title row with its three state buttons (discover_detail_description_item): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ButtonGroupBindingBase extends ViewDataBinding {

    public final android.widget.ImageButton mActiveButton;
    public final android.widget.ImageButton mEditableButton;
    public final android.widget.ImageButton mSelectedButton;

    protected Boolean mActive;
    protected Boolean mEditable;
    protected Boolean mLocked;
    protected Boolean mSelected;
    protected String mTitle;

    protected ButtonGroupBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageButton mActiveButton
            , android.widget.ImageButton mEditableButton
            , android.widget.ImageButton mSelectedButton) {
        super(bindingComponent, root, localFieldCount);
        this.mActiveButton = mActiveButton;
        this.mEditableButton = mEditableButton;
        this.mSelectedButton = mSelectedButton;
    }
}
