/*
 * Binds a UserProfileViewModel to a trainer profile layout, filling the avatar, the name and four
 * text views, and showing each social row only when its id or handle is non-null. Setting the view
 * model, or a property change on it, ORs bits into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and rewrites only the views whose masks match.
 * Every mask holds both 0x1 and 0x400, so a new view model or a full invalidation reaches every
 * view. Each of bits 0x2 to 0x200 reaches one view. mDirtyFlags is only touched inside
 * synchronized(this).
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.UserProfileViewModel;
import com.torrebex.android.samsung.R;

public class TrainerProfileActivityBinding extends AbstractTrainerProfileActivityBinding {

    /**
     * No layouts are included, so mapBindings gets no include table.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These id-only views sit at slots 10 to 12 of the 13-slot array; the constructor casts slots
     * 0 to 9 itself and clears their tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.footer_bar, 10);
        sViewsWithIds.put(R.id.home_landing_description_wrapper, 11);
        sViewsWithIds.put(R.id.home_landing_location_container, 12);
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces this with 0x400.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.TextView firstTextView;
    private final android.widget.TextView secondTextView;
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.TextView thirdTextView;
    private final android.widget.TextView fourthTextView;

    public TrainerProfileActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills 13 slots, by binding tag or by the id table; the
        // private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TrainerProfileActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 means only the view model is observed, as slot 0. If a cast does not
        // match the layout's view type, construction throws ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[6]
            );
        // The tags only served mapBindings to find these views, so they are cleared once the views
        // are found.
        this.avatarView.setTag(null);
        this.fullNameView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstTextView = (android.widget.TextView) bindings[3];
        this.firstTextView.setTag(null);
        this.secondTextView = (android.widget.TextView) bindings[4];
        this.secondTextView.setTag(null);
        this.thirdTextView = (android.widget.TextView) bindings[8];
        this.thirdTextView.setTag(null);
        this.fourthTextView = (android.widget.TextView) bindings[9];
        this.fourthTextView.setTag(null);
        this.facebookLayout.setTag(null);
        this.instagramLayout.setTag(null);
        this.twitterLayout.setTag(null);
        // Tags root with this binding, so lookups of the binding from the root view return this
        // instance.
        setRootTag(root);
        // Schedules the first full bind; until executeBindings runs, the views keep their layout
        // defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is in every mask that executeBindings tests, so the next pass reads every
                // property and rewrites every view.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no included bindings, so only this binding's own flags decide.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 333 is the same id that setViewModel passes to notifyPropertyChanged; any other id
        // changes nothing and returns false.
        if (333 == variableId) {
            setViewModel((UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(UserProfileViewModel viewModel) {
        // Moves the slot-0 listener onto this view model, so its later property changes arrive
        // through onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel variable changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(333);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered field; a true result asks the binding to rebind.
                return onChangeViewModel((UserProfileViewModel) object, fieldId);
        }
        return false;
    }
    // field id 0 means any property changed; the others are single properties
    private boolean onChangeViewModel(UserProfileViewModel ViewModel, int fieldId) {
        // Each property id sets the one bit that executeBindings pairs with that property. 216
        // sets 0x2 for avatarUrl, 140 sets 0x4 for fullName, 188 sets 0x8 for clubName, 315 sets
        // 0x10 for subtitle, 263 sets 0x20 for facebookId, 205 sets 0x40 for twitterHandle, 14
        // sets 0x80 for instagramHandle, 365 sets 0x100 for specializationsText and 341 sets 0x200
        // for credentialsText. For example, id 188 sets 0x8, which matches only mask 0x409, so
        // only firstTextView is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 216) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 188) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 315) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 263) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 205) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 365) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 341) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // An unknown property id leaves the flags alone and returns false, so no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A change that lands while the views
        // are being written then sets fresh bits for another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals start as null, false or 0. With a null view model that gives null texts, a
        // null avatar url and GONE social rows.
        java.lang.String viewModelAvatarUrl = null;
        boolean viewModelFacebookId2 = false;
        java.lang.String viewModelCredentialsText = null;
        java.lang.String viewModelSubtitle = null;
        java.lang.String viewModelSpecializationsText = null;
        UserProfileViewModel viewModel = mViewModel;
        java.lang.String viewModelClubName = null;
        java.lang.String viewModelFullName = null;
        int viewModelFacebookIdViewVISIBLEViewGONE = 0;
        Object viewModelTwitterHandle = null;
        Object viewModelInstagramHandle = null;
        boolean viewModelTwitterHandle1 = false;
        Object viewModelFacebookId = null;
        int viewModelInstagramHandleViewVISIBLEViewGONE = 0;
        boolean viewModelInstagramHandle1 = false;
        int viewModelTwitterHandleViewVISIBLEViewGONE = 0;

        // 0x7ff covers bits 0x1 to 0x400, the bits that onChangeViewModel, setViewModel and
        // invalidateAll set.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // The Instagram row's mask joins the view model bit 0x1, its own bit 0x80 and the
            // full-invalidate bit 0x400.
            if ((dirtyFlags & 0x481L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.instagramHandle
                        viewModelInstagramHandle = viewModel.getInstagramHandle();
                    }


                    // read null != viewModel.instagramHandle
                    viewModelInstagramHandle1 = (viewModelInstagramHandle) != (null);

                if((dirtyFlags & 0x481L) != 0) {
                    if(viewModelInstagramHandle1) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read null != viewModel.instagramHandle ? View.VISIBLE : View.GONE
                    viewModelInstagramHandleViewVISIBLEViewGONE = ((viewModelInstagramHandle1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Reading a property only under its own mask means an unrelated property change skips
            // this getter.
            if ((dirtyFlags & 0x405L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.fullName
                        viewModelFullName = viewModel.getFullName();
                    }
            }
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.credentialsText
                        viewModelCredentialsText = viewModel.getCredentialsText();
                    }
            }
            if ((dirtyFlags & 0x441L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.twitterHandle
                        viewModelTwitterHandle = viewModel.getTwitterHandle();
                    }


                    // read null != viewModel.twitterHandle
                    viewModelTwitterHandle1 = (viewModelTwitterHandle) != (null);

                if((dirtyFlags & 0x441L) != 0) {
                    if(viewModelTwitterHandle1) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read null != viewModel.twitterHandle ? View.VISIBLE : View.GONE
                    viewModelTwitterHandleViewVISIBLEViewGONE = ((viewModelTwitterHandle1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x403L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatarUrl
                        viewModelAvatarUrl = viewModel.getAvatarUrl();
                    }
            }
            if ((dirtyFlags & 0x411L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
            }
            // A non-null facebookId, even an empty string, makes the row VISIBLE; null gives GONE,
            // which also drops the row's space from the layout.
            if ((dirtyFlags & 0x421L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.facebookId
                        viewModelFacebookId = viewModel.getFacebookId();
                    }


                    // read null != viewModel.facebookId
                    viewModelFacebookId2 = (viewModelFacebookId) != (null);

                if((dirtyFlags & 0x421L) != 0) {
                    if(viewModelFacebookId2) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read null != viewModel.facebookId ? View.VISIBLE : View.GONE
                    viewModelFacebookIdViewVISIBLEViewGONE = ((viewModelFacebookId2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x501L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.specializationsText
                        viewModelSpecializationsText = viewModel.getSpecializationsText();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.clubName
                        viewModelClubName = viewModel.getClubName();
                    }
            }
        }
        // This uses the same mask as the avatarUrl read, so a null url from a null view model
        // still reaches the loader.
        if ((dirtyFlags & 0x403L) != 0) {
            // Passes the avatar url together with the profile placeholder drawable taken from the
            // view's resources.
            ImageBindingAdapter.loadImage(this.avatarView, viewModelAvatarUrl, ViewDataBinding.getDrawableFromResource(this.avatarView, R.drawable.common_ph_profile_picture), null, true);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            // Each text view is written only when its own bit, 0x1 or 0x400 is set, using the
            // value read above under the same mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fullNameView, viewModelFullName);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstTextView, viewModelClubName);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondTextView, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdTextView, viewModelSpecializationsText);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fourthTextView, viewModelCredentialsText);
        }
        // Each row's visibility comes from its own null check above, so the three rows show or
        // hide independently.
        if ((dirtyFlags & 0x421L) != 0) {
            this.facebookLayout.setVisibility(viewModelFacebookIdViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            this.instagramLayout.setVisibility(viewModelInstagramHandleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            this.twitterLayout.setVisibility(viewModelTwitterHandleViewVISIBLEViewGONE);
        }
    }
    /* dirty flags
        0x1L: viewModel
        0x2L .. 0x200L: single properties of viewModel
        0x400L: everything
        0x800L .. 0x10000L: null checks of viewModel.facebookId, twitterHandle and instagramHandle
    */
}
