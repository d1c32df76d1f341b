/*
 * Starts LINE login from an activity and turns the activity result into a callback. lineLogin
 * saves the activity and callback in static fields, reads the channel ID from manifest metadata
 * and launches the login intent with the PROFILE scope under a fixed request code. The host
 * activity must forward its onActivityResult here; results with other request codes are ignored,
 * and SUCCESS, CANCEL and all other outcomes map to the callback. Because the state is static,
 * only the callback from the most recent lineLogin receives the result.
 */
package com.sh.androidptsdk.common.othersdk.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;

import java.util.Arrays;

public class LineLoginHelper {

    /**
     * Fixed request code that marks LINE results among the host's activity results; it must not
     * clash with other request codes the host uses.
     */
    private static int REQUEST_CODE = 987456;
    private static Activity mactivity;
    private static LineLoginCallback mLineLoginCallback;

    public static void lineLogin(Activity activity, LineLoginCallback lineLoginCallback) {
        mactivity = activity;
        mLineLoginCallback = lineLoginCallback;
        String channelID = CommonUtils.getManifestMeta(activity, "Line_ChannelID");
        // Without a channel ID the method returns without launching anything, and the callback is
        // never called.
        if (TextUtils.isEmpty(channelID)) {
            return;
        }
        try {
            final Intent loginIntent = LineLoginApi.getLoginIntent(mactivity, channelID, new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            mactivity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            DGGLogUtils.d("ERROR" + e.toString());
            // A failure to build or launch the intent goes to onError as the exception text.
            if (mLineLoginCallback != null) {
                mLineLoginCallback.onError(e.toString());
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != REQUEST_CODE) {
            DGGLogUtils.d("ERRORUnsupported Request");
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                // Login successful
                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                // An empty access token leads to no callback at all, neither success nor error.
                if (!TextUtils.isEmpty(accessToken) && mLineLoginCallback != null) {
                    mLineLoginCallback.onSuccess(accessToken, result.getLineProfile().getUserId());
                }
                break;

            case CANCEL:
                // Login canceled by user
                DGGLogUtils.d("ERRORLINE Login Canceled by user.");
                if (mLineLoginCallback != null) {
                    mLineLoginCallback.onError("LINE Login Canceled by user.");
                }
                break;

            // Any response other than SUCCESS or CANCEL is passed to onError as the text of the
            // result's error data.
            default:
                // Login canceled due to other error
                DGGLogUtils.d("ERRORLogin FAILED!");
                DGGLogUtils.d("ERROR" + result.getErrorData().toString());
                if (mLineLoginCallback != null) {
                    mLineLoginCallback.onError(result.getErrorData().toString());
                }
        }
    }
}
