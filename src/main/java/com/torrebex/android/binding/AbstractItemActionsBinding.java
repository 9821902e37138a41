/*
 * Base for a user-profile actions binding. It exposes the modify-item button text and the profile
 * text view and holds the UserProfileModel they describe. A subclass gets that model through
 * setItem.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.UserProfileModel;

public abstract class AbstractItemActionsBinding extends ViewDataBinding {
    @NonNull
    public final TextView modifyItemButton;
    @NonNull
    public final TextView myProfileText;
    // variables
    @Nullable
    protected UserProfileModel item;

    /**
     * Arguments are matched by position; of the six views, only modifyItemButton and myProfileText
     * are kept as fields.
     */
    protected AbstractItemActionsBinding(Object bindingComponent, View root, int localFieldCount
        , Button myYieaLoginButton
        , TextView modifyItemButton
        , ImageButton myYieaCloseButton
        , TextView myProfileText
        , LinearLayout myYieaMainLayout
        , TextView signInItemButton
        ) {
        super(bindingComponent, root, localFieldCount);
        this.modifyItemButton = modifyItemButton;
        this.myProfileText = myProfileText;
    }

    /**
     * Implemented by a subclass; a null model is allowed by the annotation.
     */
    public abstract void setItem(@Nullable UserProfileModel item);
}
