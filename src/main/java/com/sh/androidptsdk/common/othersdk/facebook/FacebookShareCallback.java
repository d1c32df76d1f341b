/*
 * Lets callers of FacebookSdk.shareimg learn whether a Facebook photo share succeeded, failed with
 * a message, or was cancelled.
 */
package com.sh.androidptsdk.common.othersdk.facebook;

public interface FacebookShareCallback {

    /**
     * Facebook分享时，提供分享成功、失败、以及取消状态回调
     */
 

    /**
     * 分享成功回调
     */
    public void onSuccess();

    /**
     * 分享异常时回调
     */
    public void onError(String errString);

    /**
     * 取消分享回调
     */
    public void onCancel();
}
