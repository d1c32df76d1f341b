package com.sh.androidptsdk.common.othersdk.facebook;

/**
 * FacebookSdk passes the access token's user id as name, not a display name.
 */
public interface FacebookLoginCallback {

	
	/** Called when the login request succeeds
	 * @param token accesstoken
	 * @param name 登录的名称
	 */
    void onSuccess(String token, String name);
 
    /**
     * Invoked when an error occurs while logging in.
     * @param errString error message
     */
    void onError(String errString);
}
