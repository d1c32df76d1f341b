/*
 * Drives a non-cancelable dialog where a user registers either by email with a verification code
 * or by plain account name, or asks the server for a guest account. Three text watchers, the
 * agreement checkbox and OnChooseRe keep the submit button's enabled state in step with
 * mPtChooseType, which OnChooseRe flips between 1 (email) and 2 (account). Submitting checks the
 * agreement box and the password length. doRegister then posts an AES-signed map built on
 * MobileInfoUtil.getPhoneMap(). On a server code of 1 it stores the credentials and hands control
 * to a follow-up fragment or the SDK login observer. getGuestAccount feeds the credentials it
 * fetches back through the same doRegister path.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.adapter.PopupWindowAdapter;
import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.JSONUtils;
import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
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
 * 普通平台 -- 登录/注册界面view层
 *
 */
public class PTRegFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener,
		PopupWindowAdapter.PopupCallBack
{
	/**
	 * Row holding the verification code field; OnChooseRe shows it in email mode (type 1) and
	 * hides it in account mode (type 2).
	 */
	private LinearLayout mPtinputcodelin;
	/**
	 * Countdown started on the get-code text view after the server accepts a code request; a new
	 * instance replaces it on each success.
	 */
	private TimeCount time;
	private ImageButton mPtBtnRegBack = null;
	private EditText mPtAccountEdittext = null;
	private ImageButton mPtClearAccountInput = null;
	private EditText mPtPwdEdittext = null;
	private ImageButton mPtClearPwdInput = null;
	private ImageButton mPtClearVfCodeInput = null;
	private EditText mPtVfCodeEdittext = null;
	private Button mPtBtnRegAndLogin = null;
	private TextView mPtGetEamilCode = null;
	private TextView mPtReNoticText = null;
	private TextView mPtChooseRe = null;
	private TextView mPtGuestText = null;
	private ListPopupWindow mListPopupWindow = null;
	/**
	 * Saved accounts, read once when the fragment is constructed; selectAccount indexes into it by
	 * the position the popup adapter reports, and delAccount checks its size.
	 */
	private List<String> mAccountlist = CommonUtils.getInstance().getSaveAccountList();
	private PopupWindowAdapter adapter = null;
	/**
	 * Registration mode: 1 is email registration with the code row, sent as type "3"; any other
	 * value (OnChooseRe sets 2) is account registration, sent as type "1". Starts in email mode.
	 */
	public int mPtChooseType = 1;
	private CheckBox mPtCheckboxAgreeInteraction = null;
	private TextView mPtBtnUserAgreement = null;
	private TextView mPtBtnUserAgreementsure = null;

	/**
	 * Down time of the last back-key event acted on, so one physical press, whose down and up
	 * events share a down time, triggers OnBack only once.
	 */
	private long mDownTime = 0;
	/**
	 * Stores the tag of the screen to return to under the argument key "lastFragmentTag", which
	 * back navigation reads through the base class.
	 */
	static PTRegFragment newInstance(String lastFragmentTag)
	{
		PTRegFragment fragment = new PTRegFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lastFragmentTag", lastFragmentTag);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	private String tempAccount = "";
	private String tempPwd = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// Strips the dialog title and frame and disables cancel by back key or outside touch, so
    	// leaving the screen goes through onKey and OnBack.
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	setCancelable(false);
    	getDialog().setCanceledOnTouchOutside(false);
    	getDialog().setOnKeyListener(this);
        // The layout and every view id are looked up by resource name through MResource rather
        // than through generated R constants.
        View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_reg"), null);
		//返回登录界面
		mPtBtnRegBack = (ImageButton)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));
		//账号输入框
		mPtAccountEdittext = (EditText)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_phone_edittext"));
		//清除当前账号输入框
		mPtClearAccountInput = (ImageButton)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_phone_input"));
		//密码输入框
		mPtPwdEdittext = (EditText)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_pwd_edittext"));
		//清楚密码输入框
		mPtClearPwdInput = (ImageButton)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_pwd_input"));
		//邮箱注册验证码输入框
		mPtVfCodeEdittext = (EditText)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_edittext_vf_code"));
		//获取邮箱注册验证码输入框
		mPtGetEamilCode =(TextView)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_tx_get_vf_code"));
		//注册登录按钮
		mPtBtnRegAndLogin = (Button)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg"));
		//邮箱注册输入验证码布局
		mPtinputcodelin = (LinearLayout)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_reg_linvfcode"));
		//清除验证码输入框
		mPtClearVfCodeInput = (ImageButton)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_vf_code_input"));
		//账号注册切换文字
		mPtChooseRe=(TextView)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_reg_reg"));
		//提示文本
		mPtReNoticText=(TextView)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_real_notic"));
		//游客账号
		mPtGuestText=(TextView)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_reg_guestlogin"));
		mPtPwdEdittext.setHint(MResource.getIdByName(getActivity(), MResource.string,"pt_input_pwd_edit_hint"));
		//用户协议/多语言协议勾选
		mPtCheckboxAgreeInteraction = (CheckBox) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_checkbox_agree_interaction"));
		//用户协议/多语言协议跳转查看
		mPtBtnUserAgreement = (TextView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_user_agreement"));
		//同意下一步
		mPtBtnUserAgreementsure=(TextView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_checkbox_agree_sure"));
		// The submit button starts disabled; only the watchers, the checkbox listener and
		// OnChooseRe enable it, once the current mode's fields are filled.
		mPtBtnRegAndLogin.setEnabled(false);
		ChangeSize();
		//用户协议/多语言协议勾选事件
		mPtCheckboxAgreeInteraction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				DGGLogUtils.d("onCheckedChanged checkStatus = " + isChecked);
				// Unlike the text watchers, this only requires a non-empty account, so checking
				// the box can enable the button while the password is short; OnRegAndLogin then
				// rejects it with its own length check.
				if(isChecked && !TextUtils.isEmpty(mPtAccountEdittext.getText().toString()))
				{
					mPtBtnRegAndLogin.setEnabled(true);
				}
				else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
			}
		});
		
		//点击用户协议事件
		mPtBtnUserAgreement.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				DGGLogUtils.d("OnUserAgreement");
				// Opens the protocol page only when the SDK has dynamic info; otherwise the click
				// does nothing.
				if(DGG_SDK.getInstance().getDynamicInfo() != null)
				{
					DGG_SDK.showFragment(getActivity(), "webview_fragment", PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol()));
				}
			}
		});
		//返回登录界面按钮事件
		mPtBtnRegBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnBack();
			}
		});
		//清除账号输入框事件
		mPtClearAccountInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnClearAccountInput();
			}
		});
		//清除密码事件
		mPtClearPwdInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnClearPwdInput();
			}
		});
		//清除验证码输入框
		mPtClearVfCodeInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnClearVfCode();
			}
		});
		//获取验证码事件
		mPtGetEamilCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getEmailVfCode();
			}
		});
		//注册/登录事件
		mPtBtnRegAndLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnRegAndLogin();
			}
		});

		//账号注册切换事件
		mPtChooseRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnChooseRe();
			}
		});

		//游客登录
		mPtGuestText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getGuestAccount();
			}
		});
		//账号编辑框监听事件
		mPtAccountEdittext.addTextChangedListener(new TextWatcher()
		{
			private int selectionStart;
			private int selectionEnd;

			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the field has text.
				if(s.length() !=0){
					mPtClearAccountInput.setVisibility(View.VISIBLE);
				}else{
					mPtClearAccountInput.setVisibility(View.GONE);
				}
				// Email mode needs an account, a password of at least 6 characters and a non-empty
				// code; account mode drops the code. Example: account "a", password "12345" and
				// code "9" leave the button disabled in both modes. The agreement checkbox is not
				// part of this rule.
				if (mPtChooseType == 1) 
				{
					//注册按钮可点击
					if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
							&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
							&& mPtPwdEdittext.getText().toString().length() >= 6 
							&& !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()))
					{
						mPtBtnRegAndLogin.setEnabled(true);
					}
					else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
				}
				else
				{
					//登录按钮可点击
					if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
							&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
							&& mPtPwdEdittext.getText().toString().length() >= 6 )
					{
						mPtBtnRegAndLogin.setEnabled(true);
					}
					else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	//验证码输入框监听
		mPtVfCodeEdittext.addTextChangedListener(new TextWatcher()
		{
			
			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() !=0){
					mPtClearVfCodeInput.setVisibility(View.VISIBLE);
				}else{
					mPtClearVfCodeInput.setVisibility(View.GONE);
				}
				// Same enable rule as the account watcher, re-run here because a change to any of
				// the three fields can complete or break it.
				if (mPtChooseType == 1) 
				{
					//注册按钮可点击
					if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
							&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
							&& mPtPwdEdittext.getText().toString().length() >= 6 
							&& !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()))
					{
						mPtBtnRegAndLogin.setEnabled(true);
					}
					else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
				}
				else
				{
					//登录按钮可点击
					if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
							&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
							&& mPtPwdEdittext.getText().toString().length() >= 6 )
					{
						mPtBtnRegAndLogin.setEnabled(true);
					}
					else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//密码输入框监听事件
		mPtPwdEdittext.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() !=0){
					mPtClearPwdInput.setVisibility(View.VISIBLE);
				}else{
					mPtClearPwdInput.setVisibility(View.GONE);
				}

				// Same enable rule again, so a password reaching or dropping below 6 characters
				// updates the button at once.
				if (mPtChooseType == 1) 
				{
					//注册按钮可点击
					if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
							&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
							&& mPtPwdEdittext.getText().toString().length() >= 6 
							&& !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()))
					{
						mPtBtnRegAndLogin.setEnabled(true);
					}
					else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
				}
				else
				{
					//登录按钮可点击
					if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
							&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
							&& mPtPwdEdittext.getText().toString().length() >= 6 )
					{
						mPtBtnRegAndLogin.setEnabled(true);
					}
					else
					{
						mPtBtnRegAndLogin.setEnabled(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Base-class view creation runs after all listeners are set, and its return value is
		// ignored in favour of the inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		return view;
	}

	// 当异常销毁的时候，保存原有数据//进行一些常用信息的记忆
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// A saved value overrides a field only when it is non-empty; an empty or missing string
		// keeps the current text. Example: a saved account "" and password "abc123" restore only
		// the password.
		if (savedInstanceState != null) {
			try {
				mPtPwdEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("password")) ? mPtPwdEdittext.getText().toString() : savedInstanceState.getString("password"));
				mPtAccountEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("account")) ? mPtAccountEdittext.getText().toString() : savedInstanceState.getString("account"));
				mPtBtnRegAndLogin.setText(TextUtils.isEmpty(savedInstanceState.getString("btn_text")) ? mPtBtnRegAndLogin.getText().toString() : savedInstanceState.getString("btn_text"));
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 当系统销毁当前Fragment的时候，进行一些常用信息的储存
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			try {
				// Password, account and button label are written under the keys that
				// onViewStateRestored reads back.
				outState.putString("password", String.valueOf(mPtPwdEdittext.getText()));
				outState.putString("account", String.valueOf(mPtAccountEdittext.getText()));
				outState.putString("btn_text", String.valueOf(mPtBtnRegAndLogin.getText()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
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



	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		DGGLogUtils.d("onKey");
		// A pending close-webview flag takes this one key callback: the flag is cleared and the
		// event is passed on (false) without navigating back.
		if (CommonUtils.getInstance().isCloseWebView()) {
			CommonUtils.getInstance().setCloseWebView(false);
			return false;
		}
		//按退出键事件
		if(keyCode == KeyEvent.KEYCODE_BACK && mDownTime != event.getDownTime())
		{	
			mDownTime = event.getDownTime();
			OnBack();
			return false;
		}
		// True consumes later back events of a press already handled; all other keys return false.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	

	public void OnBack()
	{
		// Dismisses this dialog before showing the screen recorded at creation, so the two are not
		// on screen together.
		dismiss();
		DGG_SDK.showFragment(getActivity(), getLastFragmentTag(), getLastFragment());
	}


	public void OnChooseRe()
	{
		// Switching from email (1) to account (2) hides the code row, swaps the labels and hint,
		// and re-evaluates the button without the code requirement.
		if (mPtChooseType == 1) {
			mPtReNoticText.setText(MResource.getIdByName(getActivity(), MResource.string, "pt_account_reg"));
			mPtinputcodelin.setVisibility(View.GONE);
			mPtChooseRe.setText(MResource.getIdByName(getActivity(), MResource.string, "pt_emaill_reg"));
			mPtAccountEdittext.setHint(MResource.getIdByName(getActivity(), MResource.string, "pt_please_input_account_hide"));

			if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
					&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
					&& mPtPwdEdittext.getText().toString().length() >= 6)
			{
				mPtBtnRegAndLogin.setEnabled(true);
			}
			else
			{
				mPtBtnRegAndLogin.setEnabled(false);
			}
			mPtChooseType =2;
		}
		else
		{
			// Switching back to email mode shows the code row again and restores the code
			// requirement.
			mPtReNoticText.setText(MResource.getIdByName(getActivity(), MResource.string, "pt_emaill_reg"));
			mPtinputcodelin.setVisibility(View.VISIBLE);
			mPtChooseRe.setText(MResource.getIdByName(getActivity(), MResource.string, "pt_account_reg"));
			mPtAccountEdittext.setHint(MResource.getIdByName(getActivity(), MResource.string, "pt_please_input_email_num"));
			if(!TextUtils.isEmpty(mPtAccountEdittext.getText().toString())
					&& !TextUtils.isEmpty(mPtPwdEdittext.getText().toString())
					&& mPtPwdEdittext.getText().toString().length() >= 6
					&& !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString()))
			{
				mPtBtnRegAndLogin.setEnabled(true);
			}
			else
			{
				mPtBtnRegAndLogin.setEnabled(false);
			}
			mPtChooseType =1;
		}
	}

	public void OnClearAccountInput()
	{
		mPtAccountEdittext.setText("");
	}
	public void OnClearVfCode()
	{
		mPtVfCodeEdittext.setText("");
	}
	public void OnClearPwdInput()
	{
		mPtPwdEdittext.setText("");
	}
	public void OnUserAgreement()
	{
		if(DGG_SDK.getInstance().getDynamicInfo() != null)
		{
			DGG_SDK.showFragment(getActivity(), "webview_fragment", PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol()));
		}
	}
	
	private void OnForgetPwd()
	{
		dismiss();
	}

	public void OnRegAndLogin()
	{
		try 
		{
			DGGLogUtils.d("OnRegAndLogin");
			
			// All three fields are read in both modes; the code is added to the request only in
			// email mode.
			String account = mPtAccountEdittext.getText().toString();
			String password = mPtPwdEdittext.getText().toString();
			String code = mPtVfCodeEdittext.getText().toString();

			// Device fields from getPhoneMap form the base map; the password is sent twice, as
			// password and repassword.
			HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
			params.put("account", account);
			params.put("password", password);
			params.put("repassword", password);
			if(mPtChooseType == 1){
				//邮箱注册
				params.put("type", "3");
				params.put("code", code);
			}else{
				//账号注册
				params.put("type", "1");

			}
			//判断用户协议/多语言是否勾选，点击才能进入下个界面
			if(!mPtCheckboxAgreeInteraction.isChecked()){
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_user_agreement_notic")),
						Toast.LENGTH_SHORT).show();
				return;
			}

			//密码至少为6-16位
			if(password.length() < 6 | password.length() > 16)
			{
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_input_forgetpwd_edit_hint")),
						Toast.LENGTH_SHORT).show();
				return;
			}


			// Type 2 marks a user-started registration, so doRegister ends in the bind-email or
			// login path rather than the screenshot screen.
			doRegister(params, 2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void doRegister(final HashMap<String,Object> params, int type) throws IOException
	{
		// func selects the server action; the map is changed in place, so the caller's map gains
		// this key as well.
		params.put("func", "register");
		// 日志中不输出密码
		HashMap<String,Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("password");
		logParams.remove("repassword");
		DGGLogUtils.d("doRegister params = " + logParams.toString());
		// The loading fragment is shown before the request and hidden by tag in the callback; it
		// also carries the switch-account flag checked on the response.
		final PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2, mPtAccountEdittext.getText().toString());
		DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);
		// The whole map is AES-signed by CommonUtils.getAESsign and posted; the result arrives in
		// onPostGet.
		HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params) , new HttpUtils.HttpListener() 
		{
			@Override
			protected void onPostGet(HttpResponse httpResponse)
			{
				super.onPostGet(httpResponse);
				AccountInfo info = new AccountInfo();
				try 
				{
					//判断是用户要切换账号
					if(ptLoadingAnimFragment.isSwitchAccount())
					{
						ptLoadingAnimFragment.setSwitchAccount(false);
						return;
					}
					if(httpResponse != null)
					{
						DGGLogUtils.d("doRegister httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
						// info ends up holding one of: the server's decoded code, the HTTP status
						// on a non-200 reply, 1001 when there is no response, or 1003 on an
						// exception. Only 1 leads to the follow-up screens below.
						if(httpResponse.getResponseCode() == 200)
						{
							info = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
							DGG_SDK.getInstance().setPTAccountInfo(info);

							Toast.makeText(DGG_SDK.mContext, info.getMsg(), Toast.LENGTH_SHORT).show();
							// On success the login parameters are saved keyed by account, the
							// account and password are added to the saved list, and all SDK
							// fragments are closed before a follow-up screen opens.
							if (info.getCode() == 1) {
								HashMap<String,Object> params1 = new HashMap<String, Object>();
								params1.put("func", "login");
								params1.put("account", params.get("account"));
								params1.put("password", params.get("password"));
								//将登录参数存储到本地
								CommonUtils.SavaParams((String) params.get("account"), params1);
								//将account 存储到账号列表中
								CommonUtils.getInstance().updateAccountToSp((String)params.get("account"), (String)params.get("password"), false);
								DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
							}
						}
						else{
							info.setCode(httpResponse.getResponseCode());
							info.setMsg("httpResponse.getResponseCode() != 200");
						}
					}
					else
					{
						// 1001 marks a missing response, with the localized network-error string
						// as its message.
						info.setCode(1001);
						info.setMsg(getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_network_error")));
					}
				} 
				catch (Exception e) 
				{
					DGGLogUtils.e("doLogin", e);
					info.setCode(1003);
					info.setMsg(e.getMessage());
				}
				// Runs on every path except the switch-account early return.
				DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
				if(info.getCode() == 1)
				{
					// Type 1 comes from getGuestAccount and shows the screenshot screen with the
					// generated credentials; any other type checks whether to prompt for email
					// binding.
					if(type == 1)
					{
						DGG_SDK.showFragment(getActivity(), "screenshot_fragment", PTScreeshopFragment.newInstance((String)params.get("account"), (String)params.get("password")));
					}
					else 
					{
						// Binding is prompted when the server sets is_alert_email to "1" and
						// is_email to "0"; otherwise the observer, if registered, is notified and
						// loginSuccess runs. With no observer, neither call happens.
						if(info.getCode() == 1 && info.getData().getIs_alert_email().equals("1") && info.getData().getIs_email().equals("0"))
						{
							DGG_SDK.showFragment(getActivity(), "bindemail_fragment", new PTBindEmailFragment());
						}
						else
						{
							if(DGG_SDK.getInstance().mObserver != null)
							{
								DGG_SDK.getInstance().mObserver.OnLoginNotify(info);
								DGG_SDK.getInstance().loginSuccess(getActivity(),info);
							}
						}
					}
				}
			}
		});
	}
	
	private void getGuestAccount()
	{
		try 
		{
			HashMap<String,Object> params = MobileInfoUtil.getPhoneMap();
			// create asks the server for new guest credentials; this method shows no loading
			// fragment for the request.
			params.put("func", "create");
			DGGLogUtils.d("createGuestAccount params = " + params.toString());
			HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params) , new HttpUtils.HttpListener() 
			{
				@Override
				protected void onPostGet(HttpResponse httpResponse)
				{
					super.onPostGet(httpResponse);
					try 
					{
						if(httpResponse != null)
						{
							// 响应中含有游客密码，只记录响应码
							DGGLogUtils.d("createGuestAccount httpResponse.getResponseCode() = " + httpResponse.getResponseCode());
							if(httpResponse.getResponseCode() == 200)
							{
								AccountInfo info = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
								// The returned account and password are registered through
								// doRegister, with type "1" in the map and follow-up type 1.
								if(info.getCode() == 1)
								{
									HashMap<String,Object> params = MobileInfoUtil.getPhoneMap();
									params.put("account", info.getData().getAccount());
									params.put("password", info.getData().getPassword());
									params.put("repassword", info.getData().getPassword());
									params.put("type", "1");
									doRegister(params, 1);
								}
								else 
								{
									Toast.makeText(getActivity(), info.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
						else 
						{
							Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_network_error"), Toast.LENGTH_SHORT).show();
						}
					} 
					catch (Exception e) 
					{
						DGGLogUtils.e("getGuestAccount", e);
					}
					// Runs after every response that reaches the callback, whether or not
					// doRegister was started.
					DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			DGGLogUtils.e("getGuestAccount", e);
		}
	}
	private void getEmailVfCode()
	{
		HashMap<String,Object> params = MobileInfoUtil.getPhoneMap();
		params.put("func", "code");
		// The code is requested for whatever is in the account field; this method does not check
		// it for emptiness.
		params.put("account", mPtAccountEdittext.getText().toString());
		DGGLogUtils.d("getEmailVfCode params = " + params.toString());
		HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(params) , new HttpUtils.HttpListener() 
		{

			@Override
			protected void onPostGet(HttpResponse httpResponse)
			{
				try 
				{
					if(httpResponse != null)
					{
						DGGLogUtils.d("getVfCode httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
						if(httpResponse.getResponseCode() == 200)
						{
							// code defaults to -1 and msg to an empty string when missing from the
							// JSON; the message is shown as a toast on every 200 reply.
							int code = JSONUtils.getInt(new String(httpResponse.getResponseBody()), "code", -1);
							String msg = JSONUtils.getString(new String(httpResponse.getResponseBody()), "msg", "");
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							if(code == 1)
							{
								// Only a server code of 1 starts a 60000 ms (60 s) countdown bound
								// to the get-code text view.
								time = new TimeCount(getActivity(), 60000L,mPtGetEamilCode,2);
								time.start();
							}
						}
					}
					else 
					{
						Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_network_error"), Toast.LENGTH_SHORT).show();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					DGGLogUtils.e("getVfCode", e);
				}
			}
		});
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//方向发生改变的时候关闭下拉列表
		if(mListPopupWindow != null)
			mListPopupWindow.dismiss();
		// Text sizes depend on orientation, so they are recomputed on each configuration change.
		ChangeSize();
	}

	@Override
	public void delAccount(int Position,String account)
	{
		// The popup closes only when the saved list is non-null and empty and a popup exists.
		if(mAccountlist!= null && mAccountlist.size() == 0 && mListPopupWindow != null)
		{
			mListPopupWindow.dismiss();
		}
		// Deleting the account currently typed clears both the account and password fields.
		if(account.equals(mPtAccountEdittext.getText().toString()))
		{
			mPtAccountEdittext.setText("");
			mPtPwdEdittext.setText("");
		}
	}

	@Override
	public void selectAccount(int Position)
	{
		// Moves the cursor to the end of the selected account, then loads that account's password
		// from SharedPreferences with the account as key, or an empty string if none is stored.
		mPtAccountEdittext.setText(mAccountlist.get(Position));
		mPtAccountEdittext.setSelection(mPtAccountEdittext.getText().toString().length());
		mPtPwdEdittext.setText((String) SharedPreferencesUtils.getParam(getActivity(), mPtAccountEdittext.getText().toString(), ""));
		mListPopupWindow.dismiss();
	}

	/**
	 * Empty, so the calls in onCreateView and onViewStateRestored have no effect.
	 */
	private void initView()
	{
	}

	public void ChangeSize()
	{
		// Applies only when the phone language string contains "en" or "ko"; other languages keep
		// their layout sizes. Landscape uses sp_12, portrait uses sp_10, and any other orientation
		// leaves the size at 0.
		if(MobileInfoUtil.phoneLanguage().contains("en") | MobileInfoUtil.phoneLanguage().contains("ko") )
		{
			float textSize=0;
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // getDimension returns pixels, which px2sp converts back to sp, the default unit
                // of setTextSize.
                textSize=px2sp(getActivity(),getResources().getDimension(MResource.getIdByName(getActivity(), MResource.dimen, "sp_12")));
            }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textSize = px2sp(getActivity(), getResources().getDimension(MResource.getIdByName(getActivity(), MResource.dimen, "sp_10")));

            }
			mPtBtnUserAgreement.setTextSize(textSize);
			mPtBtnUserAgreementsure.setTextSize(textSize);
		}

	}

	/**
	 * Divides by scaledDensity and adds 0.5 before truncating, which rounds to the nearest sp.
	 * Example: 31 px at a scaledDensity of 2.0 gives 15.5 + 0.5 = 16.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
	private void OnAccountReg(){
	}
}
