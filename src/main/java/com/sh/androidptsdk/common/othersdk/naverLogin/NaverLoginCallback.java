/*
 * Receives Naver login results: access and refresh tokens, or an error message.
 */
package com.sh.androidptsdk.common.othersdk.naverLogin;

public interface NaverLoginCallback {

    void onSuccess(String accessToken, String refreshToken);

    void onError(String msg);
}
