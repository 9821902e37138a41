package com.torrebex.android;

/**
 * All constants are null, so any use must tolerate a null string.
 */
public final class StringConstants {

    public static final String firstConstant = null;
    public static final String secondConstant = null;
    public static final String thirdConstant = null;
    public static final String findTrainerUrl = null;
    public static final String classScheduleUrl = null;
    public static final String physmodoInfoUrl = null;

}
