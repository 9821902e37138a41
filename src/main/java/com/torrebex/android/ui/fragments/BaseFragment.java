/*
 * Base for the app's fragments. It ties an optional target to the fragment lifecycle and gives
 * subclasses shared helpers. When target is a BaseViewModel, onStart activates it and onStop
 * deactivates it, each after checking its active flag, so it runs only while the fragment is
 * started. onDestroyView registers the fragment and its target with LeakCanary's object watcher.
 * The view-model, navigation and keyboard helpers all go through the host activity.
 */
package com.torrebex.android.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.viewmodels.BaseViewModel;

public class BaseFragment<T> extends Fragment {

    /**
     * May stay null. The lifecycle hooks only act on it when it is a BaseViewModel.
     */
    protected T target;

    protected BaseViewModel getViewModel() {
        // The cast throws ClassCastException unless the host activity implements ViewModelHost, so
        // any subclass calling this needs such a host.
        return ((ViewModelHost) getActivity()).getViewModel();
    }

    @Override
    public void onDestroyView() {
        leakcanary.ObjectWatcher refWatcher = leakcanary.AppWatcher.INSTANCE.getObjectWatcher();
        // The watcher expects these objects to become weakly reachable once the view is gone, so
        // LeakCanary can report them if they are still held.
        refWatcher.expectWeaklyReachable(this, getClass().getSimpleName());
        if (target != null) {
            refWatcher.expectWeaklyReachable(target, target.getClass().getSimpleName());
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (target instanceof BaseViewModel) {
            // The active check keeps activate from running twice when onStart repeats without a
            // matching deactivate.
            if (! ((BaseViewModel) target).active) {
                ((BaseViewModel) target).activate();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (target instanceof BaseViewModel) {
            if (((BaseViewModel) target).active) {
                ((BaseViewModel) target).deactivate();
            }
        }
    }

    public interface ViewModelHost {
        public BaseViewModel getViewModel();
    }

    public void hideKeyboard(View view) {
        if (view != null) {
            // Uses the view's window token, so the view must be attached for the keyboard to
            // close.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Activity activity = getActivity();
        // If the host is not a PearBaseActivity, the call does nothing.
        if (activity instanceof PearBaseActivity) {
            ((PearBaseActivity) activity).navigateTo(cls, bundle);
        }
    }

    public void navigateTo(Class<?> cls) {
        Activity activity = getActivity();
        if (activity instanceof PearBaseActivity) {
            ((PearBaseActivity) activity).navigateTo(cls);
        }
    }
}
