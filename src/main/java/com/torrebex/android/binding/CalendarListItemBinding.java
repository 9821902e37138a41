/*
 * Fills one calendar list row from four variables. The WorkoutItem drives the image, the texts,
 * the progress and three click buttons, while visibility, dayName and dayNumber drive the day
 * column. Each setter stores its value, sets its own bit in mDirtyFlags and requests a rebind;
 * executeBindings then writes only the views whose bits are set. Only the WorkoutItem is observed,
 * as local field 0, so a property change on it also rebinds its views through onFieldChange.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one row of the calendar list: the day column and the scheduled workout with its
 * image, title, description, who scheduled it, its action and download progress, and the buttons
 * that remove it, send it to the watch and cancel what is on the watch.
 */
public class CalendarListItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.ImageView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.Button mboundView8;
    private final android.widget.ProgressBar mboundView9;
    private final android.widget.Button mboundView10;
    private final android.widget.Button mboundView11;
    private final android.widget.Button mboundView12;
    // variables
    private com.torrebex.android.viewmodels.WorkoutCalendar.WorkoutItem mWorkoutItem;
    private int mVisibility;
    private String mDayName;
    private String mDayNumber;

    public CalendarListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CalendarListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, filled by updateRegistration(0, workoutItem); the other three
        // variables are plain values and are not observed.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ProgressBar) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x10 means rebind everything. Each of the four masks in executeBindings includes
            // it, so after construction every view is written once, with defaults where a variable
            // is unset; for example, visibility 0 is View.VISIBLE for the day column.
            mDirtyFlags = 0x10L;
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
        // Routes a variable id to its setter, and unknown ids return false. For the visibility id
        // the Object is cast to Integer and unboxed, so a null value throws NullPointerException
        // instead of being stored.
        if (200 == variableId) {
            setWorkoutItem((com.torrebex.android.viewmodels.WorkoutCalendar.WorkoutItem) variable);
        }
        else if (178 == variableId) {
            setVisibility((Integer) variable);
        }
        else if (177 == variableId) {
            setDayName((String) variable);
        }
        else if (326 == variableId) {
            setDayNumber((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setWorkoutItem(com.torrebex.android.viewmodels.WorkoutCalendar.WorkoutItem workoutItem) {
        // Moves the observer of slot 0 to the new item, so an earlier item's changes no longer
        // touch this row.
        updateRegistration(0, workoutItem);
        this.mWorkoutItem = workoutItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(200);
        super.requestRebind();
    }

    /**
     * The value is applied to the whole day column (mboundView1), not to the workout part of the
     * row.
     */
    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(178);
        super.requestRebind();
    }

    public void setDayName(String dayName) {
        this.mDayName = dayName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(177);
        super.requestRebind();
    }

    public void setDayNumber(String dayNumber) {
        this.mDayNumber = dayNumber;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(326);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of workoutItem may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            // Flags are copied and zeroed under the lock, then the variables are read outside it.
            // A setter that runs meanwhile sets its bit again, and its rebind request brings a
            // later pass.
            mDirtyFlags = 0;
        }
        final com.torrebex.android.viewmodels.WorkoutCalendar.WorkoutItem workoutItem = this.mWorkoutItem;
        int visibility = this.mVisibility;
        String dayName = this.mDayName;
        String dayNumber = this.mDayNumber;

        // Each block pairs one variable bit with 0x10. For example, setDayName alone leaves 0x4,
        // which only 0x14 matches, so only the day name text is rewritten and the workout views
        // are left as they are.
        if ((dirtyFlags & 0x12L) != 0) {
            this.mboundView1.setVisibility(visibility);
        }

        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, dayName);
        }

        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, dayNumber);
        }

        // With a null workoutItem every text is cleared and loadImage receives a null URL. The
        // description, scheduled-by name, action button and remove button go GONE, progress drops
        // to 0, and all three click listeners are removed.
        if ((dirtyFlags & 0x11L) != 0) {
            com.torrebex.android.results.adapters.ImageBindingAdapter.loadImage(this.mboundView4, workoutItem != null ? workoutItem.getImageUrl() : null);
            TextViewBindingAdapter.setText(this.mboundView5, workoutItem != null ? workoutItem.getTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView6, workoutItem != null ? workoutItem.getDescription() : null);
            this.mboundView6.setVisibility(workoutItem != null ? workoutItem.getDescriptionVisibility() : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView7, workoutItem != null ? workoutItem.getScheduledByName() : null);
            this.mboundView7.setVisibility(workoutItem != null ? workoutItem.getScheduleVisibility() : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView8, workoutItem != null ? workoutItem.getButtonText() : null);
            this.mboundView8.setVisibility(workoutItem != null ? workoutItem.getActionVisibility() : View.GONE);
            // The bar is not hidden here; only its progress value changes, falling back to 0 when
            // there is no item.
            this.mboundView9.setProgress(workoutItem != null ? workoutItem.getProgress() : 0);
            // The remove button follows getScheduleVisibility, the same value that shows the
            // scheduled-by name, so both appear or hide together.
            this.mboundView10.setVisibility(workoutItem != null ? workoutItem.getScheduleVisibility() : View.GONE);
            // The listener captures the final local workoutItem. A click therefore goes to the
            // item bound in this pass, even if setWorkoutItem has since stored another one and its
            // rebind has not yet run.
            this.mboundView10.setOnClickListener(workoutItem == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    workoutItem.onRemoveClick(v);
                }
            });
            // Unlike the other buttons, the move and cancel buttons choose VISIBLE or GONE here
            // from isSyncable and isDeletable, rather than taking a visibility value from the
            // item.
            this.mboundView11.setVisibility(workoutItem != null && workoutItem.isSyncable() ? View.VISIBLE : View.GONE);
            this.mboundView11.setOnClickListener(workoutItem == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    workoutItem.onMoveClick(v);
                }
            });
            // The cancel listener is set even when isDeletable is false, since only visibility
            // depends on it; a GONE button just receives no clicks.
            this.mboundView12.setVisibility(workoutItem != null && workoutItem.isDeletable() ? View.VISIBLE : View.GONE);
            this.mboundView12.setOnClickListener(workoutItem == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    workoutItem.onCancelClick(v);
                }
            });
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): workoutItem
        flag 1 (0x2L): visibility
        flag 2 (0x4L): dayName
        flag 3 (0x8L): dayNumber
        flag 4 (0x10L): null
    flag mapping end*/
}
