/*
 * Static helper for Kakao sign-in. init reads KAKAO_APP_KEY from the manifest metadata and
 * initializes the Kakao SDK only if that key is non-empty; until then Login and loginout do
 * nothing. Login prefers KakaoTalk app login when it is available and falls back to Kakao account
 * login when that attempt returns an error. On every path, only a non-empty access token reaches
 * the stored callback, together with the refresh token.
 */
package com.sh.androidptsdk.common.othersdk.Kakao;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class KaKaoLoginHelper {
    /**
     * Set only by init when the manifest key is present and non-empty; while it stays false, Login
     * and loginout return without acting.
     */
    private static boolean isinit;
    private static Activity mactivity;
    /**
     * Replaced on every Login call, so the async results go to whichever callback was set last.
     */
    private static KakaoLoginCallback mLoginCallback;

    public static void init(Application mapplication) {

        String kakao_app_key = CommonUtils.getManifestMeta(mapplication, "KAKAO_APP_KEY");
        DGGLogUtils.d("KAKAO_APP_KEY = "+kakao_app_key);
        if(!TextUtils.isEmpty(kakao_app_key)){
            KakaoSdk.init(mapplication, kakao_app_key);
            isinit = true;
        }
    }

    public static void Login(final Activity activity, KakaoLoginCallback loginform){
        if(isinit){
            mLoginCallback = loginform;
            // When KakaoTalk login is not available on this device, the account login branch below
            // runs directly.
            if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(activity)) {
                DGGLogUtils.d("isKakaoTalkLoginAvailable");
                UserApiClient.getInstance().loginWithKakaoTalk(activity, new Function2<OAuthToken, Throwable, Unit>() {
                    @Override
                    public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                        if(oAuthToken!=null){
                            DGGLogUtils.d("oAuthToken received");
                        }
                        if(throwable!=null){
                            DGGLogUtils.d("throwable="+throwable.getMessage());
                        }

                        // Any error from the KakaoTalk attempt triggers a second try through Kakao
                        // account login with the same activity. The token from the first attempt
                        // is used directly only when no error came back.
                        if(throwable!=null){//失败 login
                            DGGLogUtils.d("isKakaoTalkLoginAvailable throwble != null    message="+throwable.getMessage());
                            UserApiClient.getInstance().loginWithKakaoAccount(activity, new Function2<OAuthToken, Throwable, Unit>() {
                                @Override
                                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                                    if(oAuthToken!=null){
                                        DGGLogUtils.d("oAuthToken2 received");
                                    }
                                    if(throwable!=null){
                                        DGGLogUtils.d("throwable2="+throwable.getMessage());
                                    }

                                    // Errors from this second attempt are only logged, and the
                                    // callback runs only when a token arrives.
                                    if(oAuthToken!=null){
                                        String acctoken = oAuthToken.getAccessToken();
                                        // A null or empty access token is dropped without calling
                                        // the callback.
                                        if(!TextUtils.isEmpty(acctoken)){
                                            DGGLogUtils.d("loginWithKakaoAccount acctoken received");
                                            mLoginCallback.onSuccess(acctoken,oAuthToken.getRefreshToken());
                                        }
                                    }
                                    return null;
                                }
                            });
                        }else{
                            // Reached only when the KakaoTalk call reported no error.
                            if(oAuthToken!=null){
                                String acctoken = oAuthToken.getAccessToken();
                                if(!TextUtils.isEmpty(acctoken)){
                                    DGGLogUtils.d("loginWithKakao acctoken received");
                                    mLoginCallback.onSuccess(acctoken,oAuthToken.getRefreshToken());
                                }
                            }
                        }
                        return null;
                    }
                });

            }else{
                DGGLogUtils.d("isKakaoTalkLoginAvailable no");
                // In this branch the Throwable is ignored, and only a non-empty access token
                // reaches the callback.
                UserApiClient.getInstance().loginWithKakaoAccount(activity, new Function2<OAuthToken, Throwable, Unit>() {
                    @Override
                    public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                        if(oAuthToken!=null){
                            String acctoken = oAuthToken.getAccessToken();
                            if(!TextUtils.isEmpty(acctoken)){
                                DGGLogUtils.d("loginWithKakaoAccount acctoken received");
                                mLoginCallback.onSuccess(acctoken,oAuthToken.getRefreshToken());
                            }
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Logs out of Kakao only if the SDK was initialized; the outcome is only logged, and no
     * callback reaches the caller.
     */
    public static void loginout(){
        if(isinit){
            UserApiClient.getInstance().logout(new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    if (throwable != null) {
                        DGGLogUtils.d("kakao  logout  fail :" +throwable.getMessage());
                    } else {
                        DGGLogUtils.d("kakao  logout  success ");
                    }
                    return null;
                }
            });
        }
    }


}
