package com.torrebex.android.generated.callback;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * An after-text-changed listener that forwards each edit to its binding together with the id the
 * binding gave it.
 */
public final class TextChangeDispatcher implements TextViewBindingAdapter.AfterTextChanged {

    final TextChangeCallback mListener;
    final int mSourceId;

    public TextChangeDispatcher(TextChangeCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void afterTextChanged(Editable callbackArg_0) {
        mListener.onTextChanged(mSourceId, callbackArg_0);
    }

    public interface TextChangeCallback {
        void onTextChanged(int sourceId, Editable callbackArg_0);
    }
}
