/*
 * Binds the exercise round layout, which has no variables and no observed fields, so it only maps
 * views and keeps one pending-rebind flag. The base class receives the round text and number, the
 * container, the state image, the child fragment frame and the start button, all of them found by
 * id. The root layout is kept here. Each rebind only clears the flag.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;

public class ExerciseRoundBinding extends ExerciseRoundBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Views listed here are looked up by resource id, and each value is the view's slot in the
        // bindings array. Slot 0 is left for the root, which mapBindings fills from the layout
        // itself.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.round_text, 1);
        viewsWithIds.put(R.id.round_number, 2);
        viewsWithIds.put(R.id.rl, 3);
        viewsWithIds.put(R.id.circle_img_state_workout, 4);
        viewsWithIds.put(R.id.exercise_content_child_fragment, 5);
        viewsWithIds.put(R.id.start_exercise, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    // dirty flag
    private  long dirtyFlags = -1L;

    private ExerciseRoundBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed to super is the number of observable slots, which is why onFieldChange
        // below never has a change to report.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4], (android.widget.FrameLayout) bindings[5], (android.widget.LinearLayout) bindings[3]
                , (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[1], (android.widget.Button) bindings[6]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1 starting value of dirtyFlags with the single invalidate bit and
        // schedules the first bind.
        invalidateAll();
    }

    public ExerciseRoundBinding(@Nullable DataBindingComponent bindingComponent,  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
}
