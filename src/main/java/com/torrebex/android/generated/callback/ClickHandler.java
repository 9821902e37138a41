package com.torrebex.android.generated.callback;

import android.view.View;

/**
 * A click listener that forwards each click to its binding together with the id the binding gave
 * it, so that one callback method can serve every clickable view of a layout.
 */
public final class ClickHandler implements View.OnClickListener {

    final ClickCallback mListener;
    final int mSourceId;

    public ClickHandler(ClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View callbackArg_0);
    }
}
