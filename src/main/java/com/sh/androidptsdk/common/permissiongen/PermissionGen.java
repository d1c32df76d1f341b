/*
 * A fluent builder: with creates it for an activity, the two setters store a request code and a
 * permission list and return the builder, and request checks each permission and asks for the
 * missing ones in a single system request.
 */
package com.sh.androidptsdk.common.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for a runtime permission request: with(activity).addRequestCode(c).permissions(...).request().
 */
public class PermissionGen {
    private final Activity mActivity;
    /**
     * Stays 0 if addRequestCode is never called; the activity's permission result callback
     * receives this code.
     */
    private int mRequestCode;
    /**
     * Starts empty, so calling request with no permissions set does nothing.
     */
    private String[] mPermissions = new String[0];

    private PermissionGen(Activity activity) {
        mActivity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Asks only for the permissions not granted yet; before M they are all granted at install.
     */
    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // When every permission is already granted, no dialog appears and no result callback
            // follows.
            mActivity.requestPermissions(denied.toArray(new String[0]), mRequestCode);
        }
    }
}
