/*
 * Manages one app-wide floating ball. initFloatBall builds it at 45dp from a remote logo, or the
 * bundled drawable if that fails to load. It then wires permission callbacks and a click that
 * opens the details fragment, and registers a lifecycle listener. The listener counts resumed
 * activities in the shared field resumed and, while logged in, shows the ball on resume and hides
 * it once the count drops to zero. initFloatBall must run first, because onAttachedToWindow and
 * onDetachedFromWindow use the manager without a null check, and DGG_SDK.mContext must be an
 * Activity.
 */
package com.sh.androidptsdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.sh.androidptsdk.common.floatball.FloatBallManager;
import com.sh.androidptsdk.common.floatball.floatball.FloatBallCfg;
import com.sh.androidptsdk.common.floatball.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sh.androidptsdk.common.view.FloatPermissionManager;
import com.sh.androidptsdk.fragment.PTDetailsFragment;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

import java.io.IOException;

public class FloatBallUtils {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile FloatBallUtils instance;
    private FloatPermissionManager mFloatPermissionManager;

    private ActivityLifeCycleListener mActivityLifeCycleListener = new ActivityLifeCycleListener();

    public static FloatBallUtils getInstance() {

        // The first check skips locking once the instance exists, and the second stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (FloatBallUtils.class) {
                if (instance == null) {
                    instance = new FloatBallUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Net count of resumed activities, raised in onActivityResumed and lowered in
     * onActivityPaused; above zero means the app is in the foreground.
     */
    private int resumed;
    private FloatBallManager mFloatballManager;

    public void initFloatBall() {

        DGGLogUtils.e("initFloatBall");
        try {
            // Converts 45dp to pixels so the ball is the same physical size on every screen
            // density.
            int dimension = DensityUtil.dip2px(DGG_SDK.mContext, 45.0F);
            Drawable floatball_drawable = DGG_SDK.mContext.getResources().getDrawable(MResource.getIdByName(DGG_SDK.mContext, MResource.drawable, "pt_ic_floatball"));

            // Blocks until the remote logo loads; a null bitmap keeps the bundled drawable picked
            // just above.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(DGG_SDK.getInstance().getDynamicInfo().getFloat_logo(), DGG_SDK.getInstance().getImgOptions("pt_ic_floatball", "pt_ic_floatball"));
            if (bitmap != null) {
                floatball_drawable = new BitmapDrawable(bitmap);
            }
            FloatBallCfg ballCfg = new FloatBallCfg(dimension, floatball_drawable, FloatBallCfg.Gravity.LEFT_CENTER);
            // The cast fails if mContext is not an Activity, and the catch below then swallows it,
            // leaving the manager unset.
            mFloatballManager = new FloatBallManager((Activity) DGG_SDK.mContext, ballCfg);
            setFloatPermission();

            // The click handler is attached only when the ball has no menu items, so a tap opens
            // the details fragment directly.
            if (mFloatballManager.getMenuItemSize() == 0) {
                mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                    @Override
                    public void onFloatBallClick() {

                        //Fragment进行页面切换
                        DGG_SDK.showFragment((Activity) DGG_SDK.mContext,"details_fragment", PTDetailsFragment.newInstance(""));
                    }
                });
            }
            ((Application) DGG_SDK.mContext.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
            // Starts hidden; onActivityResumed shows the ball once login has succeeded.
            setFloatballVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求悬浮球权限
     */
    private void setFloatPermission() {

        mFloatPermissionManager = new FloatPermissionManager();
        mFloatballManager.setPermission(new FloatBallManager.IFloatBallPermission() {
            @Override
            public boolean onRequestFloatBallPermission() {
                // Delegates to requestFloatBallPermission below and reports true without waiting
                // for the user's answer.
                requestFloatBallPermission((Activity) DGG_SDK.mContext);
                return true;
            }

            @Override
            public boolean hasFloatBallPermission(Context context) {
                return mFloatPermissionManager.checkPermission(context);
            }

            @Override
            public void requestFloatBallPermission(Activity activity) {
                mFloatPermissionManager.applyPermission(activity);
            }
        });
    }

    public boolean isApplicationInForeground() {
        return resumed > 0;
    }

    public void setFloatballVisible(boolean isVisible) {
        // A null manager means initFloatBall has not run or failed, so nothing is shown or hidden.
        if (mFloatballManager == null) {
            // not initialized yet: reload the dynamic info instead
            try {
                CommonUtils.initDynamicInfo();
            } catch (IOException e) {
            }
            return;
        }
        if (isVisible) {
            mFloatballManager.show();
        } else {
            mFloatballManager.hide();
        }
    }

    public void onAttachedToWindow() {
        if (DGG_SDK.getInstance().isLoginSucc()) {
            mFloatballManager.show();
        }
    }

    public void onDetachedFromWindow() {
        if (DGG_SDK.getInstance().isLoginSucc())
            mFloatballManager.hide();
    }
    public void onDestroy() {
        ((Application) DGG_SDK.mContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifeCycleListener);
    }

    public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ++resumed;
            // Example: switching from activity A to B pauses A (count 1 to 0, ball hidden), then
            // resumes B (count 0 to 1, ball shown).
            if (DGG_SDK.getInstance().isLoginSucc()) {
                setFloatballVisible(true);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            --resumed;
            // Hides only when no activity remains resumed, so pausing one of two resumed
            // activities leaves the ball visible.
            if (!isApplicationInForeground() && DGG_SDK.getInstance().isLoginSucc()) {
                setFloatballVisible(false);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }
}
