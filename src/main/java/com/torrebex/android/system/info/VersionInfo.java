/*
 * Reads the package's version name and code once, in the constructor of a lazily created
 * singleton, and serves them from then on. The string form joins both values.
 */
package com.torrebex.android.system.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, read once from the package manager.
 */
public class VersionInfo {

    private static VersionInfo instance;

    private final String versionName;
    private final long versionCode;

    private VersionInfo(Context context) {
        // Defaults kept when the lookup throws: an empty name and code 0, which gives " (0)".
        String name = "";
        long code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName != null ? info.versionName : "";
            // versionCode is an int field, widened to long here.
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // an app always finds its own package
        }
        versionName = name;
        versionCode = code;
    }

    /**
     * Only the first caller's context is used; the application context is kept so no activity is
     * held.
     */
    public static synchronized VersionInfo getInstance(Context context) {
        if (instance == null) {
            instance = new VersionInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    /** e.g. "3.2.1 (412)" */
    public String getVersionString() {
        return versionName + " (" + versionCode + ")";
    }
}
