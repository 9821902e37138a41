/*
 * Keeps one exercise-set row in step with an ExerciseSubset. setExerciseSet registers the object
 * for property changes, and onExerciseSetChanged turns each changed property id into a dirty bit.
 * executeBindings then reads a snapshot of those bits and pushes only the affected values into the
 * views. The subset's type chooses which of the four layouts (dropset, weight, intensity, time) is
 * visible, and several edit fields show the same value. User edits travel back through the
 * TextChangeDispatcher objects into onTextChanged, which writes the subset's first or second
 * value. mDirtyFlags is the state all of these share, and it is only read or written under the
 * object's lock.
 */
package com.torrebex.android.binding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.generated.callback.TextChangeDispatcher;
import com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseSubset;
import com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseSubsetType;

/**
 * Implements TextChangeCallback so that the seven dispatchers built in the constructor can all
 * call back into one onTextChanged method.
 */
public class ExerciseSetBinding extends ExerciseSetBindingBase implements TextChangeDispatcher.TextChangeCallback {

    /**
     * Both lookups are null, so this layout has no included layouts and no views found by id
     * alone. Every slot in the mapBindings array is a bound view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows it to 0x80. Bits 0x1 to 0x40 mark the subset or one of its properties
     * as changed, and 0x80 asks for a full rebind. Each view update in executeBindings tests its
     * own mask of these bits.
     */
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mRootView;
    private final LinearLayout mDropsetLayout;
    private final EditText mFifthEditText;
    private final EditText mFourthEditText;
    private final RelativeLayout mWeightLayout;
    private final TextView mSetCountText;
    private final EditText mFirstEditText;
    private final EditText mSecondEditText;
    private final RelativeLayout mIntensityLayout;
    private final EditText mThirdEditText;
    private final TextView mLabelText;
    private final RelativeLayout mTimeLayout;
    private final TextView mTitleText;
    // text change listeners
    private final TextViewBindingAdapter.AfterTextChanged mFifthTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged mSecondTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged mOneTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged mTwoTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged mFourthTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged mThirdTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged mFirstTextAttrChanged;

    public ExerciseSetBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the size of the view slot array; the private constructor below reads slots 0 to
        // 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ExerciseSetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-object slot, the slot 0 that setExerciseSet registers. Slots
        // 13 and 14 are the two edit fields held by the base class.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[14]
            );
        // Clears the tag on each view once the view has been found. The root is tagged separately
        // by setRootTag so the binding can later be found from it.
        this.mOneEditText.setTag(null);
        this.mTwoEditText.setTag(null);
        this.mRootView = (android.widget.RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        this.mDropsetLayout = (android.widget.LinearLayout) bindings[1];
        this.mDropsetLayout.setTag(null);
        this.mFifthEditText = (android.widget.EditText) bindings[10];
        this.mFifthEditText.setTag(null);
        this.mFourthEditText = (android.widget.EditText) bindings[11];
        this.mFourthEditText.setTag(null);
        this.mWeightLayout = (android.widget.RelativeLayout) bindings[12];
        this.mWeightLayout.setTag(null);
        this.mSetCountText = (android.widget.TextView) bindings[2];
        this.mSetCountText.setTag(null);
        this.mFirstEditText = (android.widget.EditText) bindings[3];
        this.mFirstEditText.setTag(null);
        this.mSecondEditText = (android.widget.EditText) bindings[4];
        this.mSecondEditText.setTag(null);
        this.mIntensityLayout = (android.widget.RelativeLayout) bindings[5];
        this.mIntensityLayout.setTag(null);
        this.mThirdEditText = (android.widget.EditText) bindings[6];
        this.mThirdEditText.setTag(null);
        this.mLabelText = (android.widget.TextView) bindings[7];
        this.mLabelText.setTag(null);
        this.mTimeLayout = (android.widget.RelativeLayout) bindings[8];
        this.mTimeLayout.setTag(null);
        this.mTitleText = (android.widget.TextView) bindings[9];
        this.mTitleText.setTag(null);
        this.setRootTag(root);
        // the numbers are the callback ids handled in onTextChanged
        this.mFifthTextAttrChanged = new TextChangeDispatcher(this, 4);
        this.mSecondTextAttrChanged = new TextChangeDispatcher(this, 2);
        this.mOneTextAttrChanged = new TextChangeDispatcher(this, 6);
        this.mTwoTextAttrChanged = new TextChangeDispatcher(this, 7);
        this.mFourthTextAttrChanged = new TextChangeDispatcher(this, 5);
        this.mThirdTextAttrChanged = new TextChangeDispatcher(this, 3);
        this.mFirstTextAttrChanged = new TextChangeDispatcher(this, 1);
        // Schedules the first full bind; executeBindings runs later, once all views and
        // dispatchers have been assigned.
        this.invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the value rather than ORing it in. 0x80 is part of every mask in
                // executeBindings, so this one bit already forces all values, visibilities and
                // watchers to be rebound.
                this.mDirtyFlags = 0x80L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that the setters and field-change callbacks use to set bits.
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
        // 116 is the only variable id this layout accepts; any other id returns false so the
        // caller knows the variable was not taken.
        if (116 == variableId) {
            setExerciseSet((ExerciseSubset) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExerciseSet(ExerciseSubset ExerciseSet) {
        // Registering in slot 0 makes the subset's property changes arrive at onFieldChange with
        // localFieldId 0. A new object replaces the previous one in that slot.
        updateRegistration(0, ExerciseSet);
        this.exerciseSet = ExerciseSet;
        synchronized(this) {
            // Bit 0x1 is in every value mask, so a new subset refreshes every view. The watchers
            // depend on 0x80 alone, so they are left as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(116);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 is ever registered, so any other local field id is ignored and
                // reports no change.
                return onExerciseSetChanged((ExerciseSubset) object, fieldId);
        }
        return false;
    }
    // maps a changed exercise set property id to its dirty flag
    private boolean onExerciseSetChanged(ExerciseSubset ExerciseSet, int fieldId) {
        // Worked example: property id 124 sets 0x10, and only the mask 0x91 in executeBindings
        // contains 0x10, so just the three weight fields are rewritten. Id 0 means any or all
        // properties changed and sets 0x1, which every mask includes. An unknown id returns false
        // and schedules nothing.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 202: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 378: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 241: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 124: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 374: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 189: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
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
            // Takes the pending bits and clears them in one locked step. A change flagged while
            // the views are being updated sets new bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ExerciseSubset exerciseSet = this.exerciseSet;
        int XIndex = 0;
        int timeLayoutVisibility;
        int weightLayoutVisibility;
        int dropsetLayoutVisibility;
        int intensityLayoutVisibility;
        java.lang.String XWeight;
        java.lang.String XDuration;
        java.lang.String XDurationText;
        java.lang.String XPositionText;
        java.lang.String XIntensityLabel;

        // 0xff covers bits 0x1 to 0x80. When none of them is set, every value below stays null or
        // 0 and no view block runs.
        if ((dirtyFlags & 0xffL) != 0) {
            // Visibility depends on bits 0x1, 0x2 and 0x80; property id 202 is the one that sets
            // 0x2.
            long typeDirtyFlags = dirtyFlags & 0x83L;
            if (typeDirtyFlags != 0) {
                ExerciseSubsetType Type;
                if (exerciseSet != null) {
                    Type = exerciseSet.getType();
                }
                else {
                    // A missing subset gives a null type, which matches none of the four
                    // constants, so all four layouts end up GONE.
                    Type = null;
                }
                boolean xTypeExerciseSubsetTypeExerciseTypeWeight = Type == ExerciseSubsetType.EXERCISE_TYPE_WEIGHT;
                boolean xTypeExerciseSubsetTypeExerciseTypeDropset = Type == ExerciseSubsetType.EXERCISE_TYPE_DROPSET;
                boolean xTypeExerciseSubsetTypeExerciseTypeIntensity = Type == ExerciseSubsetType.EXERCISE_TYPE_INTENSITY;
                boolean xTypeExerciseSubsetTypeExerciseTypeTime = Type == ExerciseSubsetType.EXERCISE_TYPE_TIME;
                if(typeDirtyFlags != 0) {
                    if(xTypeExerciseSubsetTypeExerciseTypeWeight) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x83L) != 0) {
                    if(xTypeExerciseSubsetTypeExerciseTypeDropset) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x83L) != 0) {
                    if(xTypeExerciseSubsetTypeExerciseTypeIntensity) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x83L) != 0) {
                    if(xTypeExerciseSubsetTypeExerciseTypeTime) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // The time layout starts GONE and is switched on only for EXERCISE_TYPE_TIME,
                // while the other three are chosen directly. At most one layout is visible for any
                // type.
                timeLayoutVisibility = android.view.View.GONE;
                weightLayoutVisibility = ((xTypeExerciseSubsetTypeExerciseTypeWeight) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                dropsetLayoutVisibility = ((xTypeExerciseSubsetTypeExerciseTypeDropset) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                intensityLayoutVisibility = ((xTypeExerciseSubsetTypeExerciseTypeIntensity) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if (xTypeExerciseSubsetTypeExerciseTypeTime) {
                    timeLayoutVisibility = android.view.View.VISIBLE;
                }
            }
            else {
                // These values are never applied, because the visibility block below also tests
                // 0x83, which is clear on this path.
                weightLayoutVisibility = 0;
                dropsetLayoutVisibility = 0;
                intensityLayoutVisibility = 0;
                timeLayoutVisibility = 0;
            }
            if (((dirtyFlags & 0xc1L) != 0) && (exerciseSet != null)) {
                XDurationText = exerciseSet.getDurationText();
            }
            else {
                XDurationText = null;
            }
            if (((dirtyFlags & 0x91L) != 0) && (exerciseSet != null)) {
                XWeight = exerciseSet.getWeight();
            }
            else {
                XWeight = null;
            }
            if (((dirtyFlags & 0xa1L) != 0) && (exerciseSet != null)) {
                XIntensityLabel = exerciseSet.getIntensityLabel();
            }
            else {
                XIntensityLabel = null;
            }
            // Unlike the other reads, this one yields text even when there is no subset. The index
            // stays 0 and the count shows "1"; a subset at index 2 shows "3".
            if (((dirtyFlags & 0x85L) != 0)) {
                if (exerciseSet != null) {
                    XIndex = exerciseSet.getIndex();
                }
                // the set count shown to the user starts at 1
                XIndex++;
                XPositionText = java.lang.String.valueOf(XIndex);
            }
            else {
                XPositionText = null;
            }
            if (((dirtyFlags & 0x89L) != 0) && (exerciseSet != null)) {
                XDuration = exerciseSet.getDuration();
            }
            else {
                XDuration = null;
            }
        }
        else {
            XDuration = null;
            XPositionText = null;
            weightLayoutVisibility = 0;
            dropsetLayoutVisibility = 0;
            intensityLayoutVisibility = 0;
            timeLayoutVisibility = 0;
            XWeight = null;
            XIntensityLabel = null;
            XDurationText = null;
        }
        // The duration goes to four fields at once (one, fifth, first and third). These are the
        // fields whose edits call setFirstValue.
        if (((dirtyFlags & 0x89L) != 0)) {
            TextViewBindingAdapter.setText(this.mOneEditText, XDuration);
            TextViewBindingAdapter.setText(this.mFifthEditText, XDuration);
            TextViewBindingAdapter.setText(this.mFirstEditText, XDuration);
            TextViewBindingAdapter.setText(this.mThirdEditText, XDuration);
        }
        // Watchers are attached only on a full invalidate, because the dispatchers are final and
        // never change. setTextWatcher replaces whatever watcher it attached to the field before.
        if (((dirtyFlags & 0x80L) != 0)) {
            TextViewBindingAdapter.setTextWatcher(this.mOneEditText, null, null, mOneTextAttrChanged, null);
            TextViewBindingAdapter.setTextWatcher(this.mTwoEditText, null, null, mTwoTextAttrChanged, null);
            TextViewBindingAdapter.setTextWatcher(this.mFifthEditText, null, null, mFifthTextAttrChanged, null);
            TextViewBindingAdapter.setTextWatcher(this.mFourthEditText, null, null, mFourthTextAttrChanged, null);
            TextViewBindingAdapter.setTextWatcher(this.mFirstEditText, null, null, mFirstTextAttrChanged, null);
            TextViewBindingAdapter.setTextWatcher(this.mSecondEditText, null, null, mSecondTextAttrChanged, null);
            TextViewBindingAdapter.setTextWatcher(this.mThirdEditText, null, null, mThirdTextAttrChanged, null);
        }
        // The weight fills the two, fourth and second fields, which are the fields whose edits
        // call setSecondValue.
        if (((dirtyFlags & 0x91L) != 0)) {
            TextViewBindingAdapter.setText(this.mTwoEditText, XWeight);
            TextViewBindingAdapter.setText(this.mFourthEditText, XWeight);
            TextViewBindingAdapter.setText(this.mSecondEditText, XWeight);
        }
        // All four visibilities are applied together whenever the type could have changed, so a
        // layout shown for the previous type is hidden again.
        if ((dirtyFlags & 0x83L) != 0) {
            this.mDropsetLayout.setVisibility(dropsetLayoutVisibility);
            this.mWeightLayout.setVisibility(weightLayoutVisibility);
            this.mIntensityLayout.setVisibility(intensityLayoutVisibility);
            this.mTimeLayout.setVisibility(timeLayoutVisibility);
        }
        if (((dirtyFlags & 0x85L) != 0)) {
            TextViewBindingAdapter.setText(this.mSetCountText, XPositionText);
        }
        if (((dirtyFlags & 0xa1L) != 0)) {
            TextViewBindingAdapter.setText(this.mLabelText, XIntensityLabel);
        }
        if (((dirtyFlags & 0xc1L) != 0)) {
            TextViewBindingAdapter.setText(this.mTitleText, XDurationText);
        }
    }
    // callback impls
    @Override
    public final void onTextChanged(int id, Editable callbackArg) {
        // Each id comes from the dispatcher built for one field in the constructor. Edits made
        // while no subset is bound are dropped by the null check in every case.
        switch(id) {
        case 1: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setFirstValue(callbackArg);
            }
            break;
        }
        case 2: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setSecondValue(callbackArg);
            }
            break;
        }
        case 3: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setFirstValue(callbackArg);
            }
            break;
        }
        case 4: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setFirstValue(callbackArg);
            }
            break;
        }
        case 5: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setSecondValue(callbackArg);
            }
            break;
        }
        case 6: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setFirstValue(callbackArg);
            }
            break;
        }
        case 7: {
            ExerciseSubset exerciseSet = this.exerciseSet;
            boolean exerciseSetNotNull = (exerciseSet != null) ? true : false;
            if (exerciseSetNotNull) {
                exerciseSet.setSecondValue(callbackArg);
            }
            break;
        }
        default:
            break;
        }
    }
}
