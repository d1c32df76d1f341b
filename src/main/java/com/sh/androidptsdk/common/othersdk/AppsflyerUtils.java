/*
 * Wraps the AppsFlyer SDK in a lazily created singleton for attribution and event reporting.
 * startTracking must run first: it sets isinit, starts the SDK with ANDROID_ID and the dev key,
 * and registers a conversion listener. When attribution data arrives, that listener replaces the
 * stored map. Every event method returns silently until isinit is set, then passes a value map to
 * the SDK's logEvent.
 */
package com.sh.androidptsdk.common.othersdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {
    
    private boolean isinit = false;
    /**
     * Starts empty and is replaced rather than merged when attribution arrives, so
     * getConversionData returns an empty map until then.
     */
    private Map<String, Object> conversionData = new HashMap<>();

    private void setConversionData(Map<String, Object> conversionData) {
        this.conversionData = conversionData;
    }

    public Map<String, Object> getConversionData() {
        return conversionData;
    }

    /**
     * The JVM initializes INSTANCE once, on the first getInstance call.
     */
    private static class Holder {
        static final AppsflyerUtils INSTANCE = new AppsflyerUtils();
    }

    public static AppsflyerUtils getInstance() {
        return AppsflyerUtils.Holder.INSTANCE;
    }

    
    public void startTracking(Context context, String afdevkey) {
        isinit = true;
        String android_devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // IMEI collection is turned off, and ANDROID_ID is supplied as the device identifier
        // instead.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setAndroidIdData(android_devid);
        // The context is cast to Activity to reach the Application, so a context that is not an
        // Activity throws ClassCastException here.
        AppsFlyerLib.getInstance().start(((Activity) context).getApplication(), afdevkey);
        conversion(context);
    }

    /*
     * 向afsdk 上报自定义事件
     */
    public void logEvent(Context context, String event_name, HashMap<String, Object> values) {
        customEvent(context, event_name, values);
    }

    /**
     * Unlike the event methods, this does not check isinit, so it also takes effect before
     * startTracking.
     */
    public void setCustomerId(String customUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customUserId);
    }

    /*
     * 向afsdk 设置注册 参数
     */
    public void register(Context context, String playerId) {
        if (!isinit) {
            return;
        }
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("playerid", playerId);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);
    }

    /*
     * 向afsdk 设置登录参数
     */
    public void login(Context context, String playerId) {
        if (!isinit) {
            return;
        }

        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("playerid", playerId);
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }

    /*
     * 向afsdk 设置 充值参数
     */
    public void purchase(Context context, String playerId, String orderid, String ccy, long amount) {

        if (!isinit) {
            return;
        }
        HashMap<String, Object> eventValue = new HashMap<>();
        // Each order is reported as one item of type consume, keyed by the order id.
        eventValue.put(
            "af_content_type", "consume");
        eventValue.put(
            "af_content_id", orderid);
        eventValue.put(
            "af_revenue", amount);
        eventValue.put(
            "af_quantity", 1);
        eventValue.put(
            "af_currency", ccy);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    public void conversion(Context context) {
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only a success stores data; failures and app-open attribution are ignored.
                setConversionData(conversionData);
            }

            @Override
            public void onConversionDataFail(String s) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public void onAttributionFailure(String s) {
            }
        });

    }

    public void customEvent(Context context, String event_name, HashMap values) {
        if (!isinit) {
            return;
        }
        HashMap tempvalue;
        // A null map is swapped for an empty one, so the SDK always receives a value map.
        if (values == null) {
            tempvalue = new HashMap();
        } else {
            tempvalue = values;
        }
        AppsFlyerLib.getInstance().logEvent(context, event_name, tempvalue);
    }
}
