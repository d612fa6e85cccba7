package com.ixletro.joylibrary.utils;

import android.util.Log;

/**
 * Logcat wrapper. getLogLevel() is the configured level as an ordinal of Level; callers switch
 * on debug-only extras when it is Level_HIGH.
 */
public class LogUtil {

    public enum Level {
        Level_LOW, Level_MIDDLE, Level_HIGH
    }

    private static int logLevel = Level.Level_LOW.ordinal();

    public static int getLogLevel() {
        return logLevel;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
