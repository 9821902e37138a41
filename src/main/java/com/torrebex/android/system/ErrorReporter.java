package com.torrebex.android.system;

import com.torrebex.android.pear.util.Logger;

/**
 * Reports an error that the app lives through: logged under "ErrorReporter", with the stack of
 * the caller when asked for.
 */
public class ErrorReporter {

    public static void report(String message, boolean withStackTrace) {
        if (withStackTrace) {
            Logger.log("ErrorReporter", message, new Throwable(message));
        } else {
            Logger.error("ErrorReporter", message);
        }
    }
}
