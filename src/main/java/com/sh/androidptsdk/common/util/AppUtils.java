package com.sh.androidptsdk.common.util;

import android.content.Context;

/**
 * Facts about the host application.
 */
public class AppUtils {

    /**
     * The application's label, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
