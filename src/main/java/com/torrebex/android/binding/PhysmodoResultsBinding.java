/*
 * Binds the plan results screen to one observable page model. Whether the model has workouts
 * toggles three containers between two states, and the plan name is handed to ImageBindingAdapter
 * for the image view. Six text views get fixed strings from resources through TextBinder, and only
 * on a full rebind. Setters and change notifications OR bits into mDirtyFlags and request a
 * rebind; executeBindings snapshots the bits, reads only the properties whose masks match, then
 * applies them. Bit 0x8 marks a full rebind and is part of every mask.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.results.adapters.TextBinder;
import com.torrebex.android.viewmodels.PlanViewModel;
import com.torrebex.android.samsung.R;

public class PhysmodoResultsBinding extends PhysmodoResultsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout IDs for views without binding expressions, placed in slots 11 to 18 of the array; the
     * tagged, bound views take slots 0 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_wrapper, 11);
        sViewsWithIds.put(R.id.footer_bar, 12);
        sViewsWithIds.put(R.id.swipe_refresh, 13);
        sViewsWithIds.put(R.id.physmodo_results_scroll_view, 14);
        sViewsWithIds.put(R.id.physmodo_scores_pager, 15);
        sViewsWithIds.put(R.id.page_indicator, 16);
        sViewsWithIds.put(R.id.video_list, 17);
        sViewsWithIds.put(R.id.qr_code_wrapper, 18);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.TextView qrCodeDescription;
    private final android.widget.TextView scoresTitle;
    private final android.widget.TextView infoMsgNewUser;
    private final android.widget.TextView compositeScoreTitle;
    private final android.widget.TextView compositeScoreMsg;

    public PhysmodoResultsBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the array size: slots 0 to 10 filled from binding tags plus the eight ID-mapped
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private PhysmodoResultsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single observed local field slot holds the page model that setPageModel registers.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[12]
            , (com.viewpagerindicator.CirclePageIndicator) bindings[16]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[15]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.qrCodeDescription = (android.widget.TextView) bindings[10];
        this.qrCodeDescription.setTag(null);
        this.scoresTitle = (android.widget.TextView) bindings[3];
        this.scoresTitle.setTag(null);
        this.infoMsgNewUser = (android.widget.TextView) bindings[5];
        this.infoMsgNewUser.setTag(null);
        this.compositeScoreTitle = (android.widget.TextView) bindings[6];
        this.compositeScoreTitle.setTag(null);
        this.compositeScoreMsg = (android.widget.TextView) bindings[7];
        this.compositeScoreMsg.setTag(null);
        this.mLayoutOne.setTag(null);
        this.mLayoutTwo.setTag(null);
        this.mImage.setTag(null);
        this.mLayoutThree.setTag(null);
        this.mTitleText.setTag(null);
        // invalidateAll sets the full-rebind bit, which is the only trigger for the fixed strings
        // applied in executeBindings.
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
            // 0x8 alone covers every view, because it appears in every mask of executeBindings.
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
        // Only variable ID 25 is accepted; anything else returns false so the caller knows it was
        // not set.
        switch(variableId) {
            case 25 :
                setPageModel((PlanViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setPageModel(PlanViewModel PageModel) {
        // Moves the observer registration in slot 0 to the new model, then marks bit 0x1, which
        // both property masks include, so hasWorkouts and planName are both re-read.
        updateRegistration(0, PageModel);
        this.mViewModel = PageModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePhysmodoScores((PlanViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePhysmodoScores(PlanViewModel PageModel, int fieldId) {
        // ID 0 means the whole model changed. 272 sets 0x2 and 96 sets 0x4, which fall only in
        // mask 0xb and mask 0xd respectively, so each refreshes just the layout visibilities or
        // just the image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 272) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 96) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        // With a null model, hasWorkouts stays false and planName null, so mLayoutTwo shows, the
        // other two layouts are GONE and setImageUrl receives null.
        int layoutOneViewVISIBLEGONE = 0;
        com.torrebex.android.viewmodels.PlanViewModel pageModel = mViewModel;
        java.lang.String pageModelPlanName = null;
        int layoutTwoViewGONEVISIBLE = 0;
        boolean pageModelHasWorkouts = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // One boolean drives two opposite visibilities: for hasWorkouts true, mLayoutOne and
            // mLayoutThree become VISIBLE and mLayoutTwo GONE; for false the reverse.
            if ((dirtyFlags & 0xbL) != 0) {
                    if (pageModel != null) {
                        // read pageModel.hasWorkouts
                        pageModelHasWorkouts = pageModel.isHasWorkouts();
                    }
                if((dirtyFlags & 0xbL) != 0) {
                    if(pageModelHasWorkouts) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read pageModel.hasWorkouts ? View.VISIBLE : View.GONE
                    layoutOneViewVISIBLEGONE = ((pageModelHasWorkouts) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read pageModel.hasWorkouts ? View.GONE : View.VISIBLE
                    layoutTwoViewGONEVISIBLE = ((pageModelHasWorkouts) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xdL) != 0) {


                    if (pageModel != null) {
                        // read pageModel.planName
                        pageModelPlanName = pageModel.getPlanName();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            TextBinder.bindText(this.qrCodeDescription, this.qrCodeDescription.getResources().getString(R.string.PhysmodoQRCodeDescription));
            // These strings depend on no variable, so they are set only when the full-rebind bit
            // 0x8 is present, that is after invalidateAll, and never on model changes.
            TextBinder.bindText(this.scoresTitle, this.scoresTitle.getResources().getString(R.string.PhysmodoScoresTitle));
            TextBinder.bindText(this.infoMsgNewUser, this.infoMsgNewUser.getResources().getString(R.string.PhysmodoInfoMsgNewUser));
            TextBinder.bindText(this.compositeScoreTitle, this.compositeScoreTitle.getResources().getString(R.string.PhysmodoInfoCompositeScoreTitle));
            TextBinder.bindText(this.compositeScoreMsg, this.compositeScoreMsg.getResources().getString(R.string.PhysmodoInfoCompositeScoreMsg));
            TextBinder.bindText(this.mTitleText, this.mTitleText.getResources().getString(R.string.PhysmodoTitle));
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // api target 1

            this.mLayoutOne.setVisibility(layoutOneViewVISIBLEGONE);
            this.mLayoutTwo.setVisibility(layoutTwoViewGONEVISIBLE);
            // mLayoutThree reuses mLayoutOne's value, so the two always show or hide together.
            this.mLayoutThree.setVisibility(layoutOneViewVISIBLEGONE);
        }
        // Runs on a new model, a planName change or a full rebind; the name is passed to
        // ImageBindingAdapter.setImageUrl as is, including null.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            ImageBindingAdapter.setImageUrl(this.mImage, pageModelPlanName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pageModel._all
        flag 1 (0x2L): pageModel.hasWorkouts
        flag 2 (0x4L): pageModel.planName
        flag 3 (0x8L): null
    flag mapping end*/
}
