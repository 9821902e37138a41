package com.torrebex.android;

/**
 * All three constants are null, so any use must tolerate a null string.
 */
public final class StringConstants {

    public static final String firstConstant = null;
    public static final String secondConstant = null;
    public static final String thirdConstant = null;

}
