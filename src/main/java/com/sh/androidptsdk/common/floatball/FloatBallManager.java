/*
 * Keeps one FloatBall view in the activity's window, placed through the shared mParams. The
 * constructor sets the size and start place, show and hide add and remove the view on the UI
 * thread, and touch handling moves it by rewriting mParams.x and y. When a drag is released, a
 * ScrollRunner animates x toward the nearer side edge by calling onMove with steps that moveTo
 * applies and clamps. mAdded tracks whether the view is in the window, so show and hide can be
 * called repeatedly and moveTo updates the layout only while the view is attached.
 */
package com.sh.androidptsdk.common.floatball;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sh.androidptsdk.common.floatball.floatball.FloatBallCfg;
import com.sh.androidptsdk.common.floatball.runner.ICarrier;
import com.sh.androidptsdk.common.floatball.runner.ScrollRunner;

/**
 * Shows the float ball in the activity's window: it can be dragged, snaps to the nearest side
 * edge when let go, and a tap calls the click listener.
 */
public class FloatBallManager {
    private final Activity mActivity;
    private final FloatBallCfg mCfg;
    /**
     * One LayoutParams object shared by the manager and the ball; every move writes into it, so it
     * always holds the current place.
     */
    private final WindowManager.LayoutParams mParams;
    private FloatBall mFloatBall;
    /**
     * Read and written only in UI-thread runnables and touch callbacks, which keeps show and hide
     * from racing.
     */
    private boolean mAdded = false;
    private OnFloatBallClickListener mClickListener;
    private IFloatBallPermission mPermission;

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        mActivity = activity;
        mCfg = cfg;
        mParams = FloatBallUtil.getLayoutParams(activity);
        mParams.width = cfg.mSize;
        mParams.height = cfg.mSize;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // xFactor 0 or 1 gives x = 0 or width minus size, and yHalves times the free height over 2
        // gives the top, centre or bottom. Example: 1080x1920 screen, size 120, RIGHT_CENTER gives
        // x = 960 and y = 1 * 1800 / 2 = 900.
        mParams.x = cfg.mGravity.xFactor * (dm.widthPixels - cfg.mSize);
        mParams.y = cfg.mGravity.yHalves * (dm.heightPixels - cfg.mSize) / 2;
    }

    /** Adds the ball on the main thread; callers may be on any thread. */
    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdded) {
                    return;
                }
                // An activity window needs no overlay permission; a system overlay window does.
                if (mParams.type != WindowManager.LayoutParams.TYPE_APPLICATION && mPermission != null
                        && !mPermission.hasFloatBallPermission(mActivity)) {
                    // The request's result is ignored and the ball stays hidden; show must be
                    // called again once the permission is granted.
                    mPermission.onRequestFloatBallPermission();
                    return;
                }
                if (mFloatBall == null) {
                    // The view is created once and reused across hide and show, so its place in
                    // mParams survives.
                    mFloatBall = new FloatBall(mActivity);
                }
                mActivity.getWindowManager().addView(mFloatBall, mParams);
                mAdded = true;
            }
        });
    }

    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mAdded) {
                    return;
                }
                // Cancels any snap in progress first, so the runner stops posting steps for a view
                // that is no longer in the window.
                mFloatBall.removeCallbacks(mFloatBall.mRunner);
                mActivity.getWindowManager().removeView(mFloatBall);
                mAdded = false;
            }
        });
    }

    /** The ball has no menu. */
    public int getMenuItemSize() {
        return 0;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mClickListener = listener;
    }

    public void setPermission(IFloatBallPermission permission) {
        mPermission = permission;
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    public interface IFloatBallPermission {
        /** Asks for the permission; true when the request was made. */
        boolean onRequestFloatBallPermission();

        boolean hasFloatBallPermission(Context context);

        void requestFloatBallPermission(Activity activity);
    }

    /** The ball itself; the ScrollRunner drives it through ICarrier when it snaps to an edge. */
    private class FloatBall extends ImageView implements ICarrier {
        /**
         * Package-visible so that hide can cancel its posted steps.
         */
        final ScrollRunner mRunner;
        /**
         * Movement on either axis must exceed this before a press becomes a drag; smaller jitters
         * still count as a tap.
         */
        private final int mTouchSlop;
        private float mDownX, mDownY;
        private int mStartX, mStartY;
        private boolean mDragging;

        FloatBall(Context context) {
            super(context);
            setImageDrawable(mCfg.mIcon);
            setScaleType(ScaleType.FIT_CENTER);
            mRunner = new ScrollRunner(this);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onFloatBallClick();
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any snap in progress and takes its start from the ball's
                    // current place, wherever the animation left it.
                    removeCallbacks(mRunner);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - mDownX);
                    int dy = (int) (event.getRawY() - mDownY);
                    // Once dragging starts it stays on for the rest of the gesture, even if the
                    // finger moves back inside the slop.
                    if (mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                        mDragging = true;
                        // Offsets are measured from the press point, not from the last event, so
                        // rounding errors do not build up.
                        moveTo(mStartX + dx, mStartY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        // Snap to the side whose half holds the ball's centre.
                        int width = getResources().getDisplayMetrics().widthPixels;
                        // Example: width 1080, size 120, ball at x = 400: the centre at 460 is
                        // below 540, so the target is 0 and the runner gets dx -400 and dy 0.
                        int targetX = mParams.x + mCfg.mSize / 2 < width / 2 ? 0 : width - mCfg.mSize;
                        mRunner.start(targetX - mParams.x, 0);
                    } else {
                        // Runs the OnClickListener set in the constructor, which forwards to
                        // mClickListener when one is set.
                        performClick();
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed so that the ball receives the whole gesture.
            return true;
        }

        /** Moves the ball, kept inside the screen. */
        private void moveTo(int x, int y) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Clamps each axis to the range 0 to screen size minus ball size; for example, x =
            // 1000 on a 1080-wide screen with size 120 becomes 960.
            mParams.x = Math.max(0, Math.min(x, dm.widthPixels - mCfg.mSize));
            mParams.y = Math.max(0, Math.min(y, dm.heightPixels - mCfg.mSize));
            // Before show adds the view, only mParams changes, and show uses those values when
            // adding it.
            if (mAdded) {
                mActivity.getWindowManager().updateViewLayout(this, mParams);
            }
        }

        @Override
        public void onMove(int lastX, int lastY, int currX, int currY) {
            // Applies the runner's step as a delta from the current place, and the clamp in moveTo
            // keeps the ball on screen.
            moveTo(mParams.x + currX - lastX, mParams.y + currY - lastY);
        }

        @Override
        public void onDone() {
            // The last onMove already placed the ball on the edge.
        }
    }
}
