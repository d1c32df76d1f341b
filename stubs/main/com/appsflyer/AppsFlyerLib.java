// Stand-in for the AppsFlyer SDK: only the members this SDK calls; see README.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Logs every call with android.util.Log under the tag "AppsFlyer"; sends nothing. */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    public void setAndroidIdData(String androidId) {
        Log.d(TAG, "setAndroidIdData " + androidId);
    }

    public void start(Context context, String devKey) {
        Log.d(TAG, "start devKey=" + devKey);
    }

    public void setCustomerUserId(String customerUserId) {
        Log.d(TAG, "setCustomerUserId " + customerUserId);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        Log.d(TAG, "registerConversionListener");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
