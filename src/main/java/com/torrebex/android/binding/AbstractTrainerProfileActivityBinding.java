/*
 * Exposes eight views of the trainer profile layout as public final fields, set once by the
 * constructor in argument order. It keeps one bound variable, a UserProfileViewModel in
 * mViewModel, which starts null until the subclass's setViewModel fills it.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the trainer profile screen (trainer_profile_activity): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class AbstractTrainerProfileActivityBinding extends ViewDataBinding {

    public final android.widget.LinearLayout footerBar;
    public final android.widget.ImageView avatarView;
    public final android.widget.LinearLayout homeLandingDescriptionWrapper;
    public final android.widget.LinearLayout homeLandingLocationContainer;
    public final android.widget.TextView fullNameView;
    /**
     * facebookLayout, instagramLayout and twitterLayout are ImageButtons despite the Layout
     * suffix.
     */
    public final android.widget.ImageButton facebookLayout;
    public final android.widget.ImageButton instagramLayout;
    public final android.widget.ImageButton twitterLayout;

    protected com.torrebex.android.viewmodels.UserProfileViewModel mViewModel;

    /**
     * footerBar, homeLandingDescriptionWrapper and homeLandingLocationContainer are all
     * LinearLayouts, and the three social fields are all ImageButtons. Swapping arguments within
     * either group compiles and binds each field to the wrong view.
     */
    protected AbstractTrainerProfileActivityBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout footerBar
            , android.widget.ImageView avatarView
            , android.widget.LinearLayout homeLandingDescriptionWrapper
            , android.widget.LinearLayout homeLandingLocationContainer
            , android.widget.TextView fullNameView
            , android.widget.ImageButton facebookLayout
            , android.widget.ImageButton instagramLayout
            , android.widget.ImageButton twitterLayout) {
        super(bindingComponent, root, localFieldCount);
        this.footerBar = footerBar;
        this.avatarView = avatarView;
        this.homeLandingDescriptionWrapper = homeLandingDescriptionWrapper;
        this.homeLandingLocationContainer = homeLandingLocationContainer;
        this.fullNameView = fullNameView;
        this.facebookLayout = facebookLayout;
        this.instagramLayout = instagramLayout;
        this.twitterLayout = twitterLayout;
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.UserProfileViewModel value);
}
