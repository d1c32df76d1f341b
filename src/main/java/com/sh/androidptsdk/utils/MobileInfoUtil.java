/*
 * Builds a new map of game identifiers read from the DGG_SDK singleton, plus the device model, OS
 * release, default-locale language and Android ID, so each request starts from the same common
 * fields and callers can add their own to the returned map.
 */
package com.sh.androidptsdk.utils;

import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;

/**
 * Game and device fields that every request carries.
 */
public class MobileInfoUtil {

    public static HashMap<String, Object> getPhoneMap() {
        HashMap<String, Object> map = new HashMap<>();
        DGG_SDK sdk = DGG_SDK.getInstance();
        map.put("game_id", sdk.getGameId());
        map.put("market_id", sdk.getMarket_id());
        map.put("sub_channel", sdk.getSub_Channel());
        map.put("sdk_version", sdk.getSdkVersionName());
        map.put("sdk_version_code", sdk.getSdkVersionCode());
        // The Android ID is read only once DGG_SDK.mContext is set; before that, or when the
        // lookup gives null, device_id is sent as an empty string rather than left out of the map.
        String deviceId = null;
        if (DGG_SDK.mContext != null) {
            deviceId = Settings.Secure.getString(DGG_SDK.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        map.put("device_id", deviceId == null ? "" : deviceId);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("language", phoneLanguage());
        return map;
    }

    public static String phoneLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
