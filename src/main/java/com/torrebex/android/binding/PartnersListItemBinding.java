/*
 * Binds one partner row: the name goes into a text view, a drawable resource id into an image
 * view, and the connected flag into a checkable child that the root finds by id. Each setter
 * stores its value, sets one dirty bit and asks for a rebind. executeBindings takes and clears the
 * bits under the lock, then writes only the views whose own bit or the full-refresh bit 0x8 is
 * set. No value is observed, so a change made inside a value after it was set does not rebind
 * anything.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of one partner service: logo, name and the connected switch.
 */
public class PartnersListItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView2;
    // variables
    private String mName;
    private boolean mConnected;
    private int mLogoResId;

    public PartnersListItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the three views of the layout into an array, and the private
        // constructor casts them by position: 0 is the root row, 1 the image and 2 the name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PartnersListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marking every bit dirty here makes the first pass write all views, even if no setter has
        // been called yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. Each mask in executeBindings (0x9, 0xc, 0xa) includes
            // it, so this one bit makes all three views be written.
            mDirtyFlags = 0x8L;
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
        // An id this binding does not know returns false and changes nothing. The caller can use
        // that to see that the variable does not belong to this layout.
        if (203 == variableId) {
            setName((String) variable);
        }
        else if (276 == variableId) {
            // A null Boolean throws NullPointerException here when it is unboxed to a boolean.
            setConnected((Boolean) variable);
        }
        else if (329 == variableId) {
            setLogoResId((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setName(String name) {
        this.mName = name;
        synchronized(this) {
            // The bit is ORed in, so bits that other setters left pending are kept. For example,
            // setName followed by setConnected before the rebind runs leaves 0x3, and both views
            // are written in one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(203);
        super.requestRebind();
    }

    public void setConnected(boolean connected) {
        this.mConnected = connected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(276);
        super.requestRebind();
    }

    public void setLogoResId(int logoResId) {
        this.mLogoResId = logoResId;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(329);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs while the views
            // are being written sets a fresh bit, and that bit is handled by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String name = this.mName;
        boolean connected = this.mConnected;
        int logoResId = this.mLogoResId;

        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, name);
        }

        if ((dirtyFlags & 0xcL) != 0) {
            // A resource id of 0 means no logo, and the image view keeps whatever drawable it
            // already shows.
            if (logoResId != 0) {
                this.mboundView1.setImageResource(logoResId);
            }
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // The switch is looked up by id among the root's descendants on every pass. If it is
            // not found, the connected value is simply not shown.
            android.widget.CompoundButton toggle = (android.widget.CompoundButton) this.mboundView0.findViewById(R.id.workout_audio_setting_item);
            if (toggle != null) {
                toggle.setChecked(connected);
            }
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): name
        flag 1 (0x2L): connected
        flag 2 (0x4L): logoResId
        flag 3 (0x8L): null
    flag mapping end*/
}
