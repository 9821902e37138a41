/*
 * Starts the app's activities from a given context, each path ending in launchActivityWithFlags or
 * a directly built intent passed to startActivity. launchActivity and launchActivityWithExtras
 * each pick a flag set and optional extras. openHome chooses between HomeActivity and
 * LauncherActivity by service and sign-in state. openAppEntry and restartApp route to openHome or
 * the launcher depending on service status and the calling thread.
 */
package com.torrebex.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.system.ServiceStatusChecker;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.LauncherActivity;

public class ActivityNavigator {

    /**
     * Launches the given activity with the NEW_TASK, SINGLE_TOP and CLEAR_TOP flags.
     *
     * @param activityContext The context from which the new activity will be launched.
     * @param activityClass The activity to launch.
     */
    public static void launchActivity(Context activityContext, Class<?> activityClass) {

        launchActivityWithFlags(activityContext,activityClass, null, (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void launchActivityWithExtras(Context activityContext, Class<?> activityClass, Bundle bundle) {

        // Matched by simple name, so any class named HomeActivity is sent through openHome
        // instead: the bundle is dropped and the sign-in check decides the target.
        if (activityClass.getSimpleName().equals("HomeActivity")) {
            openHome(activityContext);
            return;
        }
        // Only SINGLE_TOP is set here, without NEW_TASK, so Android requires activityContext to be
        // an Activity when this path is taken.
        launchActivityWithFlags(activityContext, activityClass, bundle, (Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    private static void launchActivityWithFlags(Context activityContext, Class<?> classInstance,
                                                Bundle bundle, int flag) {
        Intent intent = new Intent(activityContext, classInstance);
        intent.addFlags(flag);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activityContext.startActivity(intent);
    }

    public static void openHome(Context context) {

        Class<?> open;
        // The short-circuit order matters: getInstance is called twice, and isSignedIn is reached
        // only after the service is available and the first call returned non-null.
        if(ServiceStatusChecker.isServiceAvailable() && null != PEARAPIManager.getInstance()
                && PEARAPIManager.getInstance().isSignedIn()) {
            open = HomeActivity.class;
        } else {
            open = LauncherActivity.class;
        }
        launchActivity(context, open);
    }

    public static void openLauncher(Context context) {

        launchActivity(context, LauncherActivity.class);
    }

    public static void openAppEntry(Context context) {

        if(ServiceStatusChecker.isServiceAvailable()) {
            ActivityNavigator.restartApp(context);
        } else {
            ActivityNavigator.openLauncher(context);
        }
    }

    public static void openLauncherClearTask(Context context) {
        // NEW_TASK with CLEAR_TASK removes the task's existing activities, leaving the launcher
        // alone in it.
        launchActivityWithFlags(context, LauncherActivity.class, null, (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }


    public static void restartApp(Context context)
    {
        // On the main thread this is the same as openHome; on any other thread the launcher is
        // started as a MAIN/LAUNCHER intent with no sign-in check.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            ActivityNavigator.openHome(context);
            return;
        }
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

}
