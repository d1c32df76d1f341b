/*
 * Animates a linear scroll over a duration by having an ICarrier repeatedly post this runnable.
 * start configures the Scroller and schedules the first frame. Each run computes the next
 * position, reports the previous and current points to onMove and reposts itself; once the
 * scroller finishes it calls onDone. lastX and lastY hold the last reported position, so onMove
 * receivers can work out per-frame deltas.
 */
package com.sh.androidptsdk.common.floatball.runner;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunner implements Runnable {

    private Scroller mScroller;
    private ICarrier mCarrier;
    private int lastX, lastY;
    /**
     * Defaults to 250 ms, but any start call given a duration overwrites it, so later calls
     * without one reuse that last value.
     */
    private int mDuration = 250;

    public ScrollRunner(ICarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(carrier.getContext(), new LinearInterpolator());
    }

    public void start(int dx, int dy) {
        start(dx, dy, mDuration);
    }

    public void start(int dx, int dy, int duration) {
        start(0, 0, dx, dy, duration);
    }

    public void start(int startX, int startY, int dx, int dy) {
        start(startX, startY, dx, dy, mDuration);
    }

    public void start(int startX, int startY, int dx, int dy, int duration) {
        mDuration = duration;
        mScroller.startScroll(startX, startY, dx, dy, duration);
        // Dropping any pending frame before posting keeps a restart from running two frame loops
        // at once.
        mCarrier.removeCallbacks(this);
        mCarrier.post(this);
        lastX = startX;
        lastY = startY;
    }

    public boolean isRunning() {
        return !mScroller.isFinished();
    }

    @Override
    public void run() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            mCarrier.onMove(lastX, lastY, x, y);
            mCarrier.post(this);
            lastX = x;
            lastY = y;
        } else {
            mCarrier.removeCallbacks(this);
            mCarrier.onDone();
        }
    }
}
