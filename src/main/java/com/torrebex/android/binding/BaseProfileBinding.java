package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of a trainer coaching request row (trainer_coach_request): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BaseProfileBinding extends ViewDataBinding {

    public final android.widget.ImageView avatarImage;

    protected com.torrebex.android.viewmodels.GymViewModel.TrainerItem item;

    protected BaseProfileBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView avatarImage) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
    }
}
