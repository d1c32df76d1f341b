// Stand-in for the Kakao SDK: only the members this SDK calls; see README.
package com.kakao.sdk.common;

import android.content.Context;

public class KakaoSdk {
    private static String appKey;

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }

    /** The app key given to init, or null before it. */
    public static String getAppKey() {
        return appKey;
    }
}
