/*
 * Builds WindowManager.LayoutParams for floating views anchored at the top-left corner and sized
 * to their content, plus a zero-size variant for the status bar. An Activity context gets an
 * in-app window type. Any other context, null included, gets a system overlay type chosen by API
 * level. The one-argument getLayoutParams delegates with disableFocus false.
 */
package com.sh.androidptsdk.common.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatBallUtil {
    public static boolean inSingleActivity = false;


    public static WindowManager.LayoutParams getLayoutParams(Context context) {
        return getLayoutParams(context,false);
    }

    public static WindowManager.LayoutParams getLayoutParams(Context context,boolean disableFocus) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // These flags let touches outside reach the windows behind, keep the window from taking
        // focus, report outside touches, and allow placement beyond the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Passing true clears FLAG_NOT_FOCUSABLE, so the window can take focus.
        if (disableFocus) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (context != null && context instanceof Activity) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // Non-Activity type by API level: below 19 gets TYPE_PHONE; 19 to 24 gets TYPE_TOAST,
            // except Xiaomi devices, which get TYPE_PHONE; 25 gets TYPE_PHONE; 26 and up gets
            // TYPE_APPLICATION_OVERLAY. For example, a non-Xiaomi device on API 23 gets
            // TYPE_TOAST.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                // From API 26, TYPE_APPLICATION_OVERLAY is the type apps must use for windows
                // shown over other apps.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        // RGBA_8888 keeps an alpha channel, so transparent parts of the view show what lies behind
        // it.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return layoutParams;
    }
    public static WindowManager.LayoutParams getStatusBarLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Zero width and height give this window no visible area. Only two flags are set, and no
        // pixel format is chosen.
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (context != null && context instanceof Activity) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // Uses the same API-level ladder without the Xiaomi exception, so API 19 to 24 always
            // gets TYPE_TOAST.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }

        return layoutParams;
    }

}
