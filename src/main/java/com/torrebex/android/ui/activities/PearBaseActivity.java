/*
 * Base Activity for the app's screens: it wraps the base context and, on creation, checks whether
 * the managers and services are up, restarting them through LaunchManager if not, before hiding
 * the action bar and installing the container layout. It holds an optional presenter of type T,
 * which is exposed to hosted fragments through getViewModel and is activated in onStart and
 * deactivated in onStop when it is a BaseViewModel. One progress dialog reference is shared by the
 * dialog, navigation and fragment methods, which dismiss it before changing what is on screen.
 * Fragment transactions commit into a container and record back-stack commit ids in backStackIds,
 * which exists only after onCreate.
 */
package com.torrebex.android.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.navigation.ActivityNavigator;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.PEARApplication;
import com.torrebex.android.system.PearContextWrapper;
import com.torrebex.android.system.ServiceStatusChecker;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.LoadingDialog;
import com.torrebex.android.viewmodels.BaseViewModel;

import java.util.ArrayList;

import leakcanary.AppWatcher;
import leakcanary.ObjectWatcher;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Generic in the presenter type; implementing ViewModelHost lets BaseFragments ask this activity
 * for its view model.
 */
public class PearBaseActivity<T> extends Activity implements
        BaseFragment.ViewModelHost {

    // defines a tag for messages in the log
    public String logTag = "PEARActivity";

    /**
     * Null unless a subclass assigns it; it is handed to the leak watcher in onDestroy.
     */
    protected T presenter;

    /**
     * True only between onResume and onPause; it is set after the super calls, so it is still
     * false while super.onResume runs.
     */
    protected boolean resumed;

    /**
     * Nothing in this class assigns it; when non-null, onResume detaches it from its parent and
     * clears it.
     */
    private FrameLayout overlayView;

    @Override
    public BaseViewModel getViewModel() {
        // A null presenter fails instanceof too, so null is returned both when there is no
        // presenter and when it is not a view model.
        if (presenter instanceof BaseViewModel) {
            return (BaseViewModel) presenter;
        } else {
            return null;
        }
    }

    /**
     * Holds the dialog most recently created by showProgressDialog; dismissProgressDialog
     * dismisses it and clears the field.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the incoming context first and PearContextWrapper goes outermost, so
        // every context call reaches PearContextWrapper first.
        super.attachBaseContext(new PearContextWrapper(CalligraphyContextWrapper.wrap(newBase)));
    }

    /**
     * Shows a simple dialog box with the given message
     */
    public void showMessageDialog(String title, String message) {
        //Prevent crashes when trying to show a Dialog for an Activity no longer available.
        if (!isFinishing()) {
            ErrorDialog dialog = new ErrorDialog(this, title, message);
            dialog.show();
        }
    }

    /**
     * Shows a simple progress dialog box. Typically there's only one dialog
     * shown at a time.
     */
    public void showProgressDialog(String title, String message) {
        // A new dialog is built on every call and replaces the stored reference.
        progressDialog = new LoadingDialog(this);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }
        // Touching outside cannot close it; only code (dismissProgressDialog and the other dismiss
        // calls) removes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public void popBackStack() {
        // pop the fragment back stack
        FragmentManager fm = getFragmentManager();
        // Pops asynchronously and leaves backStackIds as it is.
        fm.popBackStack();
    }

    public void openStartScreen() {
        ActivityNavigator.openLauncherClearTask(this);
    }

    protected void setupContainerView() {
        // Subclasses may override this; addFragment expects R.id.pear_fragment_container to exist
        // in whatever layout is set.
        setContentView(R.layout.pear_container);
    }

    /**
     * Marker interface with no members.
     */
    public interface ScreenFragment {
    }

    public void dismissProgressDialog() {
        // The null check makes repeated calls harmless, and clearing the field makes
        // hasProgressDialog report false afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Logger.debug(logTag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // For a result returning with request code 4873, a broadcast with the music service
        // command action and a play command extra is sent.
        if (requestCode == 4873) {
            Intent audioServiceCommand = new Intent("com.android.music.musicservicecommand");
            audioServiceCommand.putExtra("command", "play");
            sendBroadcast(audioServiceCommand);
        }
    }

    /*
     * Life-Cycle Management Please see the Activity life cycle documentation in
     * the Android SDK for more details.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check that the launch manager and associated services are set up and running,
        // if not, reinit the pear services

        boolean restartPear = false;

        // A restart is needed when the managers are not initialised; the service check runs only
        // once they are, so either failure sets the flag.
        if (!BaseManager.isInitialized()) {
            restartPear = true;
        } else {
            if (!ServiceStatusChecker.isAllRunning()) {
                restartPear = true;
            }
        }
        if (restartPear) {
            // Used only in the log line; launch from history is tested first, then
            // brought-to-front, then a calling activity, and the text stays empty if none apply.
            String from = "";
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                from = " from task switcher";
            } else {
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    from = " from background";
                } else {
                    if (getCallingActivity() != null) {
                        from = " from activity: " + getCallingActivity().getClassName();
                    }
                }
            }
            Logger.warn(logTag, getClass().getSimpleName() + " was launched without system" + from + ", restarting.");
            Logger.warn(logTag, "recreating the PEAR services");
            // init must precede getInstance().start, which starts the services with this activity.
            LaunchManager.init(getApplicationContext());
            try {
                // Both exceptions are logged and creation continues, so the screen is still built
                // even if startup failed.
                LaunchManager.getInstance().start(this);
            } catch (LaunchManager.CriticalServiceMissingException e) {
                e.printStackTrace();
                Logger.warn(logTag, e.getLocalizedMessage());
            } catch (LaunchManager.CriticalServiceRequiresPauseException e) {
                e.printStackTrace();
                Logger.warn(logTag, e.getLocalizedMessage());
            }
        }

        Logger.info("App", getClass().getSimpleName() + " created");

        // Screens are tracked under their simple class name, so each subclass gets its own entry.
        Analytics.trackScreen(getClass().getSimpleName());

        setActionBarVisible(false);
        // Created here, so addFragment and replaceFragment called before onCreate would hit a null
        // list.
        backStackIds = new ArrayList<Integer>();
        // Runs last, after any service restart, so an overriding setupContainerView sees the
        // services already started.
        setupContainerView();
    }

    @Override
    protected void onDestroy() {
        // Dismissed but not cleared, as the activity is going away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (presenter != null) {
            /* Check for leaks */
            ObjectWatcher refWatcher = AppWatcher.INSTANCE.getObjectWatcher();
            // Tells the leak watcher the presenter should become weakly reachable soon, labelled
            // with its class name, so a retained presenter is reported.
            refWatcher.expectWeaklyReachable(presenter, presenter.getClass().getSimpleName());
        }
        Logger.debug(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.debug(logTag, "onPause");
        ((PEARApplication) getApplication()).handleAppPause();
        Analytics.trackPause(this);
        super.onPause();
        // Cleared after super.onPause, after the app pause handling and analytics have run.
        resumed = false;
    }

    @Override
    protected void onResume() {
        Logger.debug(logTag, "onResume");
        super.onResume();

        // Drops any overlay left from before the pause so the screen resumes without it.
        if (overlayView != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            overlayView = null;
        }

        // Read before handleAppResume so it reflects the state left by the pause, not the state
        // after this resume is handled.
        boolean appWasInBackground = ((PEARApplication) getApplication())
                .isSuspended();

        ((PEARApplication) getApplication()).handleAppResume();

        if (appWasInBackground) {
            // The launch manager is resumed only when the whole app was in the background, not on
            // every screen resume.
            LaunchManager.getInstance().resume();
        }

        Analytics.trackResume(this);
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Logger.debug(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Logger.debug(logTag, "onStart");
        super.onStart();
        // Activates only an inactive view model, pairing with the deactivation in onStop so each
        // start and stop switches it once.
        if (presenter != null && presenter instanceof BaseViewModel) {
            BaseViewModel vm = (BaseViewModel) presenter;
            if (vm != null && vm.active == false) {
                vm.activate();
            }
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onContentReady() {

    }

    @Override
    protected void onStop() {
        Logger.debug(logTag, "onStop");
        super.onStop();
        Analytics.trackStop(this);
        if (presenter != null && presenter instanceof BaseViewModel) {
            BaseViewModel vm = (BaseViewModel) presenter;
            // Deactivated only when active, so a second onStop does nothing.
            if (vm != null && vm.active == true) {
                vm.deactivate();
            }
        }
    }

    @Override
    public void setContentView(int view) {
        super.setContentView(view);
    }

    /**
     * Called before another app's player is opened over this screen: no progress dialog is left
     * waiting behind it.
     */
    public void prepareForExternalPlayer() {
        Logger.debug(logTag, "prepareForExternalPlayer");
        dismissProgressDialog();
    }

    /**
     * Reports whether a reference is held, which is set by showProgressDialog and cleared by
     * dismissProgressDialog.
     */
    public boolean hasProgressDialog() {
        return (progressDialog != null);
    }

    /**
     * Does nothing when the window has no action bar.
     */
    private void setActionBarVisible(Boolean visible) {
        if (getActionBar() != null) {
            if (visible)
                getActionBar().show();
            else
                getActionBar().hide();
        }
    }

    /**
     * Opens home before finishing, so the user lands on home instead of the previous screen.
     */
    public void closeActivity() {
        dismissProgressDialog();
        ActivityNavigator.openHome(this);
        finish();
    }

    public void navigateTo(Class<?> targetClass) {
        // Delegates with null extras.
        navigateTo(targetClass, null);
    }

    public void navigateTo(Class<?> targetClass, Bundle extras) {
        dismissProgressDialog();
        ActivityNavigator.launchActivityWithExtras(this, targetClass, extras);
    }

    /**
     * Commit ids of transactions added to the back stack; FragmentTransaction.commit returns a
     * back-stack id only in that case, so other commits are not recorded.
     */
    private ArrayList<Integer> backStackIds;


    protected void addFragment(Fragment fragment) {
        // Defaults to adding to the back stack.
        addFragment(fragment, true);
    }


    protected void addFragment(Fragment fragment, boolean toBackStack) {
        // A null fragment is logged and ignored, with no transaction started.
        if (fragment == null) {
            Logger.warn(logTag, "No fragment to add");
            return;
        }
        // Dismisses the dialog but leaves the field set.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // add keeps fragments already in the container underneath the new one.
        tx.add(R.id.pear_fragment_container, fragment);
        if (toBackStack) {
            tx.addToBackStack(null);
        }
        // commit only schedules the transaction; the fragment is attached later on the main
        // thread.
        int txId = tx.commit();

        if (toBackStack) {
            backStackIds.add(txId);
        }
    }


    protected void replaceFragment(Fragment fragment, int containerResId, boolean addToBackStack) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // replace removes whatever fragments are in containerResId before adding this one.
        tx.replace(containerResId, fragment);
        if (fragment instanceof PearBaseActivity.ScreenFragment) {
        }
        if (addToBackStack) {
            tx.addToBackStack(null);
        }
        int txId = tx.commit();
        if (addToBackStack) {
            // Recorded only for back-stack transactions, matching addFragment.
            backStackIds.add(txId);
        }
    }

    /**
     * Shows a simple dialog box with the given message
     */
    public void showMessageDialog(int title, int message) {
        //Prevent crashes when trying to show a Dialog for an Activity no longer available.
        if (!isFinishing()) {
            // Same as the String version but with string resource ids.
            ErrorDialog dialog = new ErrorDialog(this, title, message);
            dialog.show();
        }
    }


    /**
     * Shows a simple dialog box with the given message and custom button title
     */
    public void showMessageDialog(int title, int message, int buttonText) {
        //Prevent crashes when trying to show a Dialog for an Activity no longer available.
        if (!isFinishing()) {
            ErrorDialog dialog = new ErrorDialog(this, title, message);
            // The button label comes from a string resource as well.
            dialog.setButtonTextResource(buttonText);
            dialog.show();
        }
    }

    /**
     * Recurses depth-first, so every descendant of a ViewGroup gets the same enabled state.
     */
    protected void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setViewTreeEnabled(group.getChildAt(idx), enabled);
            }
        }
    }
}
