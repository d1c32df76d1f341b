/*
 * Host that schedules ScrollRunner's frames and receives each frame's movement and the finish.
 */
package com.sh.androidptsdk.common.floatball.runner;

import android.content.Context;

public interface ICarrier {
    void onDone();

    void onMove(int lastX, int lastY, int currX, int currY);

    Context getContext();

    boolean post(Runnable r);

    boolean removeCallbacks(Runnable r);
}
