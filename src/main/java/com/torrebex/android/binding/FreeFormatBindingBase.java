/*
 * Holds the four image views of a description row, plus the label, description and four Boolean
 * flags that a subclass binds into them. The constructor passes root and field count to
 * ViewDataBinding and stores the views as given.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of a search result's description row (search_result_description): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class FreeFormatBindingBase extends ViewDataBinding {

    public final android.widget.ImageView ivWorkoutIcon;
    public final android.widget.ImageButton ivWorkoutButton1;
    public final android.widget.ImageButton ivWorkoutButton2;
    public final android.widget.ImageButton ivWorkoutButton3;

    /**
     * The flags are boxed Booleans, so each may be null as well as true or false.
     */
    protected String mLabel;
    protected String mDescription;
    protected Boolean mChecked;
    protected Boolean mVisible;
    protected Boolean mEnabled;
    protected Boolean mExpanded;

    protected FreeFormatBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView ivWorkoutIcon
            , android.widget.ImageButton ivWorkoutButton1
            , android.widget.ImageButton ivWorkoutButton2
            , android.widget.ImageButton ivWorkoutButton3) {
        super(bindingComponent, root, localFieldCount);
        this.ivWorkoutIcon = ivWorkoutIcon;
        this.ivWorkoutButton1 = ivWorkoutButton1;
        this.ivWorkoutButton2 = ivWorkoutButton2;
        this.ivWorkoutButton3 = ivWorkoutButton3;
    }
}
