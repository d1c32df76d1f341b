// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;
    private static String applicationId;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
