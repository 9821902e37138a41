/*
 * Binds two plain strings, a title (variable id 222) and a score (id 184), into the two text views
 * of one list row. Strings are not observable, so the row changes only through the setters; each
 * sets its own bit (title 0x1, score 0x2) and requests a rebind, and 0x4 is the full refresh bit.
 * executeBindings writes only the views whose own bit or the refresh bit is set.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one exercise of the results list: its title and score.
 */
public class WorkoutResultsExercisesItemListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    // variables
    private String mTitle;
    private String mScore;

    public WorkoutResultsExercisesItemListBinding(DataBindingComponent bindingComponent, View root) {
        // Three bound views: the root at index 0 and the title and score text views at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WorkoutResultsExercisesItemListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots, since neither string is observed.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The refresh bit 0x4 makes the first executeBindings write both texts, null until
            // set.
            mDirtyFlags = 0x4L;
        }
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The value is cast to String, so a non-String for id 222 or 184 throws
        // ClassCastException; null is accepted.
        if (222 == variableId) {
            setTitle((String) variable);
        }
        else if (184 == variableId) {
            setScore((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(222);
        super.requestRebind();
    }

    public void setScore(String score) {
        this.mScore = score;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(184);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed slots, so this never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = this.mTitle;
        String score = this.mScore;

        // 0x5 is the title bit plus refresh; after setScore alone the mask is 0x2, 0x2 & 0x5 is 0,
        // so the title view is left as is.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, title);
        }

        // 0x6 is the score bit plus refresh; the same mask 0x2 gives 0x2 & 0x6 = 2, so only the
        // score is rewritten.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, score);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): score
        flag 2 (0x4L): null
    flag mapping end*/
}
