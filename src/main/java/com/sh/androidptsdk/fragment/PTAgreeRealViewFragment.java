/*
 * Collects a real name and ID card number in a dialog that cannot be cancelled, and submits them
 * with device info and the current account to the server's verify call. A successful reply
 * notifies the SDK observer, closes the SDK fragments and completes login. onCreateView builds the
 * window and wires the confirm button to AgreeReal. AgreeReal validates the input and passes a
 * parameter map to doagreereal, which encrypts it, posts it and handles the reply in a callback.
 * The base class supplies the tag of the screen that opened this one, hides that screen and
 * resizes the window.
 */
package com.sh.androidptsdk.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;
import com.sh.androidptsdk.utils.MobileInfoUtil;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;

public class PTAgreeRealViewFragment extends PTBaseRealDialogFragment implements DialogInterface.OnKeyListener {
    private EditText mPtNameEdittext = null;
    private EditText mPtIdCardEdittext = null;
    private TextView mPtAgreeReal = null;
    private String mFragmentTag = "";
    /**
     * Down time of the last back-key event that was logged. The down and up events of one press
     * share this value, so each press is logged only once.
     */
    private long mDownTime = 0;

    public PTAgreeRealViewFragment() {
        super();
    }

    /**
     * Stores the caller's tag under lastFragmentTag. The base class reads it in onCreate to know
     * which screen to hide and which to return to.
     */
    static PTAgreeRealViewFragment newInstance(String tag) {
        PTAgreeRealViewFragment mPTAgreeRealViewFragment = new PTAgreeRealViewFragment();
        Bundle args = new Bundle();
        args.putString("lastFragmentTag", tag);
        mPTAgreeRealViewFragment.setArguments(args);
        return mPTAgreeRealViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentTag = getTag();
        DGGLogUtils.d("mFragmentTag = " + mFragmentTag);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The width is set to 30% of the screen here, but the base onResume resizes the window to
        // 40% in landscape or 80% in portrait. It skips that only when the mLoadingType argument
        // is 1, and newInstance never sets it.
        getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setOnKeyListener(this);
        // Because the dialog is not cancelable, neither the back key nor a touch outside dismisses
        // it. onKey only logs the back key.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View mView = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_agreereal"), null);
        mPtNameEdittext = ((EditText) mView.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_edt_name")));
        mPtIdCardEdittext = ((EditText) mView.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_edt_idcard")));
        mPtAgreeReal = ((TextView) mView.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_ok")));
        mPtAgreeReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreeReal();

            }
        });
        // Called after inflation only so the base class hides the previous screen. Its returned
        // view is discarded and mView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        DGGLogUtils.d("onResume");
    }

    public void AgreeReal() {
        try {
            String RealName = mPtNameEdittext.getText().toString();
            String RealIdCard = mPtIdCardEdittext.getText().toString();
            // If either field is empty, a toast is shown and the method returns before any request
            // is sent.
            if (TextUtils.isEmpty(RealName)|TextUtils.isEmpty(RealIdCard)) {
                Toast.makeText(getActivity(), "姓名和身份证号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Starts from the device info map and adds the logged-in account. Any exception while
            // building or sending, including an IOException from doagreereal, is only printed, so
            // the dialog stays open with no message.
            HashMap<String, Object> mHashMap = MobileInfoUtil.getPhoneMap();
            mHashMap.put("account",DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount());
            mHashMap.put("real_name", RealName);
            mHashMap.put("real_id", RealIdCard);
            doagreereal(mHashMap);
        } catch (Exception mE) {
            mE.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set here as well as in onCreateView, so back-key logging is attached
        // each time the dialog starts.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DGGLogUtils.d("onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        DGGLogUtils.d("onAttachFragment");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        DGGLogUtils.d("onKey");
        // Returns false for every key, back included, which leaves handling to the dialog. The
        // dialog ignores back because it is not cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDownTime != event.getDownTime()) {
                mDownTime = event.getDownTime();
                DGGLogUtils.d("返回键");

            }
            return false;
        }
        return false;
    }
    /**
     * Shows the screen that opened this one. getLastFragmentTag falls back to main_fragment when
     * no tag was given, and getLastFragment builds a new instance for the tag.
     */
    public void OnBack(){
        DGGLogUtils.d("OnBack");
            DGG_SDK.showFragment(getActivity(), getLastFragmentTag(), getLastFragment());
    }

    private void doagreereal(HashMap<String, Object> mHashMap) throws IOException {
        String requestUrl = CommonUtils.getRequestUrl();
        // func selects the server's verify operation. It is added before the map is copied for
        // logging and before it is encrypted.
        mHashMap.put("func", "verify");
        // 日志中不输出姓名和身份证号
        HashMap logParams = new HashMap(mHashMap);
        logParams.remove("real_name");
        logParams.remove("real_id");
        DGGLogUtils.d("doagreereal param = "+logParams.toString());
        // The posted data is the encrypted and signed form of the full map, including name and ID.
        HashMap<String, Object> encodePostData = CommonUtils.getAESsign(mHashMap);
        HttpUtils.httpPostString(requestUrl, encodePostData, new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                // A null response skips parsing but still reaches the step that hides the loading
                // fragment.
                if (httpResponse != null) {
                    try {
                        String mHttpResponsBody = new String(httpResponse.getResponseBody());
                        DGGLogUtils.d("doagreereal httpResponse.getResponseBody() = " + mHttpResponsBody);
                        // Only HTTP 200 is parsed. The server's message is shown whatever its
                        // code, but only code 1 counts as verified. Any other HTTP status shows
                        // the network error string.
                        if (httpResponse.getResponseCode() == 200) {
                            AccountInfo mAccountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            Toast.makeText(DGG_SDK.mContext, mAccountInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            if(mAccountInfo.getCode() == 1){
                                // With no observer set, a code-1 reply only shows its message and
                                // the dialog stays open. Otherwise the observer is notified first,
                                // then every SDK fragment is closed and login is completed with
                                // the returned account.
                                if (DGG_SDK.getInstance().mObserver != null){
                                    DGG_SDK.getInstance().mObserver.OnLoginNotify(mAccountInfo);
                                    DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                                    DGG_SDK.getInstance().loginSuccess(getActivity(), mAccountInfo);
                                }
                            }
                        } else {
                            Toast.makeText(DGG_SDK.mContext,  MResource.getIdByName(DGG_SDK.mContext, MResource.string, "pt_network_error"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception mE) {
                        DGGLogUtils.e("doLogin", mE);
                    }
                }
                // Runs on every callback, whether the response was null, accepted, rejected or
                // threw, so the loading fragment is hidden after each reply.
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
            }
        });
    }


}
