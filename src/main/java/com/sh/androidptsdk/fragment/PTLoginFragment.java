/*
 * Runs the SDK's login dialog: account and password entry, a dropdown of saved accounts, and up to
 * six guest or third-party login buttons. The buttons are chosen from the server's dynamic
 * login-type list, filtered by manifest keys. onCreateView binds every view by resource name,
 * fills the button slots, and attaches watchers and listeners. It then calls initView to preload
 * the last login account. Password login goes through doLogin, guest login goes through
 * getGuestAccount and then doRegister, and each provider helper calls back into dothreelogin.
 * Every request posts an AES-signed parameter map to CommonUtils.getRequestUrl, shares the
 * "loading_fragment" tag for its progress dialog, and stores the parsed AccountInfo on the DGG_SDK
 * singleton.
 */
package com.sh.androidptsdk.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.sh.androidptsdk.common.othersdk.Kakao.KaKaoLoginHelper;
import com.sh.androidptsdk.common.othersdk.Kakao.KakaoLoginCallback;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookLoginCallback;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookSdk;
import com.sh.androidptsdk.common.othersdk.googlepay.GoogleLoginCallback;
import com.sh.androidptsdk.common.othersdk.googlepay.GoogleLoginHelper;
import com.sh.androidptsdk.common.othersdk.line.LineLoginCallback;
import com.sh.androidptsdk.common.othersdk.line.LineLoginHelper;
import com.sh.androidptsdk.common.othersdk.naverLogin.NaverLoginCallback;
import com.sh.androidptsdk.common.othersdk.naverLogin.NaverLoginHelper;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登陆Fragment
 */
public class PTLoginFragment extends PTBaseDialogFragment implements PopupWindowAdapter.PopupCallBack {


    private EditText mPtAccountEdittext = null;//用户名输入框
    private ImageButton mPtClearAccountInput = null;//清除用户名输入的imagebutton
    private EditText mPtPwdEdittext = null;//密码输入框
    private ImageButton mPtClearPwdInput = null;//清除密码输入框
    private Button mPtBtnRegAndLogin = null;//注册并登录按钮
    private RelativeLayout mPtRelForgetPwd = null;//忘记密码的布局
    private TextView mPtTxAccountReg = null;//账号注册
    private TextView mPtTxForgetPwd = null;//忘记密码
    private ImageView mPtVerticalImgLogo = null;//竖屏状态的时候logo
    private ImageButton mPtBtnDropDown = null;//下拉按钮
    /**
     * Built anew each time the dropdown opens. It is kept in a field so that a configuration
     * change, or picking an account, can dismiss the popup currently shown.
     */
    private ListPopupWindow mListPopupWindow = null;//下拉列表栏
    private RelativeLayout mPtRootRelEditText = null;//输入框布局，下拉框的宽度和位置以它为准
    /**
     * Read once when the fragment is constructed and never reassigned in this class. The same list
     * instance is handed to PopupWindowAdapter, so the dropdown, initView's visibility check and
     * delAccount's emptiness check all read it.
     */
    private List<String> mAccountlist = CommonUtils.getInstance().getSaveAccountList();//保存用过的账号
    private PopupWindowAdapter adapter = null;//列表DropdownList的适配
    /**
     * Slot n holds the nth entry of the filtered login-type list. A slot is made visible only by
     * setThreeloginImg.
     */
    private RelativeLayout    mPtRelatLayout_item1, mPtRelatLayout_item2, mPtRelatLayout_item3, mPtRelatLayout_item4, mPtRelatLayout_item5;//三方等其他第三方账号登陆按钮的上一层布局;
    private RelativeLayout    mPtRelatLayout_item6=null;//第6个三方登陆按钮的上一层布局
    /**
     * Image buttons inside the matching slot layouts. setThreeloginImg gives each one its icon and
     * click handler.
     */
    private ImageButton mPtthreelogin_item1, mPtthreelogin_item2, mPtthreelogin_item3, mPtthreelogin_item4, mPtthreelogin_item5;//三方登陆按钮布局
    private ImageButton mPtthreelogin_item6=null;//第6个三方登陆按钮
    private CheckBox    mptPwdDisplayCheckBox = null;            //显示密码
    private TextView    mPtthreeline_Textview;//第三方登陆的提示文字
    private LinearLayout mPtThreeLoginLin=null;//第三方登陆横向布局
    /**
     * Provider keys that getloginlist accepts. This array only filters; the order of the buttons
     * on screen follows the server list, not this array.
     */
    private String[] loginarray = {"tourist","line","facebook","google","kakao","naver"};
    private long mDownTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the dialog view. It strips the title and background, resolves every view, fills the
     * login slots, and registers the Facebook callback and all listeners. initView runs last so
     * that the preloaded text passes through the watchers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //隐藏dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        //将window的背景色设置成透明的
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //不可以取消dialog
        this.setCancelable(false);
        // 设置点击屏幕Dialog消失
        getDialog().setCanceledOnTouchOutside(true);

        // Stays empty when dynamic info or its login-type list is absent. In that case no slot is
        // filled and the slot row is left as the layout defines it.
        List  listlogin_two=new ArrayList();
        if (DGG_SDK.getInstance().getDynamicInfo()!=null){
            if (DGG_SDK.getInstance().getDynamicInfo().getLointype() != null) {
                listlogin_two = getloginlist(DGG_SDK.getInstance().getDynamicInfo().getLointype());
                DGGLogUtils.d("登陆:"+listlogin_two);
            }
        }
        // The layout and every view id are resolved by name at runtime through MResource, not
        // through generated R constants.
        View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_login"), null);
        mPtAccountEdittext = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_account_edittext"));
        mPtClearAccountInput = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_account_input"));
        mPtPwdEdittext = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_pwd_edittext"));
        mPtClearPwdInput = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_pwd_input"));
        mptPwdDisplayCheckBox = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_pwd_display_checkbox"));
        mPtBtnRegAndLogin = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_btn_login"));
        mPtRelForgetPwd = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_rel_forget_pwd"));
        mPtTxAccountReg = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_tx_account_reg"));
        mPtTxForgetPwd = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_tx_forget_pwd"));
        mPtBtnDropDown = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_drop_down"));
        mPtRootRelEditText = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_root_Rel"));
        mPtthreeline_Textview=view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_threelogin_lin_notic"));
        mPtThreeLoginLin = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_threelogin_lin"));
        mPtRelatLayout_item1 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_relaytivelayout_item_1"));
        mPtRelatLayout_item2 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_relaytivelayout_item_2"));
        mPtRelatLayout_item3 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_relaytivelayout_item_3"));
        mPtRelatLayout_item4 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_relaytivelayout_item_4"));
        mPtRelatLayout_item5 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_relaytivelayout_item_5"));
        mPtRelatLayout_item6 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_relaytivelayout_item_6"));
        mPtthreelogin_item1 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_img_1"));
        mPtthreelogin_item2 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_img_2"));
        mPtthreelogin_item3 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_img_3"));
        mPtthreelogin_item4 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_img_4"));
        mPtthreelogin_item5 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_img_5"));
        mPtthreelogin_item6 = view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_login_img_6"));
        // ChangeSize sets sizes on text views bound just above, so it has to stay after the
        // lookups.
        ChangeSize();

        // The weight sum equals the number of accepted entries, so the horizontal row is split
        // among exactly the slots that get filled.
        if (listlogin_two!=null & listlogin_two.size()>0){
            mPtThreeLoginLin.setWeightSum(listlogin_two.size());//设置横向布局的权重

            DGGLogUtils.d("登陆size:"+listlogin_two.size());

            // Index i picks slot i+1. Entries past the sixth have no slot and are skipped. For
            // example, ["google","tourist"] puts Google in slot 1 and guest login in slot 2.
            for (int i=0;i<listlogin_two.size();i++) {

                if (i==0){
                    // Appending "" turns the raw list element into the String key that
                    // setThreeloginImg compares against.
                    setThreeloginImg(mPtRelatLayout_item1,listlogin_two.get(i)+"",mPtthreelogin_item1);
                }else if (i==1){
                    setThreeloginImg(mPtRelatLayout_item2,listlogin_two.get(i)+"",mPtthreelogin_item2);
                }else if (i==2){
                    setThreeloginImg(mPtRelatLayout_item3,listlogin_two.get(i)+"",mPtthreelogin_item3);
                }else if (i==3){
                    setThreeloginImg(mPtRelatLayout_item4,listlogin_two.get(i)+"",mPtthreelogin_item4);
                }else if (i==4){
                    setThreeloginImg(mPtRelatLayout_item5,listlogin_two.get(i)+"",mPtthreelogin_item5);
                }else if (i==5){
                    setThreeloginImg(mPtRelatLayout_item6,listlogin_two.get(i)+"",mPtthreelogin_item6);
                }
            }
        }



        mPtPwdEdittext.setHint(MResource.getIdByName(getActivity(), MResource.string, "pt_login_input_pwd_edit_hint"));

        //在这里写入三方登陆点击之后的接口回调数据
        FacebookSdk facebookSdk = new FacebookSdk(getActivity(), new FacebookLoginCallback() {

            // The Facebook button in setThreeloginImg only calls the static FacebookSdk.login. A
            // successful result arrives here and is forwarded to dothreelogin with func "facebook"
            // and the Facebook user id.
            @Override
            public void onSuccess(String token, String userId) {
                DGGLogUtils.d("facebook success" + "     userid=" + userId);
                HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
                params.put("access_token", token);
                params.put("userId", userId);
                params.put("func", "facebook");
                dothreelogin(params,userId);
            }

            // Empty, so a failed or cancelled Facebook login leaves the dialog unchanged and shows
            // no message.
            @Override
            public void onError(String error) {

            }
        });

        // A checked box masks the password and an unchecked box shows it as plain text. initView
        // separately forces the masked form when the view is set up.
        mptPwdDisplayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //不显示密码
                    mPtPwdEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //显示密码
                    mPtPwdEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        // The arrow's rotation doubles as the open flag: 180 means the list was opened, 0 means it
        // is closed.
        mPtBtnDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the arrow is turned only resets the arrow. Opening happens only
                // from rotation 0, and the popup's own dismiss listener also sets the rotation
                // back to 0.
                if (mPtBtnDropDown.getRotation() == 180) {
                    mPtBtnDropDown.setRotation(0);
                } else {
                    mPtBtnDropDown.setRotation(180);
                    showListPopulWindow();
                }

            }
        });

        mPtClearAccountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClearAccountInput();
            }
        });

        mPtClearPwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClearPwdInput();
            }
        });

        mPtBtnRegAndLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRegAndLogin();
            }
        });

        mPtTxAccountReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnAccountReg();
            }
        });

        mPtTxForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnForgetPwd();
            }
        });

        // Account watcher. It toggles the clear button, keeps the login button's enabled state in
        // step with both fields, and caps the text length.
        mPtAccountEdittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;   //光标开始位置
            private int selectionEnd;     //光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text. Clearing it through
                // OnClearAccountInput therefore hides the button again.
                if (s.length() != 0) {
                    mPtClearAccountInput.setVisibility(View.VISIBLE);
                } else {
                    mPtClearAccountInput.setVisibility(View.GONE);
                }

                // Login is enabled only when both fields are non-empty. The password watcher runs
                // the same check, so editing either field updates the button.
                if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())) {
                    mPtBtnRegAndLogin.setEnabled(true);
                } else {
                    mPtBtnRegAndLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor range is read after the edit so that the character just before the
                // cursor can be removed.
                selectionStart = mPtAccountEdittext.getSelectionStart();
                selectionEnd = mPtAccountEdittext.getSelectionEnd();
                // When temp is over 100 characters, the range from selectionStart - 1 to
                // selectionEnd is deleted and the text is written back. The cursor is kept at the
                // position it had after the deletion.
                if (temp.length() > 100) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = mPtAccountEdittext.getSelectionStart();
                    // setText runs this watcher again with the shortened text, which repeats the
                    // length check.
                    mPtAccountEdittext.setText(s);
                    mPtAccountEdittext.setSelection(tempSelection);
                }
            }
        });

        // Password watcher. It mirrors the account watcher: clear-button visibility, the shared
        // enable rule for the login button, and the same 100-character cap.
        mPtPwdEdittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;   //光标开始位置
            private int selectionEnd;     //光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    mPtClearPwdInput.setVisibility(View.VISIBLE);
                } else {
                    mPtClearPwdInput.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())) {
                    mPtBtnRegAndLogin.setEnabled(true);
                } else {
                    mPtBtnRegAndLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mPtPwdEdittext.getSelectionStart();
                selectionEnd = mPtPwdEdittext.getSelectionEnd();
                if (temp.length() > 100) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = mPtPwdEdittext.getSelectionStart();
                    mPtPwdEdittext.setText(s);
                    mPtPwdEdittext.setSelection(tempSelection);
                }
            }
        });

        // The base class's returned view is discarded. This fragment returns the view it inflated
        // itself.
        super.onCreateView(inflater, container, savedInstanceState);
        // initView runs after the watchers are attached. Its setText calls fire them, so the clear
        // buttons show and login is enabled when the saved account and password are both
        // non-empty.
        initView();
        return view;
    }

    /**
     * Filters the server's login types in two passes: first keep only keys found in loginarray,
     * then drop providers whose manifest configuration is missing. The server's order is kept. For
     * example, ["google","line","x"] with no Line_ChannelID gives ["google","line"] and then
     * ["google"].
     */
    public List getloginlist(List list) {
        List listone=new ArrayList();

        // Each input element is compared with every whitelist key. The keys are distinct, so an
        // element is added at most once, but repeated elements in the input stay repeated.
        for (int i=0;i<list.size();i++) {
            for (int j=0;j<loginarray.length;j++){
                if (loginarray[j].equals(list.get(i))){
                    listone.add(list.get(i)+"");
                }
            }
        }
        DGGLogUtils.d("back1:"+listone.toString());
        // Second pass, which checks the manifest metadata for the providers that need it. Google,
        // Facebook and tourist are never removed here.
        for (int u=0;u<listone.size();u++){
            if (listone.get(u).equals("line") && TextUtils.isEmpty(CommonUtils.getManifestMeta(getActivity(), "Line_ChannelID"))) {
                listone.remove(u);
                // Stepping u back after a removal makes the loop revisit the same index, which now
                // holds the next element.
                u--;
                continue;
            }
            if (listone.get(u).equals("kakao") && TextUtils.isEmpty(CommonUtils.getManifestMeta(getActivity(), "KAKAO_APP_KEY"))) {
                listone.remove(u);
                u--;
                continue;
            }

            if (listone.get(u).equals("naver")){
                String id = CommonUtils.getManifestMeta(getActivity(), "Naver_ClientID");
                String secret = CommonUtils.getManifestMeta(getActivity(), "Naver_Client_Secret");
                //其中一项没有配置这隐藏按钮
                if (TextUtils.isEmpty(id) | TextUtils.isEmpty(secret)){
                    listone.remove(u);
                    u--;
                }
            }
        }

        DGGLogUtils.d("back2:"+listone.toString());

        return listone;
    }

    /**
     * Configures one slot for one provider key: background icon, click handler, and visibility. An
     * unknown key, or a provider whose manifest values are empty, leaves the slot untouched.
     */
    public void setThreeloginImg(RelativeLayout relayout, String imgtouch, ImageButton imgbutton){

        if ("naver".equals(imgtouch)){

            String id = CommonUtils.getManifestMeta(getActivity(), "Naver_ClientID");
            String secret = CommonUtils.getManifestMeta(getActivity(), "Naver_Client_Secret");

            // The Naver helper is initialized with the manifest credentials here, when the button
            // is set up, before any click can reach NaverLoginHelper.Login.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(secret)) {
            //naver
            NaverLoginHelper.init(getActivity(), id, secret);
            imgbutton.setBackgroundResource(MResource.getIdByName(getActivity(), MResource.drawable, "pt_login_naver"));
            imgbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DGGLogUtils.d("点击：naver");
                    OnNaverLogin();
                }
            });
            relayout.setVisibility(View.VISIBLE);
        }
        }

        // The Kakao button is shown only when KAKAO_APP_KEY is configured. The key is also written
        // to the debug log.
        if ("kakao".equals(imgtouch)){
            String appKey = CommonUtils.getManifestMeta(getActivity(), "KAKAO_APP_KEY");
            DGGLogUtils.d("KAKAO_APP_KEY = " + appKey);
            if (!TextUtils.isEmpty(appKey)) {
                relayout.setVisibility(View.VISIBLE);
                //kakao
                imgbutton.setBackgroundResource(MResource.getIdByName(getActivity(), MResource.drawable, "pt_login_kakao"));
                imgbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DGGLogUtils.d("点击：kakao");
                        OnKakaoLogin();
                    }
                });
            }
        }

        // Guest login needs no manifest key. Its click starts getGuestAccount.
        if ("tourist".equals(imgtouch)){
            //游客登录
            imgbutton.setBackgroundResource(MResource.getIdByName(getActivity(), MResource.drawable, "pt_login_tourist"));
            imgbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DGGLogUtils.d("点击：tourist");
                    getGuestAccount();
                }
            });
            relayout.setVisibility(View.VISIBLE);
        }

        // The Line button is wired only when Line_ChannelID is present, repeating the check
        // getloginlist already made.
        if ("line".equals(imgtouch)) {

            if (!TextUtils.isEmpty(CommonUtils.getManifestMeta(getActivity(), "Line_ChannelID"))) {
                //line登陆
                imgbutton.setBackgroundResource(MResource.getIdByName(getActivity(), MResource.drawable, "pt_login_line"));
                imgbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DGGLogUtils.d("点击：line");
                        OnLineLogin();
                    }
                });
                relayout.setVisibility(View.VISIBLE);
            }
        }

        // Facebook and Google have no manifest check in this class. Whenever they are listed, they
        // are shown.
        if ("facebook".equals(imgtouch)){
            //facebook登陆
            imgbutton.setBackgroundResource(MResource.getIdByName(getActivity(), MResource.drawable, "pt_login_facebook"));
            imgbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DGGLogUtils.d("点击：facebook");
                    FacebookSdk.login(getActivity());
                }
            });
            relayout.setVisibility(View.VISIBLE);
        }

        if ("google".equals(imgtouch)){
            //google
            imgbutton.setBackgroundResource(MResource.getIdByName(getActivity(), MResource.drawable, "pt_login_google"));
            imgbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DGGLogUtils.d("点击：google");
                    OnGoogleLogin();
                }
            });
            relayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复保存的账号密码和登录按钮的文字
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only on a real restore. initView first reloads the last login account and the
        // default button text. Each saved value then replaces what initView wrote, unless that
        // value was saved empty.
        if (savedInstanceState != null) {
            try {
                initView();
                // Example: a saved account of "" keeps the last-login account that initView just
                // wrote, while a saved "abc" replaces it.
                mPtPwdEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("password")) ? mPtPwdEdittext.getText().toString() : savedInstanceState.getString("password"));
                mPtAccountEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("account")) ? mPtAccountEdittext.getText().toString() : savedInstanceState.getString("account"));
                mPtBtnRegAndLogin.setText(TextUtils.isEmpty(savedInstanceState.getString("btn_text")) ? mPtBtnRegAndLogin.getText().toString() : savedInstanceState.getString("btn_text"));
            } catch (Exception e) {
                e.printStackTrace();
                DGGLogUtils.e("onSaveInstanceState", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the account, password and button text under the keys that onViewStateRestored
        // reads back.
        if (outState != null) {
            try {
                outState.putString("password", String.valueOf(mPtPwdEdittext.getText()));
                outState.putString("account", String.valueOf(mPtAccountEdittext.getText()));
                outState.putString("btn_text", String.valueOf(mPtBtnRegAndLogin.getText()));
            } catch (Exception e) {
                e.printStackTrace();
                DGGLogUtils.e("onSaveInstanceState", e);
            }
        }
    }

    /**
     * Resets the form to its starting state: focus on the account field, clear buttons hidden,
     * last login account and password filled in, masked password, login button label, and
     * forgot-password row shown.
     */
    private void initView() {
        mPtAccountEdittext.setFocusable(true);
        mPtAccountEdittext.setFocusableInTouchMode(true);
        mPtAccountEdittext.requestFocus();
        mPtPwdEdittext.clearFocus();
        // The clear buttons are hidden before the text is set. The watchers then show them again
        // for any field that receives non-empty text.
        mPtClearAccountInput.setVisibility(View.GONE);
        mPtClearPwdInput.setVisibility(View.GONE);
        // The last login account's data supplies both fields. The stored password is placed into
        // the field as is.
        mPtAccountEdittext.setText(CommonUtils.getInstance().getLastLoginAccount().getData().getAccount());
        mPtPwdEdittext.setText(CommonUtils.getInstance().getLastLoginAccount().getData().getPassword());
        // Moves the cursor to the end of the preloaded account name.
        mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
        mPtBtnRegAndLogin.setText(MResource.getIdByName(getActivity(), MResource.string, "pt_login"));
        mPtRelForgetPwd.setVisibility(View.VISIBLE);
        mPtPwdEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The dropdown arrow and the show-password checkbox appear only when at least one saved
        // account exists. Both are hidden for a null or empty list.
        if (mAccountlist != null && mAccountlist.size() > 0) {
            mPtBtnDropDown.setVisibility(View.VISIBLE);
            mptPwdDisplayCheckBox.setVisibility(View.VISIBLE);
        }else {
            mPtBtnDropDown.setVisibility(View.GONE);
            mptPwdDisplayCheckBox.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Setting empty text fires the account watcher, which hides the clear button and disables
     * login.
     */
    public void OnClearAccountInput() {
        mPtAccountEdittext.setText("");
    }

    public void OnClearPwdInput() {
        mPtPwdEdittext.setText("");
    }

    /**
     * Opens the protocol address from dynamic info in a webview fragment. It does nothing when
     * dynamic info is absent.
     */
    public void OnUserAgreement() {
        if (DGG_SDK.getInstance().getDynamicInfo() != null) {
            //利用webview打开链接
            DGG_SDK.showFragment(getActivity(), "webview_fragment", PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol()));
        }
    }

    /**
     * Shows registration on top without dismissing this dialog, passing "login_fragment" as the
     * caller tag.
     */
    private void OnAccountReg() {
        DGGLogUtils.d("点击账号注册");
        DGG_SDK.showFragment(getActivity(), "reg_fragment", PTRegFragment.newInstance("login_fragment"));
    }

    /**
     * Unlike registration, forgot-password dismisses this dialog before showing its own fragment.
     */
    private void OnForgetPwd() {
        dismiss();
        DGG_SDK.showFragment(getActivity(), "forget_fragment", PTForgetPwdFragment.newInstance("login_fragment"));
    }

    /**
     * 点击登录接口
     */
    public void OnRegAndLogin() {
        // Reads both fields and sends a login request. When checkAccountInfo rejects the pair in
        // mode 1, it returns without any request. Exceptions are only printed.
        try {
            DGGLogUtils.d("OnRegAndLogin");
            String account = mPtAccountEdittext.getText().toString();
            String password = mPtPwdEdittext.getText().toString();
            if (!CommonUtils.checkAccountInfo(account, password, 1)) {
                return;
            }
            HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
            params.put("account", account);
            params.put("password", password);
            // The password is also sent as "repassword", so the login map carries the same fields
            // as a registration map.
            params.put("repassword", password);
            //登录
            doLogin(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the given credentials and, on success, stores them as the login entry. This is the
     * second step of guest login. It hides the loading dialog that getGuestAccount opened, and it
     * shows no toast and calls no observer.
     */
    @SuppressWarnings("all")
    private void doRegister(final HashMap<String, Object> params) throws IOException {
        // "type" 1 is sent together with func "register". The caller's map is changed in place.
        params.put("func", "register");
        params.put("type", "1");
        HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
                    @Override
                    protected void onPostGet(HttpResponse httpResponse) {
                        super.onPostGet(httpResponse);
                        AccountInfo mAccountInfo = new AccountInfo();
                        try {
                            if (httpResponse != null) {
                                DGGLogUtils.d("doRegister httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                                if (httpResponse.getResponseCode() == 200) {
                                    // The parsed result is stored on the SDK singleton before its
                                    // code is checked, so a failed registration also replaces the
                                    // stored account info.
                                    mAccountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                                    DGG_SDK.getInstance().setPTAccountInfo(mAccountInfo);
                                    if (mAccountInfo.getCode() == 1) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("func", "login");
                                        map.put("account", params.get("account"));
                                        map.put("password", params.get("password"));
                                        // Saves a login map (func, account, password) under the
                                        // account name through SavaParams. The pair is then
                                        // recorded with updateAccountToSp before every SDK
                                        // fragment is closed.
                                        CommonUtils.SavaParams((String) params.get("account"), map);
                                        CommonUtils.getInstance().updateAccountToSp((String) params.get("account"), (String) params.get("password"), false);
                                        DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                                    }
                                } else {
                                    // A non-200 response uses the HTTP status itself as the code,
                                    // for example 500.
                                    mAccountInfo.setCode(httpResponse.getResponseCode());
                                    mAccountInfo.setMsg("httpResponse.getResponseCode() != 200");
                                }
                            } else {
                                // Code 1001 marks a null response and code 1003 marks any
                                // exception during parsing. Both carry a message.
                                mAccountInfo.setCode(1001);
                                mAccountInfo.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_network_error")));
                            }
                        } catch (Exception e) {
                            DGGLogUtils.e("doLogin", e);
                            mAccountInfo.setCode(1003);
                            mAccountInfo.setMsg(e.getMessage());
                        }
                        // Runs for both success and failure, closing the loading dialog opened by
                        // getGuestAccount.
                        DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");

                        // After a successful registration with no email bound (is_email "0"), the
                        // screenshot fragment is shown with the new account and password.
                        if (mAccountInfo.getCode() == 1 && mAccountInfo.getData().getIs_email().equals("0")) {

                            DGG_SDK.showFragment(getActivity(), "screenshot_fragment", PTScreeshopFragment.newInstance((String) params.get("account"),(String) params.get("password")));
                        }
                    }
                }
        );
    }

    /**
     * Sends the login request and handles its result on the HttpListener callback. Success saves
     * the credentials, closes all SDK fragments, and then either asks to bind an email or notifies
     * the observer.
     */
    @SuppressWarnings("all")
    private void doLogin(final HashMap<String, Object> params) {
        params.put("func", "login");
        // Loading dialog mode 2, labelled with the typed account. Its switch-account flag is
        // checked when the response arrives.
        final PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2, mPtAccountEdittext.getText().toString());
        DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);
        DGGLogUtils.d("doLogin domain = " + CommonUtils.getRequestUrl());
        HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                AccountInfo mAccountInfo = new AccountInfo();
                try {
                    // When the user chose to switch account while waiting, the flag is reset and
                    // the response is ignored. In that case the loading dialog is not hidden and
                    // no toast appears.
                    if (ptLoadingAnimFragment.isSwitchAccount()) {
                        ptLoadingAnimFragment.setSwitchAccount(false);
                        return;
                    }
                    if (httpResponse != null) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        if (httpResponse.getResponseCode() == 200) {
                            mAccountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            DGG_SDK.getInstance().setPTAccountInfo(mAccountInfo);
                            // Only server code 1 counts as success. The credentials are then saved
                            // both as a login map and through updateAccountToSp.
                            if (mAccountInfo.getCode() == 1) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("func", "login");
                                map.put("account", params.get("account"));
                                map.put("password", params.get("password"));
                                CommonUtils.SavaParams((String) params.get("account"), map);
                                CommonUtils.getInstance().updateAccountToSp((String) params.get("account"), (String) params.get("password"), false);
                                DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                            }
                        } else {
                            mAccountInfo.setCode(httpResponse.getResponseCode());
                            mAccountInfo.setMsg("httpResponse.getResponseCode() != 200");
                        }
                    } else {
                        mAccountInfo.setCode(1001);
                        mAccountInfo.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_network_error")));
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                    mAccountInfo.setCode(1003);
                    mAccountInfo.setMsg(e.getMessage());
                }
                // The loading dialog is hidden, and the message from the server or the error is
                // shown as a toast, for success and failure alike.
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
                if (mAccountInfo != null) {
                    Toast.makeText(getActivity(), mAccountInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }
                if (mAccountInfo.getCode() == 1) {
                    //需要提示绑定且未绑定邮箱时，显示绑定邮箱页面
                    if (mAccountInfo.getData().getIs_alert_email().equals("1") && mAccountInfo.getData().getIs_email().equals("0")) {
                        DGG_SDK.showFragment(getActivity(), "bindemail_fragment", new PTBindEmailFragment());
                    }else {
                        //回调账号登陆信息
                        if (DGG_SDK.getInstance().mObserver != null) {
                            DGG_SDK.getInstance().mObserver.OnLoginNotify(mAccountInfo);
                            DGG_SDK.getInstance().loginSuccess(getActivity(), mAccountInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Guest login in two requests. First "create" asks the server for generated credentials, then
     * doRegister registers them silently. The same loading dialog stays up across both requests.
     */
    @SuppressWarnings("all")
    private void getGuestAccount() {
        try {
            final HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
            // The device map plus func "create" is the whole request. No account or password is
            // sent.
            params.put("func", "create");
            DGGLogUtils.d("createGuestAccount params = " + params.toString());

            final PTLoadingAnimFragment fragmentNoCancel = PTLoadingAnimFragment.newInstance(2, "");
            DGG_SDK.showFragment(getActivity(), "loading_fragment", fragmentNoCancel);
            HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
                @Override
                protected void onPostGet(HttpResponse httpResponse) {
                    super.onPostGet(httpResponse);
                    AccountInfo accountInfo = new AccountInfo();
                    try {
                        if (httpResponse != null) {
                            DGGLogUtils.d("createGuestAccount httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                            if (httpResponse.getResponseCode() == 200) {
                                accountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                                // On code 1, the generated account and password go to doRegister,
                                // with repassword equal to password. doRegister later hides the
                                // loading dialog.
                                if (accountInfo.getCode() == 1) {
                                    // 调用静默注册
                                    final HashMap<String, Object> registerParams = MobileInfoUtil.getPhoneMap();
                                    registerParams.put("account", accountInfo.getData().getAccount());
                                    registerParams.put("password", accountInfo.getData().getPassword());
                                    registerParams.put("repassword", accountInfo.getData().getPassword());
                                    doRegister(registerParams);
                                } else {
                                    Toast.makeText(getActivity(), accountInfo.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A null response sets code 0 and shows the network-error toast.
                            accountInfo.setCode(0);
                            Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_network_error"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        DGGLogUtils.e("getGuestAccount", e);
                    }
                    // 游客账号请求失败的时候把弹窗关闭
                    if (accountInfo != null && accountInfo.getCode() != 1) {
                        DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
                    }
                }
            });
        } catch (Exception e) {
            DGGLogUtils.e("getGuestAccount", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示下拉菜单
     */
    private void showListPopulWindow() {

        // A new popup and adapter are created on every open. The adapter shares mAccountlist and
        // reports deletions and selections back through this class's PopupCallBack methods.
        mListPopupWindow = new ListPopupWindow(getActivity());
        adapter = new PopupWindowAdapter(getActivity(), mAccountlist);
        adapter.setCallBack(this);
        mListPopupWindow.setAdapter(adapter);//设置适配器
        // The popup is sized from the input row's current width plus the ScreenUtils.pxToDp value
        // for 25, so it comes out wider than the row.
        mListPopupWindow.setWidth((int) (mPtRootRelEditText.getWidth() + ScreenUtils.pxToDp(getActivity(), 25)));//列表宽度比输入框略宽
        mListPopupWindow.setAnchorView(mPtRootRelEditText);//设置锚点布局
        // Shifts the popup left by the converted value of -10 so that the wider list lines up with
        // the row.
        mListPopupWindow.setHorizontalOffset((int) ScreenUtils.pxToDp(getActivity(), -10));
        // A modal popup takes all touches until it is dismissed.
        mListPopupWindow.setModal(true);
        mListPopupWindow.show();
        // Dismissal by any means, including selection or a tap outside, turns the arrow back to 0,
        // which the dropdown button reads as closed.
        mListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPtBtnDropDown.setRotation(0);
            }
        });
    }

    /**
     * 当横竖屏切换的时候,popwindow隐藏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any open dropdown is dismissed, because its width and anchor position were computed for
        // the old layout. ChangeSize then recomputes the text sizes for the new orientation.
        super.onConfigurationChanged(newConfig);
        if (mListPopupWindow != null) {
            mListPopupWindow.dismiss();
        }

        ChangeSize();
    }

    /**
     * 实现PopupCallBack接口的删除账号接口
     */
    @Override
    public void delAccount(int position, String account) {
        // Called after the adapter removes an account. When the shared list is now empty, the
        // popup closes and the dropdown arrow is hidden.
        if (mAccountlist != null && mAccountlist.size() == 0) {
            if (mListPopupWindow != null) {
                mListPopupWindow.dismiss();
            }
            mPtBtnDropDown.setVisibility(View.GONE);
        }
        // If the deleted account is the one in the field, both fields are cleared, which also
        // disables login through the watchers.
        if (account.equals(mPtAccountEdittext.getText().toString())) {
            mPtAccountEdittext.setText("");
            mPtPwdEdittext.setText("");
        }
    }

    /**
     * 实现PopupCallBack接口的选择账号接口
     */
    @Override
    public void selectAccount(int position) {
        // Fills the chosen account and moves the cursor to its end. The password is read from
        // SharedPreferences under the account name, falling back to "", and then the popup is
        // dismissed.
        mPtAccountEdittext.setText(mAccountlist.get(position));
        mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
        mPtPwdEdittext.setText((String) SharedPreferencesUtils.getParam(getActivity(), mPtAccountEdittext.getText().toString(), ""));
        mListPopupWindow.dismiss();
    }

    //谷歌登陆
    public void OnGoogleLogin(){
        // Runs only while attached to an activity. A Google token and user id are sent to
        // dothreelogin with func "google". Errors are only logged.
        DGGLogUtils.d("OnGoogleLogin");
        if (getActivity() != null) {
            GoogleLoginHelper.googleLogin(getActivity(), new GoogleLoginCallback() {
                @Override
                public void onSuccess(String token, String userId) {
                    DGGLogUtils.d("OnGoogleLogin suess  :" + userId);
                    HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
                    params.put("access_token", token);
                    params.put("func", "google");
                    params.put("userId", userId);
                    dothreelogin(params,userId);
                }
                @Override
                public void onError(String error) {
                    DGGLogUtils.d("OnGoogleLogin error  :" + error);
                }
            });
        }
    }

    //三方平台点击事件
    //line登陆
    public void OnLineLogin(){
        // Line login follows the same flow, with func "line". Errors are ignored.
        DGGLogUtils.d("OnLineLogin");
        if (getActivity() != null) {
            LineLoginHelper.lineLogin(getActivity(), new LineLoginCallback() {
                @Override
                public void onSuccess(String token, String userId) {
                    DGGLogUtils.d("line login succes");
                    HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
                    params.put("access_token", token);
                    params.put("func", "line");
                    params.put("userId", userId);
                    dothreelogin(params,userId);
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    //naver登陆
    public void OnNaverLogin() {
        // Naver returns an access token and a refresh token. The refresh token is sent in place of
        // a user id, and the id argument is "".
        DGGLogUtils.d("OnNaverLogin");
        if (getActivity() != null) {
            NaverLoginHelper.Login(getActivity(), new NaverLoginCallback() {
                @Override
                public void onSuccess(String access_token, String refreshToken) {
                    DGGLogUtils.d("naver login succes");
                    HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
                    params.put("access_token", access_token);
                    params.put("func", "naver");
                    params.put("refreshToken", refreshToken);
                    dothreelogin(params,"");
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    //kakao登陆
    public void OnKakaoLogin() {
        // Kakao follows the Naver pattern: func "kakao", access and refresh tokens, and an empty
        // id argument.
        DGGLogUtils.d("OnKakaoLogin");
        if (getActivity() != null) {
            KaKaoLoginHelper.Login(getActivity(), new KakaoLoginCallback() {
                @Override
                public void onSuccess(String access_token, String refreshToken) {
                    DGGLogUtils.d("kakao login succes");
                    HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
                    params.put("access_token", access_token);
                    params.put("func", "kakao");
                    params.put("refreshToken", refreshToken);
                    dothreelogin(params,"");
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Exchanges a provider token for a platform account. On success it saves the provider
     * parameters under the returned account name and closes all SDK fragments. The id argument is
     * not read in this method.
     */
    private void dothreelogin(final HashMap<String, Object> params,String id){

        DGGLogUtils.d("dothreelogin func = " + params.get("func"));
        HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                AccountInfo mAccountInfo = new AccountInfo();
                try {
                    if (httpResponse != null) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        if (httpResponse.getResponseCode() == 200) {
                            //请求成功
                            mAccountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            DGG_SDK.getInstance().setPTAccountInfo(mAccountInfo);
                            if (mAccountInfo.getCode() == 1) {
                                // The saved map starts from fresh device info plus the provider
                                // fields. No password is stored and updateAccountToSp is not
                                // called, unlike in doLogin.
                                HashMap<String, Object> map = MobileInfoUtil.getPhoneMap();

                                //将第三方登陆参数和返回的账号一同保存
                                map.put("access_token", params.get("access_token"));
                                map.put("func", params.get("func"));
                                // Naver and Kakao requests carry no "userId" key, so HashMap.get
                                // stores null for them.
                                map.put("userId", params.get("userId"));

                                CommonUtils.SavaParams(mAccountInfo.getData().getAccount(), map);
                                DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
                            }
                        } else {
                            //请求失败
                            mAccountInfo.setCode(httpResponse.getResponseCode());
                            mAccountInfo.setMsg("httpResponse.getResponseCode() != 200");
                        }
                    } else {
                        //请求失败
                        mAccountInfo.setCode(1001);
                        mAccountInfo.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_network_error")));
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                    mAccountInfo.setCode(1003);
                    mAccountInfo.setMsg(e.getMessage());
                }
                DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");

                //回调账号登陆信息
                if (DGG_SDK.getInstance().mObserver != null) {
                    DGG_SDK.getInstance().mObserver.OnLoginNotify(mAccountInfo);
                    DGG_SDK.getInstance().loginSuccess(getActivity(), mAccountInfo);
                }
            }
        });

    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static int px2sp(Context context, float pxValue) {
        // Divides by scaledDensity and adds 0.5 before truncating, which rounds positive values.
        // For example, 38 px at scale 3.0 gives 12.67 + 0.5 = 13.17, which becomes 13, while 37 px
        // gives 12.83, which becomes 12.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * Resizes the third-party hint and the two link texts according to orientation. It runs once
     * when the view is built and again on every configuration change.
     */
    public void ChangeSize() {
        //现在适配的语言
        if (MobileInfoUtil.phoneLanguage().contains("en") | MobileInfoUtil.phoneLanguage().contains("ko")) {
            //根据横竖屏修改字体大小
            //将dimens据文件中的dp值，单位换成px，最终再转换为sp值返回给文本

            float title_one = 0;
            float title_two = 0;
            // Landscape uses the sp_12 and sp_15 dimens, and portrait uses the smaller sp_9 and
            // sp_12. Each dimen is read in pixels and converted back with px2sp.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                title_one = px2sp(getActivity(), getResources().getDimension(MResource.getIdByName(getActivity(), MResource.dimen, "sp_12")));
                title_two = px2sp(getActivity(), getResources().getDimension(MResource.getIdByName(getActivity(), MResource.dimen, "sp_15")));

            }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                title_one = px2sp(getActivity(), getResources().getDimension(MResource.getIdByName(getActivity(), MResource.dimen, "sp_9")));
                title_two = px2sp(getActivity(), getResources().getDimension(MResource.getIdByName(getActivity(), MResource.dimen, "sp_12")));

            }

            // TextView.setTextSize(float) treats its argument as sp, which is why the pixel dimens
            // were converted with px2sp first.
            mPtthreeline_Textview.setTextSize(title_one);
            mPtTxAccountReg.setTextSize(title_two);
            mPtTxForgetPwd.setTextSize(title_two);
        }
    }

}
