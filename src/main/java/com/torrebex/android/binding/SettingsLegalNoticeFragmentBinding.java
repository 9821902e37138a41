package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SettingsLegalNoticeFragment;

/**
 * Sets up the binding for the legal notice fragment for the Settings screen.
 *
 */
public class SettingsLegalNoticeFragmentBinding extends LegalNoticeBindingBase {

    // forwards clicks on the close button to the fragment.
    public static class LegalNoticeClickListener implements View.OnClickListener{
        private SettingsLegalNoticeFragment fragment;
        public LegalNoticeClickListener setFragment(SettingsLegalNoticeFragment fragment) {
            this.fragment = fragment;
            // Returns null for a null fragment, so the caller removes the button's listener
            // instead of installing one whose onClick would dereference null.
            return this.fragment == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Only reached with a non-null fragment, because setFragment hands out this listener
            // only then.
            fragment.onBackClick(view);
        }
    }

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // views with ids that are not bound to variables
        sViewsWithIds.put(R.id.settings_legal_notice_fragment_title_container,2);
        sViewsWithIds.put(R.id.settings_legal_notice_fragment_title,3);
        sViewsWithIds.put(R.id.settings_legal_notice_fragment_close_button_container,4);
        sViewsWithIds.put(R.id.settings_legal_notice_fragment_legal_text_view,5);
    }

    // root view of the layout.
    @NonNull
    private final RelativeLayout rootLayout;
    private LegalNoticeClickListener clickListener;
    /**
     * All bits set until the constructor's invalidateAll replaces the mask with 0x2.
     */
    private long dirtyFlags = -1L;

    /**
     * Creates the binding for the given root view.
     *
     * @param bindingComponent the data binding component used by the binding.
     * @param root the root View of the binding layout.
     *
     */
    public SettingsLegalNoticeFragmentBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 binding slots: 0 is the root, 1 the close button, and 2 to 5 the ids registered in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SettingsLegalNoticeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[1]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tags that mapBindings read to locate these views.
        this.rootLayout.setTag(null);
        this.closeButton.setTag(null);
        setRootTag(root);
        // Forces a first pass so the close button gets its listener, or null when no fragment is
        // set yet.
        invalidateAll();
    }

    /**
     * Sets a layout variable by its id.
     *
     * @param variableId id of the variable.
     * @param variable value of the variable.
     *
     * @return true if the variable id belongs to this layout.
     *
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // 375 is the fragment variable's id, the same id that setFragment notifies.
            case 375:
                setFragment((SettingsLegalNoticeFragment) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Sets the fragment that handles the clicks of this layout.
     *
     * @param fragment the fragment.
     *
     */
    @Override
    public void setFragment(SettingsLegalNoticeFragment fragment) {
        this.fragment = fragment;
        // Bit 0x1 means the fragment changed and 0x2 means a full invalidation. The lock matters
        // because executeBindings reads and clears the same mask under it.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    /**
     * Applies the pending changes to the views.
     *
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one step. Bits set during this pass schedule another rebind
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LegalNoticeClickListener closeClickListener = null;
        SettingsLegalNoticeFragment fragment = this.fragment;
        // 0x3 covers both a new fragment and a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            if (fragment != null) {
                LegalNoticeClickListener listener = this.clickListener;
                if (listener == null) {
                    listener = new LegalNoticeClickListener();
                    this.clickListener = listener;
                }
                // One listener instance is reused across passes. With a null fragment,
                // closeClickListener stays null and the button's listener is removed.
                closeClickListener = listener.setFragment(fragment);
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.closeButton.setOnClickListener(closeClickListener);
        }
    }

    /**
     * Checks if any variables in this object has changed.
     *
     * @return true if any variable in the object is changed, false otherwise.
     *
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks all bindings of this object as dirty.
     *
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing, because 0x2 alone already triggers every update in
            // executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * This layout observes no fields.
     *
     * @param localFieldId local id of the observed field.
     * @param localFieldObject the observed object.
     * @param fieldId id of the changed property.
     *
     * @return always false.
     *
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObject, int fieldId) {
        return false;
    }
}
