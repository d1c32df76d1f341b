package com.sh.androidptsdk.utils;

import android.util.Log;

/**
 * SDK logger: everything goes to android.util.Log under one tag; debug lines only when debug is on.
 */
public class DGGLogUtils {
    private static final String TAG = "DGG_SDK";
    private static boolean isDebug = true;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
