/*
 * Receives the Kakao access and refresh tokens after login, or an error message.
 */
package com.sh.androidptsdk.common.othersdk.Kakao;

public interface KakaoLoginCallback {
    void onSuccess(String kakao_access_token,String kakao_refresh_token);
    void onError(String errorMsg);
}
