/*
 * Holds the image, subtitle and title views of a home landing layout as public final fields, and
 * the subtitle, imageUrl and title strings as protected fields a subclass fills. The constructor
 * hands the root and local field count to ViewDataBinding before storing the views.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractHomeLandingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    // variables
    protected String subtitle;
    protected String imageUrl;
    protected String title;

    protected AbstractHomeLandingBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView imageView
        , TextView subtitleView
        , RelativeLayout homeLandingDescriptionWrapper
        , RecyclerView homeLandingItems
        , TextView titleView
        , RelativeLayout homeLandingTitleWrapper
        ) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }
}
