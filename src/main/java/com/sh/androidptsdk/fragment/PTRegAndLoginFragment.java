/*
 * Provides one dialog that handles both account login and account registration, switching between
 * the two modes in place through mFragmentTag, which holds "login_fragment" or "reg_fragment".
 * initView reconfigures the shared views for the current mode, and text watchers enable the submit
 * button only when its inputs are complete. OnRegAndLogin validates the input and hands a
 * parameter map to doRegister or doLogin. Each of those shows a loading fragment, posts an
 * AES-signed request asynchronously, stores credentials on success and reports the AccountInfo
 * result to the SDK observer. Registration mode prefetches a generated guest account, while login
 * mode offers saved accounts in a drop-down list that talks back through the PopupCallBack
 * methods.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.adapter.PopupWindowAdapter;
import com.sh.androidptsdk.common.entity.AccountInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.ScreenUtils;
import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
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
 * 账号注册和登录
 */
public class PTRegAndLoginFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener,
                                                                           PopupWindowAdapter.PopupCallBack {
    /**
     * View references stay null until onCreateView binds them by resource name through MResource,
     * so every handler and initView assumes onCreateView has already run.
     */
    private ImageButton mPtBtnRegBack = null;
    private EditText    mPtAccountEdittext = null;
    private ImageButton mPtClearAccountInput = null;
    private EditText    mPtPwdEdittext = null;
    private ImageButton mPtClearPwdInput = null;
    private CheckBox    mPtCheckboxAgreeInteraction = null;
    private TextView    mPtBtnUserAgreement = null;
    private Button      mPtBtnRegAndLogin = null;
    private LinearLayout mPtLinAgreeInteraction = null;
    private RelativeLayout mPtRelForgetPwd = null;
    private TextView    mPtTxAccountReg = null;
    private TextView    mPtTxForgetPwd = null;
    /**
     * Starts as getTag() but is changed by OnAccountReg and OnBack, so it can differ from the tag
     * the fragment was shown with; OnBack compares the two to decide whether to switch back or
     * close.
     */
    private String      mFragmentTag = "";         //fragment tag
    private ImageView   mPtVerticalImgLogo = null;  //中间logo
    private ImageButton mPtBtnDropDown  = null;     //下拉按钮
    /**
     * Rebuilt on every drop-down click in showListPopulWindow and kept here so
     * onConfigurationChanged, delAccount and selectAccount can dismiss the current one.
     */
    private ListPopupWindow   mListPopupWindow = null;  //下拉选择账号弹框
    private RelativeLayout mPtRootRelEditText = null;
    /**
     * Read once when the fragment is constructed, and the same list object is handed to the popup
     * adapter, so delAccount sees the adapter's removals when it checks the size.
     */
    private List<String> mAccountlist = CommonUtils.getInstance().getSaveAccountList();
    private PopupWindowAdapter adapter = null;
    /**
     * Down time of the last back key event handled; a key's down and up events share one down
     * time, so onKey uses this to run OnBack once per press.
     */
    private long mDownTime = 0;
    /**
     * Login-mode inputs saved by OnAccountReg before the fields are cleared for registration, and
     * written back by OnBack when returning to login.
     */
    private String tempAccount = "";
    private String tempPwd = "";

    /**
     * Stores the given tag in the arguments under "lastFragmentTag"; the new fragment's own mode
     * comes from the tag it is later shown with, not from this value.
     */
    static PTRegAndLoginFragment newInstance(String tag){
        final PTRegAndLoginFragment regAndLoginFrag = new PTRegAndLoginFragment();
        final Bundle args = new Bundle();
        args.putString("lastFragmentTag",tag);
        regAndLoginFrag.setArguments(args);
        return regAndLoginFrag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The tag the fragment was shown with selects the initial mode; any tag other than the two
        // known ones leaves the mode-specific setup in initView and the watchers inactive.
        mFragmentTag = getTag();
        DGGLogUtils.d("mFragmentTag = " + mFragmentTag);
        // A window feature must be requested before the dialog's content is set, which is why this
        // runs before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(this);
        // Together with the next line and the key listener, the dialog can only be closed through
        // OnBack or the flows that dismiss it explicitly.
        setCancelable(false); // 设置点击屏幕的时候 不会dismiss掉 本dialog，点击空自不会dismiss
        getDialog().setCanceledOnTouchOutside(false);   // 触摸dialog之外的地方不会销毁dialog
        View view = inflater.inflate(MResource.getIdByName(getActivity(),MResource.layout,"fragment_pt_reg_and_login"),null);

        mPtBtnRegBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_btn_reg_back"));
        mPtAccountEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_account_edittext"));
        mPtClearAccountInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_clear_account_input"));
        mPtPwdEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_pwd_edittext"));
        mPtClearPwdInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_clear_pwd_input"));
        mPtCheckboxAgreeInteraction = (CheckBox) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_checkbox_agree_interaction"));
        mPtBtnUserAgreement = (TextView) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_btn_user_agreement"));
        mPtBtnRegAndLogin = (Button) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_btn_reg_and_login"));
        mPtLinAgreeInteraction = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_lin_agree_interaction"));
        mPtRelForgetPwd = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_rel_forget_pwd"));
        mPtTxAccountReg = (TextView) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_tx_account_reg"));
        mPtTxForgetPwd = (TextView) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_tx_forget_pwd"));
        mPtVerticalImgLogo = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_vertical_img_logo"));
        mPtBtnDropDown = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_btn_drop_down"));
        mPtRootRelEditText = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_root_Rel"));
        // Logo loading is wrapped so that any exception, for example from dynamic info not yet
        // being loaded, is only printed and the dialog still opens without the logo.
        try {
            DisplayImageOptions option = DGG_SDK.getInstance().getImgOptions("pt_img_vertical_logo","pt_img_vertical_logo");
            String logo = DGG_SDK.getInstance().getDynamicInfo().getSm_logo();
            ImageLoader.getInstance().displayImage(logo, mPtVerticalImgLogo, option);
        }catch (Exception e){
            e.printStackTrace();
        }

        //点击下拉按钮
        mPtBtnDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The arrow's rotation doubles as the open/closed state: 180 means the list is
                // showing, and the popup's dismiss listener resets it to 0, so a tap while it
                // reads 180 only turns the arrow back.
                if (mPtBtnDropDown.getRotation() == 180.0f){
                    mPtBtnDropDown.setRotation(0.0f);
                }else {
                    mPtBtnDropDown.setRotation(180.0f);
                    showListPopulWindow();
                }

            }
        });

        //返回
        mPtBtnRegBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnBack();
            }
        });

        //清除用户名输入框
        mPtClearAccountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnClearAccountInput();
            }
        });

        // 清除密码输入框
        mPtClearPwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnClearPwdInput();
            }
        });

        //用户协议
        mPtBtnUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnUserAgreement();
            }
        });

        //注册登录
        mPtBtnRegAndLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnRegAndLogin();
            }
        });



        //账号注册
        mPtTxAccountReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnAccountReg();
            }
        });

        //忘记密码
        mPtTxForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnForgetPwd();
            }
        });

        //同意用户传播协议
        mPtCheckboxAgreeInteraction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                DGGLogUtils.d("onCheckedChanged checkStatus = " + isChecked);
                // Unchecking always disables the submit button; checking enables it only when
                // neither the account nor the password field is empty.
                if (isChecked){
                    if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())){
                        mPtBtnRegAndLogin.setEnabled(true);
                    }else {
                        mPtBtnRegAndLogin.setEnabled(false);
                    }
                }else {
                    mPtBtnRegAndLogin.setEnabled(false);
                }
            }
        });


        //账号超过20个字符时截断
        mPtAccountEdittext.addTextChangedListener(new TextWatcher() {
            // Text captured in beforeTextChanged, read in afterTextChanged to decide whether input
            // went past the limit.
            private CharSequence temp;  //监听前的文本
            private int selectionStart ;
            private int selectionEnd ;
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The clear button is shown only while the field holds text, so clearing it also
                // hides the button through this same watcher.
                if (s.length() != 0){
                    mPtClearAccountInput.setVisibility(View.VISIBLE);
                }else {
                    mPtClearAccountInput.setVisibility(View.GONE);
                }

                // Login mode needs both fields non-empty, while registration mode also needs the
                // agreement box checked; with any other tag the button state is left unchanged.
                if (mFragmentTag.equals("login_fragment")){
                    if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())){
                        mPtBtnRegAndLogin.setEnabled(true);
                    }else {
                        mPtBtnRegAndLogin.setEnabled(false);
                    }
                }else if(mFragmentTag.equals("reg_fragment")){
                    if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString()) && mPtCheckboxAgreeInteraction.isChecked()){
                        mPtBtnRegAndLogin.setEnabled(true);
                    }else {
                        mPtBtnRegAndLogin.setEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // When the text recorded before the change is longer than 20, one character before
                // the cursor through the selection end is deleted. For example, typing a 21st
                // character at the end gives start = end = 21, and delete(20, 21) leaves 20
                // characters; the text is then set again and the cursor restored to where the
                // deletion left it.
                selectionStart = mPtAccountEdittext.getSelectionStart();
                selectionEnd = mPtAccountEdittext.getSelectionEnd();
                if (temp.length() > 20){
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = mPtAccountEdittext.getSelectionStart();
                    mPtAccountEdittext.setText(s);
                    mPtAccountEdittext.setSelection(tempSelection);
                }
            }
        });

        //密码超过16个字符时截断
        mPtPwdEdittext.addTextChangedListener(new TextWatcher() {
            // Text captured before each change, checked in afterTextChanged against the
            // 16-character password limit.
            private CharSequence temp;  //监听前的文本
            private int selectionStart ;
            private int selectionEnd ;
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Same visibility and enabling rules as the account watcher, so the button state
                // is recomputed whichever field changes.
                if (s.length() != 0){
                    mPtClearPwdInput.setVisibility(View.VISIBLE);
                }else {
                    mPtClearPwdInput.setVisibility(View.GONE);
                }
                if (mFragmentTag.equals("login_fragment")){
                    if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())){
                        mPtBtnRegAndLogin.setEnabled(true);
                    }else {
                        mPtBtnRegAndLogin.setEnabled(false);
                    }
                }else if(mFragmentTag.equals("reg_fragment")){
                    if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString()) && mPtCheckboxAgreeInteraction.isChecked()){
                        mPtBtnRegAndLogin.setEnabled(true);
                    }else {
                        mPtBtnRegAndLogin.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Same trimming as the account field with a limit of 16. For example, a 17th
                // character typed at the end is removed with delete(16, 17), and the text and
                // cursor are then set again.
                selectionStart = mPtPwdEdittext.getSelectionStart();
                selectionEnd = mPtPwdEdittext.getSelectionEnd();
                if (temp.length() > 16){
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = mPtPwdEdittext.getSelectionStart();
                    mPtPwdEdittext.setText(s);
                    mPtPwdEdittext.setSelection(tempSelection);
                }
            }
        });
        // The base result is not used; the inflated view is returned instead.
        super.onCreateView(inflater,container,savedInstanceState);
        // Runs after every view has been bound and every listener attached, because initView
        // dereferences the views and its setText calls fire the watchers above.
        initView();
        return view;
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the saved mode, then reruns initView before writing back the saved inputs. In
        // registration mode this means the fields are first cleared and a guest account is
        // requested again; each saved string replaces the current text only when it is non-empty.
        if (savedInstanceState != null){
            try {
                mFragmentTag = savedInstanceState.getString("mFragmentTag");
                initView();
                mPtPwdEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("password")) ? mPtPwdEdittext.getText().toString() : savedInstanceState.getString("password"));
                mPtAccountEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("account")) ? mPtAccountEdittext.getText().toString() : savedInstanceState.getString("account"));
                mPtBtnRegAndLogin.setText(TextUtils.isEmpty(savedInstanceState.getString("btn_text")) ? mPtBtnRegAndLogin.getText().toString() : savedInstanceState.getString("btn_text"));
                mPtCheckboxAgreeInteraction.setSelected(savedInstanceState.getBoolean("checkbox"));
            }catch (Exception e){
                // Any failure while restoring is logged and the view keeps whatever initView
                // produced.
                DGGLogUtils.e("onSaveInstanceState",e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both inputs, the button label, the checkbox's selected flag and the current mode
        // under the keys that onViewStateRestored reads back.
        if (outState != null){
            try {
                outState.putString("password",String.valueOf(mPtPwdEdittext.getText()));
                outState.putString("account",String.valueOf(mPtAccountEdittext.getText()));
                outState.putString("btn_text",String.valueOf(mPtBtnRegAndLogin.getText()));
                outState.putBoolean("checkbox",mPtCheckboxAgreeInteraction.isSelected());
                outState.putString("mFragmentTag",mFragmentTag);
            }catch (Exception e){
                DGGLogUtils.e("onSaveInstanceState",e);
            }
        }
    }

    /**
     * 初始化控件属性
     */
    private void initView() {
        // Makes the account field focused and hides both clear buttons, then configures by mode.
        // Registration shows the agreement row, hides forget-password, shows the password in plain
        // text, clears both fields and hides the drop-down while a guest account is fetched. Login
        // fills both fields from the last login account, masks the password and shows the
        // drop-down only when saved accounts exist.
        mPtAccountEdittext.setFocusable(true);
        mPtAccountEdittext.setFocusableInTouchMode(true);
        mPtAccountEdittext.requestFocus();
        mPtPwdEdittext.clearFocus();
        mPtClearAccountInput.setVisibility(View.GONE);
        mPtClearPwdInput.setVisibility(View.GONE);
        if (mFragmentTag.equals("reg_fragment")){
            mPtBtnRegAndLogin.setText(MResource.getIdByName(getActivity(),MResource.string, "pt_reg_and_login"));
            mPtLinAgreeInteraction.setVisibility(View.VISIBLE);
            mPtRelForgetPwd.setVisibility(View.GONE);
            mPtPwdEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Clearing both fields fires the watchers, which disable the submit button until the
            // guest account response fills them.
            mPtPwdEdittext.setText("");
            mPtAccountEdittext.setText("");
            // The request is asynchronous, so the fields stay empty until getGuestAccount's
            // callback sets them.
            getGuestAccount();
            mPtBtnDropDown.setVisibility(View.GONE);
        }else if (mFragmentTag.equals("login_fragment")){
            mPtAccountEdittext.setText(CommonUtils.getInstance().getLastLoginAccount().getData().getAccount());
            mPtPwdEdittext.setText(CommonUtils.getInstance().getLastLoginAccount().getData().getPassword());
            // Puts the cursor after the prefilled account so typing continues at the end.
            mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
            mPtBtnRegAndLogin.setText(MResource.getIdByName(getActivity(),MResource.string, "pt_login"));
            mPtLinAgreeInteraction.setVisibility(View.GONE);
            mPtRelForgetPwd.setVisibility(View.VISIBLE);
            mPtPwdEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // A null or empty saved-account list keeps the drop-down hidden, so
            // showListPopulWindow is only reachable with at least one account.
            if (mAccountlist != null && mAccountlist.size() > 0){
                mPtBtnDropDown.setVisibility(View.VISIBLE);
            }else {
                mPtBtnDropDown.setVisibility(View.GONE);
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
    public void onStart() {
        super.onStart();
        // 用于处理 点击 back的时候 不消失
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        DGGLogUtils.d("onAttach");
    }

    @Override
    public void onAttachFragment(final Fragment childFragment) {
        super.onAttachFragment(childFragment);
        DGGLogUtils.d("onAttachFragment");
    }


    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        DGGLogUtils.d("onKey");
        // When CommonUtils reports that a web view was just closed, the flag is cleared and the
        // event is passed on unhandled, so that back press does not also go back here.
        if (CommonUtils.getInstance().isCloseWebView()){
            CommonUtils.getInstance().setCloseWebView(false);
            return false;
        }
        // The first back event of a press, normally the down event, runs OnBack and returns false.
        // A later event with the same down time, such as the matching up event, falls through and
        // returns true, so it is consumed; other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  && mDownTime != event.getDownTime()){
            mDownTime = event.getDownTime();
            OnBack();
            return false;
        }

        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    /**
     * 返回上一页
     */
    public void OnBack(){
        DGGLogUtils.d("OnBack");

        // The in-place return only happens when the dialog was shown as the login dialog and then
        // switched to registration; otherwise it closes and the previous fragment supplied by the
        // base class is shown again.
        if ((this.getTag().equals("login_fragment")) && (mFragmentTag.equals("reg_fragment"))){
            mFragmentTag = "login_fragment";
            // initView must run first because login mode fills the fields from the last login
            // account; the inputs saved by OnAccountReg are then written over them.
            initView();
            mPtAccountEdittext.setText(tempAccount);
            mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
            mPtPwdEdittext.setText(tempPwd);
        }else {
            // Dismisses first, then shows the fragment recorded as the previous one.
            this.dismiss();
            DGG_SDK.showFragment(getActivity(), getLastFragmentTag(), getLastFragment());
        }
    }

    /**
     * 清楚输入账号文本框输入
     */
    public void OnClearAccountInput(){
        DGGLogUtils.d("OnClearAccountInput");
        // setText fires the account watcher, which hides the clear button and disables the submit
        // button.
        mPtAccountEdittext.setText("");
    }

    /**
     * 清楚输入密码框
     */
    public void OnClearPwdInput(){
        DGGLogUtils.d("OnClearPwdInput");
        // setText fires the password watcher, which hides the clear button and disables the submit
        // button.
        mPtPwdEdittext.setText("");
    }

    /**
     * 显示用户协议
     */
    public void OnUserAgreement(){
        // Does nothing until the SDK's dynamic info has loaded; the protocol URL from it is opened
        // in a PTWebViewFragment shown under "webview_fragment".
        if (DGG_SDK.getInstance().getDynamicInfo() != null){
            DGGLogUtils.d("OnUserAgreement  url = " + DGG_SDK.getInstance().getDynamicInfo().getProtocol());
            final PTWebViewFragment ptWebViewFragment = PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol());
            DGG_SDK.showFragment(getActivity(),"webview_fragment",ptWebViewFragment);
        }
    }

    /**
     * 切换到账号注册
     */
    private void OnAccountReg(){
        // Switches to registration without closing the dialog, saving the current login inputs
        // first so OnBack can restore them after initView clears the fields.
        mFragmentTag = "reg_fragment";
        tempAccount = mPtAccountEdittext.getText().toString();
        tempPwd = mPtPwdEdittext.getText().toString();
        initView();
    }

    /**
     * 跳转到手机忘记密码流程
     */
    private void OnForgetPwd(){
        // Closes this dialog and opens the phone flow, passing the current mode tag and the value
        // 3 through unchanged.
        this.dismiss();
        final PTPhoneRegFragment ptPhoneRegFragment = PTPhoneRegFragment.newInstance(mFragmentTag,3);
        DGG_SDK.showFragment(getActivity(),"phone_reg_fragment",ptPhoneRegFragment);
    }

    /**
     * 注册登录
     */
    public void OnRegAndLogin(){
        try {
            DGGLogUtils.d("OnRegAndLogin");
            final String accountText = mPtAccountEdittext.getText().toString();
            final String pwdText = mPtPwdEdittext.getText().toString();
            // Phone-number accounts use way 2 and all others way 1; checkAccountInfo receives this
            // value and nothing is sent unless it accepts the account and password.
            final boolean isPhone = CommonUtils.isPhone(accountText);
            int accountWay = 2;
            if (isPhone) {
                accountWay = 2;
            } else {
                accountWay = 1;
            }
            if (CommonUtils.checkAccountInfo(accountText, pwdText,accountWay)) {
                // Device fields from MobileInfoUtil form the base of the request, with repassword
                // set to the same password because there is no confirmation field.
                final HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
                params.put("account", accountText);
                params.put("password", pwdText);
                params.put("repassword", pwdText);

                // 注册
                if (mFragmentTag.equals("reg_fragment")) {
                    // Exactly one branch runs for the two known modes; any other tag passes
                    // validation but sends nothing.
                    doRegister(params);
                }

                // 登录
                if (mFragmentTag.equals("login_fragment")){
                    doLogin(params);
                }
            }
        }catch (Exception e){
            // Any exception while building or sending the request is only printed, so a failed
            // click leaves the dialog as it was.
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    private void doRegister(final HashMap<String, Object> params) throws IOException {
        // Marks the request as a registration of type 1 on top of the map built in OnRegAndLogin;
        // the loading fragment is shown before the request starts and is hidden again in the
        // callback.
        params.put("func", "register");
        params.put("type", "1");
        final PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2,mPtAccountEdittext.getText().toString());

        //展示加载的动画
        DGG_SDK.showFragment(getActivity(),"loading_fragment",ptLoadingAnimFragment);

        final String url = CommonUtils.getRequestUrl();
        // The parameters are not sent as they are; getAESsign builds the actual body that is
        // posted.
        final HashMap<String, Object> body = CommonUtils.getAESsign(params);
        HttpUtils.httpPostStringAsync(url, body, new HttpUtils.HttpListener() {

            @Override
            protected void onPostGet(final HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                AccountInfo accountInfo = new AccountInfo();
                try {
                    // If the loading fragment reports that the account is being switched, the flag
                    // is reset and the callback returns at once, so the loading fragment is not
                    // hidden here and the observer is not notified.
                    if (ptLoadingAnimFragment.isSwitchAccount()) {
                        ptLoadingAnimFragment.setSwitchAccount(false);
                        return;
                    }

                    if (httpResponse != null) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseCode() = " + httpResponse.getResponseCode());
                        // A 200 response is parsed into AccountInfo and stored on the SDK. Result
                        // code 1 saves the credentials under the account name with func set to
                        // login, updates the stored account list and closes all fragments.
                        if (httpResponse.getResponseCode() == 200) {
                            accountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            DGG_SDK.getInstance().setPTAccountInfo(accountInfo);
                            if (accountInfo.getCode() == 1) {
                                final HashMap<String, Object> savaInfo = new HashMap<String, Object>();
                                savaInfo.put("func", "login");
                                savaInfo.put("account", params.get("account"));
                                savaInfo.put("password", params.get("password"));
                                CommonUtils.SavaParams((String) params.get("account"),savaInfo);
                                CommonUtils.getInstance().updateAccountToSp((String) params.get("account"),(String) params.get("password"),false);
                                DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                            }
                        } else {
                            // Non-200 responses carry the HTTP status as the result code; for
                            // example, a 500 yields code 500, so the success block below is
                            // skipped and the observer receives 500.
                            accountInfo.setCode(httpResponse.getResponseCode());
                            accountInfo.setMsg("httpResponse.getResponseCode() != 200");
                        }
                    }else {
                        // A null response is reported as code 1001 with the localized network
                        // error text, and an exception in any branch as code 1003 with its
                        // message.
                        accountInfo.setCode(1001);
                        accountInfo.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(),MResource.string,"pt_network_error")));
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                    accountInfo.setCode(1003);
                    accountInfo.setMsg(e.getMessage());
                }
                // Hidden on every path that reaches here, whatever the outcome.
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");

                if (accountInfo != null){
                    // Only result code 1 captures a screenshot of this view, closes all fragments
                    // and shows the saved-account toast.
                    if (accountInfo.getCode() == 1){
                        CommonUtils.screenshot(getView(),getActivity());
                        DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                        Toast.makeText(DGG_SDK.mContext,MResource.getIdByName(DGG_SDK.mContext,MResource.string,"pt_save_account_info_succ"),Toast.LENGTH_SHORT).show();
                    }
                }

                // The observer receives every result that reaches this point, success or failure,
                // and loginSuccess is called with the same AccountInfo; neither runs when no
                // observer is set.
                if (DGG_SDK.getInstance().mObserver != null) {
                    DGG_SDK.getInstance().mObserver.OnLoginNotify(accountInfo);
                    DGG_SDK.getInstance().loginSuccess(getActivity(), accountInfo);
                }
            }
        });
    }

    /**
     * 登录
     */
    private void doLogin(final HashMap<String, Object> params) {
        // Follows the same request, parsing and error-code rules as doRegister, with func login
        // and no type. On success it does not take a screenshot or show the saved-account toast.
        params.put("func", "login");
        final PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2,mPtAccountEdittext.getText().toString());
        //展示加载的动画
        DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);

        final String url = CommonUtils.getRequestUrl();
        final HashMap<String, Object> body = CommonUtils.getAESsign(params);
        HttpUtils.httpPostStringAsync(url, body, new HttpUtils.HttpListener() {

            @Override
            protected void onPostGet(final HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                AccountInfo accountInfo = new AccountInfo();
                try {
                    // A pending account switch makes the callback return early, leaving the
                    // loading fragment shown and the observer uninformed.
                    if (ptLoadingAnimFragment.isSwitchAccount()) {
                        ptLoadingAnimFragment.setSwitchAccount(false);
                        return;
                    }
                    if (httpResponse != null) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseCode() = " + httpResponse.getResponseCode());
                        if (httpResponse.getResponseCode() == 200) {
                            accountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            DGG_SDK.getInstance().setPTAccountInfo(accountInfo);
                            // Code 1 stores the credentials by account name and updates the
                            // saved-account list before closing all fragments.
                            if (accountInfo.getCode() == 1) {
                                final HashMap<String, Object> savaInfo = new HashMap<String, Object>();
                                savaInfo.put("func", "login");
                                savaInfo.put("account", params.get("account"));
                                savaInfo.put("password", params.get("password"));
                                CommonUtils.SavaParams((String) params.get("account"),savaInfo);
                                CommonUtils.getInstance().updateAccountToSp((String) params.get("account"),(String) params.get("password"),false);
                                DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                            }
                        } else {
                            // Non-200 status becomes the result code; a null response becomes 1001
                            // and an exception becomes 1003, matching doRegister.
                            accountInfo.setCode(httpResponse.getResponseCode());
                            accountInfo.setMsg("httpResponse.getResponseCode() != 200");
                        }
                    }else {
                        accountInfo.setCode(1001);
                        accountInfo.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(),MResource.string,"pt_network_error")));
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                    accountInfo.setCode(1003);
                    accountInfo.setMsg(e.getMessage());
                }

                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
                // Every result reaching this point, including failures, goes to the observer and
                // to loginSuccess, but only when an observer is set.
                if (DGG_SDK.getInstance().mObserver != null) {
                    DGG_SDK.getInstance().mObserver.OnLoginNotify(accountInfo);
                    DGG_SDK.getInstance().loginSuccess(getActivity(), accountInfo);
                }
            }
        });
    }



    /**
     * 获取游客账号数据
     */
    private void getGuestAccount(){
        try {
            // Asks the server to create an account using the device parameters and func create,
            // and shows a loading fragment until the callback finishes.
            final HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
            params.put("func", "create");
            DGGLogUtils.d("createGuestAccount params = " + params.toString());
            final PTLoadingAnimFragment ptLoadingAnimFragment = new PTLoadingAnimFragment();
            DGG_SDK.showFragment(getActivity(),"loading_fragment",ptLoadingAnimFragment);
            HttpUtils.httpPostStringAsync(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
                @Override
                protected void onPostGet(final HttpResponse httpResponse) {
                    super.onPostGet(httpResponse);
                    try {
                        // On status 200 the generated account and password fill the fields, which
                        // fires the watchers. Another status leaves them empty, and a null
                        // response shows the network error toast.
                        if (httpResponse != null) {
                            DGGLogUtils.d("createGuestAccount httpResponse.getResponseCode() = " + httpResponse.getResponseCode());
                            if (httpResponse.getResponseCode() == 200){
                                final AccountInfo accountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                                mPtAccountEdittext.setText(accountInfo.getData().getAccount());
                                mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
                                mPtPwdEdittext.setText(accountInfo.getData().getPassword());
                            }
                        } else {
                            Toast.makeText(getActivity(), MResource.getIdByName(getActivity(),MResource.string,"pt_network_error"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        DGGLogUtils.e("getGuestAccount",e);
                    }
                    // Runs after the inner try, so the loading fragment is hidden whether parsing
                    // succeeded or threw.
                    DGG_SDK.hideFragment(getFragmentManager(),"loading_fragment");
                }
            });
        } catch (Exception e) {
            // Reached only when building or sending the request throws; the callback's own
            // failures are handled inside it.
            DGGLogUtils.e("getGuestAccount",e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showListPopulWindow() {
        // A new popup and adapter are built on each open, and the adapter gets this fragment as
        // its callback for delAccount and selectAccount.
        mListPopupWindow = new ListPopupWindow(getActivity());
        adapter = new PopupWindowAdapter(getActivity(),mAccountlist);
        adapter.setCallBack(this);
        mListPopupWindow.setAdapter(adapter);
        // Width is the input row's width plus 25 converted with ScreenUtils.pxToDp, and the
        // horizontal offset is -10 converted the same way, anchored to that row.
        mListPopupWindow.setWidth((int) (mPtRootRelEditText.getWidth() + ScreenUtils.pxToDp(getActivity(),25.0f)));
        mListPopupWindow.setAnchorView(mPtRootRelEditText);
        mListPopupWindow.setHorizontalOffset((int)ScreenUtils.pxToDp(getActivity(),-10.0f));
        // Modal, so touches outside dismiss it; dismissal resets the arrow rotation, which the
        // drop-down click handler reads as closed.
        mListPopupWindow.setModal(true);
        mListPopupWindow.show();
        mListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPtBtnDropDown.setRotation(0.0f);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open list is dismissed because its width and position were computed from the previous
        // layout; dismissal also resets the arrow.
        if (mListPopupWindow != null){
            mListPopupWindow.dismiss();
        }
    }

    @Override
    public void delAccount(final int position,final String account) {
        // The list is shared with the adapter, so a size of zero here means the last saved account
        // is gone; the popup closes and the drop-down is hidden. A null list skips this step.
        if (mAccountlist != null && mAccountlist.size() == 0){
            if (mListPopupWindow != null){
                mListPopupWindow.dismiss();
            }
            mPtBtnDropDown.setVisibility(View.GONE);
        }
        // If the removed account is the one in the input field, both fields are cleared, which
        // also disables the submit button.
        if (account.equals(mPtAccountEdittext.getText().toString())){
            mPtAccountEdittext.setText("");
            mPtPwdEdittext.setText("");
        }
    }

    @Override
    public void selectAccount(final int position) {
        // Fills the account from the shared list and the password from SharedPreferences keyed by
        // that account name, falling back to an empty string when none is stored, then closes the
        // list.
        mPtAccountEdittext.setText(mAccountlist.get(position));
        mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
        mPtPwdEdittext.setText((String)SharedPreferencesUtils.getParam(getActivity(),mPtAccountEdittext.getText().toString(),""));
        mListPopupWindow.dismiss();
    }
}
