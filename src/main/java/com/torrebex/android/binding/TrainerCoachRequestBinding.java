/*
 * Binds a trainer row to a GymViewModel.TrainerItem. The item's full name fills a text view and
 * the avatar's content description, and its avatar URL is loaded into the image. The item is
 * observed through slot 0, so its property changes set dirty bits that let executeBindings refresh
 * only the name or only the avatar. Both buttons route to this class's onClick through
 * ClickHandler instances tagged 1 and 2, and onClick reads the current item when the click
 * happens.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.generated.callback.ClickHandler;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.GymViewModel;
import com.torrebex.android.samsung.R;

public class TrainerCoachRequestBinding extends BaseProfileBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No views are looked up by id alone, so there is no id map; all five slots are bound
        // views.
        sViewsWithIds = null;
    }

    // views
    private final LinearLayout mboundView0;
    private final TextView nameText;
    private final Button followButton;
    private final Button unfollowButton;
    // listeners
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;

    /**
     * Bits: 0x1 item, 0x2 item property 140, 0x4 item property 332, 0x8 full refresh. The
     * constructor's invalidateAll replaces this all-ones start with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TrainerCoachRequestBinding(DataBindingComponent bindingComponent,
                           View root
    ) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TrainerCoachRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.followButton = (android.widget.Button) bindings[3];
        this.followButton.setTag(null);
        this.unfollowButton = (android.widget.Button) bindings[4];
        this.unfollowButton.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new ClickHandler(this, 2);
        mCallback4 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 passes every mask in executeBindings and is the only bit that installs the click
            // listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, so the caller learns the variable does not belong to this
        // layout.
        if (62 == variableId) {
            setItem((GymViewModel.TrainerItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(GymViewModel.TrainerItem Item) {
        // Moves observation slot 0 to the new item, so its property changes reach onFieldChange
        // and the old item's changes no longer do.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((GymViewModel.TrainerItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(GymViewModel.TrainerItem Item, int fieldId) {
        // Field id 0 sets the item bit and refreshes both name and avatar. Property 140 sets 0x2,
        // which passes only the 0xb mask (name and description). Property 332 sets 0x4, which
        // passes only the 0xd mask (avatar). Other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 332) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change arriving during this pass
            // triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String itemAvatarUrl = null;
        java.lang.String itemFullName = null;
        GymViewModel.TrainerItem Item = this.item;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd means the item bit, property 332 or a full refresh; 0xb below means the item
            // bit, property 140 or a full refresh.
            if ((dirtyFlags & 0xdL) != 0) {
                if (Item != null) {
                    // read item.avatarUrl
                    itemAvatarUrl = Item.getAvatarUrl();
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (Item != null) {
                    // read item.fullName
                    itemFullName = Item.getFullName();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.nameText, itemFullName);
            // setContentDescription needs API level 4, hence the guard; the description mirrors
            // the name shown in nameText.
            if (getBuildSdkInt() >= 4) {
                this.avatarImage.setContentDescription(itemFullName);
            }
        }
        // Listeners are installed only on a full refresh; they look up this.item when clicked, so
        // replacing the item needs no reinstall.
        if ((dirtyFlags & 0x8L) != 0) {

            this.followButton.setOnClickListener(mCallback4);
            this.unfollowButton.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With a null item the URL is null. The same placeholder drawable is passed for both
            // drawable arguments.
            ImageBindingAdapter.setImageUrl(this.avatarImage, itemAvatarUrl, getDrawableFromResource(avatarImage, R.drawable.common_ph_profile_picture), getDrawableFromResource(avatarImage, R.drawable.common_ph_profile_picture), java.lang.Boolean.valueOf(true));
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg0) {
        GymViewModel.TrainerItem item = this.item;
        boolean itemJavaLangObjectNull = false;


        // A click while no item is set does nothing.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {
            // Source 1 comes from followButton and source 2 from unfollowButton, matching the
            // ClickHandler ids given in the constructor.
            switch (sourceId) {
                case 1: {
                    // trainer item accept click
                    item.onAcceptClicked(callbackArg0);
                    break;
                }
                case 2: {
                    // trainer item cancel click
                    item.onCancelClicked(callbackArg0);
                    break;
                }
            }
        }
    }
}
