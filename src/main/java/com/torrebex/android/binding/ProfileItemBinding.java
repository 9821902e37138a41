/*
 * Binds one trainer row. The item's full name, contact info and avatar URL fill two text views,
 * two content descriptions and a profile image, and two click targets forward to the item. The
 * item is observed through slot 0, so each property change sets one dirty bit, and executeBindings
 * rereads only the getters whose masks include that bit. Clicks go through ClickHandler instances
 * created once in the constructor with source ids 1 and 2. onClick dispatches on that id against
 * whatever item is current at tap time, so the listeners never need rebinding.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.generated.callback.ClickHandler;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.GymViewModel.TrainerItem;

public class ProfileItemBinding extends ProfileItemBindingBase implements ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * No view is found by id. All six slots come from mapBindings reading the layout itself.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.TextView subtitleText;
    @NonNull
    private final android.widget.Button actionButton;
    @NonNull
    private final android.widget.ImageView avatarImage;
    // listeners
    private final android.view.View.OnClickListener actionListener;
    /**
     * Both listeners are final and do not capture the item, which onClick reads at click time.
     */
    private final android.view.View.OnClickListener avatarListener;

    // dirty flag
    private  long dirtyFlags = -1L;

    private ProfileItemBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to the base class as profileImage. Slot 5 is the separate avatarImage kept
        // here.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.actionButton = (android.widget.Button) bindings[4];
        this.actionButton.setTag(null);
        this.avatarImage = (android.widget.ImageView) bindings[5];
        this.avatarImage.setTag(null);
        this.profileImage.setTag(null);
        setRootTag(root);
        // listeners
        this.actionListener = new ClickHandler(this, 1);
        this.avatarListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    public ProfileItemBinding(@Nullable DataBindingComponent bindingComponent,  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (62 == variableId) {
            setItem((TrainerItem) variable);
        }
        else {
            // Only variable id 62 is known, so any other id returns false.
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(@Nullable TrainerItem Item) {
        // Registering in slot 0 starts observing the new item and replaces the previous
        // registration, so change events from an old item stop reaching onItemChange.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChange((TrainerItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemChange(TrainerItem Item, int fieldId) {
        // Each field id sets its own bit: 140 gives 0x2 for the name, 332 gives 0x4 for the avatar
        // URL, and 116 gives 0x8 for the contact info. Field id 0 redoes every value through bit
        // 0x1.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 140: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 332: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 116: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String itemContactInfo = null;
        String itemFullName = null;
        String itemAvatarUrl = null;
        TrainerItem item = this.item;

        // 0x1f is every bit. For example, field 332 gives flags 0x4. Since 0x4 & 0x15 is nonzero,
        // only the avatar URL is reread and the image reloaded, while the name mask 0x13 and
        // contact mask 0x19 both give 0.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                    // With a null item all three strings stay null and are pushed to the views as
                    // null.
                    if (item != null) {
                        // read item.contactInfo
                        itemContactInfo = item.getContactInfo();
                    }
            }
            if ((dirtyFlags & 0x13L) != 0) {

                    if (item != null) {
                        // read item.fullName
                        itemFullName = item.getFullName();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (item != null) {
                        // read item.avatarUrl
                        itemAvatarUrl = item.getAvatarUrl();
                    }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, itemFullName);
            // The content descriptions are set only when the build SDK level is at least 4. The
            // name text itself is set regardless.
            if (getBuildSdkInt() >= 4) {
                this.avatarImage.setContentDescription(itemFullName);
                this.profileImage.setContentDescription(itemFullName);
            }
        }
        // Listeners are attached only on the invalidate bit 0x10, meaning once after construction
        // or after invalidateAll, because they do not depend on the item.
        if ((dirtyFlags & 0x10L) != 0) {

            this.actionButton.setOnClickListener(actionListener);
            this.avatarImage.setOnClickListener(avatarListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemContactInfo);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The same placeholder drawable is passed for both drawable arguments.
            ImageBindingAdapter.loadImage(this.profileImage, itemAvatarUrl, getDrawableFromResource(this.profileImage, R.drawable.common_ph_profile_picture), getDrawableFromResource(this.profileImage, R.drawable.common_ph_profile_picture), true);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        TrainerItem item = this.item;

        // A tap on the avatar (source 2) calls onMessageClicked, and a tap on the action button
        // (source 1) calls onAcceptClicked. With no item, the tap is ignored.
        switch(sourceId) {
            case 2: {
                // item != null
                if ((item != null)) {

                    item.onMessageClicked(callbackArg_0);
                }
                break;
            }
            case 1: {
                // item != null
                if ((item != null)) {

                    item.onAcceptClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
