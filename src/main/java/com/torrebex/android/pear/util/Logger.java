/*
 * Static wrappers over android.util.Log at each level, where d and e are short aliases of debug
 * and error.
 */
package com.torrebex.android.pear.util;

import android.util.Log;

/**
 * The app's log: each call goes to android.util.Log under the caller's tag.
 */
public class Logger {

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * The two-argument log writes at info level. The three-argument one writes at error level and
     * adds the Throwable's stack trace.
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
