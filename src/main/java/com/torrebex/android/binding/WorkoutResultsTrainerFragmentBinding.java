/*
 * Binds an array of TrainerChoice objects to five ImageButtons under a LinearLayout root, index i
 * of the array driving button i+1. Each pass shows whether choice i is selected through the
 * button's selected state, gives the button a click listener that calls select on that choice, and
 * registers the choice in observed slot i. Any change a registered choice reports, and also
 * setChoices or invalidateAll, sets a flag bit and schedules a rebind of all five buttons. Nothing
 * observes the array itself; its elements are registered only during executeBindings.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the trainer rating of the results: five choice buttons, the selected one marked,
 * each selecting its choice; a change of any choice's selection rebinds them.
 */
public class WorkoutResultsTrainerFragmentBinding extends TrainerFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ImageButton mboundView1;
    private final android.widget.ImageButton mboundView2;
    private final android.widget.ImageButton mboundView3;
    private final android.widget.ImageButton mboundView4;
    private final android.widget.ImageButton mboundView5;
    // variables
    private com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment.TrainerChoice[] mChoices;

    public WorkoutResultsTrainerFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 6 slots: the root LinearLayout and five ImageButtons, cast as slots 0 to 5 below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private WorkoutResultsTrainerFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed-field slots, one per button; executeBindings puts choice i in slot i.
        super(bindingComponent, root, 5);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageButton) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2, so the first pass clears all five buttons if no choices have been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        // Only this id is accepted; an array of another type under it fails the cast.
        if (64 == variableId) {
            setChoices((com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment.TrainerChoice[]) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setChoices(com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment.TrainerChoice[] choices) {
        // Storing the array registers no listener; the elements are picked up in the next pass.
        this.mChoices = choices;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the binding hear of the new array here; the buttons change in the next
        // pass.
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a choice's selection changed (property 83): every button shows its choice again
        synchronized(this) {
            // localFieldId and fieldId are both ignored, so a change from any of the five slots
            // rebinds every button.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment.TrainerChoice[] choices = this.mChoices;

        if ((dirtyFlags & 0x3L) != 0) {
            // The array order sets the pairing: choices[0] goes to mboundView1 and choices[4] to
            // mboundView5.
            android.widget.ImageButton[] buttons = {this.mboundView1, this.mboundView2, this.mboundView3, this.mboundView4, this.mboundView5};
            for (int i = 0; i < buttons.length; i++) {
                final com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment.TrainerChoice choice =
                        choices != null && i < choices.length ? choices[i] : null;
                // Re-registering slot i drops the listener on the choice it held before; null
                // leaves the slot empty.
                updateRegistration(i, choice);
                // A button with no choice, or with an unselected one, is shown unselected.
                buttons[i].setSelected(choice != null && choice.isSelected());
                // A new listener is made each pass and captures this pass's choice; a button with
                // no choice loses its listener.
                buttons[i].setOnClickListener(choice == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The binding sees the outcome of select only when the choice reports a
                        // property change to its slot listener.
                        choice.select();
                    }
                });
            }
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): choices
        flag 1 (0x2L): null
    flag mapping end*/
}
