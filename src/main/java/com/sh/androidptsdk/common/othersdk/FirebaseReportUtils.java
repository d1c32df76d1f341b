/*
 * Lazily creates one shared object that holds a FirebaseAnalytics instance and forwards named
 * events to it. The Context from the first getInstance call builds it, and later calls ignore
 * their argument. register logs the sign_up event.
 */
package com.sh.androidptsdk.common.othersdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseReportUtils {
    private static FirebaseAnalytics mFirebaseAnalytics;
    private String REGISTER = "sign_up";
    private static volatile FirebaseReportUtils instance = null;

    private FirebaseReportUtils(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseReportUtils getInstance(Context context) {
        if (null == instance) {
            instance = new FirebaseReportUtils(context);
        }
        return instance;
    }

    public void report(String eventname, Bundle params) {
        Bundle bundleparams;
        // A null Bundle becomes an empty one, so logEvent always receives parameters.
        if (params == null) {
            bundleparams = new Bundle();
        } else {
            bundleparams = params;
        }
        mFirebaseAnalytics.logEvent(eventname, bundleparams);
    }

    public void report(String eventname) {
        report(eventname, null);
    }

    public void register() {
        report(REGISTER);
    }

}
