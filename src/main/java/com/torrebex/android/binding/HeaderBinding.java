/*
 * Abstract binding base with no view fields; it holds a HomeCard.AssessmentItem as a protected
 * variable for a subclass to bind.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.presentation.viewmodels.home.HomeCard;

public abstract class HeaderBinding extends ViewDataBinding {
    protected HomeCard.AssessmentItem mHeader;

    protected HeaderBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
