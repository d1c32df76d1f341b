/*
 * Callback that receives a sign-in's ID token and account name, or an error message.
 */
package com.sh.androidptsdk.common.othersdk.googlepay;

public interface GoogleLoginCallback {
    void onSuccess(String accessToken,String accountName);
    void onError(String errorMsg);


}
