/*
 * Stores the Activity passed to its constructor in a private field.
 */
package com.sh.androidptsdk.utils;

import android.app.Activity;

public class DisplayCutoutDemo {
    private Activity mAc;
    public DisplayCutoutDemo(Activity ac) {
        mAc=ac;
    }
}
