/*
 * Thin static wrappers around android.util.Log. The one-argument forms log under a fixed default
 * tag, and the others take their own tag.
 */
package com.welnovio.yogurtys.AppUtils;

import android.util.Log;

/**
 * Static logging helpers on top of android.util.Log.
 */
public class Debugger {

    private static final String DEFAULT_TAG = "Yogurtys";

    public static void logD(String tag, String msg) {
        // String.valueOf turns a null tag or message into the text "null" before it reaches Log.
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logD(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logI(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
