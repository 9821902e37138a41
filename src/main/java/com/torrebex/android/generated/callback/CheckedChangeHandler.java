package com.torrebex.android.generated.callback;

import android.widget.CompoundButton;

/**
 * A checked-change listener that forwards each change to its binding together with the id the
 * binding gave it.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    final OnCheckedChangeHandler mListener;
    final int mSourceId;

    public CheckedChangeHandler(OnCheckedChangeHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(CompoundButton callbackArg_0, boolean callbackArg_1) {
        mListener.onCheckedChanged(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface OnCheckedChangeHandler {
        void onCheckedChanged(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1);
    }
}
