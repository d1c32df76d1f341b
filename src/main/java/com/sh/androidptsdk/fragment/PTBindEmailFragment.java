/*
 * Shows a dialog in which the current account binds an email address: one field takes the email
 * and the other takes the verification code. The code link posts a "code" request that carries the
 * email text, and on success it starts a TimeCount on that link. The submit button is enabled only
 * while both fields hold text; it posts "bindEmail" with the account from DGG_SDK, the code and
 * the email. Both requests show a loading fragment tagged loading_fragment and hide it when the
 * response arrives. A successful bind updates the shared account info, notifies the SDK observer
 * and closes the SDK fragments.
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
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.adapter.PopupWindowAdapter;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.JSONUtils;
import com.sh.androidptsdk.common.util.TimeCount;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;
import com.sh.androidptsdk.utils.MobileInfoUtil;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.util.HashMap;

public class PTBindEmailFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener {

	private ImageButton mPtBtnRegBack = null;
	private ImageButton mPtBtnRegClose = null;

	private EditText mPtAccountEdittext = null;
	private ImageButton mPtClearAccountInput = null;

	private EditText mPtVfCodeEdittext = null;
	private Button mPtBtnRegAndLogin = null;
	private TextView mPtGetEamilCode =null;
	private TextView mPtReNoticText =null;
	private ImageView mPtClearvfCodetInput =null;
    
	private ListPopupWindow mListPopupWindow = null;
	private PopupWindowAdapter adapter = null;

	private String mlastFragmentTag;
	/**
	 * Read from the arguments; 0 selects the close button and the login-notifying close, and any
	 * other value selects the back button.
	 */
	private int mlocation = 0;

	/**
	 * Down time of the last Back event acted on, so that a single press triggers back or close
	 * only once.
	 */
	private long mDownTime = 0;
	private String tempAccount = "";
	private String tempPwd = "";
	
	/**
	 * Countdown on the get-code link; a new one replaces it after each successful code request.
	 */
	private TimeCount time;
	
	/**
	 * Packs location and lastFragmentTag into the arguments bundle; onCreate reads them back under
	 * the same keys.
	 */
	static PTBindEmailFragment newInstance(String lastFragmentTag, int location) {
		PTBindEmailFragment pt = new PTBindEmailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("location", location);
		bundle.putString("lastFragmentTag", lastFragmentTag);
		pt.setArguments(bundle);
		return pt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mlocation stays 0, so the dialog takes the close-button behaviour.
		if (getArguments() != null) {
			mlocation = getArguments().getInt("location");
			mlastFragmentTag = getArguments().getString("lastFragmentTag");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The dialog never cancels itself, so the key listener registered below is what reacts to
		// Back.
		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(this);

		// The layout and every view id are resolved by name through MResource, so these strings
		// must match the resource names exactly.
		View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_bindemail"), null);

		mPtBtnRegBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));
		mPtBtnRegClose = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_close"));

		// The email is typed into the view whose id is pt_phone_edittext.
		mPtAccountEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_phone_edittext"));
		mPtClearAccountInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_phone_input"));
		
		mPtClearvfCodetInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_vf_code_input"));
		mPtVfCodeEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_edittext_vf_code"));
		mPtGetEamilCode=(TextView)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_tx_get_vf_code"));
		
		mPtBtnRegAndLogin = (Button) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg"));
		mPtReNoticText=(TextView)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_real_notic"));
		
		// Sets the close/back visibility from mlocation before the listeners are wired; it runs
		// again after super.onCreateView.
		initView();

		mPtBtnRegBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnBack();
			}
		});

		mPtBtnRegClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnClose();
			}
		});

		mPtClearAccountInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnClearAccountInput();
			}
		});
		
		mPtClearvfCodetInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnClearVfCode();
			}
		});
		mPtGetEamilCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getEmailVfCode();
			}
		});
		
		
		
	
		mPtBtnRegAndLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnRegAndLogin();
			}
		});
		
		
		
		// Caps the email field and keeps the clear icon and the submit button in step with the
		// text.
		mPtAccountEdittext.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// 输入后的监听
			public void afterTextChanged(Editable s) {
				this.selectionStart = mPtAccountEdittext.getSelectionStart();
				this.selectionEnd = mPtAccountEdittext.getSelectionEnd();
				// When the text captured in beforeTextChanged is longer than 50, the character
				// before the cursor is deleted, the text is set back and the cursor is put where
				// the deletion left it.
				if (temp.length() > 50) {
					s.delete(this.selectionStart-1, selectionEnd);
					int tempSelection = mPtAccountEdittext.getSelectionStart();
					mPtAccountEdittext.setText(s);
					mPtAccountEdittext.setSelection(tempSelection);
				}
			}

			// 输入前的监听
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.temp = s;
			}

			// 正在输入后
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while this field has text.
				if (s.length() != 0) {
					mPtClearAccountInput.setVisibility(View.VISIBLE);
				} else {
					mPtClearAccountInput.setVisibility(View.GONE);
				}
				// Submit is enabled only when both fields are non-empty; for example, an email
				// with an empty code leaves it disabled.
				if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString())) {
					mPtBtnRegAndLogin.setEnabled(true);
				} else {
					mPtBtnRegAndLogin.setEnabled(false);
				}
			}

		});

		mPtVfCodeEdittext.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// 输入后的监听
			public void afterTextChanged(Editable s) {
				this.selectionStart = mPtVfCodeEdittext.getSelectionStart();
				this.selectionEnd = mPtVfCodeEdittext.getSelectionEnd();
				// Same length cap as the email field, applied to the code field.
				if (temp.length() > 50) {
					s.delete(this.selectionStart-1, selectionEnd);
					int tempSelection = mPtVfCodeEdittext.getSelectionStart();
					mPtVfCodeEdittext.setText(s);
					mPtVfCodeEdittext.setSelection(tempSelection);
				}
			}

			// 输入前的监听
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.temp = s;
			}

			// 正在输入后
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					mPtClearvfCodetInput.setVisibility(View.VISIBLE);
				} else {
					mPtClearvfCodetInput.setVisibility(View.GONE);
				}
				// Same rule as the email watcher, so typing in either field re-checks both.
				if (!TextUtils.isEmpty(mPtAccountEdittext.getText().toString()) && !TextUtils.isEmpty(mPtVfCodeEdittext.getText().toString())) {
					mPtBtnRegAndLogin.setEnabled(true);
				} else {
					mPtBtnRegAndLogin.setEnabled(false);
				}
			}
		});

		super.onCreateView(inflater, container, savedInstanceState);
		// The return value of super.onCreateView is ignored; this view is the one shown.
		initView();
		return view;
	}
	
	
	
	
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores only when saved state exists; an empty saved value keeps the current text, and
		// initView reapplies the button visibility.
		if (savedInstanceState != null) {
			try {
				mPtAccountEdittext.setText(TextUtils.isEmpty(savedInstanceState.getString("account")) ? mPtAccountEdittext.getText().toString() : savedInstanceState.getString("account"));
				mPtBtnRegAndLogin.setText(TextUtils.isEmpty(savedInstanceState.getString("btn_text")) ? mPtBtnRegAndLogin.getText().toString() : savedInstanceState.getString("btn_text"));
				initView();
			} catch (Exception e) {
				e.printStackTrace();
				DGGLogUtils.e("onSaveInstanceState", e);
			}
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			try {
				// Saves the email text and the submit label so onViewStateRestored can put them
				// back.
				outState.putString("account", String.valueOf(mPtAccountEdittext.getText()));
				outState.putString("btn_text", String.valueOf(mPtBtnRegAndLogin.getText()));
			} catch (Exception e) {
				e.printStackTrace();
				DGGLogUtils.e("onSaveInstanceState", e);
			}
		}
	}

	/**
	 * Location 0 shows close and hides back; any other location does the reverse.
	 */
	private void initView() {
		if (mlocation == 0) {
			mPtBtnRegClose.setVisibility(View.VISIBLE);
			mPtBtnRegBack.setVisibility(View.GONE);
		} else {
			mPtBtnRegClose.setVisibility(View.GONE);
			mPtBtnRegBack.setVisibility(View.VISIBLE);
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
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		DGGLogUtils.d("onKey");
		// While the SDK's close-webview flag is set, the key clears it and returns false without
		// running back or close.
		if (CommonUtils.getInstance().isCloseWebView()) {
			CommonUtils.getInstance().setCloseWebView(false);
			return false;
		}
		// A key press and its release share a down time, so comparing it runs Back once per
		// press, as the visible button: close at location 0, back elsewhere. Back returns false
		// here and true for its release; every other key returns false and reaches the fields.
		if (keyCode == KeyEvent.KEYCODE_BACK && mDownTime != event.getDownTime()) {
			mDownTime = event.getDownTime();
			if (mlocation == 0) {
				OnClose();
			} else {
				OnBack();
			}
			return false;
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	
	/**
	 * Dismisses and reshows the previous fragment through the base-class getLastFragmentTag and
	 * getLastFragment, not through mlastFragmentTag.
	 */
	public void OnBack() {
		dismiss();
		DGG_SDK.showFragment(getActivity(), getLastFragmentTag(), getLastFragment());

	}

	/**
	 * Always dismisses; only at location 0, and only with an observer set, does it report the
	 * current account as logged in, close every SDK fragment and run loginSuccess.
	 */
	public void OnClose() {
		dismiss();
		if (mlocation == 0 && DGG_SDK.getInstance().mObserver != null) {
			DGG_SDK.getInstance().mObserver.OnLoginNotify(DGG_SDK.getInstance().getPTAccountInfo());
			DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
			DGG_SDK.getInstance().loginSuccess(getActivity(), DGG_SDK.getInstance().getPTAccountInfo());
		}
	}

	public void OnClearAccountInput() {
		mPtAccountEdittext.setText("");
	}

	public void OnClearPwdInput() {
	}
	
	
	
	public void OnClearVfCode() {
		mPtVfCodeEdittext.setText("");
	}
	
	/**
	 * Opens the protocol page in a web view when dynamic info exists; otherwise it does nothing.
	 */
	public void OnUserAgreement(){
		
		if(DGG_SDK.getInstance().getDynamicInfo()!=null){
			DGG_SDK.showFragment(getActivity(), "webview_fragment", PTWebViewFragment.newInstance(DGG_SDK.getInstance().getDynamicInfo().getProtocol()));
		}
		
	}
	
	private void OnForgetPwd() {
		dismiss();
	}
	
	private void OnAccountReg() {
	}
	
	/**
	 * The account comes from the SDK's account info, not from a field; any exception while
	 * building the map, such as missing account info, is printed and no request is sent.
	 */
	public void OnRegAndLogin() {
		try{
		DGGLogUtils.d("bindemail");
		String email = mPtAccountEdittext.getText().toString();
		String code = mPtVfCodeEdittext.getText().toString();
		HashMap<String, Object> phoneMap = MobileInfoUtil.getPhoneMap();
		phoneMap.put("account", DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount());
		phoneMap.put("code", code);
		phoneMap.put("email", email);
		doBindEmail(phoneMap);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Here the "account" key carries the typed email text, and is_debug is fixed to "1".
	 */
	private void getEmailVfCode(){
		HashMap<String, Object> phoneMap = MobileInfoUtil.getPhoneMap();
		phoneMap.put("func", "code");
		phoneMap.put("account", mPtAccountEdittext.getText().toString());
		phoneMap.put("is_debug", "1");
		DGGLogUtils.d("getEmailVfCode params = " + phoneMap.toString());
		PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2, "");
		DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);
		// The parameters are signed by getAESsign and posted to getRequestUrl; onPostGet runs with
		// the response.
		HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(phoneMap), new HttpUtils.HttpListener() {
			@Override
			protected void onPostGet(HttpResponse response) {
				try {
					if (response != null) {
						DGGLogUtils.d("getVfCode httpResponse.getResponseBody() = " + new String(response.getResponseBody()));
						// Only HTTP 200 is parsed. code defaults to -1 when it is absent, and msg
						// is toasted whatever the code. A null response toasts the network error,
						// and other statuses show nothing.
						if (response.getResponseCode() == 200) {
							int code = JSONUtils.getInt(new String(response.getResponseBody()), "code", -1);
							String msg = JSONUtils.getString(new String(response.getResponseBody()), "msg", "");
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							if (code == 1) {
								
								// A code of 1 starts a fresh TimeCount bound to the get-code link
								// with 60000L and 2.
								time=new TimeCount(getActivity(),60000L, mPtGetEamilCode, 2);
								time.start();
								
								
							}
						}
					} else {
						 Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string,"pt_network_error"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					DGGLogUtils.e("getVfCode",e);
				}
				// Placed after the try/catch, so the loading fragment is hidden even when parsing
				// throws.
				DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
			}
		});
	}
	
	
	/**
	 * Adds func=bindEmail to the map built by OnRegAndLogin; the map is final because the callback
	 * reads the email back from it.
	 */
	private void doBindEmail(final HashMap<String, Object> phoneMap) {
		phoneMap.put("func", "bindEmail");
		DGGLogUtils.d("doBindEmail params = " + phoneMap.toString());
		PTLoadingAnimFragment ptLoadingAnimFragment = PTLoadingAnimFragment.newInstance(2, "");
		DGG_SDK.showFragment(getActivity(), "loading_fragment", ptLoadingAnimFragment);
		HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(phoneMap), new HttpUtils.HttpListener() {
			@Override
			protected void onPostGet(HttpResponse response) {
				try {
					if (response != null) {
						DGGLogUtils.d("doBindEmail httpResponse.getResponseBody() = " + new String(response.getResponseBody()));
						if (response.getResponseCode() == 200) {
							int code = JSONUtils.getInt(new String(response.getResponseBody()), "code", -1);
							String msg = JSONUtils.getString(new String(response.getResponseBody()), "msg", "");
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							// Success acts only when an observer exists; without one, the user
							// sees the toast and the dialog stays open.
							if (code == 1) {
								if (DGG_SDK.getInstance().mObserver != null) {
									// The email is written into is_email before the observer is
									// notified, so the notification carries the bound address.
									DGG_SDK.getInstance().getPTAccountInfo().getData().setIs_email((String) phoneMap.get("email"));
									DGG_SDK.getInstance().mObserver.OnLoginNotify(DGG_SDK.getInstance().getPTAccountInfo());
									DGG_SDK.getInstance().closeAllFragment(getFragmentManager());
									DGG_SDK.getInstance().loginSuccess(getActivity(), DGG_SDK.getInstance().getPTAccountInfo());
								}

								
						 }
						}
					} else {
						Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string,"pt_network_error"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					DGGLogUtils.e("getVfCode",e);
				}
				// Hidden regardless of outcome, as in getEmailVfCode.
				DGG_SDK.hideFragment(getFragmentManager(), "loading_fragment");
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
