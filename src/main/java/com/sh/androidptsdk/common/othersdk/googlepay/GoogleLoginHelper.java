/*
 * Static helper for Google sign-in and for a store rating prompt. googleLogin needs a server
 * client ID set first through setGoogleServerClientId; it builds a sign-in client that requests
 * email, id and an ID token, then launches the sign-in activity. The host activity must pass its
 * results to onActivityResult, which checks the request code and reports the token and account
 * name, or an error, to the saved callback. The client, callback, context and dialog live in
 * static fields, so each new login or dialog replaces the last.
 */
package com.sh.androidptsdk.common.othersdk.googlepay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

public class GoogleLoginHelper {

    /**
     * Created by googleLogin and reused by signOut and revokeAccess; destroy clears it, after
     * which those calls only log.
     */
    private static GoogleSignInClient googleSignInClient;
    /**
     * Callback of the most recent googleLogin; result handling reads it, so a second login started
     * before the first returns sends the outcome to the newer callback.
     */
    private static GoogleLoginCallback googleLoginCallback;
    /**
     * Activity from the last googleLogin, used to show the failure toast in onActivityResult.
     */
    private static Context mcontext;
    private static Dialog dialog;
    /**
     * Request code that ties the sign-in intent launch to the result checked in onActivityResult.
     */
    private static final int RC_GET_AUTH_CODE = 9999;
    private static String GOOGLE_SERVER_CLIENT_ID;

    public static String getGoogleServerClientId() {
        return GOOGLE_SERVER_CLIENT_ID;
    }

    public static void setGoogleServerClientId(String googleServerClientId) {
        GOOGLE_SERVER_CLIENT_ID = googleServerClientId;
    }

    public static void googleLogin(Activity context, GoogleLoginCallback callback) {
        // A null activity or a missing client ID returns after only a log line, and the callback
        // is not invoked on these paths, so callers cannot count on getting onSuccess or onError.
        if (context == null) {
            DGGLogUtils.d("google login failed. context is null:");
            return;
        }
            mcontext = context;
        if (TextUtils.isEmpty(GOOGLE_SERVER_CLIENT_ID)) {
            DGGLogUtils.d("google login failed. client ID is null");
            return;
        }
        DGGLogUtils.d("google login . client ID = "+GOOGLE_SERVER_CLIENT_ID+"     packagename="+context.getPackageName());
        googleLoginCallback = callback;
        // Requesting an ID token for the server client ID is what lets getIdToken return a token
        // after sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestIdToken(GOOGLE_SERVER_CLIENT_ID).build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
        // The result is delivered to the activity's onActivityResult, which must call this class's
        // onActivityResult for the callback to fire.
        context.startActivityForResult(googleSignInClient.getSignInIntent(), RC_GET_AUTH_CODE);

    }

    /**
     * Other request codes return null untouched; for the sign-in code, an ApiException reports
     * failure to the callback and shows a toast, while any other throwable is only printed and
     * returns null with no callback.
     */
    public static GoogleSignInAccount onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GET_AUTH_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);
                loginSuccess(account);
                return account;
            } catch (ApiException e) {
                // Google Sign In failed, report the error and show it
                loginFailed("Sign-in failed" + e.toString());
                Toast.makeText(mcontext,e.toString(),Toast.LENGTH_SHORT).show();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        return null;
    }

    private static void loginSuccess(GoogleSignInAccount account) {
        if (account == null) {
            // A successful sign-in with no saved callback is only not reported; the account is
            // still returned to the caller of onActivityResult.
            loginFailed("account is null");
        } else if (googleLoginCallback != null) {
            DGGLogUtils.d("google login success: " + account.getId());
            // The ID token is passed in the accessToken parameter, together with the account name.
            googleLoginCallback.onSuccess(account.getIdToken(),account.getAccount().name);
        }
    }

    private static void loginFailed(String errorMsg) {
        if (googleLoginCallback != null) {
            googleLoginCallback.onError(errorMsg);
        }
    }

    public static void signOut() {
        if (googleSignInClient == null) {
            DGGLogUtils.d("google Sign-out failed. signInClient is null");
            return;
        }
        googleSignInClient.signOut();
    }

    public static void destroy() {
        googleSignInClient = null;
    }

    /**
     * Unlike the others this is an instance method, though it uses the static client; the listener
     * fires when the revoke task completes.
     */
    public void revokeAccess(OnCompleteListener<Void> listener) {
        if (googleSignInClient == null) {
            DGGLogUtils.d("google revokeAccess failed. signInClient is null");
            return;
        }
        googleSignInClient.revokeAccess().addOnCompleteListener(listener);
    }

    /**
     * 弹出google评论弹窗
     */
    public static void showGooglePlayDialog(final Activity activity) {
        // No dialog appears unless the dynamic configuration carries comment info with a non-empty
        // title; the title, the content and both button labels all come from that info.
        if (DGG_SDK.getInstance().getDynamicInfo().getCommentInfo()==null||TextUtils.isEmpty(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().getTitle())){
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Layout and view ids are looked up by name at runtime, so the host app must ship
        // resources with these names.
        View view= LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, MResource.layout, "common_pt_google_dialog"), null);
        TextView dialog_title = view.findViewById(MResource.getIdByName(activity, MResource.id, "pt_dialog_title"));
        TextView dialog_content = view.findViewById(MResource.getIdByName(activity, MResource.id, "pt_dialog_content"));
        Button cancel = view.findViewById(MResource.getIdByName(activity, MResource.id, "pt_dialog_cancel"));
        Button commit =view. findViewById(MResource.getIdByName(activity, MResource.id, "pt_dialog_sure"));
        dialog_title.setText(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().getTitle());
        dialog_content.setText(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().getContent());
        cancel.setText(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().getThank());
        commit.setText(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().getSupport());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                showGooglePlayStore(activity);
            }
        });
        // The button handlers read this static field when clicked, rather than holding their own
        // dialog.
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside do not dismiss the dialog, leaving the two buttons and the back key as
        // its exits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Width is set after show: 40% of the screen width in landscape and 60% in portrait, so a
        // 1080-pixel-wide portrait screen gives 648 pixels; any other orientation value keeps the
        // layout's own width.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 调转到google商店
     */
    public static void showGooglePlayStore(final Activity activity) {
        // Posted to the UI thread so it can be called from any thread; the view intent opens the
        // store details page for this package in whichever app handles the link.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String url="http://play.google.com/store/apps/details?id="+activity.getPackageName();
                DGGLogUtils.d("showGooglePlayStore url :"+url);
                
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

}
