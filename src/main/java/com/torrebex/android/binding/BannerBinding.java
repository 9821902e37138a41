/*
 * Abstract binding base for a banner layout: it exposes one image view and keeps title, subtitle
 * and label strings as protected variables for a subclass to bind.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class BannerBinding extends ViewDataBinding {
    public final ImageView mImage;
    protected String mSubtitle;
    protected String mLabel;
    protected String mTitle;

    protected BannerBinding(Object bindingComponent, View root, int localFieldCount,
                          ImageView image) {
        super(bindingComponent, root, localFieldCount);
        this.mImage = image;
    }
}
