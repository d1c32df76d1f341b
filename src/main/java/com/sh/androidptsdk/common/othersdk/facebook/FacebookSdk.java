/*
 * Wraps the Facebook Android SDK for login, link and photo sharing, and opening a Facebook page,
 * and keeps its state in static fields that every caller shares. Constructing an instance stores
 * the login callback and registers a LoginManager listener on the stored CallbackManager. login()
 * then either reports a valid cached token at once or starts the Facebook login flow. The host
 * activity must pass its activity results to onActivityResult, which feeds the CallbackManager so
 * that the registered login and share listeners fire. Photo sharing falls back to a warning dialog
 * when the share dialog cannot show, and opening a page tries the Facebook app before a browser.
 */
package com.sh.androidptsdk.common.othersdk.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.sh.androidptsdk.fragment.PTMainFragment;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookSdk {

    private static Activity mactivity;
    /**
     * Static, so the callback from the most recently constructed FacebookSdk is the one that every
     * static login path reports to.
     */
    private static FacebookLoginCallback mcallback;
    private static PTMainFragment mfragment;

    private static String[] permissionList = {"public_profile", "email" };
    public static CallbackManager getMcallbackManager() {
        return mcallbackManager;
    }

    public static void setMcallbackManager(CallbackManager mcallbackManager) {
        FacebookSdk.mcallbackManager = mcallbackManager;
    }

    /**
     * The CallbackManager shared by login and share results is only set through
     * setMcallbackManager; while it is null, login() does nothing beyond a log line.
     */
    private  static  CallbackManager    mcallbackManager;

    private static LoginButton mloginbutton;

    private static ShareDialog shareDialog;

    /**
     * Weak reference to the constructing activity, used only to show the login error toast without
     * keeping the activity alive.
     */
    public WeakReference<Activity> reference;


    /** 创建 FacebookSdk 并注册登录回调
     * @param activity
     * @param fbcallback 登录结果回调
     */
    public FacebookSdk(Activity activity, FacebookLoginCallback fbcallback) {
        this.reference = new WeakReference<>(activity);
        // This writes the static field, so a later instance replaces the callback for all earlier
        // ones too.
        this.mcallback = fbcallback;
        // Registration binds to whatever CallbackManager is stored at this moment, so
        // setMcallbackManager has to run before the constructor for login results to reach this
        // listener.
        setfacebook();

    }


    //注册facebook监听
    public void setfacebook() {
        LoginManager.getInstance().registerCallback(mcallbackManager, new FacebookCallback<LoginResult>() {


            @Override
            public void onSuccess(LoginResult loginResult) {
                DGGLogUtils.d("登陆成功:.............."+loginResult.getAccessToken().getToken());
                // The second argument is the Facebook user id, not a display name, whatever the
                // callback's parameter is called.
                mcallback.onSuccess(loginResult.getAccessToken().getToken(),loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                // Cancellation only logs; the caller's callback gets neither success nor error.
                DGGLogUtils.d("登录取消:");
            }

            @Override
            public void onError(FacebookException e) {
                DGGLogUtils.d("登陆失败:" + e.toString());
                if (e != null) {
                    // Errors reach the user only as a toast; FacebookLoginCallback.onError is not
                    // invoked here.
                    Toast.makeText(reference.get(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Keeps only digits and '.', so "US$ 1,299.00" becomes "1299.00"; null or empty input gives
     * "0", while input with no digits or dots gives an empty string.
     */
    private static String getPrice(String num) {
        if (TextUtils.isEmpty(num)) {
            return "0";
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < num.length(); i++) {
            char c = num.charAt(i);

            if (c >= '0' && c <= '9') {
                builder.append(c);
            } else if ( c == '.') {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * 得到应用程序的签名key
     */
    public static void getKeyHash(Activity activity) {
        //1、先找到包管理者
        PackageManager pm = activity.getPackageManager();
        //2、找对应的包信息
        try {
            // GET_SIGNATURES returns the signing certificates of this app's own package.
            PackageInfo pi = pm.getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = pi.signatures;//这才是我们要的签名信息

            // Each certificate is hashed separately, so an app with several signers logs one line
            // per signer.
            for (Signature signature : signatures) {
                //读取摘要算法
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                //签名
                String key = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                DGGLogUtils.d("hasekey =     "+key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failures are only printed, so getKeyHash never throws to its caller.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**调起FB登录
     * @param activity
     */
    public static void login(Activity activity) {
        // Logs the key hashes on every login call, before anything else happens.
        getKeyHash(activity);

        // An unexpired cached token short-circuits the flow: success is reported synchronously
        // with the cached token and user id, and no Facebook UI is shown.
        if (isLogin()) {
            mcallback.onSuccess(AccessToken.getCurrentAccessToken().getToken(),AccessToken.getCurrentAccessToken().getUserId());
        }else {
            if (mcallbackManager==null){
                DGGLogUtils.d("Login: param loginCallback id null" );
            }else {
                // Requests only public_profile, not the email permission in permissionList; the
                // result comes back through onActivityResult to the listener registered in
                // setfacebook.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        }
    }


    /**
     * Must be called from the host activity's onActivityResult; without it, no login or share
     * listener registered on the shared CallbackManager is ever notified.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mcallbackManager != null) {
            mcallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Unlike the login listener, this reports the profile name from an asynchronous /me Graph
     * request as the second value; a null response object gives an empty name.
     */
    private static void getNikeName(final FacebookLoginCallback loginCallback) {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        String name = "";
                        if (jsonObject != null) {
                            name = jsonObject.optString("name");
                        }
                        loginCallback.onSuccess(AccessToken.getCurrentAccessToken().getToken(),name);
                    }
                });
        request.executeAsync();
    }


    public static boolean isLogin() {
        // Logged in means a current token exists and has not expired; each check reads the SDK's
        // current token separately.
        return AccessToken.getCurrentAccessToken() != null &&
                !AccessToken.getCurrentAccessToken().isExpired();
    }

    public static void logout() {
        // Logout is skipped when no valid token exists, so an expired token is left untouched
        // here.
        if (isLogin()) {
            LoginManager.getInstance().logOut();
            DGGLogUtils.d("logout: facebook");
        }
    }

    public static void registerShareListener(final Activity context, final WebView webView) {
        // The share dialog is cached statically and built with the first activity passed to either
        // this method or share; later calls reuse that dialog.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.registerCallback(mcallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                DGGLogUtils.d("onSuccess分享成功>>>>>> ");
                // loadUrl must run on the UI thread; the page receives a call to its
                // facebookShareSuccess function with an empty string argument.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String format = String.format("javascript:%s('%s')", "facebookShareSuccess", "");
                        webView.loadUrl(format);
                    }
                });

                // Every outcome (success, cancel or error) finishes the activity that registered
                // the listener.
                context.finish();
            }

            @Override
            public void onCancel() {
                Log.i("fqSdk", "分享取消");
                context.finish();
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("fqSdk", "分享失败");
                context.finish();
            }
        });
    }

    /**
     * @param activity
     * @param msg      消息正文
     * @param url      url
     */
    public static void share(Activity activity, String msg, String url) {
        // The same msg string is used both as the quote and as the hashtag text.
        ShareLinkContent linkcontent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(msg)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(msg)
                        .build())
                .build();

        if (null == shareDialog) {
            shareDialog = new ShareDialog(activity);
        }
        // When link content cannot be shown, the method returns silently, with no callback or
        // message.
        if (shareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(activity, linkcontent);
        }



    }

    public static void shareimg(final Activity activity, Bitmap img, final FacebookShareCallback shareCallback) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(img)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().build())
                .build();
        // A new dialog is built on each call, unlike share, and its listener reports to the given
        // FacebookShareCallback rather than to a WebView.
        ShareDialog dialog = new ShareDialog(activity);
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            dialog.registerCallback(mcallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    DGGLogUtils.d("fb shareimg success");
                    shareCallback.onSuccess();
                }

                @Override
                public void onCancel() {
                    DGGLogUtils.d("fb shareimg cancel");
                    shareCallback.onCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    DGGLogUtils.d("fb sharimg error："+e.getMessage());
                    shareCallback.onError(e.getMessage());
                }
            });
            // AUTOMATIC mode lets the SDK choose between the native app and a web fallback.
            dialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            DGGLogUtils.d("Not support share dialog：");
            // The caller gets this error before the warning dialog appears, and this share attempt
            // ends here.
            shareCallback.onError("Not support share dialog：");
            showFBbwranDialog(activity);
        }
    }

/**
 * Holds the most recently shown warning dialog so that its close button can dismiss it.
 */
private static Dialog FBwarndialog;
    /**显示分享提示弹窗
     * @param activity
     */
    public static void showFBbwranDialog(Activity activity) {
        // The dialog appears only when the dynamic config has comment info with a non-empty title;
        // otherwise nothing is shown.
        if (!(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo() == null || TextUtils.isEmpty(DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().getTitle()))){
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The layout and view ids are resolved by name at runtime through MResource, so the
            // host app must ship common_pt_warn and pt_warn_close.
            View view = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, MResource.layout, "common_pt_warn"), null);
            TextView close = view.findViewById(MResource.getIdByName(activity, MResource.id, "pt_warn_close"));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FBwarndialog!=null){FBwarndialog.dismiss();}
                }
            });
            FBwarndialog = new Dialog(activity);
            FBwarndialog.setContentView(view);
            FBwarndialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            FBwarndialog.setCanceledOnTouchOutside(false); // Disabled outside layout click Dismiss

            // The window size is set after show(). The width is a fraction of the screen width: a
            // 1080 px portrait screen gives 864 px (80%) and a 2340 px landscape screen gives 1404
            // px (60%), and the height wraps the content.
            FBwarndialog.show();

            // Any other orientation value keeps the layout's default size.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("info", "landscape");
                FBwarndialog.getWindow().setLayout((int) (dm.widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT); //根据实际屏幕设置宽高

            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("info", "portrait");
                FBwarndialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT); //根据实际屏幕设置宽高
            }




        }
    }

    /**
     * 打开FB
     * @param context
     */
    public static void OpenFbPage(Context context){
        String openfbpageurl = DGG_SDK.getInstance().getDynamicInfo().getOpenfbpageurl();
        // An empty or missing page URL in the dynamic config means nothing is opened.
        if (!TextUtils.isEmpty(openfbpageurl)){
            DGGLogUtils.d("fb:"+openfbpageurl);
            OpenFbUrl(context,openfbpageurl);

        }
    }

    public static void OpenFbUrl(Context context,String facebookurl) {
        try {
            facebookurl = facebookurl.toLowerCase().replace("www.", "m.");
            if (!facebookurl.startsWith("https")) {
                facebookurl = "https://" + facebookurl;
            }

            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookurl);
            DGGLogUtils.d("startFacebook: uri = " + uri.toString());

            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Throwable e) {
            // Facebook app not available: open the page in a browser instead
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookurl)));
        }

    }
}
