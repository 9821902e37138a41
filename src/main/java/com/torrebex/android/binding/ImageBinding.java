package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding class for an image with a button
 */

public abstract class ImageBinding extends ViewDataBinding {

    protected ImageBinding(Object interfaceBinding, View root, int localFieldCount, ImageView imageView, Button imageButton) {
        super(interfaceBinding, root, localFieldCount);
        // This field is final, so the bound image view is fixed once the binding is built.
        // Subclasses write imageUrl and contentDescription and then rebind onto it.
        this.imageView = imageView;
    }

    /**
     * The {@link ImageView} to be bound to the image
     */
    public final ImageView imageView;

    /**
     * The URL of the image to bind to the view
     */
    protected String imageUrl;

    /**
     * The content description for the image
     */
    protected String contentDescription;
}
