/*
 * Shows the login entry dialog: buttons open the registration or account-login screens, start
 * Google or Facebook sign-in, or close the dialog. Both third-party sign-ins hand a token and user
 * id, together with the device map from MobileInfoUtil, to dothreelogin, which posts them
 * asynchronously. On a success reply it stores the credentials under the user id and closes all
 * SDK fragments. In every case it then hides the fragment tagged loading_fragment and gives the
 * resulting AccountInfo to the SDK observer, if one is set.
 */
package com.sh.androidptsdk.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookLoginCallback;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookSdk;
import com.sh.androidptsdk.common.othersdk.googlepay.GoogleLoginCallback;
import com.sh.androidptsdk.common.othersdk.googlepay.GoogleLoginHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;
import com.sh.androidptsdk.utils.MobileInfoUtil;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.util.HashMap;

public class PTMainFragment extends PTBaseDialogFragment{
    private LinearLayout mOneKeyRegBtn = null;
    private LinearLayout mOnEmailRegBtn = null;
    private LinearLayout mOnAccountLoginBtn = null;
    private LinearLayout mOnGoogleLoginBtn = null;
    private LinearLayout mOnFacebookLoginlin = null;//facebook登录按钮

    private ImageView mPtHorizontalLogo = null;

    private ImageButton mPtBtnBack = null;

    private CallbackManager callbackManager;
    public static final String[] permissionList = {"public_profile", "email"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DGGLogUtils.d("tag = " + getTag());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_main"), null);
        mOneKeyRegBtn = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "btn_on_one_key_reg"));
        mOnEmailRegBtn = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "btn_on_email_login"));
        mOnAccountLoginBtn = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "btn_on_account_login"));
        mPtHorizontalLogo = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_horizontal_logo"));
        mPtBtnBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_back"));
        mOnGoogleLoginBtn = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "btn_on_google_login"));
        mOnFacebookLoginlin = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "btn_on_facebook_login"));//facebook按钮
        callbackManager = CallbackManager.Factory.create();
       //facebook登录逻辑
        new FacebookSdk(getActivity(), new FacebookLoginCallback() {
            @Override
            public void onSuccess(String token, String userid) {
                DGGLogUtils.d("facebook success  userid=" + userid);
                HashMap<String, Object> map = MobileInfoUtil.getPhoneMap();
                map.put("access_token", token);
                map.put("userId", userid);
                map.put("func", "facebook");
                dothreelogin(map, userid);
            }

            @Override
            public void onError(String error) {

            }
        });
        mOnFacebookLoginlin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the sign-in through the static call; the result arrives in the
                // callback given to the FacebookSdk built above.
                FacebookSdk.login(getActivity());
            }
        });

        mOneKeyRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnOneKeyReg();
            }
        });
        mOnAccountLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnAccountLogin();
            }
        });
        // Back only dismisses this dialog; no login result is sent to the observer.
        mPtBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        mOnGoogleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnGoogleLogin();
            }
        });

        // Any exception while loading the logo from the dynamic info URL is printed and ignored,
        // so the view is still returned.
        try {
            DisplayImageOptions mHorizontalLogoOptions = DGG_SDK.getInstance().getImgOptions("pt_img_horizontal_logo", "pt_img_horizontal_logo");
            ImageLoader.getInstance().displayImage(DGG_SDK.getInstance().getDynamicInfo().getBg_logo(), mPtHorizontalLogo, mHorizontalLogoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Shows PTRegAndLoginFragment with "main_fragment" as its argument under the "reg_fragment"
     * tag. OnAccountLogin does the same under "login_fragment". Both do nothing while detached.
     */
    public void OnOneKeyReg() {
        DGGLogUtils.d("OnOneKeyReg");
        if (null != getActivity()) {
            DGG_SDK.showFragment(getActivity(), "reg_fragment",PTRegAndLoginFragment.newInstance("main_fragment"));
        }
    }


    public void OnAccountLogin() {
        DGGLogUtils.d("OnAccountLogin");
        if (null != getActivity()) {
            DGG_SDK.showFragment(getActivity(), "login_fragment",PTRegAndLoginFragment.newInstance("main_fragment"));
        }
    }
    /**
     * Builds the same map as the Facebook path, with func "google". Errors are only logged, so
     * nothing reaches the observer.
     */
    public void OnGoogleLogin() {
        DGGLogUtils.d("OnGoogleLogin");
        if (null != getActivity()) {
           GoogleLoginHelper.googleLogin(getActivity(), new GoogleLoginCallback() {
               @Override
               public void onSuccess(String token, String userid) {
                   DGGLogUtils.d("OnGoogleLogin suess  :"+userid);
                   HashMap<String, Object> map = MobileInfoUtil.getPhoneMap();
                   map.put("access_token", token);
                   map.put("func", "google");
                   map.put("userId", userid);
                  dothreelogin(map,userid);
               }

            @Override
            public void onError(String error) {
                 DGGLogUtils.d("OnGoogleLogin error  :"+error);
            }

        });
    }


    }

    /**
     * account is the third-party user id and becomes the key under which SavaParams stores the
     * login on success.
     */
    private void dothreelogin(final HashMap<String, Object> params, final String account) {
        DGGLogUtils.d("dothreelogin func = " + params.get("func"));
        // The params, device info included, are signed with getAESsign and posted asynchronously;
        // onPostGet handles the reply.
        HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                // tempInfo ends as exactly one of: the decoded server info, the HTTP status as
                // code, 1001 for no response, or 1003 for an exception.
                AccountInfo tempInfo = new AccountInfo();
                try {
                    if (httpResponse != null) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        if (httpResponse.getResponseCode() == 200) {
                            tempInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            // Stored as the current account info on every 200 reply, whatever code
                            // the body carries. Only code 1 also saves credentials and closes the
                            // fragments.
                            DGG_SDK.getInstance().setPTAccountInfo(tempInfo);
                            if (tempInfo.getCode() == 1) {
                                //保存本地登录数据
                                HashMap<String,Object> saveinfo=MobileInfoUtil.getPhoneMap();
                                saveinfo.put("access_token",params.get("access_token"));
                                saveinfo.put("func",params.get("func"));
                                saveinfo.put("userId",params.get("userId"));
                                CommonUtils.SavaParams(account,saveinfo);
                                DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                            }
                        } else {
                            // For example, an HTTP 500 reply yields code 500 with this fixed
                            // message, and nothing is stored in the SDK.
                            tempInfo.setCode(httpResponse.getResponseCode());
                            tempInfo.setMsg("httpResponse.getResponseCode() != 200");
                        }
                    } else {
                        // 1001 marks a null response; the message is the localized
                        // pt_network_error string.
                        tempInfo.setCode(1001);
                        tempInfo.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_network_error")));
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                    // 1003 covers any exception thrown while decoding, saving or closing, and
                    // carries the exception's message.
                    tempInfo.setCode(1003);
                    tempInfo.setMsg(e.getMessage());
                }
                // Runs after every branch, so the loading fragment is hidden whether the login
                // succeeded or failed.
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");

                // The observer gets the final tempInfo in all cases, failures included.
                if (DGG_SDK.getInstance().mObserver != null) {
                    DGG_SDK.getInstance().mObserver.OnLoginNotify(tempInfo);
                }
            }
        });
    }
}
