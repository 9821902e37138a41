/*
 * Base for data-binding view models: it keeps the Context only weakly, so getContext may return
 * null once the context is collected, and activate and deactivate just set the public active flag.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import androidx.databinding.BaseObservable;

import java.lang.ref.WeakReference;

public class BaseViewModel extends BaseObservable {
    public boolean active;

    private final WeakReference<Context> contextRef;

    public BaseViewModel(Context context) {
        super();
        contextRef = new WeakReference<Context>(context);
    }

    protected Context getContext() {
        return contextRef.get();
    }

    public void activate() {
        active = true;
    }

    public void deactivate() { active = false; }
}
