package com.sh.androidptsdk.common.floatball.floatball;

import android.graphics.drawable.Drawable;

/**
 * How the float ball looks and where it first appears.
 */
public class FloatBallCfg {
    public final int mSize;
    public final Drawable mIcon;
    public final Gravity mGravity;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    /**
     * Start side and height: xFactor 0 is the left edge and 1 the right; yHalves 0, 1, 2 are top,
     * centre and bottom (in halves of the free height).
     */
    public enum Gravity {
        LEFT_TOP(0, 0), LEFT_CENTER(0, 1), LEFT_BOTTOM(0, 2),
        RIGHT_TOP(1, 0), RIGHT_CENTER(1, 1), RIGHT_BOTTOM(1, 2);

        public final int xFactor;
        public final int yHalves;

        Gravity(int xFactor, int yHalves) {
            this.xFactor = xFactor;
            this.yHalves = yHalves;
        }
    }
}
