/*
 * Base for card bindings: keeps the card's image view and the title, image URL, label, badge and
 * content description strings. A subclass such as DiscoverListBinding fills the strings through
 * its setters and reads them when it binds its views.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractCardBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    // variables
    protected String title;
    protected String imageUrl;
    protected String label;
    protected String badge;
    protected String contentDescription;

    protected AbstractCardBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView imageView
        , Button discoverListGet
        ) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
    }
}
