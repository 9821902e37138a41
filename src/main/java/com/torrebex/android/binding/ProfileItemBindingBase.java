package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of a connected trainer row (trainer_coach_connected): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ProfileItemBindingBase extends ViewDataBinding {

    public final android.widget.ImageView profileImage;

    protected com.torrebex.android.viewmodels.GymViewModel.TrainerItem item;

    protected ProfileItemBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView profileImage) {
        super(bindingComponent, root, localFieldCount);
        this.profileImage = profileImage;
    }
}
