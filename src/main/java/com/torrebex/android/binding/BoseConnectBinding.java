/*
 * Declares, as abstract setters on a ViewDataBinding, each value the connect screen pushes into
 * its layout: the activity, a ConnectState, an int image, the message and button text, and seven
 * boolean hide flags. A screen holding this type can fill the layout without knowing the concrete
 * binding class, which must implement every one of these methods.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the headphones connect screen (bose_connect_activity) as; the binding class of the layout
 * extends it.
 */
public abstract class BoseConnectBinding extends ViewDataBinding {

    protected BoseConnectBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setActivity(com.torrebex.android.ui.activities.BoseConnectActivity value);

    public abstract void setState(com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState value);

    public abstract void setImage(int value);

    public abstract void setMessage(String value);

    public abstract void setButtonTitle(String value);

    public abstract void setButtonHidden(boolean value);

    public abstract void setNoDeviceLinkHidden(boolean value);

    public abstract void setNoDeviceMessageHidden(boolean value);

    public abstract void setLearnMoreHidden(boolean value);

    public abstract void setDemoHintHidden(boolean value);

    public abstract void setFooterHidden(boolean value);

    public abstract void setContinueHidden(boolean value);

    /**
     * The only getter here, so ConnectState is the one value a holder of this type can read back.
     */
    public abstract com.torrebex.android.ui.activities.BoseConnectActivity.ConnectState getState();
}
