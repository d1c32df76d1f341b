/*
 * Wraps Naver ID login in static methods. init must run first with a non-empty client id and
 * secret; until then Login and loginout do nothing. Login saves the caller's callback in a static
 * field and hands the shared OAuthLoginCallback to the SDK. That shared callback sends the tokens
 * held by the SDK, or the failure message, to whichever callback was saved last.
 */
package com.sh.androidptsdk.common.othersdk.naverLogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;

public class NaverLoginHelper {
    /**
     * Set only after the SDK has been initialized and never reset, so calling init again only
     * repeats the initialization.
     */
    private static boolean isinit = false;
    private static NaverLoginCallback mLoginCallback;
    private static Activity mactivity;

    public static void init(Context context, String clientId, String clientSecret) {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {return;}
        NaverIdLoginSDK.INSTANCE.initialize(context, clientId, clientSecret, CommonUtils.getAppName(context));
        NaverIdLoginSDK.INSTANCE.showDevelopersLog(true);
        DGGLogUtils.d("naver init");
        isinit = true;
    }

    public static void Login(Activity activity, NaverLoginCallback callback) {
        if (!isinit) {return;}
        mLoginCallback = callback;
        NaverIdLoginSDK.INSTANCE.authenticate(activity, oAuthLoginCallback);
    }

    public static void loginout() {
        if (!isinit) {return;}
        DGGLogUtils.d("naver loginout");
        NaverIdLoginSDK.INSTANCE.logout();
    }

    /**
     * On success the tokens are read from the NaverIdLoginSDK singleton rather than from a result
     * object. Failure and error both become onError(message), so the HTTP status and the error
     * code are dropped.
     */
    private static OAuthLoginCallback oAuthLoginCallback = new OAuthLoginCallback() {
        @Override
        public void onSuccess() {
            DGGLogUtils.d("naverlogin  success");
            if (mLoginCallback != null) {
                mLoginCallback.onSuccess(NaverIdLoginSDK.INSTANCE.getAccessToken(), NaverIdLoginSDK.INSTANCE.getRefreshToken());
            }
        }

        @Override
        public void onFailure(int httpStatus, String message) {
            DGGLogUtils.d("naverlogin  fail :" + message);
            mLoginCallback.onError(message);
        }

        @Override
        public void onError(int errorCode, String message) {
            mLoginCallback.onError(message);
        }
    };

}
