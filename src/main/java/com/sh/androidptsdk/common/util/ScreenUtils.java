/*
 * Converts pixels to dp by dividing by the display density; for example, 300 px at density 2 gives
 * 150 dp.
 */
package com.sh.androidptsdk.common.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class ScreenUtils {

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
