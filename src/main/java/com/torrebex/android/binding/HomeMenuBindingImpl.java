/*
 * Binds the home menu layout, whose only dynamic content is the trainer button's text taken from a
 * string resource. The constructor maps the views and calls invalidateAll, which sets bit 1. The
 * first executeBindings then sees that bit and writes the text once. No variable or observed field
 * sets the bit again, so later passes write nothing unless invalidateAll runs again.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.results.adapters.TextBinder;
import com.torrebex.android.samsung.R;

public class HomeMenuBindingImpl extends HomeMenuBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The ids fill bindings indexes 2 to 12. Index 0 (root) and index 1 (trainer button) are
        // not in this map and are mapped without an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.footer_bar, 2);
        sViewsWithIds.put(R.id.content_frame, 3);
        sViewsWithIds.put(R.id.user_avatar_button, 4);
        sViewsWithIds.put(R.id.user_friendly_name, 5);
        sViewsWithIds.put(R.id.calendar_day_label, 6);
        sViewsWithIds.put(R.id.shop_gear_menu_button, 7);
        sViewsWithIds.put(R.id.home_menu_membership_subtitle, 8);
        sViewsWithIds.put(R.id.samsung_health_connect_placeholder, 9);
        sViewsWithIds.put(R.id.partner_menu_button, 10);
        sViewsWithIds.put(R.id.find_trainer_menu_button, 11);
        sViewsWithIds.put(R.id.class_schedule_menu_button, 12);
    }

    private final RelativeLayout rootLayout;
    private long mDirtyFlags;

    public HomeMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 matches the highest index, 12, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as accepted, but nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        long cachedDirtyFlags;
        synchronized (this) {
            cachedDirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared together under the lock so the text is written at
            // most once per invalidation.
            this.mDirtyFlags = 0;
        }

        if ((cachedDirtyFlags & 1) != 0) {
            // The text comes from resources and not from a variable, so it depends only on the
            // current configuration.
            TextBinder.bindText(this.trainerButton, this.trainerButton.getResources().getString(R.string.trainer_trainer_title));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only bit executeBindings tests.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    private HomeMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The bindings indexes are reordered to match the superclass parameter order. For example,
        // index 1 becomes trainerButton and index 6 becomes calendarDayLabel.
        super(bindingComponent, root, 0, (TextView) bindings[6], (Button) bindings[12], (LinearLayout) bindings[3], (Button) bindings[11], (LinearLayout) bindings[2], (TextView) bindings[8], (Button) bindings[10], (FrameLayout) bindings[9], (Button) bindings[7], (Button) bindings[1], (ImageView) bindings[4], (TextView) bindings[5]);
        // Set to all bits and then replaced by 1 through invalidateAll below.
        this.mDirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.trainerButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 and any other id both return false, so no field change ever asks for a
        // rebind.
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }
}
