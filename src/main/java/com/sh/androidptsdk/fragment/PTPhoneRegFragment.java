/*
 * A two-step dialog for phone-based account actions: step 1 asks for a phone number, and step 2
 * asks for an SMS verification code and, in most modes, a password. The operation type taken from
 * the fragment arguments picks the action: 2 binds the phone to the signed-in account and hides
 * the password row, 3 resets a password, and any other value registers a new account.
 * mCurOperationStatus holds the current step; changeContentView redraws the layout from it, and
 * OnBack, the back key and the main button move it down or up. Several text watchers and the
 * agreement checkbox all set the enabled state of the one main button. Each server call posts
 * AES-signed parameters asynchronously, shows a loading fragment while waiting, and hides it again
 * in the response callback.
 */
package com.sh.androidptsdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.common.entity.AccountInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.JSONUtils;
import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;
import com.sh.androidptsdk.utils.MobileInfoUtil;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.util.HashMap;

/**
 * Implements OnKeyListener so the dialog's back key can step back through the flow instead of
 * closing the dialog outright.
 */
public class PTPhoneRegFragment extends PTBaseDialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener {

    /**
     * This must be a compile-time constant because onClick uses it as a switch case label; a view
     * with this id makes the dialog return to the previous fragment.
     */
    private final int mBackViewId = 10001;

    private ImageButton mPtClearPhoneInput = null;
    private EditText mPtPhoneEdittext = null;
    private EditText mPtEdittextVfCode = null;
    private EditText mPtPwdEdittext = null;
    private ImageButton mPtClearPwdInput = null;
    private ImageButton mPtClearVfCodeInput = null;
    private TextView mPtBtnUserAgreement = null;
    private TextView mPtTxRegTips = null;
    private TextView mPtTxGetVfCode = null; // 获取验证码
    private CheckBox mPtCheckboxAgreeInteraction = null; // 同意和交互
    private Button mPtBtnReg = null;
    private ImageButton mPtBtnRegBack = null;
    /**
     * Step of the flow. 1 shows the phone input and 2 shows the code and password inputs. The
     * shown code only increments it from 1 and only decrements it from above 1, so it stays within
     * 1..2.
     */
    private int mCurOperationStatus = 1;
    private LinearLayout mPtLinInputPhone = null;
    private LinearLayout mPtLinInputVfCode = null;
    private RelativeLayout mPtLinPwd = null;
    /**
     * 2 means bind phone and 3 means reset password; any other value runs registration. It stays 1
     * when the fragment has no arguments.
     */
    private int mOperationType = 1;
    private ImageView mPtVerticalImgLogo = null;


    /**
     * tempVfCode and tempPwd keep the step-2 entries while the user is back on step 1;
     * changeContentView writes them back into the fields on the next forward step.
     */
    private String tempVfCode = "";
    private String tempPwd = "";
    /**
     * Down time of the last back-key event that was handled, so that the down and up events of one
     * press trigger OnBack only once.
     */
    private long mDownTime = 0;

    /**
     * Countdown that locks the "get code" text for 60 seconds after a code is sent. onDestroyView
     * cancels it.
     */
    private TimeCount time;


    public PTPhoneRegFragment() {

    }

    /**
     * The caller's fragment tag and the operation type go into the argument bundle so they survive
     * the fragment being re-created. onCreate here reads back only "mOperationType".
     */
    static PTPhoneRegFragment newInstance(String lastFragmentTag, int mOperationType) {
        PTPhoneRegFragment fragment = new PTPhoneRegFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lastFragmentTag", lastFragmentTag);
        bundle.putInt("mOperationType", mOperationType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the operation type before onCreateView runs, because initView and changeContentView
     * branch on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOperationType = getArguments().getInt("mOperationType");
        }
    }

    /**
     * Turns the dialog into a borderless, transparent, non-cancelable window. The layout is found
     * by resource name through MResource, not through a generated R id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The no-title feature is requested before the view is returned, which is before the
        // dialog content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // 获取Fragment布局
        View view = inflater.inflate(MResource.getIdByName(getActivity(),
                MResource.layout, "fragment_pt_pnhoe_reg"), null);

        // Every new view starts on the phone step, even if the fragment instance is reused;
        // onViewStateRestored can later move it to step 2.
        mCurOperationStatus = 1;
        initView(view);

        // The superclass view is built only for its side effects; this layout is what the method
        // returns.
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    /**
     * Looks up every widget by resource name, wires all listeners, and finally draws the layout
     * for the current step. The order of the text watchers matters, because later watchers
     * overwrite the button state set by earlier ones.
     */
    private void initView(View view) {

        mPtClearPhoneInput = (ImageButton) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_clear_phone_input"));

        mPtPhoneEdittext = (EditText) view.findViewById(MResource.getIdByName(
                getActivity(), MResource.id, "pt_phone_edittext"));

        mPtEdittextVfCode = (EditText) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_edittext_vf_code"));

        mPtPwdEdittext = (EditText) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_pwd_edittext"));

        mPtClearPwdInput = (ImageButton) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_clear_pwd_input"));

        mPtClearVfCodeInput = (ImageButton) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_clear_vf_code_input"));

        mPtBtnUserAgreement = (TextView) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_btn_user_agreement"));

        mPtTxRegTips = (TextView) view.findViewById(MResource.getIdByName(
                getActivity(), MResource.id, "pt_tx_reg_tips"));

        mPtTxGetVfCode = (TextView) view.findViewById(MResource.getIdByName(
                getActivity(), MResource.id, "pt_tx_get_vf_code"));

        mPtCheckboxAgreeInteraction = (CheckBox) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_checkbox_agree_interaction"));

        mPtBtnReg = (Button) view.findViewById(MResource.getIdByName(
                getActivity(), MResource.id, "pt_btn_reg"));

        mPtBtnRegBack = (ImageButton) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));

        mPtLinInputPhone = (LinearLayout) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id, "pt_lin_input_phone"));

        mPtLinInputVfCode = (LinearLayout) view.findViewById(MResource
                .getIdByName(getActivity(), MResource.id,
                        "pt_lin_input_verification_code"));

        mPtLinPwd = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "common_pt_pwd_input"));

        mPtVerticalImgLogo = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),
                MResource.id, "pt_vertical_img_logo"));
        // The logo URL comes from the SDK's dynamic info. Any failure while loading it is only
        // printed, so the rest of the setup still runs.
        try {
            DisplayImageOptions dImgOption = DGG_SDK.getInstance().getImgOptions("pt_img_vertical_logo", "pt_img_vertical_logo");
            ImageLoader.getInstance().displayImage(DGG_SDK.getInstance().getDynamicInfo().getSm_logo(), mPtVerticalImgLogo, dImgOption);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清除手机号输入
        mPtClearPhoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtPhoneEdittext.setText("");
            }
        });

        // 清除验证码输入
        mPtClearVfCodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtEdittextVfCode.setText("");
            }
        });

        // 清除密码输入
        mPtClearPwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtPwdEdittext.setText("");
            }
        });

        // 后退
        mPtBtnRegBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DGGLogUtils.d("OnBack");
                OnBack();
            }
        });

        // 用户协议
        mPtBtnUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DGGLogUtils.d("OnUserAgreement");
                // The agreement page opens only if dynamic info has been loaded, because the page
                // URL comes from it.
                if (DGG_SDK.getInstance().getDynamicInfo() != null) {
                    DGG_SDK.showFragment(getActivity(), "webview_fragment",
                            PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol()));
                }
            }
        });


        // 输入手机号监听
        mPtPhoneEdittext.addTextChangedListener(new TextWatcher() {

            // First watcher on the phone field. It enables the button whenever the number is
            // non-empty, but the second phone watcher added later runs after it and also requires
            // the checkbox, so that second result is the one that stays.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(mPtPhoneEdittext.getText().toString())) {
                    mPtBtnReg.setEnabled(true);
                } else {
                    mPtBtnReg.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // When this runs, only the first phone watcher is attached, so clearing the field disables
        // the main button. Example: text "" leads to setEnabled(false).
        mPtPhoneEdittext.setText("");

        // 选中
        mPtCheckboxAgreeInteraction
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        DGGLogUtils
                                .d("onCheckedChanged checkStatus = " + isChecked);
                        // Checking the box enables the button only if a phone number is already
                        // typed. For example, checked with "" stays disabled.
                        if (isChecked
                                && !TextUtils.isEmpty(mPtPhoneEdittext.getText()
                                .toString())) {
                            mPtBtnReg.setEnabled(true);
                        } else {
                            mPtBtnReg.setEnabled(false);
                        }
                    }
                });

        // 输入密码长度
        mPtPwdEdittext.addTextChangedListener(new TextWatcher() {
            // temp holds the sequence passed to beforeTextChanged; the selection fields hold the
            // cursor span read in afterTextChanged.
            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // For the password field, the button needs a code of at least 4 characters and a
                // non-empty password. Example: code "123" with password "abc" stays disabled; code
                // "1234" enables it.
                if ((!TextUtils.isEmpty(mPtEdittextVfCode.getText().toString())
                        && mPtEdittextVfCode.getText().toString().length() >= 4
                        && !TextUtils.isEmpty(mPtPwdEdittext.getText()
                        .toString()))) {
                    mPtBtnReg.setEnabled(true);
                } else {
                    mPtBtnReg.setEnabled(false);
                }
                // The clear button is shown only while the password field has text.
                if (s.length() != 0) {
                    mPtClearPwdInput.setVisibility(View.VISIBLE);
                } else {
                    mPtClearPwdInput.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            // Caps the password at 20 characters by removing the character just before the cursor.
            // Example: typing a 21st character at the end with the cursor at 21 calls delete(20,
            // 21) and leaves 20 characters.
            public void afterTextChanged(Editable s) {
                selectionStart = mPtPwdEdittext.getSelectionStart();
                selectionEnd = mPtPwdEdittext.getSelectionEnd();
                if (temp.length() > 20) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = mPtPwdEdittext.getSelectionStart();
                    // Writing the trimmed text back moves the cursor, so the position is read
                    // first and then restored.
                    mPtPwdEdittext.setText(s);
                    mPtPwdEdittext.setSelection(tempSelection);
                }
            }
        });

        // 输入验证码长度
        mPtEdittextVfCode.addTextChangedListener(new TextWatcher() {
            // Same length-cap pattern as the password watcher, but with a limit of 6 characters
            // for the verification code.
            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The first branch needs code length ≥ 4 and a password. The second branch needs
                // only code length ≥ 4 when mOperationType is 2, because binding hides the
                // password row. Example: bind mode with code "4821" and no password enables the
                // button.
                if (!TextUtils.isEmpty(mPtEdittextVfCode.getText().toString())
                        && mPtEdittextVfCode.getText().toString().length() >= 4
                        && !TextUtils.isEmpty(mPtPwdEdittext.getText()
                        .toString())
                        || (mPtEdittextVfCode.getText().toString().length() >= 4
                        && !TextUtils.isEmpty(mPtEdittextVfCode.getText()
                        .toString()) && mOperationType == 2)) {
                    mPtBtnReg.setEnabled(true);
                } else {
                    mPtBtnReg.setEnabled(false);
                }
                if (s.length() != 0) {
                    mPtClearVfCodeInput.setVisibility(View.VISIBLE);
                } else {
                    mPtClearVfCodeInput.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            public void afterTextChanged(Editable s) {
                selectionStart = mPtEdittextVfCode.getSelectionStart();
                selectionEnd = mPtEdittextVfCode.getSelectionEnd();
                // A 7th character is removed in the same way as in the password watcher:
                // delete(selectionStart - 1, selectionEnd) drops the character before the cursor.
                if (temp.length() > 6) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = mPtEdittextVfCode.getSelectionStart();
                    mPtEdittextVfCode.setText(s);
                    mPtEdittextVfCode.setSelection(tempSelection);
                }
            }
        });

        // Second phone watcher. It toggles the clear button and, because it runs after the first
        // phone watcher, sets the final button state: it needs both a number and the agreement
        // checkbox.
        mPtPhoneEdittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    mPtClearPhoneInput.setVisibility(View.VISIBLE);
                } else {
                    mPtClearPhoneInput.setVisibility(View.GONE);
                }
                // Example: number "138..." with the box unchecked disables the button, even though
                // the first watcher had just enabled it.
                if (!TextUtils.isEmpty(mPtPhoneEdittext.getText().toString())
                        && mPtCheckboxAgreeInteraction.isChecked()) {
                    mPtBtnReg.setEnabled(true);
                } else {
                    mPtBtnReg.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // 下一步 / 注册 / 绑定 / 重置
        mPtBtnReg.setOnClickListener(new View.OnClickListener() {
            // The main button acts as "next step" on step 1. On step 2 it submits the action
            // chosen by mOperationType.
            @Override
            public void onClick(View v) {
                // Moving to step 2 only changes the layout; no request is sent until the button is
                // pressed again.
                if (mCurOperationStatus == 1) {
                    ++mCurOperationStatus;
                    changeContentView();
                    return;
                }
                // The status check is already known to be true at this point, because status 1
                // returned above. So type 2 binds, type 3 resets, and every other type registers.
                if (mOperationType == 2 && mCurOperationStatus == 2) {
                    doBindingPhone();
                } else if (mOperationType == 3
                        && mCurOperationStatus == 2) {
                    doResetPwd();
                } else {
                    doRegist();
                }
            }
        });

        // 获取验证码
        mPtTxGetVfCode.setOnClickListener(new View.OnClickListener() {
            // Reset mode asks for a "forgetPassword" code; register and bind modes both use the
            // "code" request.
            @Override
            public void onClick(View v) {
                // Both requests send the number currently in the phone field, which is hidden on
                // step 2 but still holds its text.
                if (mOperationType == 3) {
                    getResetVfCode();
                } else {
                    getVfCode();
                }
            }
        });

        // The dialog is told to send key events to onKey so the back key can step through the
        // flow.
        getDialog().setOnKeyListener(this);

        // Draws the layout for mCurOperationStatus, which onCreateView has just set to 1.
        changeContentView();
    }

    /**
     * Restores the step and the field contents after re-creation. A failure while restoring is
     * logged and leaves the fresh phone-step view in place.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first launch, so nothing is restored then.
        if (savedInstanceState != null) {
            try {
                mCurOperationStatus = savedInstanceState.getInt("mCurOperationStatus");
                // The layout is redrawn before the texts are restored. The tips line this builds
                // from the still-empty phone field is then replaced by the saved tips text two
                // lines down.
                changeContentView();
                mPtPhoneEdittext.setText(savedInstanceState.getString("mPtPhoneEdittext"));
                mPtEdittextVfCode.setText(savedInstanceState.getString("mPtEdittextVfCode"));
                mPtPwdEdittext.setText(savedInstanceState.getString("mPtPwdEdittext"));
                mPtTxRegTips.setText(savedInstanceState.getString("mPtTxRegTips"));
                mPtCheckboxAgreeInteraction.setSelected(savedInstanceState.getBoolean("mPtCheckboxAgreeInteraction"));
                // The type is also read from the arguments in onCreate; this restore runs after
                // changeContentView, so that redraw used the onCreate value.
                mOperationType = savedInstanceState.getInt("mOperationType");
            } catch (Exception e) {
                DGGLogUtils.e("onSaveInstanceState", e);
            }
        }
    }

    /**
     * Saves under the same keys that onViewStateRestored reads, including the plain password text,
     * so that a re-created dialog keeps its step and inputs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            try {
                outState.putInt("mCurOperationStatus", mCurOperationStatus);
                outState.putString("mPtPhoneEdittext", mPtPhoneEdittext.getText().toString());
                outState.putString("mPtEdittextVfCode", mPtEdittextVfCode.getText().toString());
                outState.putString("mPtPwdEdittext", mPtPwdEdittext.getText().toString());
                outState.putString("mPtTxRegTips", mPtTxRegTips.getText().toString());
                outState.putBoolean("mPtCheckboxAgreeInteraction",
                        mPtCheckboxAgreeInteraction.isSelected());
                outState.putInt("mOperationType", mOperationType);
            } catch (Exception e) {
                DGGLogUtils.e("onSaveInstanceState", e);
            }
        }

    }

    // 注册
    private void doRegist() {
        // Validates the input, sends the register request, and in the callback stores the returned
        // account. It then either shows the real-name screen or passes the result to the SDK
        // observer.
        try {
            // CommonUtils.checkAccountInfo decides whether the phone and password may be sent,
            // using the mode value 2. When it returns false, no request is made.
            boolean check = CommonUtils.checkAccountInfo(mPtPhoneEdittext
                            .getText().toString(), mPtPwdEdittext.getText()
                            .toString(), 2);
            if (!check) {
                return;
            }

            // The parameter map starts from device fields supplied by MobileInfoUtil. The same
            // password is sent as both password and repassword.
            final HashMap params = MobileInfoUtil.getPhoneMap();
            params.put("func", "register");
            params.put("account", mPtPhoneEdittext.getText().toString());
            params.put("password", mPtPwdEdittext.getText().toString());
            params.put("repassword", mPtPwdEdittext.getText().toString());
            params.put("code", mPtEdittextVfCode.getText().toString());
            params.put("type", 2);
            // 日志中不输出密码
            HashMap logParams = new HashMap(params);
            logParams.remove("password");
            logParams.remove("repassword");
            DGGLogUtils.d("doRegist params =" + logParams.toString());

            // The loading fragment is given the phone number. Its switch-account flag is read in
            // the callback below.
            final PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(
                    2, mPtPhoneEdittext.getText().toString());
            DGG_SDK.showFragment(
                    getActivity(),
                    "loading_fragment",
                    ptLoadingAnimFragment);

            // The signed parameter string is posted asynchronously, and onPostGet receives the
            // response, or null when there is no response.
            HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(),
                    CommonUtils.getAESsign(params),
                    new HttpUtils.HttpListener() {
                        @Override
                        protected void onPostGet(HttpResponse httpResponse) {
                            boolean isShowAgreeReal = false;
                            AccountInfo pTAccountInfo = new AccountInfo();
                            try {
                                // If the user switched accounts while waiting, the flag is cleared
                                // and the response is ignored. This return also skips hiding the
                                // loading fragment and notifying the observer.
                                if (ptLoadingAnimFragment.isSwitchAccount()) {
                                    ptLoadingAnimFragment.setSwitchAccount(false);
                                    return;
                                }
                                if (httpResponse != null) {
                                    DGGLogUtils.d("doRegist httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                                    // Only HTTP 200 is decoded. Any other status becomes the
                                    // account code, so a 500 response is reported with code 500.
                                    if (httpResponse.getResponseCode() == 200) {
                                        pTAccountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                                        DGG_SDK.getInstance().setPTAccountInfo(pTAccountInfo);

                                        // Server code 1 means success. The phone number and
                                        // password are then saved through
                                        // CommonUtils.updateAccountToSp, with false as the last
                                        // argument.
                                        if (pTAccountInfo.getCode() == 1) {
                                            CommonUtils
                                                    .getInstance()
                                                    .updateAccountToSp(
                                                            (String) params.get("account"), (String) params.get("password"),
                                                            false);
                                            // is_verify 0 opens the real-name screen and sets
                                            // isShowAgreeReal, which keeps the observer from being
                                            // notified below.
                                            if (pTAccountInfo.getData().getIs_verify() == 0 && getActivity() != null) {
                                                isShowAgreeReal = true;
                                                DGG_SDK.showFragment(
                                                        getActivity(),
                                                        "agree_real_fragment",
                                                        PTAgreeRealViewFragment
                                                                .newInstance("main_fragment"));
                                            }
                                        }
                                    } else {
                                        // The failure reasons get fixed codes: the HTTP status
                                        // here, 1001 for a null response, and 1003 for an
                                        // exception, each with its own message.
                                        pTAccountInfo.setCode(httpResponse.getResponseCode());
                                        pTAccountInfo.setMsg("httpResponse.getResponseCode() != 200");
                                    }
                                } else {
                                    pTAccountInfo.setCode(1001);
                                    pTAccountInfo.setMsg(getActivity().getResources().getString(
                                            MResource.getIdByName(getActivity(), MResource.string,
                                                    "pt_network_error")));
                                }
                            } catch (Exception e) {
                                DGGLogUtils.e("httpPostStringAsync", e);
                                // The exception message becomes the account message, so the
                                // observer sees why decoding failed.
                                pTAccountInfo.setCode(1003);
                                pTAccountInfo.setMsg(e.getMessage());
                            }
                            // The loading fragment is hidden on every path except the
                            // switch-account return above.
                            DGG_SDK.hideFragment(getFragmentManager(),
                                    "loading_fragment");
                            if (pTAccountInfo != null) {
                                // On success the current view is passed to CommonUtils.screenshot,
                                // all SDK fragments are closed, and a saved-account toast is
                                // shown.
                                if (pTAccountInfo.getCode() == 1) {
                                    CommonUtils.screenshot(getView(),
                                            getActivity());

                                    DGG_SDK.getInstance().closeAllFragment(
                                            getFragmentManager());
                                    Toast.makeText(
                                            DGG_SDK.mContext,
                                            MResource
                                                    .getIdByName(
                                                            DGG_SDK.mContext,
                                                            MResource.string,
                                                            "pt_save_account_info_succ"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            // When the real-name screen was opened, the login result is not sent
                            // to the observer from here.
                            if (isShowAgreeReal) {
                                return;
                            }
                            // The observer also gets failed results, with the codes set above.
                            // loginSuccess runs in the same branch whatever the code is.
                            if (DGG_SDK.getInstance().mObserver != null) {
                                DGG_SDK.getInstance().mObserver.OnLoginNotify(pTAccountInfo);
                                DGG_SDK.getInstance().loginSuccess(getActivity(), pTAccountInfo);
                            }
                        }
                    });
        } catch (Exception e) {
            DGGLogUtils.e("doRegist", e);
        }

    }


    // 绑定手机
    private void doBindingPhone() {
        // Binds the typed phone to the account the SDK already holds, then leaves the dialog on
        // success.
        try {
            HashMap params = MobileInfoUtil.getPhoneMap();
            params.put("func", "bindPhone");
            // The account comes from the SDK's current account info, not from the form, so a
            // signed-in account must already be set.
            params.put("account", DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount());
            params.put("phone", mPtPhoneEdittext.getText().toString());
            params.put("code", mPtEdittextVfCode.getText().toString());
            DGGLogUtils.d("doBindingPhone params = " + params.toString());

            // A plain loading fragment is used here, so its switch-account flag is never checked
            // for this request.
            PTLoadingAnimFragment ptLoadingAnimFragment = new PTLoadingAnimFragment();
            DGG_SDK.showFragment(
                    getActivity(),
                    "loading_fragment",
                    ptLoadingAnimFragment);

            HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(),
                    CommonUtils.getAESsign(params),
                    new HttpUtils.HttpListener() {
                        @Override
                        protected void onPostGet(HttpResponse httpResponse) {
                            String toastMsg = "";
                            try {
                                if (httpResponse != null) {
                                    DGGLogUtils.d("bindPhone httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                                    // The server's "code" (default -1) decides success, and its
                                    // "msg" is always shown as the toast.
                                    if (httpResponse.getResponseCode() == 200) {
                                        int code = JSONUtils.getInt(
                                                new String(httpResponse.getResponseBody()),
                                                "code", -1);
                                        toastMsg = JSONUtils.getString(new String(httpResponse.getResponseBody()), "msg", "");
                                        // Success from step 2 calls OnBack twice. The first call
                                        // drops to step 1, and the second dismisses the dialog and
                                        // re-shows the previous fragment.
                                        if (code == 1) {
                                            OnBack();
                                            OnBack();
                                        }
                                    } else {
                                        toastMsg = "httpResponse.getResponseCode() != 200";
                                    }
                                } else {
                                    // A null response shows the SDK's network-error string.
                                    // Non-200 shows a fixed English message.
                                    toastMsg = getActivity().getResources().getString(
                                            MResource.getIdByName(getActivity(), MResource.string,
                                                    "pt_network_error"));
                                }
                            } catch (Exception e) {
                                DGGLogUtils.e("httpPostStringAsync", e);
                                toastMsg = e.getMessage();
                            }
                            // The loading fragment is hidden and a toast is shown on every
                            // outcome, including an empty message when the server gives none.
                            DGG_SDK.hideFragment(getFragmentManager(),
                                    "loading_fragment");
                            Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (Exception e) {
            DGGLogUtils.e("doRegist", e);
        }

    }

    // 重置密码
    private void doResetPwd() {
        // Sends the phone, new password and code. On success it saves the credentials and opens
        // the login screen.
        try {
            HashMap params = MobileInfoUtil.getPhoneMap();
            params.put("func", "changePassword");
            // The phone field is sent as the account name, because reset mode identifies the
            // account by phone.
            params.put("account", mPtPhoneEdittext.getText().toString());
            params.put("new_password", mPtPwdEdittext.getText().toString());
            params.put("code", mPtEdittextVfCode.getText().toString());
            // 日志中不输出密码
            HashMap logParams = new HashMap(params);
            logParams.remove("new_password");
            DGGLogUtils.d("doResetPwd  params = " + logParams.toString());

            PTLoadingAnimFragment ptLoadingAnimFragment = new PTLoadingAnimFragment();
            DGG_SDK.showFragment(
                    getActivity(),
                    "loading_fragment",
                    ptLoadingAnimFragment);

            HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(),
                    CommonUtils.getAESsign(params),
                    new HttpUtils.HttpListener() {
                        @Override
                        protected void onPostGet(HttpResponse httpResponse) {
                            String toastMsg = "";
                            try {
                                if (httpResponse != null) {
                                    DGGLogUtils.d("doResetPwd httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                                    if (httpResponse.getResponseCode() == 200) {
                                        int code = JSONUtils.getInt(
                                                new String(httpResponse.getResponseBody()),
                                                "code", -1);
                                        toastMsg = JSONUtils.getString(new String(httpResponse.getResponseBody()), "msg", "");
                                        if (code == 1) {
                                            // SharedPreferencesUtils.setParam is called with the
                                            // phone number as the key and the new password as the
                                            // value.
                                            SharedPreferencesUtils
                                                    .setParam(
                                                            DGG_SDK.mContext,
                                                            mPtPhoneEdittext.getText().toString(),
                                                            mPtPwdEdittext.getText()
                                                                    .toString());
                                            // 登录页面
                                            DGG_SDK.showFragment(
                                                    getActivity(),
                                                    "login_fragment",
                                                    PTRegAndLoginFragment
                                                            .newInstance("main_fragment"));
                                        }
                                    } else {
                                        toastMsg = "httpResponse.getResponseCode() != 200";
                                    }
                                } else {
                                    toastMsg = getActivity().getResources().getString(
                                            MResource.getIdByName(getActivity(), MResource.string,
                                                    "pt_network_error"));
                                }
                            } catch (Exception e) {
                                DGGLogUtils.e("httpPostStringAsync", e);
                                toastMsg = e.getMessage();
                            }
                            DGG_SDK.hideFragment(getFragmentManager(),
                                    "loading_fragment");
                            Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (Exception e) {
            DGGLogUtils.e("doResetPwd", e);
        }
    }

    /**
     * Stops a running countdown and calls onFinish by hand, so the "get code" label and its
     * clickability are restored before the reference is dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // time is null when no code was ever sent successfully.
        if (time != null) {
            time.cancel();
            time.onFinish();
            time = null;
        }
    }

    // 获取验证码
    private void getVfCode() {
        // Requests a registration or bind code for the phone number, and starts the 60-second lock
        // when the server returns code 1.
        HashMap params = MobileInfoUtil.getPhoneMap();
        params.put("func", "code");
        params.put("phone", mPtPhoneEdittext.getText().toString());
        DGGLogUtils.d("getVfCode params = " + params.toString());

        PTLoadingAnimFragment ptLoadingAnimFragment = new PTLoadingAnimFragment();
        DGG_SDK.showFragment(
                getActivity(),
                "loading_fragment",
                ptLoadingAnimFragment);

        // Uses the same signed async post as the other requests.
        HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(),
                CommonUtils.getAESsign(params),
                new HttpUtils.HttpListener() {
                    @Override
                    protected void onPostGet(HttpResponse httpResponse) {
                        try {
                            if (httpResponse != null) {
                                DGGLogUtils.d("getVfCode httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                                // Any non-200 status shows no toast; the loading fragment is still
                                // hidden below.
                                if (httpResponse.getResponseCode() == 200) {
                                    int code = JSONUtils.getInt(
                                            new String(httpResponse.getResponseBody()),
                                            "code", -1);
                                    String msg = JSONUtils.getString(
                                            new String(httpResponse.getResponseBody()),
                                            "msg", "");
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                    // The server's message is shown first. Only code 1 starts the
                                    // countdown, so after a failed send the user can tap again at
                                    // once.
                                    if (code == 1) {
                                        // 60000 ms with ticks every TIME_TASCK (1000 ms) gives
                                        // about 60 countdown labels before onFinish restores the
                                        // text.
                                        time = new TimeCount(getActivity(), 60000,
                                                mPtTxGetVfCode);
                                        time.start();
                                    }
                                }
                            } else {
                                // The network-error toast is given the string resource id, and
                                // Toast looks up the text from it.
                                Toast.makeText(
                                        getActivity(),
                                        MResource.getIdByName(getActivity(),
                                                MResource.string,
                                                "pt_network_error"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            DGGLogUtils.e("getVfCode", e);
                        }
                        // This runs after the try/catch, so the loading fragment is hidden even if
                        // parsing throws.
                        DGG_SDK.hideFragment(getFragmentManager(),
                                "loading_fragment");
                    }
                });
    }

    // 获取重置验证码
    private void getResetVfCode() {
        // Same flow as getVfCode, but it uses the "forgetPassword" request and wraps the setup in
        // a try so failures are logged.
        try {

            HashMap params = MobileInfoUtil.getPhoneMap();
            params.put("func", "forgetPassword");
            params.put("phone", mPtPhoneEdittext.getText().toString());

            DGGLogUtils.d("getResetVfCode params = " + params.toString());
            PTLoadingAnimFragment ptLoadingAnimFragment = new PTLoadingAnimFragment();
            DGG_SDK.showFragment(
                    getActivity(),
                    "loading_fragment",
                    ptLoadingAnimFragment);

            HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(),
                    CommonUtils.getAESsign(params),
                    new HttpUtils.HttpListener() {
                        @Override
                        protected void onPostGet(HttpResponse httpResponse) {
                            try {
                                if (httpResponse != null) {
                                    DGGLogUtils.d("getResetVfCode httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                                    if (httpResponse.getResponseCode() == 200) {
                                        int code = JSONUtils.getInt(
                                                new String(httpResponse.getResponseBody()),
                                                "code", -1);
                                        String msg = JSONUtils.getString(
                                                new String(httpResponse.getResponseBody()),
                                                "msg", "");
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
                                                .show();
                                        // As with registration codes, the countdown starts only
                                        // when the server reports code 1.
                                        if (code == 1) {
                                            time = new TimeCount(getActivity(), 60000,
                                                    mPtTxGetVfCode);
                                            time.start();
                                        }
                                    }
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            MResource.getIdByName(getActivity(),
                                                    MResource.string,
                                                    "pt_network_error"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                DGGLogUtils.e("getResetVfCode", e);
                            }
                            DGG_SDK.hideFragment(getFragmentManager(),
                                    "loading_fragment");
                        }
                    });
        } catch (Exception e) {
            DGGLogUtils.e("getResetVfCode", e);
        }

    }

    /**
     * Redraws the dialog for the current step and operation type. It is called on creation, on the
     * forward step, on restore, and from OnBack.
     */
    private void changeContentView() {

        // Step 1 shows only the phone row, with the button labeled as "next step".
        if (mCurOperationStatus == 1) {

            mPtLinInputPhone.setVisibility(View.VISIBLE);
            mPtLinInputVfCode.setVisibility(View.GONE);

            mPtBtnReg.setText(MResource.getIdByName(getActivity(),
                    MResource.string, "pt_next_step"));

            // Focusable flags are set again before requesting focus, so focus lands on the phone
            // field whichever step came before.
            mPtPhoneEdittext.setFocusable(true);
            mPtPhoneEdittext.setFocusableInTouchMode(true);
            mPtPhoneEdittext.requestFocus();
        } else {

            // Step 2 hides the phone row and shows the code row.
            mPtLinInputPhone.setVisibility(View.GONE);
            mPtLinInputVfCode.setVisibility(View.VISIBLE);

            mPtBtnReg
                    .setText(MResource.getIdByName(getActivity(), MResource.string, "pt_reg"));
            // The tips line is a resource prefix followed by the number typed in step 1.
            mPtTxRegTips.setText(MResource.getIdByName(getActivity(),
                    MResource.string, "pt_login_email_num"));
            // Example: prefix P with phone "13800000000" shows P followed by that number.
            mPtTxRegTips.setText(mPtTxRegTips.getText() + mPtPhoneEdittext.getText().toString());

            // Puts back the code and password saved by OnBack. Each setText runs that field's
            // watchers, so the button state is worked out again from the restored values.
            mPtPwdEdittext.setText(tempPwd);
            mPtEdittextVfCode.setText(tempVfCode);

            // Focus goes to the code field, since the code is the next thing the user enters.
            mPtEdittextVfCode.setFocusable(true);
            mPtEdittextVfCode.setFocusableInTouchMode(true);
            mPtEdittextVfCode.requestFocus();
            // Bind mode hides the password row, which matches the code watcher's branch that
            // accepts a code without a password.
            if (mOperationType == 2) {
                mPtBtnReg.setText("绑定");
                mPtLinPwd.setVisibility(View.GONE);
            }

            // Reset mode replaces the tips text, button label and password hint set above. This
            // block runs after the default labels, so it overrides them.
            if (mOperationType == 3) {
                mPtTxRegTips.setText("即将发送验证码到已绑定手机号：" + mPtPhoneEdittext.getText().toString());
                mPtBtnReg.setText("重置");
                mPtPwdEdittext.setHint("请输入新密码");
            }
            // The password field gives up focus so that focus stays on the code field.
            mPtPwdEdittext.clearFocus();
        }

    }

    /**
     * The click handler for view id 10001: the dialog is dismissed and the fragment under the base
     * class's last tag is shown again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A case label is allowed here only because mBackViewId is a final int with a constant
            // value.
            case mBackViewId:
                dismiss();
                DGG_SDK.showFragment(getActivity(), getLastFragmentTag(),
                        getLastFragment());
                break;

            default:
                break;
        }
    }

    /**
     * 倒计时计数器类
     */
    public class TimeCount extends CountDownTimer {
        /**
         * The view whose text and clickability the countdown controls; it is the "get code" text
         * view in this dialog.
         */
        private TextView button;
        /**
         * Tick interval in milliseconds, passed to CountDownTimer as the countdown interval.
         */
        private final static int TIME_TASCK = 1000;
        private Context context;

        /**
         * As an inner class, TimeCount holds a reference to the fragment. onDestroyView cancels
         * it.
         */
        public TimeCount(Context context, long millisInFuture, TextView button) {
            super(millisInFuture, TIME_TASCK);// 参数依次为总时长,和计时的时间间隔
            this.button = button;
            this.context = context;
        }

        /**
         * Also called directly by onDestroyView, so it must work after a cancel.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            button.setText(MResource.getIdByName(context, MResource.string, "pt_get_verification_code"));
            button.setClickable(true);
        }

        /**
         * Each tick keeps the view unclickable, so a second code request cannot start while the
         * countdown runs.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            button.setClickable(false);
            // Integer division drops the remainder: 42500 ms left shows "42s".
            button.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Handles the back key for the dialog. Returning true consumes the key; returning false lets
     * the dialog handle it.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        DGGLogUtils.d("onKey");

        // When CommonUtils reports that a web view was just closed, the flag is cleared and this
        // key event is passed through once without stepping back.
        if (CommonUtils.getInstance().isCloseWebView()) {
            CommonUtils.getInstance().setCloseWebView(false);
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mDownTime != event.getDownTime()) {
            mDownTime = event.getDownTime();
            OnBack();
            return true;
        }
        return false;
    }

    /**
     * Steps back one level. From step 1 it closes the dialog and re-shows the previous fragment;
     * from step 2 it returns to step 1.
     */
    private void OnBack() {
        // Step 1 has no earlier step, so going back closes this dialog.
        if (mCurOperationStatus == 1) {
            dismiss();
            DGG_SDK.showFragment(getActivity(), getLastFragmentTag(),
                    getLastFragment());
        } else {
            // Status 2 becomes 1, so the redraw below shows the phone row.
            --mCurOperationStatus;
            // The button is enabled here, and the step-1 branch of changeContentView does not
            // change it, so the user can press "next step" again without retyping the number.
            mPtBtnReg.setEnabled(true);

            // The step-2 entries are saved before the redraw, so moving forward again refills the
            // code and password.
            tempVfCode = mPtEdittextVfCode.getText().toString();
            tempPwd = mPtPwdEdittext.getText().toString();

            // Redraws with the lowered status, which shows the phone input and the "next step"
            // label.
            changeContentView();

        }

    }
}
