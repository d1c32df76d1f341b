package com.sh.androidptsdk.common.floatball.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // The scale is density rounded by findScale. For example, 10dp at 2.625 becomes 3.0,
        // and 10 * 3.0 + 0.5 = 30.5, which truncates to 30px.
        final float scale = findScale(context.getResources().getDisplayMetrics().density);
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = findScale(context.getResources().getDisplayMetrics().density);
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // This uses the same scale as sp2px, which includes the user's font scale.
        final float scale = getScale(context);
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = getScale(context);
        return (int) (spValue * scale + 0.5f);
    }

    private static float getScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so sp results follow font size.
        return findScale(dm.scaledDensity);
    }

    // Rounds the density up to the next standard bucket (values above 3 are kept as is)
    private static float findScale(float scale) {
        // For example, 0.75 becomes 1, 1.3 becomes 1.5, and 2.625 becomes 3. A value such as 3.5
        // is returned unchanged.
        if (scale <= 1) {
            scale = 1f;
        } else if (scale <= 1.5) {
            scale = 1.5f;
        } else if (scale <= 2) {
            scale = 2.0f;
        } else if (scale <= 3) {
            scale = 3.0f;
        }

        return scale;
    }

}
