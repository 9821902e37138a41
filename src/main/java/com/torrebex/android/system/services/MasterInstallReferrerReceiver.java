package com.torrebex.android.system.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.system.analytics.Analytics;

import io.branch.referral.InstallListener;

/**
 * Handles the install referrer broadcast. It passes the same intent to the Branch receiver first,
 * then marks the launch as a new install and records the install in analytics.
 */
public class MasterInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Install", intent.toString());

        // Forward the broadcast to the Branch.io receiver
        (new InstallListener()).onReceive(context, intent);

        ActionManager.getInstance().setNewInstall(true);
        Analytics.trackInstall();
    }
}
