/*
 * Shows a dialog that cannot be cancelled, where the user enters an account, a new password and a
 * verification code to reset a password. Tapping the code link posts a "forgetPassword" request
 * for the typed account; if the server reports success, a TimeCount is started on that link. The
 * submit button is enabled only while all three fields are non-empty, and it posts
 * "changePassword" with the account, new password and code. Both requests show a
 * "loading_fragment" overlay and hide it from the response callback. A successful reset stores the
 * credentials locally and returns to the fragment recorded by newInstance.
 */
package com.sh.androidptsdk.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.JSONUtils;
import com.sh.androidptsdk.common.util.TimeCount;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;
import com.sh.androidptsdk.utils.MobileInfoUtil;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the dialog's key listener in onCreateView, so onKey decides whether the back
 * key dismisses the dialog.
 */
public class PTForgetPwdFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener
{
    private ImageButton mPtBtnRegBack = null;
    private EditText mPtAccountEdittext = null;
    private ImageButton mPtClearAccountInput = null;
    private EditText mPtPwdEdittext = null;
    private ImageButton mPtClearPwdInput = null;
    private ImageButton mPtClearVfCodeInput = null;
    private EditText mPtVfCodeEdittext = null;
    private Button mPtBtnRegAndLogin = null;
    private TextView mPtGetEamilCode = null;
    private List<String> mAccountlist = CommonUtils.getInstance().getSaveAccountList();
    public int mPtChooseType = 1;

    /**
     * Created only after a code request succeeds, and cancelled and cleared in onDestroyView; null
     * means no timer has been started for the current view.
     */
    private TimeCount time;
    private long mDownTime = 0;
    private String tempAccount = "";
    private String tempPwd= "";


    /**
     * Stores the caller's tag under "lastFragmentTag" in the arguments, so the dialog can be
     * rebuilt by the framework and still knows which fragment to show again on OnBack.
     */
    static PTForgetPwdFragment newInstance(String lastFragmentTag) {
        PTForgetPwdFragment fragment = new PTForgetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lastFragmentTag", lastFragmentTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before the dialog's content is set, which the dialog
        // fragment does after onCreateView returns, so removing the title here is still in time.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both calls are needed: setCancelable(false) blocks back and outside-touch cancellation
        // at the fragment level, and setCanceledOnTouchOutside(false) also covers taps outside the
        // dialog window.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        // Layout and view ids are looked up by name through MResource rather than through
        // generated R constants, so each string must match a resource name exactly or the lookup
        // fails.
        View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_forget_pwd"), null);

        mPtBtnRegBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));
        mPtAccountEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_phone_edittext"));
        mPtClearAccountInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_phone_input"));
        mPtPwdEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_pwd_edittext"));
        mPtClearPwdInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_pwd_input"));

        mPtVfCodeEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_edittext_vf_code"));
        mPtGetEamilCode = (TextView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_tx_get_vf_code"));

        mPtBtnRegAndLogin = (Button) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg"));
        // Starts disabled; only the three text watchers below turn it on, once account, password
        // and code all hold text.
        mPtBtnRegAndLogin.setEnabled(false);
        mPtClearVfCodeInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_vf_code_input"));

        // setHint(int) treats the looked-up value as a string resource id, replacing whatever hint
        // the layout declares for the password field.
        mPtPwdEdittext.setHint(MResource.getIdByName(getActivity(), MResource.string, "pt_input_forgetpwd_edit_hint"));

        mPtBtnRegBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnBack();
            }
        });

        mPtGetEamilCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    getEmailCode();//发送验证码
            }
        });

        mPtClearAccountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClearAccountInput();
            }
        });

        mPtClearPwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClearPwdInput();
            }
        });

        mPtClearVfCodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClearVfCode();
            }
        });

        mPtBtnRegAndLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnForgetPwd();
            }
        });

        mPtAccountEdittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while there is text. Clearing the field through
                // OnClearAccountInput re-enters this watcher with length 0, which hides the button
                // and disables submit again.
                if(s.length() != 0){
                    mPtClearAccountInput.setVisibility(View.VISIBLE);
                }else{
                    mPtClearAccountInput.setVisibility(View.GONE);
                }
                // The same three-field check is repeated in every watcher, because a change in any
                // one field can complete or break the set; for example, emptying the code field
                // disables submit even when account and password are filled.
                if( !TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) &&
                        !TextUtils.isEmpty(mPtPwdEdittext.getText().toString()) &&
                        !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()) ){
                    mPtBtnRegAndLogin.setEnabled(true);
                }else{
                    mPtBtnRegAndLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only records the cursor; unlike the other two fields, the account field has no
                // length cap.
                selectionStart = mPtAccountEdittext.getSelectionStart();
                selectionEnd = mPtAccountEdittext.getSelectionEnd();
            }
        });

        mPtPwdEdittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0){
                    mPtClearPwdInput.setVisibility(View.VISIBLE);
                }else{
                    mPtClearPwdInput.setVisibility(View.GONE);
                }

                if( !TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) &&
                        !TextUtils.isEmpty(mPtPwdEdittext.getText().toString()) &&
                        !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()) ){
                    mPtBtnRegAndLogin.setEnabled(true);
                }else{
                    mPtBtnRegAndLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mPtPwdEdittext.getSelectionStart();
                selectionEnd = mPtPwdEdittext.getSelectionEnd();

                // When the text grows past 50 characters, the character just before the cursor is
                // removed and the cursor restored. For example, typing a 51st character at the end
                // leaves the cursor at 51, so delete(50, 51) drops it and the text is back to 50.
                if( temp.length() > 50 ){
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = mPtPwdEdittext.getSelectionStart();
                    // Setting the text again moves the cursor, so the position read after the
                    // delete is reapplied on the next line.
                    mPtPwdEdittext.setText(s);
                    mPtPwdEdittext.setSelection(tempSelection);
                }
            }
        });

        mPtVfCodeEdittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0){
                    mPtClearVfCodeInput.setVisibility(View.VISIBLE);
                }else{
                    mPtClearVfCodeInput.setVisibility(View.GONE);
                }

                if( !TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) &&
                        !TextUtils.isEmpty(mPtPwdEdittext.getText().toString()) &&
                        !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()) ){
                    mPtBtnRegAndLogin.setEnabled(true);
                }else{
                    mPtBtnRegAndLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mPtVfCodeEdittext.getSelectionStart();
                selectionEnd = mPtVfCodeEdittext.getSelectionEnd();

                // Applies the same 50-character cap and cursor handling to the verification code
                // as the password field uses.
                if( temp.length() > 50 ){
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = mPtVfCodeEdittext.getSelectionStart();
                    mPtVfCodeEdittext.setText(s);
                    mPtVfCodeEdittext.setSelection(tempSelection);
                }
            }
        });

        // The base class is called after all listeners are wired, and its return value is ignored;
        // the view inflated here is the one the dialog shows.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Each value is restored only if it was saved non-empty; otherwise the field keeps its
        // current text. The verification code is not saved in onSaveInstanceState, so it is not
        // restored.
        if (savedInstanceState != null) {
            try {
                // Setting text here fires the watchers, so the clear buttons and the submit
                // button's enabled state follow the restored values.
                mPtPwdEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("password")) ? mPtPwdEdittext.getText().toString() : savedInstanceState.getString("password"));
                mPtAccountEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("account")) ? mPtAccountEdittext.getText().toString() : savedInstanceState.getString("account"));
                mPtBtnRegAndLogin.setText(TextUtils.isEmpty(savedInstanceState.getString("btn_text")) ? mPtBtnRegAndLogin.getText().toString() : savedInstanceState.getString("btn_text"));
                initView();
            } catch (Exception e) {
                DGGLogUtils.e("onSaveInstanceState", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            try {
                // Writes password, account and button text under the same keys that
                // onViewStateRestored reads back.
                outState.putString("password", String.valueOf(mPtPwdEdittext.getText()));
                outState.putString("account", String.valueOf(mPtAccountEdittext.getText()));
                outState.putString("btn_text", String.valueOf(mPtBtnRegAndLogin.getText()));
            } catch (Exception e) {
                DGGLogUtils.e("onSaveInstanceState", e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DGGLogUtils.d("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // While CommonUtils reports the close-web-view flag, the flag is cleared and the key is
        // passed on unhandled, so only the first key event after it is set escapes the back-key
        // rule below.
        if (CommonUtils.getInstance().isCloseWebView()) {
            CommonUtils.getInstance().setCloseWebView(false);
            return false;
        }
        // 消费返回键事件，其他按键交给输入框
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onStart() {
        super.onStart();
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

    public void OnBack() {
        DGGLogUtils.d("OnBack");
        // Dismisses this dialog first, then asks DGG_SDK to show the fragment the base class
        // reports as the previous one, so back and a successful reset both return to the caller.
        dismiss();
        DGG_SDK.showFragment(getActivity(), getLastFragmentTag(), getLastFragment());
    }

    public void OnClearAccountInput() {
        DGGLogUtils.d("OnClearAccountInput");
        // Emptying the field triggers the account watcher, which hides the clear button and
        // disables submit.
        mPtAccountEdittext.setText("");
    }

    public void OnClearVfCode() {
        DGGLogUtils.d("OnClearAccountInput");
        mPtVfCodeEdittext.setText("");
    }

    // 清除密码框内容
    public void OnClearPwdInput() {
        DGGLogUtils.d("OnClearPwdInput");
        mPtPwdEdittext.setText("");
    }

    // 用户协议
    public void OnUserAgreement() {
        // Nothing happens when no dynamic info is available; otherwise its protocol value is
        // passed as the URL to a new web view fragment.
        if (DGG_SDK.getInstance().getDynamicInfo() != null) {
            DGGLogUtils.d("OnUserAgreement  url = " + DGG_SDK.getInstance().getDynamicInfo().getProtocol());
            DGG_SDK.showFragment(getActivity(), "webview_fragment", PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol()));
        }
    }

    private void getEmailCode() {
            getEmailVfCode();
    }

    // 忘记密码执行的事件
    public void OnForgetPwd() {
        try {
            DGGLogUtils.d("OnForgetPwdb");
            // Sends the fields without local checks; the submit button's enabled state is the only
            // guard that none of them is empty.
            String account = mPtAccountEdittext.getText().toString();
            String password = mPtPwdEdittext.getText().toString();
            String code = mPtVfCodeEdittext.getText().toString();
            // Starts from MobileInfoUtil's phone map and adds the reset fields; doChangePassword
            // then adds "func", so callers must not set it themselves.
            HashMap<String, Object> postParams = MobileInfoUtil.getPhoneMap();
            postParams.put("account", account);
            postParams.put("new_password", password);
            postParams.put("code", code);
            doChangePassword(postParams);
        } catch (Exception e) {
            // An IOException from doChangePassword, or any other failure while building the
            // request, is only printed; no toast is shown and no loading overlay is left open,
            // because none was shown yet.
            e.printStackTrace();
        }
    }

    private void getEmailVfCode(){

        // Only the account is sent with "forgetPassword"; the server is expected to deliver a code
        // that the user then types into the code field.
        HashMap<String, Object> postParams = MobileInfoUtil.getPhoneMap();
        postParams.put("func", "forgetPassword");
        postParams.put("account", mPtAccountEdittext.getText().toString());
        DGGLogUtils.d("getEmailVfCode params = " + postParams.toString());

        PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2, "");
        // The overlay is shown under the fixed tag "loading_fragment", which the callback uses to
        // hide it again.
        DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);
        // The parameter map is signed and encoded by CommonUtils.getAESsign before posting to the
        // shared request URL; the reply arrives in onPostGet.
        HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(postParams), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                try {
                    if (httpResponse != null) {
                        DGGLogUtils.d("getVfCode httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        if (httpResponse.getResponseCode() == 200) {
                            // A missing "code" key yields the default -1, which is treated as
                            // failure. Any server "msg" is shown as a toast whatever the code.
                            int result = JSONUtils.getInt(new String(httpResponse.getResponseBody()), "code", -1);
                            String msg = JSONUtils.getString(new String(httpResponse.getResponseBody()), "msg", "");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            if (result == 1) {
                                // The timer is only created when the server returns code 1, so a
                                // rejected request leaves the code link in its current state.
                                time = new TimeCount(getActivity(), 60000L, mPtGetEamilCode, 2);
                                time.start();//开始计时
                            }
                        }
                    } else {
                        // A null response is treated as a network failure. A non-null reply with a
                        // status other than 200 produces no toast.
                        Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_network_error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("getVfCode", e);
                }
                // Placed after the try/catch so the overlay is hidden on success, on failure and
                // after a caught exception.
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
            }
        });
    }

    private void doChangePassword(final HashMap<String, Object> postParams) throws IOException {
        postParams.put("func", "changePassword");
        // Kept as a final local so the callback can check the same overlay instance it showed.
        final PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2, "");
        DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);
        HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(postParams), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                try {
                    // If the overlay reports an account switch, the flag is reset and the reply is
                    // dropped. This early return also skips the hideFragment call at the end of
                    // the callback.
                    if (ptLoadingAnimFragment.isSwitchAccount()) {
                        ptLoadingAnimFragment.setSwitchAccount(false);
                        return;
                    }
                    if (httpResponse != null) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        if (httpResponse.getResponseCode() == 200) {
                            int result = JSONUtils.getInt(new String(httpResponse.getResponseBody()), "code", -1);
                            String msg = JSONUtils.getString(new String(httpResponse.getResponseBody()), "msg", "");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            // Only code 1 counts as a successful reset; any other code just shows
                            // the server's message and leaves the dialog open.
                            if (result == 1) {
                                // 将账号和新密码保存到本地
                                CommonUtils.getInstance().updateAccountToSp((String) postParams.get("account"), (String) postParams.get("new_password"), false);
                                // OnBack dismisses this dialog before the overlay is hidden below.
                                OnBack();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_network_error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                }
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
            }
        });
    }

    private void OnAccountReg() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer started after a successful code request and clears the field, so the
        // timer does not run on past the view whose code link it was given.
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
