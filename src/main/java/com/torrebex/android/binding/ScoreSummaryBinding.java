/*
 * Fills a score summary layout from a PhysmodoGroup: the assessment date, a count and four scores,
 * composite, mobility, posture and activation, each shown as whole-number text. setScores
 * registers for the group's property changes and marks it dirty; onFieldChange maps each changed
 * property to its own bit, and executeBindings formats and writes only the text views whose bit,
 * the replaced-group bit 0x1 or the full-refresh bit 0x80 is set. The score circles and wrappers
 * are found by resource id and handed to the base class without bound values. Dirty bits are read
 * and cleared under the instance lock.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

public class ScoreSummaryBinding extends PhysmodoResultItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Nine views with no bound values are placed in slots 7 to 15 by resource id; slots 0 to 6
     * hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.score_wrapper_composite, 7);
        sViewsWithIds.put(R.id.score_wrapper_mobility, 8);
        sViewsWithIds.put(R.id.circle_img_mobility, 9);
        sViewsWithIds.put(R.id.score_wrapper_posture, 10);
        sViewsWithIds.put(R.id.circle_img_posture, 11);
        sViewsWithIds.put(R.id.score_wrapper_activation, 12);
        sViewsWithIds.put(R.id.circle_img_activation, 13);
        sViewsWithIds.put(R.id.score_wrapper_symmetry, 14);
        sViewsWithIds.put(R.id.circle_img_symmetry, 15);
    }
    // views
    private long mDirtyFlags = -1L;
    private final LinearLayout mRootLayout;
    private final TextView mDateText;
    private final TextView mCountText;

    public ScoreSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots: 0 is the root, 1 the date text, 2 the count text, 3 to 6 the score texts,
        // and 7 to 15 the wrappers and circle images listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16,
                sIncludes, sViewsWithIds));
    }

    private ScoreSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects: the scores group, as local field 0.
        super(bindingComponent, root, 1, (ImageView) bindings[13],
                (ImageView) bindings[9], (ImageView) bindings[11], (ImageView) bindings[15],
                (TextView) bindings[6], (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[5], (RelativeLayout) bindings[12], (RelativeLayout) bindings[7], (RelativeLayout) bindings[8], (RelativeLayout) bindings[10], (RelativeLayout) bindings[14]);
        this.mPostureText.setTag(null);
        this.mMobilityText.setTag(null);
        this.mCompositeText.setTag(null);
        this.mActivationText.setTag(null);

        // view
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDateText = (TextView) bindings[1];
        this.mDateText.setTag(null);
        this.mCountText = (TextView) bindings[2];
        this.mCountText.setTag(null);

        // root tag
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 65 is accepted; anything else returns false.
        boolean variableSet = false;
        switch (variableId) {
            case 65: {
                setScores((com.torrebex.android.model.PhysmodoData.PhysmodoGroup) variable);
                variableSet = true;
                break;
            }
        }
        return variableSet;
    }

    // variable: scores -- type:com.torrebex.android.model.PhysmodoData.PhysmodoGroup -------------------------------

    @Override
    public void setScores(com.torrebex.android.model.PhysmodoData.PhysmodoGroup scores) {
        // Registers for the group's change notifications as local field 0, so onFieldChange routes
        // them to onChangeScores.
        updateRegistration(0, scores);
        this.mScores = scores;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new group rewrites all six text views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock so a change during the pass leads to
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.model.PhysmodoData.PhysmodoGroup scores = mScores;
        double scoresActivationDouble0 = 0.0;
        java.lang.String formatResultMobilityLong = null;
        java.lang.String formatResultActivationLong = null;
        java.lang.String formatResultCountLong = null;
        java.lang.String formatResultScoresDate = null;
        java.lang.String formatResultCompositeLong = null;
        double scoresPostureDouble0 = 0.0;
        java.lang.String formatResultPostureLong = null;
        double scoresCompositeDouble0 = 0.0;
        long formatResultScoresCompositeDouble0 = 0;
        double scoresMobilityDouble0 = 0.0;
        long formatResultMobilityScoresMobilityDouble0 = 0;
        double scoresCountDouble0 = 0.0;
        long formatResultCountScoresCountDouble0 = 0;
        long formatResultScoresPostureLong0 = 0;
        long formatResultScoresActivationLong0 = 0;

        // 0xff covers all eight bits, so any pending change enters this block.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0x91 is the group bit, the composite bit (field 145) or full refresh. Example:
            // composite 87.9 is cast to 87 and formatted as "87"; the cast truncates toward zero,
            // so -0.5 gives "0", NaN gives "0", and values beyond the long range saturate at
            // Long.MIN_VALUE or Long.MAX_VALUE.
            if ((dirtyFlags & 0x91L) != 0) {



                // A null group leaves the double at 0.0, so each score reads "0" rather than
                // blank.
                if (scores != null) {
                    // read scores.composite
                    scoresCompositeDouble0 = scores.getComposite();
                }


                    // read (long) scores.composite
                    formatResultScoresCompositeDouble0 = (long) (scoresCompositeDouble0);


                    // read String.format("%d", (long) scores.composite)
                    formatResultCompositeLong = String.format("%d", formatResultScoresCompositeDouble0);
            }
            // String.format without a locale uses the default locale, so the digits follow that
            // locale's formatting.
            if ((dirtyFlags & 0x89L) != 0) {



                if (scores != null) {
                    // read scores.mobility
                    scoresMobilityDouble0 = scores.getMobility();
                }


                    // read (long) scores.mobility
                    formatResultMobilityScoresMobilityDouble0 = (long) (scoresMobilityDouble0);


                    // read String.format("%d", (long) scores.mobility)
                    formatResultMobilityLong = String.format("%d", formatResultMobilityScoresMobilityDouble0);
            }
            // Unlike the scores, the date has no numeric default: with a null group or date, %s
            // formats the null as the word null, giving "Assessed on null".
            if ((dirtyFlags & 0x83L) != 0) {


                    // read String.format("Assessed on %s", scores.date)
                    formatResultScoresDate = String.format("Assessed on %s", scores != null ? scores.getDate() : null);
            }
            if ((dirtyFlags & 0xa1L) != 0) {



                if (scores != null) {
                    // read scores.posture
                    scoresPostureDouble0 = scores.getPosture();
                }


                    // read (long) scores.posture
                    formatResultScoresPostureLong0 = (long) (scoresPostureDouble0);


                    // read String.format("%d", (long) scores.posture)
                    formatResultPostureLong = String.format("%d", formatResultScoresPostureLong0);
            }
            // The count is a double too and is truncated the same way, so 3.0 shows "3".
            if ((dirtyFlags & 0x85L) != 0) {



                if (scores != null) {
                    // read scores.count
                    scoresCountDouble0 = scores.getCount();
                }


                    // read (long) scores.count
                    formatResultCountScoresCountDouble0 = (long) (scoresCountDouble0);


                    // read String.format("%d", (long) scores.count)
                    formatResultCountLong = String.format("%d", formatResultCountScoresCountDouble0);
            }
            // 0xc1 is the group bit, the activation bit (field 97) or full refresh.
            if ((dirtyFlags & 0xc1L) != 0) {



                if (scores != null) {
                    // read scores.activation
                    scoresActivationDouble0 = scores.getActivation();
                }


                    // read (long) scores.activation
                    formatResultScoresActivationLong0 = (long) (scoresActivationDouble0);


                    // read String.format("%d", (long) scores.activation)
                    formatResultActivationLong = String.format("%d", formatResultScoresActivationLong0);
            }
        }
        // Each write uses the same mask as its computation above, so a text view is set only when
        // its value was just computed.
        if ((dirtyFlags & 0x83L) != 0) {

            TextViewBindingAdapter.setText(this.mDateText, formatResultScoresDate);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.mCountText, formatResultCountLong);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.mPostureText, formatResultPostureLong);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            TextViewBindingAdapter.setText(this.mMobilityText, formatResultMobilityLong);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.mCompositeText, formatResultCompositeLong);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.mActivationText, formatResultActivationLong);
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, since 0x80 already falls in every mask.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0, the group registered in setScores, is observed.
                return onChangeScores((com.torrebex.android.model.PhysmodoData.PhysmodoGroup) object, fieldId);
        }
        return false;
    }
    private boolean onChangeScores(com.torrebex.android.model.PhysmodoData.PhysmodoGroup aScores, int fieldId) {
        // Field id 0 marks the whole group changed and sets the same bit as a replacement; ids 64,
        // 372, 174, 145, 207 and 97 refresh the date, count, mobility, composite, posture and
        // activation texts, as the masks in executeBindings show, and unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 64) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 372) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 174) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 145) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 207) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 97) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

}
