/*
 * Receives LINE login results: an access token with a user id, or an error message.
 */
package com.sh.androidptsdk.common.othersdk.line;

public interface LineLoginCallback {

    public void onSuccess(String accessToken, String userid);

    void onError(String msg);
}
