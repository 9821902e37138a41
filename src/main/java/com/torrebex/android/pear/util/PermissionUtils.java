/*
 * Tells whether this app currently holds the named permission, using Context.checkSelfPermission.
 */
package com.torrebex.android.pear.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
