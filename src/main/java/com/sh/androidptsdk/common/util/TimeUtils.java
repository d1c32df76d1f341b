/*
 * Returns wall-clock time in milliseconds since the epoch, as System.currentTimeMillis gives it.
 */
package com.sh.androidptsdk.common.util;

/**
 * Time helpers.
 */
public class TimeUtils {

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
