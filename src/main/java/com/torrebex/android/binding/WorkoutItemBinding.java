/*
 * Binds one observable ProfileEditViewModel to a list item made of a container and two round check
 * box images. setWorkout and the change callbacks set bits in dirtyFlags (0x1 new model or all
 * properties, 0x2 leftChecked, 0x4 rightChecked, 0x8 full invalidation) and request a rebind.
 * executeBindings takes and clears the mask, reads the matching properties and updates the
 * container's enabled state and alpha and the two check box drawables. Each access to the
 * dirtyFlags field synchronizes on the binding.
 */
package com.torrebex.android.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.ProfileEditViewModel;

public class WorkoutItemBinding extends WorkoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps four view ids to slots 4 to 7 of the bindings array; the private constructor passes
        // those views to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_wrapper, 4);
        sViewsWithIds.put(R.id.workout_title, 5);
        sViewsWithIds.put(R.id.footer_bar, 6);
        sViewsWithIds.put(R.id.image_preview, 7);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.LinearLayout container;
    private final android.widget.ImageView checkBoxLeft;
    private final android.widget.ImageView checkBoxRight;
    /**
     * The -1 start value is replaced with 0x8 by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public WorkoutItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 8-element array, slots 0 to 7, which the private constructor casts
        // into typed views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 141 is accepted, and it is cast to ProfileEditViewModel.
        if (141 == variableId) {
            setWorkout((ProfileEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during the update schedules
        // another pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean workoutRightChecked = null;
        Drawable checkBoxRightDrawable = null;
        boolean workoutEnabled = false;
        // With a null model the reads are skipped, leaving both checks false (unselected
        // drawables) and enabled false.
        ProfileEditViewModel workout = this.workout;
        java.lang.Boolean workoutLeftChecked = null;
        boolean rightChecked = false;
        Drawable checkBoxLeftDrawable = null;
        boolean leftChecked = false;


        // 0xf covers all four source bits, so nothing is read when the mask is empty.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is 0x8 | 0x4 | 0x1: invalidation, the rightChecked bit or a new model.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (workout != null) {
                            // read workout.rightChecked
                            workoutRightChecked = workout.getRightChecked();
                        }


                        // A null rightChecked counts as false and shows the unselected drawable.
                        if(workoutRightChecked == null) {
                            // a missing value counts as false
                            rightChecked = ViewDataBinding.safeUnbox(false);
                        }
                        else {
                            rightChecked = ViewDataBinding.safeUnbox(workoutRightChecked);
                        }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(rightChecked) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                        // read rightChecked ? @drawable/common_check_box_round_selected : @drawable/common_check_box_round_unselected
                        checkBoxRightDrawable = ((rightChecked) ? (getDrawableFromResource(checkBoxRight, R.drawable.common_check_box_round_selected)) : (getDrawableFromResource(checkBoxRight, R.drawable.common_check_box_round_unselected)));
                }
                // 0xb is 0x8 | 0x2 | 0x1, the leftChecked counterpart of the right-hand block.
                if ((dirtyFlags & 0xbL) != 0) {
                        if (workout != null) {
                            // read workout.leftChecked
                            workoutLeftChecked = workout.getLeftChecked();
                        }


                        if(workoutLeftChecked == null) {
                            // a missing value counts as false
                            leftChecked = ViewDataBinding.safeUnbox(false);
                        }
                        else {
                            leftChecked = ViewDataBinding.safeUnbox(workoutLeftChecked);
                        }
                    if((dirtyFlags & 0xbL) != 0) {
                        if(leftChecked) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                        // read leftChecked ? @drawable/common_check_box_round_selected : @drawable/common_check_box_round_unselected
                        checkBoxLeftDrawable = ((leftChecked) ? (getDrawableFromResource(checkBoxLeft, R.drawable.common_check_box_round_selected)) : (getDrawableFromResource(checkBoxLeft, R.drawable.common_check_box_round_unselected)));
                }
                // enabled has no bit of its own in 0x9, so it refreshes only on a new model, a
                // field id 0 change or invalidation; a change to leftChecked or rightChecked alone
                // leaves it untouched.
                if ((dirtyFlags & 0x9L) != 0) {
                        if (workout != null) {
                            // read workout.enabled
                            workoutEnabled = workout.isEnabled();
                        }
                    if((dirtyFlags & 0x9L) != 0) {
                        if(workoutEnabled) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                }
        }

        if ((dirtyFlags & 0x9L) != 0)
        {
                if (getBuildSdkInt() >= 11) {
                    // setAlpha needs API 11; an enabled item is drawn at full opacity and a
                    // disabled one at half, while clickable and enabled follow the same flag.
                    this.container.setAlpha(workoutEnabled ? 1.0f : 0.5f);
                }

                this.container.setClickable(workoutEnabled);

                this.container.setEnabled(workoutEnabled);
        }
        // Example: a leftChecked change (field 93) sets 0x2; 0x2 & 0xb is nonzero but 0x2 & 0xd
        // and 0x2 & 0x9 are zero, so only the left image changes.
        if ((dirtyFlags & 0xbL) != 0) {

                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.checkBoxLeft, checkBoxLeftDrawable);
        }
        if ((dirtyFlags & 0xdL) != 0) {

                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.checkBoxRight, checkBoxRightDrawable);
        }
    }

    private WorkoutItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, used as slot 0 by setWorkout; the superclass receives slots 6, 7, 4
        // and 5 in its parameter order.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[1];
        this.container.setTag(null);
        this.checkBoxLeft = (android.widget.ImageView) bindings[2];
        this.checkBoxLeft.setTag(null);
        this.checkBoxRight = (android.widget.ImageView) bindings[3];
        this.checkBoxRight.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in each per-view mask, so the next pass rewrites every view.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setWorkout(ProfileEditViewModel Workout) {
        // Moves observation slot 0 to the new model, then sets bit 0x1 so every view reads from
        // it, and notifies observers of variable 141.
        updateRegistration(0, Workout);
        this.workout = Workout;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object; returning true makes the library request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeWorkout((ProfileEditViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWorkout(ProfileEditViewModel Workout, int fieldId) {
        // Field id 0 means all properties changed, so it sets 0x1 like a new model.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 93) {
            // leftChecked
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 186) {
            // rightChecked
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
    // Other property ids do not affect this layout and trigger no rebind.
    return false;
    }




}
