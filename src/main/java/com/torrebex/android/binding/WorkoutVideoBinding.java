/*
 * Binds the workout player screen to an observable WorkoutPlayerState, whose ten properties feed
 * texts, a progress bar and three visibility settings. Each property has its own dirty bit, set in
 * onWorkoutChange. Bit 0x1 stands for a new or wholly changed state, 0x800 stands for
 * invalidateAll, and every mask in executeBindings combines one property bit with those two.
 * executeBindings first reads the needed getters into locals and then writes only the views whose
 * masks match, so a single property change costs one getter call and one view update. The graph,
 * zone and video views are passed to the base class but are not bound here.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.WorkoutPlayerState;

public class WorkoutVideoBinding extends WorkoutVideoBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Only these three views are found by id, at slots 11 to 13. Slots 0 to 10 come from
        // mapBindings reading the layout and have their tags cleared in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.hr_graph, 11);
        viewsWithIds.put(R.id.zone_indicator, 12);
        viewsWithIds.put(R.id.block_video_view, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView subtitleText;
    @NonNull
    private final android.widget.Button blockButton;

    // dirty flag
    private  long dirtyFlags = -1L;

    private WorkoutVideoBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base constructor's parameter order, so the slot numbers jump
        // around. The 1 reserves the observable slot that setWorkout uses.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[9], (android.widget.ProgressBar) bindings[7], (android.widget.TextView) bindings[8]
                , (com.torrebex.android.ui.widgets.MutedVideoView) bindings[13], (android.widget.LinearLayout) bindings[2], (android.widget.FrameLayout) bindings[11]
                , (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[1], (android.widget.LinearLayout) bindings[6]
                , (android.widget.FrameLayout) bindings[12]);
        // Clears the tags that mapBindings used to locate the bound views, for base-class and
        // local views alike.
        this.blockRemainingTimeText.setTag(null);
        this.blockProgress.setTag(null);
        this.blockActivityTitleText.setTag(null);
        this.statusContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[4];
        this.subtitleText.setTag(null);
        this.blockButton = (android.widget.Button) bindings[5];
        this.blockButton.setTag(null);
        nextActivityTextView.setTag(null);
        sessionTitleText.setTag(null);
        visibilityContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public WorkoutVideoBinding(@Nullable DataBindingComponent bindingComponent,  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setWorkout((WorkoutPlayerState) variable);
        }
        else {
            // Only variable id 85 is recognized, so other ids return false.
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setWorkout(@Nullable WorkoutPlayerState Workout) {
        // Observing the new state through slot 0 makes its property changes arrive in
        // onWorkoutChange. Bit 0x1 then forces every getter to be reread.
        updateRegistration(0, Workout);
        this.workout = Workout;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onWorkoutChange((WorkoutPlayerState) object, fieldId);
        }
        return false;
    }
    private boolean onWorkoutChange(WorkoutPlayerState Workout, int fieldId) {
        // One bit per field: 203 is sessionTitle 0x2, 42 is showNextActivityText 0x4, 80 is
        // workoutTitle 0x8, 191 is statusMessage 0x10, 15 is showBlockButton 0x20, 81 is
        // showWorkoutContainerLayout 0x40, 130 is blockProgress 0x80, 98 is blockActivityTitle
        // 0x100, 256 is blockRemainingTimeText 0x200, and 358 is nextActivityText 0x400. These
        // pairings follow from the masks in executeBindings. Unknown ids return false and cause no
        // rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 203: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 42: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 80: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 191: {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 81: {
                synchronized(this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
            case 130: {
                synchronized(this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
            case 98: {
                synchronized(this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            }
            case 256: {
                synchronized(this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
            }
            case 358: {
                synchronized(this) {
                    dirtyFlags |= 0x400L;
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
            // Takes a snapshot and then clears the flags under the lock, so bits set by another
            // thread during the view updates survive for the following pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String workoutNextActivityText = null;
        // The two show flags are unboxed to ints. With no workout they stay 0, which setVisibility
        // treats as View.VISIBLE.
        int workoutShowNextActivityTextGetAndroidDatabindingViewDataBindingSafeUnboxWorkoutShowNextActivityTextJava = 0;
        String workoutBlockActivityTitle = null;
        int workoutShowBlockButton = 0;
        int workoutBlockProgress = 0;
        int workoutShowWorkoutContainerLayoutGetAndroidDatabindingViewDataBindingSafeUnboxWorkoutShowWorkoutContainerLayoutJava = 0;
        String workoutBlockRemainingTimeText = null;
        String workoutWorkoutTitle = null;
        String workoutStatusMessage = null;
        WorkoutPlayerState Workout = workout;
        String workoutSessionTitle = null;

        // 0xfff covers all twelve bits, so any pending change enters the reading phase.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each mask is a property bit plus 0x1 and 0x800; here 0x100 | 0x1 | 0x800 = 0x901. A
            // change of field 98 sets 0x100, so only blockActivityTitle is read here, and for
            // example 0x100 & 0xc01 is 0, so nextActivityText is skipped.
            if ((dirtyFlags & 0x901L) != 0) {

                    if (Workout != null) {
                        // read workout.blockActivityTitle
                        workoutBlockActivityTitle = Workout.getBlockActivityTitle();
                    }
            }
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (Workout != null) {
                        // read workout.nextActivityText
                        workoutNextActivityText = Workout.getNextActivityText();
                    }
            }
            if ((dirtyFlags & 0x881L) != 0) {

                    if (Workout != null) {
                        // read workout.blockProgress
                        workoutBlockProgress = Workout.getBlockProgress();
                    }
            }
            if ((dirtyFlags & 0xa01L) != 0) {

                    if (Workout != null) {
                        // read workout.blockRemainingTimeText
                        workoutBlockRemainingTimeText = Workout.getBlockRemainingTimeText();
                    }
            }
            if ((dirtyFlags & 0x811L) != 0) {

                    if (Workout != null) {
                        // read workout.statusMessage
                        workoutStatusMessage = Workout.getStatusMessage();
                    }
            }
            if ((dirtyFlags & 0x841L) != 0) {

                    // safeUnbox turns a null from the getter into 0 instead of throwing, so a null
                    // value shows the container.
                    if (Workout != null) {
                        // read workout.showWorkoutContainerLayout
                        workoutShowWorkoutContainerLayoutGetAndroidDatabindingViewDataBindingSafeUnboxWorkoutShowWorkoutContainerLayoutJava = ViewDataBinding.safeUnbox(Workout.getShowWorkoutContainerLayout());
                    }
            }
            if ((dirtyFlags & 0x809L) != 0) {

                    if (Workout != null) {
                        // read workout.workoutTitle
                        workoutWorkoutTitle = Workout.getWorkoutTitle();
                    }
            }
            if ((dirtyFlags & 0x805L) != 0) {

                    if (Workout != null) {
                        // read workout.showNextActivityText
                        workoutShowNextActivityTextGetAndroidDatabindingViewDataBindingSafeUnboxWorkoutShowNextActivityTextJava = ViewDataBinding.safeUnbox(Workout.getShowNextActivityText());
                    }
            }
            if ((dirtyFlags & 0x821L) != 0) {

                    // showBlockButton is read as a plain int and passed straight to setVisibility,
                    // so it has to be one of the View visibility constants.
                    if (Workout != null) {
                        // read workout.showBlockButton
                        workoutShowBlockButton = Workout.getShowBlockButton();
                    }
            }
            if ((dirtyFlags & 0x803L) != 0) {

                    if (Workout != null) {
                        // read workout.sessionTitle
                        workoutSessionTitle = Workout.getSessionTitle();
                    }
            }
        }
        // Writes use the same masks as the reads above, so a view is updated only in a pass that
        // also refreshed its value.
        if ((dirtyFlags & 0xa01L) != 0) {

            TextViewBindingAdapter.setText(this.blockRemainingTimeText, workoutBlockRemainingTimeText);
        }
        if ((dirtyFlags & 0x881L) != 0) {

            // With no workout, the progress is set to 0.
            this.blockProgress.setProgress(workoutBlockProgress);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            TextViewBindingAdapter.setText(this.blockActivityTitleText, workoutBlockActivityTitle);
        }
        if ((dirtyFlags & 0x805L) != 0) {

            // The showNextActivityText value controls statusContainer's visibility, not
            // nextActivityTextView's. The text itself is set from nextActivityText below.
            this.statusContainer.setVisibility(workoutShowNextActivityTextGetAndroidDatabindingViewDataBindingSafeUnboxWorkoutShowNextActivityTextJava);
        }
        if ((dirtyFlags & 0x809L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, workoutWorkoutTitle);
        }
        if ((dirtyFlags & 0x811L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, workoutStatusMessage);
        }
        if ((dirtyFlags & 0x821L) != 0) {

            this.blockButton.setVisibility(workoutShowBlockButton);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            TextViewBindingAdapter.setText(this.nextActivityTextView, workoutNextActivityText);
        }
        if ((dirtyFlags & 0x803L) != 0) {

            TextViewBindingAdapter.setText(this.sessionTitleText, workoutSessionTitle);
        }
        if ((dirtyFlags & 0x841L) != 0) {

            // visibilityContainer follows showWorkoutContainerLayout, which is reread only when
            // bit 0x40, 0x1 or 0x800 is set.
            this.visibilityContainer.setVisibility(workoutShowWorkoutContainerLayoutGetAndroidDatabindingViewDataBindingSafeUnboxWorkoutShowWorkoutContainerLayoutJava);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x800 still matches every mask, so the first pass after
                // construction updates every bound view.
                dirtyFlags = 0x800L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left over, including one set during a binding pass, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
