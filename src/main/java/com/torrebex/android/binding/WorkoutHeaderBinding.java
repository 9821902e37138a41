/*
 * Binds the workout header to an observable player state. Its paused flag switches one container
 * to INVISIBLE and reveals a button and a layout, and its GPS flag shows or hides the GPS
 * container and the expand button. Setters and change notifications OR bits into mDirtyFlags and
 * request a rebind. executeBindings snapshots and clears the bits, re-reads paused for any flagged
 * change and gpsEnabled only for a new model or a full rebind, then sets visibilities. The
 * ID-mapped frame layouts are only passed to the base class.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;

public class WorkoutHeaderBinding extends FooterBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The five frame layouts are found by ID into slots 6 to 10; slots 0 to 5 come from binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header_fragment, 6);
        sViewsWithIds.put(R.id.gps_fragment, 7);
        sViewsWithIds.put(R.id.stats_fragment, 8);
        sViewsWithIds.put(R.id.header_fragment_land, 9);
        sViewsWithIds.put(R.id.stats_fragment_land, 10);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.view.View gpsContainer;
    private final android.widget.ImageButton expandButton;

    public WorkoutHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // 11 slots: six tagged views and five ID-mapped frames.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WorkoutHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, used by setDetailModel as slot 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            );
        this.mContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.gpsContainer = (android.view.View) bindings[2];
        this.gpsContainer.setTag(null);
        this.expandButton = (android.widget.ImageButton) bindings[3];
        this.expandButton.setTag(null);
        this.mButton.setTag(null);
        this.mLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any left over data bindings and requests a new rebind
     * on the next frame.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is in both masks of executeBindings, so it alone re-reads paused and gpsEnabled.
            mDirtyFlags = 0x4L;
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
        // Only variable ID 85 is accepted; others return false.
        switch(variableId) {
            case 85 :
                setDetailModel((WorkoutPlayerState) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setDetailModel(WorkoutPlayerState DetailModel) {
        // Moves the observer to the new state and marks 0x1, which both masks include.
        updateRegistration(0, DetailModel);
        this.mDetailModel = DetailModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWorkoutHeader((WorkoutPlayerState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWorkoutHeader(WorkoutPlayerState DetailModel, int fieldId) {
        // ID 0 marks the whole state dirty. 218 sets 0x2, which is in mask 0x7 but not 0x5, so
        // such a change re-applies the paused visibilities while gpsEnabled is not re-read. A GPS
        // change therefore reaches the views only through ID 0, a new model or invalidateAll.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 218) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so notifications arriving during the pass set bits for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the state is null: paused and gpsEnabled false, giving a visible
        // container and a hidden button, layout, GPS container and expand button.
        int modelDetailPausedLayoutVISIBLEGONE = 0;
        int expandButtonViewVISIBLEGONE = 0;
        com.torrebex.android.viewmodels.WorkoutPlayerState modelDetail = mDetailModel;
        int modelDetailPausedButtonVISIBLEGONE = 0;
        boolean modelDetailPausedBoolean = false;
        boolean modelDetailGpsEnabled = false;
        int modelDetailPausedContainerINVISIBLEVISIBLE = 0;

        // Paused is re-read whenever any bit is set, because mask 0x7 covers every bit the setters
        // and notifications use.
        if ((dirtyFlags & 0x7L) != 0) {

                if (modelDetail != null) {
                    // read modelDetail.paused
                    modelDetailPausedBoolean = modelDetail.isPaused();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(modelDetailPausedBoolean) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                // read modelDetail.paused ? View.INVISIBLE : View.VISIBLE
                modelDetailPausedContainerINVISIBLEVISIBLE = ((modelDetailPausedBoolean) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read modelDetail.paused ? View.VISIBLE : View.GONE
                modelDetailPausedButtonVISIBLEGONE = ((modelDetailPausedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read modelDetail.paused ? View.VISIBLE : View.GONE
                modelDetailPausedLayoutVISIBLEGONE = ((modelDetailPausedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // gpsEnabled true shows both the GPS container and the expand button; false sets both
            // GONE.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (modelDetail != null) {
                        // read modelDetail.gpsEnabled
                        modelDetailGpsEnabled = modelDetail.isGpsEnabled();
                    }
                if((dirtyFlags & 0x5L) != 0) {
                    if(modelDetailGpsEnabled) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read modelDetail.gpsEnabled ? View.VISIBLE : View.GONE
                    expandButtonViewVISIBLEGONE = ((modelDetailGpsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            this.mContainer.setVisibility(modelDetailPausedContainerINVISIBLEVISIBLE);
            // For paused true, mContainer turns INVISIBLE, which keeps its space in the layout,
            // and mButton and mLayout become VISIBLE; for false the result is VISIBLE, GONE, GONE.
            this.mButton.setVisibility(modelDetailPausedLayoutVISIBLEGONE);
            this.mLayout.setVisibility(modelDetailPausedButtonVISIBLEGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            this.gpsContainer.setVisibility(expandButtonViewVISIBLEGONE);
            // gpsContainer and expandButton share one value, so they always appear or disappear
            // together.
            this.expandButton.setVisibility(expandButtonViewVISIBLEGONE);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): DetailModel._all
        flag 1 (0x2L): DetailModel.paused
        flag 2 (0x4L): null
        flag 3 (0x8L): modelDetail.paused ? View.INVISIBLE : View.VISIBLE
        flag 4 (0x10L): modelDetail.paused ? View.INVISIBLE : View.VISIBLE
        flag 5 (0x20L): modelDetail.paused ? View.VISIBLE : View.GONE
        flag 6 (0x40L): modelDetail.paused ? View.VISIBLE : View.GONE
        flag 7 (0x80L): modelDetail.gpsEnabled ? View.VISIBLE : View.GONE
        flag 8 (0x100L): modelDetail.gpsEnabled ? View.VISIBLE : View.GONE
    flag mapping end*/
}
