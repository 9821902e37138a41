/*
 * Binds one MyWorkoutsViewModel.ProfileModel to a workout cell layout: the item's values set text,
 * images, visibility, enabled state and click handlers on the cell's views. setItem registers the
 * item as an observed object in slot 0, marks it dirty and asks for a rebind. Each later property
 * change arrives through onFieldChange, and onItemChanged turns it into a single bit in
 * mDirtyFlags. executeBindings then takes and clears those bits under a lock, recomputes only the
 * values whose masks match, and writes only the views guarded by the same masks. The eight nested
 * listener classes forward clicks on the bound views to the item's matching handler methods.
 */
package com.torrebex.android.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.MyWorkoutsViewModel;

/**
 * Most bound views are fields inherited from ResultsBinding and are passed to its constructor;
 * mRootView, mLabel, mSubtitle and mIcon2 are held only in this class.
 */
public class WorkoutCellBinding extends ResultsBinding {

    /**
     * With no included layouts, mapBindings has no nested bindings to resolve for this cell.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // my_workouts_cell_text is located by its id rather than by a binding tag, so this entry
        // places it in slot 17 of the bindings array, which the constructor passes up as a
        // RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.my_workouts_cell_text, 17);
    }

    /**
     * Each listener is created lazily on the first bind with a non-null item and is then reused,
     * so later rebinds only swap the item it forwards to.
     */
    private ExpiredFooterClickListener mExpiredFooterClickListener;
    private FavoriteClickListener mFavoriteClickListener;
    private PrimaryClickListener mPrimaryClickListener;
    private ActionClickListener mActionClickListener;
    private SecondaryClickListener mSecondaryClickListener;
    private CellClickListener mCellClickListener;
    private CloseClickListener mCloseClickListener;
    private FooterClickListener mFooterClickListener;

    /**
     * Bits 0x1 (whole item) through 0x20000 each stand for one observed item property, and 0x40000
     * is the invalidate-all bit; every executeBindings mask includes 0x40000. The starting value
     * -1 reports pending work until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout mRootView;
    private final TextView mLabel;
    private final TextView mSubtitle;
    private final ImageView mIcon2;

    public WorkoutCellBinding(DataBindingComponent bindingComponent, View root) {
        // The root is mapped into 18 slots, and the private constructor reads the views from them
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private WorkoutCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 goes up with the views; only local field slot 0, the item, is ever
        // registered here.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[11]
                , (Button) bindings[8]
                , (Button) bindings[7]
                , (ImageView) bindings[3]
                , (ProgressBar) bindings[15]
                , (Button) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (RelativeLayout) bindings[17]
                , (TextView) bindings[2]
                , (ImageView) bindings[1]
                , (Button) bindings[6]
                , (ImageButton) bindings[16]
                , (LinearLayout) bindings[14]
        );
        // Clears the tags that mapBindings used to find each bound view, leaving those views with
        // no tag.
        this.mContainer.setTag(null);
        this.mPrimaryButton.setTag(null);
        this.mSecondaryButton.setTag(null);
        this.mIcon.setTag(null);
        this.mProgress.setTag(null);
        this.mActionButton.setTag(null);
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        this.mLabel = (TextView) bindings[10];
        this.mLabel.setTag(null);
        this.mSubtitle = (TextView) bindings[12];
        this.mSubtitle.setTag(null);
        this.mIcon2 = (ImageView) bindings[13];
        this.mIcon2.setTag(null);
        this.mTitleText.setTag(null);
        this.mSubtitleText.setTag(null);
        this.mCaptionText.setTag(null);
        this.mThumbnail.setTag(null);
        this.mFooterButton.setTag(null);
        this.mCloseButton.setTag(null);
        this.mBottomBar.setTag(null);
        // Tags the root so the binding can later be looked up from its view.
        setRootTag(root);
        // Schedules the first full bind; until setItem runs, mViewModel is null and every value
        // falls back to its default.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 106 is accepted, and it must hold a ProfileModel or the cast throws;
        // any other id returns false so the caller knows nothing was set.
        if (106 == variableId) {
            setItem((MyWorkoutsViewModel.ProfileModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(MyWorkoutsViewModel.ProfileModel item) {
        // Registering the item in slot 0 is what routes its property-change callbacks to
        // onFieldChange case 0. Passing a new item moves the registration to it.
        updateRegistration(0, item);
        this.mViewModel = item;
        // Setting bit 0x1 makes every mask in executeBindings match, so a new item rebinds all
        // views.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(106);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and reset under the lock, so a change that arrives during this
            // pass sets fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MyWorkoutsViewModel.ProfileModel viewModel = mViewModel;
        CellClickListener cellClickListener;
        boolean cellClickable;
        boolean expired;
        FavoriteClickListener favoriteClickListener;
        PrimaryClickListener primaryClickListener;
        ActionClickListener actionClickListener;
        SecondaryClickListener secondaryClickListener;
        CloseClickListener closeClickListener;
        boolean notShowingDetails;
        Drawable watchDrawable;
        String title;
        Drawable footerBackground;
        int iconVisibility;
        int closeButtonVisibility;
        int bottomBarVisibility;
        String subtitle;
        int footerVisibility;
        boolean primaryEnabled;
        String footerText;
        String imageUrl;
        int progress;
        int subtitleVisibility;
        int primaryVisibility;
        int labelVisibility;
        int secondaryVisibility;
        Drawable favoriteDrawable;
        String caption;

        // 0x7ffff covers bits 0x1 through 0x40000. Each value below is read only when its mask
        // matches; otherwise it gets a default that is never written, because each view update
        // further down is guarded by the same mask.
        if ((dirtyFlags & 0x7ffffL) != 0L) {
            // The close button stays GONE unless details are showing, or unless the only mask that
            // matched is the one for showing details.
            closeButtonVisibility = View.GONE;
            if ((dirtyFlags & 0x44001L) != 0L) {
                boolean collapsed;
                // With no item, the cell gets no listener and collapsed reads as false, which
                // hides the bottom bar and leaves the cell clickable.
                if (viewModel != null) {
                    collapsed = viewModel.isCollapsed();
                    if (mCellClickListener == null) {
                        mCellClickListener = new CellClickListener();
                    }
                    cellClickListener = mCellClickListener.setItem(viewModel);
                } else {
                    collapsed = false;
                    cellClickListener = null;
                }
                dirtyFlags |= collapsed ? 0x40000000L : 0x20000000L;
                // A collapsed item shows the bottom bar and turns off the cell's click handling.
                bottomBarVisibility = collapsed ? View.VISIBLE : View.GONE;
                cellClickable = !collapsed;
            } else {
                cellClickable = false;
                cellClickListener = null;
                bottomBarVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x40041L) != 0L && viewModel != null) {
                subtitle = viewModel.getSubtitle();
            } else {
                subtitle = null;
            }
            if ((dirtyFlags & 0x40081L) != 0L) {
                if (viewModel != null) {
                    expired = viewModel.isExpired();
                } else {
                    expired = false;
                }
                if (expired) {
                    // Of these, only 0x400000000 (expired) and 0x200000000 (not expired) are read
                    // later, to pick which footer listener to attach.
                    dirtyFlags |= 0x1000000L | 0x400000000L;
                } else {
                    dirtyFlags |= 0x800000L | 0x200000000L;
                }
                // The footer button's background switches between the expired and normal pill
                // drawables.
                footerBackground = expired
                        ? ViewDataBinding.getDrawableFromResource(this.mFooterButton, R.drawable.button_primary_pill_expired)
                        : ViewDataBinding.getDrawableFromResource(this.mFooterButton, R.drawable.button_primary_pill);
            } else {
                footerBackground = null;
                expired = false;
            }
            // All five button listeners are rebuilt only when the whole item changed (0x1) or
            // everything was invalidated. A single property change never touches them, because no
            // property bit is in 0x40001.
            if ((dirtyFlags & 0x40001L) != 0L && viewModel != null) {
                if (mFavoriteClickListener == null) {
                    mFavoriteClickListener = new FavoriteClickListener();
                }
                favoriteClickListener = mFavoriteClickListener.setItem(viewModel);
                if (mPrimaryClickListener == null) {
                    mPrimaryClickListener = new PrimaryClickListener();
                }
                primaryClickListener = mPrimaryClickListener.setItem(viewModel);
                if (mActionClickListener == null) {
                    mActionClickListener = new ActionClickListener();
                }
                actionClickListener = mActionClickListener.setItem(viewModel);
                if (mSecondaryClickListener == null) {
                    mSecondaryClickListener = new SecondaryClickListener();
                }
                secondaryClickListener = mSecondaryClickListener.setItem(viewModel);
                if (mCloseClickListener == null) {
                    mCloseClickListener = new CloseClickListener();
                }
                closeClickListener = mCloseClickListener.setItem(viewModel);
            } else {
                favoriteClickListener = null;
                secondaryClickListener = null;
                closeClickListener = null;
                primaryClickListener = null;
                actionClickListener = null;
            }
            if ((dirtyFlags & 0x40201L) != 0L) {
                boolean available;
                if (viewModel != null) {
                    available = viewModel.isAvailable();
                } else {
                    available = false;
                }
                dirtyFlags |= available ? 0x10000000L : 0x8000000L;
                // An unavailable item removes the footer button from layout entirely.
                footerVisibility = available ? View.VISIBLE : View.GONE;
            } else {
                footerVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x40801L) != 0L && viewModel != null) {
                primaryEnabled = viewModel.isPrimaryEnabled();
            } else {
                primaryEnabled = false;
            }
            if ((dirtyFlags & 0x40003L) != 0L && viewModel != null) {
                caption = viewModel.getCaption();
            } else {
                caption = null;
            }
            if ((dirtyFlags & 0x40101L) != 0L && viewModel != null) {
                footerText = viewModel.getFooterText();
            } else {
                footerText = null;
            }
            if ((dirtyFlags & 0x40009L) != 0L) {
                boolean favorite;
                if (viewModel != null) {
                    favorite = viewModel.isFavorite();
                } else {
                    favorite = false;
                }
                dirtyFlags |= favorite ? 0x400000000000L : 0x200000000000L;
                favoriteDrawable = ViewDataBinding.getDrawableFromResource(this.mIcon,
                        favorite ? R.drawable.icon_favorite_selected
                        : R.drawable.icon_favorite_unselected);
            } else {
                favoriteDrawable = null;
            }
            if ((dirtyFlags & 0x40011L) != 0L) {
                boolean hasIcon;
                if (viewModel != null) {
                    hasIcon = viewModel.hasIcon();
                } else {
                    hasIcon = false;
                }
                dirtyFlags |= hasIcon ? 0x10000000000L : 0x8000000000L;
                // INVISIBLE rather than GONE keeps the favorite icon's space in the layout when
                // the item has no icon.
                iconVisibility = hasIcon ? View.VISIBLE : View.INVISIBLE;
            } else {
                iconVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x40005L) != 0L && viewModel != null) {
                imageUrl = viewModel.getImageUrl();
            } else {
                imageUrl = null;
            }
            // Bit 0x20000 (field id 291) refreshes only the progress bar; with no item, progress
            // drops to 0.
            if ((dirtyFlags & 0x60001L) != 0L && viewModel != null) {
                progress = viewModel.getProgress();
            } else {
                progress = 0;
            }
            if ((dirtyFlags & 0x50001L) != 0L) {
                boolean watched;
                if (viewModel != null) {
                    watched = viewModel.isWatched();
                } else {
                    watched = false;
                }
                if (watched) {
                    dirtyFlags |= 0x1000000000L | 0x40000000000L;
                } else {
                    dirtyFlags |= 0x800000000L | 0x20000000000L;
                }
                // A watched item hides mSubtitle and switches mIcon2 to the selected watch
                // drawable; unwatched shows mSubtitle with the plain icon.
                subtitleVisibility = watched ? View.GONE : View.VISIBLE;
                watchDrawable = ViewDataBinding.getDrawableFromResource(this.mIcon2,
                        watched ? R.drawable.icon_watch_selected
                        : R.drawable.icon_watch);
            } else {
                watchDrawable = null;
                subtitleVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x40021L) != 0L && viewModel != null) {
                title = viewModel.getTitle();
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x40401L) != 0L) {
                boolean secondaryShown;
                if (viewModel != null) {
                    secondaryShown = viewModel.isSecondaryShown();
                } else {
                    secondaryShown = false;
                }
                dirtyFlags |= secondaryShown ? 0x100000000L : 0x80000000L;
                secondaryVisibility = secondaryShown ? View.VISIBLE : View.GONE;
            } else {
                secondaryVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x41001L) != 0L) {
                boolean primaryShown;
                if (viewModel != null) {
                    primaryShown = viewModel.isPrimaryShown();
                } else {
                    primaryShown = false;
                }
                dirtyFlags |= primaryShown ? 0x100000L : 0x80000L;
                primaryVisibility = primaryShown ? View.VISIBLE : View.GONE;
            } else {
                primaryVisibility = View.VISIBLE;
            }
            // Bit 0x2000 (field id 20) drives the label and the close button. Bit 0x8000 (field id
            // 52) is also in this mask only so that notShowingDetails, and with it the container's
            // visibility, gets recomputed.
            if ((dirtyFlags & 0x4a001L) != 0L) {
                boolean showingDetails;
                if (viewModel != null) {
                    showingDetails = viewModel.isShowingDetails();
                } else {
                    showingDetails = false;
                }
                if ((dirtyFlags & 0x42001L) != 0L) {
                    if (showingDetails) {
                        dirtyFlags |= 0x4000000L | 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000L | 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x42001L) != 0L) {
                    // While details are showing, the label and close button are visible; otherwise
                    // the label is INVISIBLE and the close button keeps GONE from the start of the
                    // pass.
                    labelVisibility = showingDetails ? View.VISIBLE : View.INVISIBLE;
                    if (showingDetails) {
                        closeButtonVisibility = View.VISIBLE;
                    }
                } else {
                    // Reached only when bit 0x8000 alone triggered this block; these values are
                    // not written, because the label and close-button updates require 0x42001.
                    closeButtonVisibility = View.VISIBLE;
                    labelVisibility = View.VISIBLE;
                }
                notShowingDetails = !showingDetails;
                // Bit 0x100000000000 is set only when details are not showing, and it gates the
                // later isSelectable read.
                dirtyFlags |= notShowingDetails ? 0x100000000000L : 0x80000000000L;
            } else {
                notShowingDetails = false;
                labelVisibility = View.VISIBLE;
                closeButtonVisibility = View.VISIBLE;
            }
        } else {
            primaryVisibility = View.VISIBLE;
            bottomBarVisibility = View.VISIBLE;
            cellClickable = false;
            cellClickListener = null;
            favoriteClickListener = null;
            primaryEnabled = false;
            secondaryClickListener = null;
            closeClickListener = null;
            secondaryVisibility = View.VISIBLE;
            favoriteDrawable = null;
            primaryClickListener = null;
            actionClickListener = null;
            expired = false;
            notShowingDetails = false;
            iconVisibility = View.VISIBLE;
            progress = 0;
            labelVisibility = View.VISIBLE;
            closeButtonVisibility = View.VISIBLE;
            subtitleVisibility = View.VISIBLE;
            watchDrawable = null;
            title = null;
            subtitle = null;
            caption = null;
            imageUrl = null;
            footerBackground = null;
            footerText = null;
            footerVisibility = View.VISIBLE;
        }

        ExpiredFooterClickListener expiredFooterClickListener;
        // This listener is built only when the item is expired; in any other pass it stays null.
        if ((dirtyFlags & 0x400000000L) != 0L && viewModel != null) {
            if (mExpiredFooterClickListener == null) {
                mExpiredFooterClickListener = new ExpiredFooterClickListener();
            }
            expiredFooterClickListener = mExpiredFooterClickListener.setItem(viewModel);
        } else {
            expiredFooterClickListener = null;
        }
        boolean selectable;
        // With details showing, or no item, selectable stays false without asking the item.
        if ((dirtyFlags & 0x100000000000L) != 0L && viewModel != null) {
            selectable = viewModel.isSelectable();
        } else {
            selectable = false;
        }
        View.OnClickListener footerClickListener;
        // Bit 0x200000000 is set only for a non-expired item. For an expired one,
        // footerClickListener starts as null and is replaced by the expired handler just below.
        if ((dirtyFlags & 0x200000000L) != 0L && viewModel != null) {
            if (mFooterClickListener == null) {
                mFooterClickListener = new FooterClickListener();
            }
            footerClickListener = mFooterClickListener.setItem(viewModel);
        } else {
            footerClickListener = null;
        }
        // An expired item routes footer clicks to its own handler
        if ((dirtyFlags & 0x40081L) != 0L) {
            if (expired) {
                footerClickListener = expiredFooterClickListener;
            }
        } else {
            footerClickListener = null;
        }
        int containerVisibility;
        // Worked cases: details hidden and selectable gives VISIBLE; details hidden and not
        // selectable gives INVISIBLE; details showing forces selectable to false, so INVISIBLE.
        if ((dirtyFlags & 0x4a001L) != 0L) {
            if (!notShowingDetails) {
                selectable = false;
            }
            dirtyFlags |= selectable ? 0x400000L : 0x200000L;
            containerVisibility = !selectable ? View.INVISIBLE : View.VISIBLE;
        } else {
            containerVisibility = View.VISIBLE;
        }

        if ((dirtyFlags & 0x4a001L) != 0L) {
            this.mContainer.setVisibility(containerVisibility);
        }
        if ((dirtyFlags & 0x44001L) != 0L) {
            // This adapter sets the listener and the clickable flag together, so a collapsed cell
            // loses both.
            ViewBindingAdapter.setOnClick(this.mContainer, cellClickListener, cellClickable);
            this.mBottomBar.setVisibility(bottomBarVisibility);
        }
        if ((dirtyFlags & 0x40001L) != 0L) {
            // These may be null when no item is bound, which removes any earlier handler from the
            // views.
            this.mPrimaryButton.setOnClickListener(primaryClickListener);
            this.mSecondaryButton.setOnClickListener(secondaryClickListener);
            this.mIcon.setOnClickListener(favoriteClickListener);
            this.mActionButton.setOnClickListener(actionClickListener);
            this.mCloseButton.setOnClickListener(closeClickListener);
        }
        if ((dirtyFlags & 0x40801L) != 0L) {
            this.mPrimaryButton.setEnabled(primaryEnabled);
        }
        if ((dirtyFlags & 0x41001L) != 0L) {
            this.mPrimaryButton.setVisibility(primaryVisibility);
        }
        if ((dirtyFlags & 0x40401L) != 0L) {
            this.mSecondaryButton.setVisibility(secondaryVisibility);
        }
        if ((dirtyFlags & 0x40009L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.mIcon, favoriteDrawable);
        }
        if ((dirtyFlags & 0x40011L) != 0L) {
            this.mIcon.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x60001L) != 0L) {
            // The progress bar receives the item's value unchanged; any clamping is left to
            // ProgressBar.
            this.mProgress.setProgress(progress);
        }
        if ((dirtyFlags & 0x42001L) != 0L) {
            this.mLabel.setVisibility(labelVisibility);
            this.mCloseButton.setVisibility(closeButtonVisibility);
        }
        if ((dirtyFlags & 0x50001L) != 0L) {
            this.mSubtitle.setVisibility(subtitleVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.mIcon2, watchDrawable);
        }
        if ((dirtyFlags & 0x40021L) != 0L) {
            TextViewBindingAdapter.setText(this.mTitleText, title);
        }
        if ((dirtyFlags & 0x40041L) != 0L) {
            TextViewBindingAdapter.setText(this.mSubtitleText, subtitle);
        }
        // Example: field id 156 sets bit 0x2, so only this block and the shared outer check match;
        // the caption text and the thumbnail's description are updated, and no other view is
        // touched.
        if ((dirtyFlags & 0x40003L) != 0L) {
            TextViewBindingAdapter.setText(this.mCaptionText, caption);
            // Content descriptions are set only when the build SDK level is 4 or higher.
            if (getBuildSdkInt() >= 4) {
                this.mThumbnail.setContentDescription(caption);
            }
        }
        if ((dirtyFlags & 0x40005L) != 0L) {
            ImageView thumbnail = this.mThumbnail;
            // Two resource drawables go along with the URL, which is null when no item is bound.
            ImageBindingAdapter.loadImage(thumbnail, imageUrl,
                    ViewDataBinding.getDrawableFromResource(thumbnail, R.drawable.bg_free_format),
                    ViewDataBinding.getDrawableFromResource(this.mThumbnail, R.drawable.bg_default_ph));
        }
        if ((dirtyFlags & 0x40081L) != 0L) {
            // The background and the listener are set together, so an expired item always gets its
            // pill drawable and its expired handler in the same pass.
            ViewBindingAdapter.setBackground(this.mFooterButton, footerBackground);
            this.mFooterButton.setOnClickListener(footerClickListener);
        }
        if ((dirtyFlags & 0x40101L) != 0L) {
            TextViewBindingAdapter.setText(this.mFooterButton, footerText);
        }
        if ((dirtyFlags & 0x40201L) != 0L) {
            this.mFooterButton.setVisibility(footerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the starting -1 and the 0x40000 from invalidateAll, counts as
        // pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only the invalidate bit is stored; because every mask includes 0x40000, the next
                // pass recomputes and rewrites every view.
                mDirtyFlags = 0x40000L;
        }
        requestRebind();
    }

    // Listener Stub Implementations
    public static class FooterClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public FooterClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            // Returning null for a null item lets the caller attach no listener at all instead of
            // one that would forward to nothing.
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the click and the clicked view to the item; item must be set before a click
            // arrives.
            this.item.onFooterClick(arg0);
        }
    }
    /**
     * Attached to mCloseButton; it forwards to the item's close handler.
     */
    public static class CloseClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public CloseClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onCloseClick(arg0);
        }
    }
    /**
     * Attached to mContainer together with its clickable flag; it forwards to the item's cell
     * handler.
     */
    public static class CellClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public CellClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onCellClick(arg0);
        }
    }
    /**
     * Attached to mSecondaryButton.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public SecondaryClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onSecondaryClick(arg0);
        }
    }
    /**
     * Attached to mActionButton.
     */
    public static class ActionClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public ActionClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onActionClick(arg0);
        }
    }
    /**
     * Attached to mPrimaryButton, whose enabled state and visibility are bound separately.
     */
    public static class PrimaryClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public PrimaryClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onPrimaryClick(arg0);
        }
    }
    /**
     * Attached to the favorite icon mIcon, whose drawable reflects the favorite state.
     */
    public static class FavoriteClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public WorkoutCellBinding.FavoriteClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onFavoriteClick(arg0);
        }
    }
    /**
     * Replaces the normal footer listener on mFooterButton while the item is expired.
     */
    public static class ExpiredFooterClickListener implements View.OnClickListener {
        private MyWorkoutsViewModel.ProfileModel item;

        public ExpiredFooterClickListener setItem(MyWorkoutsViewModel.ProfileModel item) {
            this.item = item;
            return item == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.item.onExpiredFooterClick(arg0);
        }
    }

    // Maps the item's bindable property ids to dirty flag bits
    private boolean onItemChanged(MyWorkoutsViewModel.ProfileModel item, int fieldId) {
        // Field id 0 stands for the whole item, so it marks everything item-related. Each other
        // listed id sets one bit, such as 156 giving 0x2 for the caption. Returning true tells the
        // caller a rebind is needed; unknown ids return false and change nothing.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 156) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 233) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 301) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 317) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 155) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 162) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 231) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 338) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized (this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 128) {
            synchronized (this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 246) {
            synchronized (this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized (this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 349) {
            synchronized (this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 52) {
            synchronized (this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 335) {
            synchronized (this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 291) {
            synchronized (this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the item registered in setItem, is the only observed object; changes from any
        // other slot are ignored.
        switch (localFieldId) {
        case 0 :
            return onItemChanged((MyWorkoutsViewModel.ProfileModel) object, fieldId);
        }
        return false;
    }

}
