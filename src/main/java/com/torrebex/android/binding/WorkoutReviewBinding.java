/*
 * Concrete data binding that pushes ProductDetailPresenter state into the views of a workout
 * review screen. setViewModel, or setVariable with id 79, stores the presenter and registers it as
 * observed object 0. Each property change the presenter reports arrives through onFieldChange, and
 * onChangeViewModel maps it to a single dirty bit. requestRebind later runs executeBindings, which
 * takes and clears the bits under the object lock. It calls only the getters whose masks are hit
 * and writes only the views those masks cover. Bit 0x1 (presenter replaced) and bit 0x800000
 * (invalidateAll) appear in every mask, so either one refreshes the whole screen.
 */
package com.torrebex.android.binding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.ProductDetailPresenter;
import com.torrebex.android.samsung.R;

/**
 * Fields such as mDownloadLayout, mWatchLayout, mGearLayout and mTitleText come from
 * ActivityBaseBinding and receive the views passed to super. This class holds the remaining bound
 * views as private fields.
 */
public class WorkoutReviewBinding extends com.torrebex.android.binding.ActivityBaseBinding  {

    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression to array slots 25 to 32. Views with
     * expressions take slots 0 to 24, which together give the 33 slots passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.workout_review_header, 25);
        sViewsWithIds.put(R.id.title_wrapper, 26);
        sViewsWithIds.put(R.id.extraBtns, 27);
        sViewsWithIds.put(R.id.transferCancelButton, 28);
        sViewsWithIds.put(R.id.workout_details_scrollview, 29);
        sViewsWithIds.put(R.id.workout_review_description_container, 30);
        sViewsWithIds.put(R.id.workout_review_fragment, 31);
        sViewsWithIds.put(R.id.workout_review_bottom_bar, 32);
    }
    /**
     * One bit per change source: 0x1 through 0x400000 for the presenter and its properties, and
     * 0x800000 for invalidateAll. It starts at -1, so hasPendingBindings is true until the
     * constructor's invalidateAll narrows it to 0x800000.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Bound views that the base class has no field for; executeBindings writes each of them.
     */
    private final Button mShareButton;
    private final Button mEditButton;
    private final Button mDeleteButton;
    private final Button mSaveButton;
    private final Button mTrimButton;
    private final Button mTagButton;
    private final Button mNotesButton;
    private final Button mTitleButton;
    private final View mDividerView;
    private final Button mLeftButton;
    private final Button mRightButton;
    private final ProgressBar mProgressBar;
    private final TextView mStatusText;
    private final ImageView mIconView;

    /**
     * mapBindings walks root and fills a 33-slot array with the tagged and id-listed views; the
     * private constructor then casts the slots and hands them out.
     */
    public WorkoutReviewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    /**
     * Each slot index ties a parameter or field to one place in the layout. A wrong index still
     * compiles, and fails at runtime with a ClassCastException or a mismatched view.
     */
    private WorkoutReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the single observed-object slot that setViewModel registers
        // with updateRegistration(0, ...).
        super(bindingComponent, root, 1, (LinearLayout) bindings[6], (LinearLayout) bindings[3],
                (LinearLayout) bindings[27], (ProgressBar) bindings[8], (RelativeLayout) bindings[26],
                (ImageButton) bindings[28], (LinearLayout) bindings[7], (ScrollView) bindings[29],
                (LinearLayout) bindings[32], (TextView) bindings[10], (TextView) bindings[11],
                (LinearLayout) bindings[30], (TextView) bindings[2], (FrameLayout) bindings[31],
                (RelativeLayout) bindings[25], (ImageView) bindings[1], (Button) bindings[12],
                (TextView) bindings[9]);
        // Clears the tag each expression-bound view carried so that mapBindings could find it,
        // leaving the view tag free for other code. The same is done for every bound view below.
        this.mDownloadLayout.setTag(null);
        this.mWatchLayout.setTag(null);
        this.mDownloadProgress.setTag(null);
        // Slot 0 is the root RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mShareButton = (Button) bindings[13];
        this.mShareButton.setTag(null);
        this.mEditButton = (Button) bindings[14];
        this.mEditButton.setTag(null);
        this.mDeleteButton = (Button) bindings[15];
        this.mDeleteButton.setTag(null);
        this.mSaveButton = (Button) bindings[16];
        this.mSaveButton.setTag(null);
        this.mTrimButton = (Button) bindings[17];
        this.mTrimButton.setTag(null);
        this.mTagButton = (Button) bindings[18];
        this.mTagButton.setTag(null);
        this.mNotesButton = (Button) bindings[19];
        this.mNotesButton.setTag(null);
        this.mTitleButton = (Button) bindings[20];
        this.mTitleButton.setTag(null);
        this.mDividerView = (View) bindings[21];
        this.mDividerView.setTag(null);
        this.mLeftButton = (Button) bindings[22];
        this.mLeftButton.setTag(null);
        this.mRightButton = (Button) bindings[23];
        this.mRightButton.setTag(null);
        this.mProgressBar = (ProgressBar) bindings[24];
        this.mProgressBar.setTag(null);
        this.mStatusText = (TextView) bindings[4];
        this.mStatusText.setTag(null);
        this.mIconView = (ImageView) bindings[5];
        this.mIconView.setTag(null);
        this.mGearLayout.setTag(null);
        this.mSubtitleText.setTag(null);
        this.mDescriptionText.setTag(null);
        this.mShortDescriptionText.setTag(null);
        this.mImageView.setTag(null);
        this.mStartWorkoutButton.setTag(null);
        this.mTitleText.setTag(null);
        // Links this binding to root so it can be found from the view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass. If that pass runs with no
        // presenter, visibility-bound buttons stay VISIBLE (0) and the texts become null. The
        // download and gear layouts turn INVISIBLE, the watch layout turns GONE, and the plain
        // watch icon is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800000L;
        }
        // Runs after the lock is released, so the lock is never held while a rebind is requested.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            if (79 == variableId) {
                setViewModel((ProductDetailPresenter) variable);
            }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ProductDetailPresenter ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        // The rebind is deferred, so several setter calls made before it runs are handled by a
        // single executeBindings pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ProductDetailPresenter) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the view model marks its own dirty bit.
    private boolean onChangeViewModel(ProductDetailPresenter ViewModel, int fieldId) {
        // Property id 0 sets the same bit as replacing the presenter, so it refreshes every view.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 167) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 349) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 52) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 335) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 352) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 291) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 156) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 264) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 158) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 364) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 230) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 213) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 369) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 224) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 274) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 208) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 136) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 103) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        // An unknown property id returns false, so no rebind is requested for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the pending bits and clears them under the lock. A change that
        // arrives while views are being written sets fresh bits and causes another pass instead of
        // being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works from one presenter even if setViewModel runs during
        // it.
        ProductDetailPresenter viewModel = mViewModel;
        Drawable watchDrawable = null;
        int notesButtonVisibility;
        int editButtonVisibility;
        int startButtonVisibility;
        int statusTextVisibility;
        int watchLayoutVisibility;
        int trimButtonVisibility;
        int resourceProgress;
        int shortDescriptionVisibility;
        int detailDescriptionVisibility;
        Spanned detailDescription;
        int downloadLayoutVisibility;
        String buttonText;
        int buttonVisibility;
        int deleteButtonVisibility;
        int gearLayoutVisibility;
        boolean watchLayoutClickable;
        int tagButtonVisibility;
        String titleText;
        String subTitle;
        String shortDescription;
        int shareButtonVisibility;
        String workoutImageUrl;
        int saveButtonVisibility;
        int leftButtonVisibility;
        int progressVisibility;

        // 0xffffff covers bits 0x1 through 0x800000, and every later mask lies inside it. When
        // none of these bits is set, the else branch supplies values and no view below is touched.
        if ((dirtyFlags & 0xffffffL) != 0) {
            // Each getter runs only when its mask is hit and a presenter exists. With no presenter
            // the value falls back to 0, which is View.VISIBLE, so presenter-controlled views stay
            // shown.
            if ((dirtyFlags & 0x840001L) != 0 && viewModel != null) {
                notesButtonVisibility = viewModel.getFreeTrialNotesVisibility();
            } else {
                notesButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x802001L) != 0 && viewModel != null) {
                editButtonVisibility = viewModel.getTodaysWorkoutVisibility();
            } else {
                editButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x810001L) != 0 && viewModel != null) {
                trimButtonVisibility = viewModel.getProgramButtonVisibility();
            } else {
                trimButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x800081L) != 0 && viewModel != null) {
                resourceProgress = viewModel.getResourceProgress();
            } else {
                resourceProgress = 0;
            }
            // The bundle and detail-hidden flags have no property bit of their own. Their two
            // visibilities therefore change only when the presenter is replaced, property 0 fires,
            // or invalidateAll runs.
            long descriptionFlags = dirtyFlags & 0x800001L;
            if (descriptionFlags != 0) {
                boolean bundle;
                boolean detailDescriptionHidden;
                if (viewModel != null) {
                    bundle = viewModel.isBundle();
                    detailDescriptionHidden = viewModel.isDetailDescriptionHidden();
                } else {
                    bundle = false;
                    detailDescriptionHidden = false;
                }
                if (descriptionFlags != 0) {
                    dirtyFlags |= bundle ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0x800001L) != 0) {
                    dirtyFlags |= detailDescriptionHidden ? 137438953472L : 68719476736L;
                }
                // Example: a bundle presenter hides the short description with GONE, otherwise it
                // is VISIBLE. With no presenter both flags are false and both descriptions show.
                shortDescriptionVisibility = bundle ? View.GONE : View.VISIBLE;
                detailDescriptionVisibility = detailDescriptionHidden ? View.GONE : View.VISIBLE;
            } else {
                shortDescriptionVisibility = 0;
                detailDescriptionVisibility = 0;
            }
            if ((dirtyFlags & 0x800401L) != 0 && viewModel != null) {
                detailDescription = viewModel.getDetailDescription();
            } else {
                detailDescription = null;
            }
            long downloadFlags = dirtyFlags & 0x800041L;
            if (downloadFlags != 0) {
                boolean downloadable = false;
                if (viewModel != null) {
                    downloadable = viewModel.getDownloadable();
                }
                if (downloadFlags != 0) {
                    dirtyFlags |= downloadable ? 34359738368L : 17179869184L;
                }
                // INVISIBLE rather than GONE keeps the download layout's space in the layout when
                // the workout cannot be downloaded.
                downloadLayoutVisibility = downloadable ? View.VISIBLE : View.INVISIBLE;
            } else {
                downloadLayoutVisibility = 0;
            }
            if ((dirtyFlags & 0x880001L) != 0 && viewModel != null) {
                buttonText = viewModel.getButtonText();
            } else {
                buttonText = null;
            }
            if ((dirtyFlags & 0x900001L) != 0 && viewModel != null) {
                buttonVisibility = viewModel.getButtonVisibility();
            } else {
                buttonVisibility = 0;
            }
            if ((dirtyFlags & 0x804001L) != 0 && viewModel != null) {
                deleteButtonVisibility = viewModel.getDeleteButtonVisibility();
            } else {
                deleteButtonVisibility = 0;
            }
            if ((dirtyFlags & 0xc00001L) != 0 && viewModel != null) {
                progressVisibility = viewModel.getProgressVisibility();
            } else {
                progressVisibility = 0;
            }
            long transferFlags = dirtyFlags & 0x800009L;
            if (transferFlags != 0) {
                boolean transferring = false;
                if (viewModel != null) {
                    transferring = viewModel.isTransferring();
                }
                if (transferFlags != 0) {
                    dirtyFlags |= transferring ? 536870912L : 268435456L;
                }
                // During a transfer the watch layout ignores taps and the gear layout shows. When
                // no transfer is running, or there is no presenter, the layout stays clickable and
                // the gear hidden.
                watchLayoutClickable = !transferring;
                gearLayoutVisibility = transferring ? View.VISIBLE : View.INVISIBLE;
            } else {
                gearLayoutVisibility = 0;
                watchLayoutClickable = false;
            }
            if ((dirtyFlags & 0x820001L) != 0 && viewModel != null) {
                tagButtonVisibility = viewModel.getTagButtonVisibility();
            } else {
                tagButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x800101L) != 0 && viewModel != null) {
                titleText = viewModel.getTitleText();
            } else {
                titleText = null;
            }
            if ((dirtyFlags & 0x800201L) != 0 && viewModel != null) {
                subTitle = viewModel.getSubTitle();
            } else {
                subTitle = null;
            }
            if ((dirtyFlags & 0x800005L) != 0 && viewModel != null) {
                shortDescription = viewModel.getShortDescription();
            } else {
                shortDescription = null;
            }
            if ((dirtyFlags & 0x801001L) != 0 && viewModel != null) {
                shareButtonVisibility = viewModel.getShareButtonVisibility();
            } else {
                shareButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x800003L) != 0 && viewModel != null) {
                workoutImageUrl = viewModel.getWorkoutImageUrl();
            } else {
                workoutImageUrl = null;
            }
            if ((dirtyFlags & 0xa00001L) != 0 && viewModel != null) {
                leftButtonVisibility = viewModel.getLeftButtonVisibility();
            } else {
                leftButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x808001L) != 0 && viewModel != null) {
                saveButtonVisibility = viewModel.getSaveButtonVisibility();
            } else {
                saveButtonVisibility = 0;
            }
            long watchFlags = dirtyFlags & 0x800021L;
            if (watchFlags != 0) {
                boolean watchConnected = false;
                if (viewModel != null) {
                    watchConnected = viewModel.isWatchConnected();
                }
                if (watchFlags != 0) {
                    if (watchConnected) {
                        dirtyFlags = dirtyFlags | 0x2000000L | 2147483648L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x1000000L | 1073741824L;
                    }
                }
                // A connected watch shows the selected icon and hides the status text with GONE.
                // Otherwise the plain icon and the text are shown.
                watchDrawable = getDrawableFromResource(this.mIconView,
                        watchConnected ? R.drawable.icon_watch_selected : R.drawable.icon_watch);
                statusTextVisibility = watchConnected ? View.GONE : View.VISIBLE;
            } else {
                statusTextVisibility = 0;
            }
            if ((dirtyFlags & 0x800801L) != 0 && viewModel != null) {
                startButtonVisibility = viewModel.getStartButtonVisibility();
            } else {
                startButtonVisibility = 0;
            }
            long watchVisibleFlags = dirtyFlags & 0x800011L;
            if (watchVisibleFlags != 0) {
                boolean watchVisible = false;
                if (viewModel != null) {
                    watchVisible = viewModel.isWatchVisible();
                }
                if (watchVisibleFlags != 0) {
                    dirtyFlags |= watchVisible ? 134217728L : 67108864L;
                }
                // GONE removes the watch layout from the layout entirely, unlike the INVISIBLE
                // used for the download and gear layouts.
                watchLayoutVisibility = watchVisible ? View.VISIBLE : View.GONE;
            } else {
                watchLayoutVisibility = 0;
            }
        } else {
            buttonText = null;
            watchDrawable = null;
            subTitle = null;
            detailDescription = null;
            shortDescription = null;
            workoutImageUrl = null;
            titleText = null;
            downloadLayoutVisibility = 0;
            watchLayoutClickable = false;
            gearLayoutVisibility = 0;
            shareButtonVisibility = 0;
            editButtonVisibility = 0;
            watchLayoutVisibility = 0;
            resourceProgress = 0;
            deleteButtonVisibility = 0;
            saveButtonVisibility = 0;
            trimButtonVisibility = 0;
            tagButtonVisibility = 0;
            notesButtonVisibility = 0;
            buttonVisibility = 0;
            leftButtonVisibility = 0;
            progressVisibility = 0;
            statusTextVisibility = 0;
            detailDescriptionVisibility = 0;
            shortDescriptionVisibility = 0;
            startButtonVisibility = 0;
        }
        // Each write uses the same mask as the read that produced its value, so a view is touched
        // only when its value was recomputed. If only one of the two masks were changed, a default
        // 0 or null would be pushed into the view.
        if ((dirtyFlags & 0x800041L) != 0) {
            this.mDownloadLayout.setVisibility(downloadLayoutVisibility);
        }
        if ((dirtyFlags & 0x800009L) != 0) {
            // Clickability and gear visibility come from the same transfer state and are written
            // together under bit 0x8.
            this.mWatchLayout.setClickable(watchLayoutClickable);
            this.mGearLayout.setVisibility(gearLayoutVisibility);
        }
        if ((dirtyFlags & 0x800011L) != 0) {
            this.mWatchLayout.setVisibility(watchLayoutVisibility);
        }
        if ((dirtyFlags & 0x800081L) != 0) {
            this.mDownloadProgress.setProgress(resourceProgress);
        }
        if ((dirtyFlags & 0x801001L) != 0) {
            this.mShareButton.setVisibility(shareButtonVisibility);
        }
        if ((dirtyFlags & 0x802001L) != 0) {
            this.mEditButton.setVisibility(editButtonVisibility);
        }
        if ((dirtyFlags & 0x804001L) != 0) {
            this.mDeleteButton.setVisibility(deleteButtonVisibility);
        }
        if ((dirtyFlags & 0x808001L) != 0) {
            this.mSaveButton.setVisibility(saveButtonVisibility);
        }
        if ((dirtyFlags & 0x810001L) != 0) {
            this.mTrimButton.setVisibility(trimButtonVisibility);
        }
        if ((dirtyFlags & 0x820001L) != 0) {
            this.mTagButton.setVisibility(tagButtonVisibility);
        }
        if ((dirtyFlags & 0x840001L) != 0) {
            this.mNotesButton.setVisibility(notesButtonVisibility);
        }
        if ((dirtyFlags & 0x880001L) != 0) {
            // The title button's text (bit 0x80000) and its visibility (bit 0x100000) come from
            // separate properties and refresh independently.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitleButton, buttonText);
        }
        if ((dirtyFlags & 0x900001L) != 0) {
            this.mTitleButton.setVisibility(buttonVisibility);
        }
        if ((dirtyFlags & 0xa00001L) != 0) {
            // The divider uses the left button's visibility value, so both appear or vanish
            // together.
            this.mDividerView.setVisibility(leftButtonVisibility);
            this.mLeftButton.setVisibility(leftButtonVisibility);
        }
        if ((dirtyFlags & 0xc00001L) != 0) {
            // The right button and the progress bar share one visibility value.
            this.mRightButton.setVisibility(progressVisibility);
            this.mProgressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x800021L) != 0) {
            this.mStatusText.setVisibility(statusTextVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIconView, watchDrawable);
        }
        if ((dirtyFlags & 0x800201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mSubtitleText, subTitle);
        }
        if ((dirtyFlags & 0x800401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mDescriptionText, detailDescription);
        }
        // Description visibilities use mask 0x800001, while their texts use 0x800401 and 0x800005,
        // so a text change leaves visibility unchanged.
        if ((dirtyFlags & 0x800001L) != 0) {
            this.mDescriptionText.setVisibility(detailDescriptionVisibility);
            this.mShortDescriptionText.setVisibility(shortDescriptionVisibility);
        }
        if ((dirtyFlags & 0x800005L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mShortDescriptionText, shortDescription);
        }
        if ((dirtyFlags & 0x800003L) != 0) {
            ImageView imageView = this.mImageView;
            // Passes the URL and two drawables from this layout's resources to
            // ImageBindingAdapter.loadImage. With no presenter the URL is null, and the adapter
            // decides what is shown.
            ImageBindingAdapter.loadImage(imageView, workoutImageUrl, ViewDataBinding.getDrawableFromResource(imageView, R.drawable.bg_free_format), ViewDataBinding.getDrawableFromResource(this.mImageView, R.drawable.bg_default_ph));
        }
        if ((dirtyFlags & 0x800801L) != 0) {
            this.mStartWorkoutButton.setVisibility(startButtonVisibility);
        }
        if ((dirtyFlags & 0x800101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitleText, titleText);
        }
    }

}
