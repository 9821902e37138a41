/*
 * Binds a connect screen of ten views (a root layout, a picture, a message, a main button, four
 * texts, a footer and a continue button) to twelve variables held in this object. Each setter
 * stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings later reads
 * and clears those bits and updates only the views whose bits are set. setVariable routes values
 * by numeric id to the same setters. The activity variable supplies the click handlers: the main
 * and continue buttons both call advanceState, and the fourth text calls openLearnMore.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the headphones connect screen: picture, message and main button of the current
 * step, the parts each step hides, and the buttons wired to the activity.
 */
public class BoseConnectActivityBinding extends BoseConnectBinding {

    /**
     * There are no included layouts and no views found only by id, so mapBindings finds all ten
     * views through their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Indices 1 to 9 of the bindings array. The names give only the index, so a view's role comes
     * from what executeBindings writes to it.
     */
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.Button mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.LinearLayout mboundView8;
    private final android.widget.Button mboundView9;
    // variables
    private com.torrebex.android.ui.activities.BoseConnectActivity mActivity;
    /**
     * Stored and flagged like the other variables, but executeBindings writes it to no view. It is
     * read back through getState.
     */
    private com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState mState;
    /**
     * A drawable resource id. The value 0 leaves the current picture in place.
     */
    private int mImage;
    private String mMessage;
    private String mButtonTitle;
    /**
     * Each Hidden flag gives GONE when true and VISIBLE when false, so the default false shows the
     * view.
     */
    private boolean mButtonHidden;
    private boolean mNoDeviceLinkHidden;
    private boolean mNoDeviceMessageHidden;
    private boolean mLearnMoreHidden;
    private boolean mDemoHintHidden;
    private boolean mFooterHidden;
    private boolean mContinueHidden;

    public BoseConnectActivityBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and returns an array of 10 slots, one per bound
        // view, which the private constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private BoseConnectActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means no observable fields are tracked, which is why
        // onFieldChange can simply return false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tag is cleared right after its view is picked up. The casts above throw
        // ClassCastException if a view in the layout changes type.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.Button) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root view so it can be fetched from the view later.
        // invalidateAll then forces the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x1000 is the all bit, and every mask in executeBindings
            // includes it, so the next pass refreshes all views. Example: after invalidateAll,
            // 0x1000 & 0x1008 is nonzero, so the message is written even if setMessage was never
            // called.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all bit, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // An id that matches nothing leaves variableSet false, which tells the caller this layout
        // has no such variable. The Integer and Boolean casts unbox, so those ids need non-null
        // values of the right type. A wrong type throws ClassCastException.
        boolean variableSet = true;
        if (2 == variableId) {
            setActivity((com.torrebex.android.ui.activities.BoseConnectActivity) variable);
        }
        else if (311 == variableId) {
            setState((com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState) variable);
        }
        else if (146 == variableId) {
            setImage((Integer) variable);
        }
        else if (211 == variableId) {
            setMessage((String) variable);
        }
        else if (48 == variableId) {
            setButtonTitle((String) variable);
        }
        else if (47 == variableId) {
            setButtonHidden((Boolean) variable);
        }
        else if (235 == variableId) {
            setNoDeviceLinkHidden((Boolean) variable);
        }
        else if (236 == variableId) {
            setNoDeviceMessageHidden((Boolean) variable);
        }
        else if (170 == variableId) {
            setLearnMoreHidden((Boolean) variable);
        }
        else if (80 == variableId) {
            setDemoHintHidden((Boolean) variable);
        }
        else if (118 == variableId) {
            setFooterHidden((Boolean) variable);
        }
        else if (70 == variableId) {
            setContinueHidden((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(com.torrebex.android.ui.activities.BoseConnectActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to take its snapshot. A
            // set that races a bind is therefore either seen in that pass or left for the next
            // one.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear about this binding's own property id before the rebind is scheduled.
        // requestRebind coalesces, so several setters called in a row still lead to one
        // executeBindings pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setState(com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState state) {
        this.mState = state;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(311);
        super.requestRebind();
    }

    /**
     * The only getter. The other variables can only be written from outside.
     */
    public com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState getState() {
        return mState;
    }

    @Override
    public void setImage(int image) {
        this.mImage = image;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(211);
        super.requestRebind();
    }

    @Override
    public void setButtonTitle(String buttonTitle) {
        this.mButtonTitle = buttonTitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public void setButtonHidden(boolean buttonHidden) {
        this.mButtonHidden = buttonHidden;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    public void setNoDeviceLinkHidden(boolean noDeviceLinkHidden) {
        this.mNoDeviceLinkHidden = noDeviceLinkHidden;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(235);
        super.requestRebind();
    }

    @Override
    public void setNoDeviceMessageHidden(boolean noDeviceMessageHidden) {
        this.mNoDeviceMessageHidden = noDeviceMessageHidden;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(236);
        super.requestRebind();
    }

    @Override
    public void setLearnMoreHidden(boolean learnMoreHidden) {
        this.mLearnMoreHidden = learnMoreHidden;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(170);
        super.requestRebind();
    }

    @Override
    public void setDemoHintHidden(boolean demoHintHidden) {
        this.mDemoHintHidden = demoHintHidden;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    public void setFooterHidden(boolean footerHidden) {
        this.mFooterHidden = footerHidden;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(118);
        super.requestRebind();
    }

    @Override
    public void setContinueHidden(boolean continueHidden) {
        this.mContinueHidden = continueHidden;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. A setter called while the views are
        // updating sets a fresh bit and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are copied to locals so each pass uses one consistent set. The click listeners
        // below capture the local activity, not the field.
        com.torrebex.android.ui.activities.BoseConnectActivity activity = this.mActivity;
        com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState state = this.mState;
        int image = this.mImage;
        String message = this.mMessage;
        String buttonTitle = this.mButtonTitle;
        boolean buttonHidden = this.mButtonHidden;
        boolean noDeviceLinkHidden = this.mNoDeviceLinkHidden;
        boolean noDeviceMessageHidden = this.mNoDeviceMessageHidden;
        boolean learnMoreHidden = this.mLearnMoreHidden;
        boolean demoHintHidden = this.mDemoHintHidden;
        boolean footerHidden = this.mFooterHidden;
        boolean continueHidden = this.mContinueHidden;

        // Each mask is one variable's bit plus the all bit. Example: setMessage then
        // setButtonTitle gives 0x8 | 0x10 = 0x18. Here 0x18 & 0x1004 = 0, so the picture is
        // untouched, while the next two blocks both run.
        if ((dirtyFlags & 0x1004L) != 0) {
            // Resource id 0 names no resource, so the current image is kept rather than cleared.
            if (image != 0) {
                this.mboundView1.setImageResource(image);
            }
        }

        if ((dirtyFlags & 0x1008L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, message);
        }

        if ((dirtyFlags & 0x1010L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, buttonTitle);
        }

        // The main button takes both its title (bit 4) and its visibility (bit 5). They are
        // checked separately, so a title change never resets the visibility.
        if ((dirtyFlags & 0x1020L) != 0) {
            this.mboundView3.setVisibility(buttonHidden ? View.GONE : View.VISIBLE);
        }

        if ((dirtyFlags & 0x1040L) != 0) {
            this.mboundView4.setVisibility(noDeviceLinkHidden ? View.GONE : View.VISIBLE);
        }

        if ((dirtyFlags & 0x1080L) != 0) {
            this.mboundView5.setVisibility(noDeviceMessageHidden ? View.GONE : View.VISIBLE);
        }

        if ((dirtyFlags & 0x1100L) != 0) {
            this.mboundView6.setVisibility(learnMoreHidden ? View.GONE : View.VISIBLE);
        }

        if ((dirtyFlags & 0x1200L) != 0) {
            this.mboundView7.setVisibility(demoHintHidden ? View.GONE : View.VISIBLE);
        }

        if ((dirtyFlags & 0x1400L) != 0) {
            this.mboundView8.setVisibility(footerHidden ? View.GONE : View.VISIBLE);
        }

        if ((dirtyFlags & 0x1800L) != 0) {
            this.mboundView9.setVisibility(continueHidden ? View.GONE : View.VISIBLE);
        }

        // Listeners are rebuilt only when the activity changes or on a full bind. With a null
        // activity, each of the three views gets a null listener, which removes any earlier
        // handler.
        if ((dirtyFlags & 0x1001L) != 0) {
            // One listener instance serves both buttons, so the main and continue buttons always
            // do the same thing.
            View.OnClickListener advance = activity == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.advanceState();
                }
            };
            this.mboundView3.setOnClickListener(advance);
            this.mboundView9.setOnClickListener(advance);
            this.mboundView6.setOnClickListener(activity == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openLearnMore();
                }
            });
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): state
        flag 2 (0x4L): image
        flag 3 (0x8L): message
        flag 4 (0x10L): buttonTitle
        flag 5 (0x20L): buttonHidden
        flag 6 (0x40L): noDeviceLinkHidden
        flag 7 (0x80L): noDeviceMessageHidden
        flag 8 (0x100L): learnMoreHidden
        flag 9 (0x200L): demoHintHidden
        flag 10 (0x400L): footerHidden
        flag 11 (0x800L): continueHidden
        flag 12 (0x1000L): null
    flag mapping end*/
}
