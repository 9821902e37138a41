/*
 * Binds a stat item, a circular seek bar with a value label, to one observable card model.
 * executeBindings turns the card's activity value into the seek bar progress, its subscribed flag
 * into the label's alpha, and its value text into the label text. Each is recomputed only when its
 * own bit, a new model or a full rebind is flagged. Nullable Integer and Boolean values are
 * unboxed with ViewDataBinding.safeUnbox, so a null model or null property gives progress 0, alpha
 * 0.5 and null text.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.ui.insights.ActivityCard;
import com.torrebex.android.samsung.R;

public class StatItemBinding extends CircularSeekBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * stat_title and info_button take slots 3 and 4; slots 0 to 2 are the root, seek bar and value
     * label, found by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.stat_title, 3);
        sViewsWithIds.put(R.id.info_button, 4);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;

    public StatItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private StatItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, used by setSeekModel as slot 0.
        super(bindingComponent, root, 1
            , (com.torrebex.android.ui.widgets.CircularSeekBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mSeekBar.setTag(null);
        this.mValueText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // 0x10 is in every mask of executeBindings, so it alone forces every view to refresh.
            mDirtyFlags = 0x10L;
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
        // Only variable ID 141 is accepted; others return false.
        switch(variableId) {
            case 141 :
                setSeekModel((ActivityCard) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setSeekModel(ActivityCard SeekModel) {
        // Moves the observer to the new card and marks bit 0x1, which all three property masks
        // include.
        updateRegistration(0, SeekModel);
        this.mSeekModel = SeekModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatItem((ActivityCard) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatItem(ActivityCard SeekModel, int fieldId) {
        // ID 0 marks the whole card. 195, 334 and 160 set 0x2, 0x4 and 0x8, which fall only in
        // masks 0x13, 0x15 and 0x19, so each refreshes just the progress, just the alpha or just
        // the text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 195) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 334) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 160) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int seekModelActivityValue = 0;
        java.lang.Integer seekModelActivityValueInteger = null;
        float pojoSubscribedMValueTextAndroidViewViewAlpha0f0f = 0;
        ActivityCard seekModel = mSeekModel;
        java.lang.String seekModelActivityValueText = null;
        java.lang.Boolean pojoSubscribed = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // For example, an activityValue of null unboxes to 0, so the seek bar is reset to zero
            // progress rather than failing.
            if ((dirtyFlags & 0x13L) != 0) {
                    if (seekModel != null) {
                        // read seekModel.activityValue
                        seekModelActivityValueInteger = seekModel.getActivityValue();
                    }
                    // read ViewDataBinding.safeUnbox(seekModel.activityValue)
                    seekModelActivityValue = ViewDataBinding.safeUnbox(seekModelActivityValueInteger);
            }
            // Subscribed cards show the label at full opacity and others at half; a null or false
            // subscribed value gives 0.5f.
            if ((dirtyFlags & 0x15L) != 0) {

                    if (seekModel != null) {
                        // read seekModel.subscribed
                        pojoSubscribed = seekModel.isSubscribed();
                    }
                    // read ViewDataBinding.safeUnbox(pojo.subscribed)
                    pojoSubscribedMValueTextAndroidViewViewAlpha0f0f = (ViewDataBinding.safeUnbox(pojoSubscribed))? 1.0f : 0.5f;
 

                if((dirtyFlags & 0x15L) != 0) {
                    if(ViewDataBinding.safeUnbox(pojoSubscribed)) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (seekModel != null) {
                        // read seekModel.activityValueText
                        seekModelActivityValueText = seekModel.getActivityValueText();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x13L) != 0) {
            // api target 1

            this.mSeekBar.setProgress(seekModelActivityValue);
        }
        // setAlpha exists only from API 11, hence the build SDK check around it.
        if ((dirtyFlags & 0x15L) != 0) {
            // api target 11

            if(ViewDataBinding.getBuildSdkInt() >= 11) {
                this.mValueText.setAlpha(pojoSubscribedMValueTextAndroidViewViewAlpha0f0f);
            }
        }
        // Text goes through TextViewBindingAdapter.setText, which receives null when there is no
        // model.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mValueText, seekModelActivityValueText);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): seekModel._all
        flag 1 (0x2L): seekModel.activityValue
        flag 2 (0x4L): seekModel.subscribed
        flag 3 (0x8L): seekModel.activityValueText
        flag 4 (0x10L): null
        flag 5 (0x20L): ViewDataBinding.safeUnbox(pojo.subscribed)
        flag 6 (0x40L): ViewDataBinding.safeUnbox(pojo.subscribed)
    flag mapping end*/
}
