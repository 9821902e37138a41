/*
 * Abstract binding for a layout with a frame and an image ViewPager.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Binding for image pager view
 */

public abstract class PagerBinding extends ViewDataBinding {

    /**
     * Neither view argument is stored, so subclasses cannot reach them through this class.
     */
    protected PagerBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout, ViewPager imagePager) {
        super(bindingComponent, root, localFieldCount);
    }
}
