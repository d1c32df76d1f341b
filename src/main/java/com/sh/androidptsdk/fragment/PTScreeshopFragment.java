/*
 * Shows the new account and password in a dialog that cannot be edited or cancelled by touch, so
 * the user can capture them in a screenshot. Both the screenshot button and the back path dismiss
 * the dialog and then continue the login flow. The screenshot path first captures this fragment's
 * view through CommonUtils.screenshot. Each path then checks the stored account info. If email
 * alerts are on ("1") and no email is bound ("0"), it opens the bind-email fragment. Otherwise it
 * notifies the observer and reports a successful login.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sh.androidptsdk.adapter.PopupWindowAdapter;
import com.sh.androidptsdk.common.util.TimeCount;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

import java.util.List;

/**
 * 賬號密碼截圖界面
 */
public class PTScreeshopFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener {
	
	private TimeCount time;
	private ImageButton mPtBtnRegBack;//返回按鈕
	private EditText mPtAccountEdittext;//賬號輸入框
	private EditText mPtPWDEdittext;//密碼輸入框
	private Button mPtBtnRegAndLogin;//截圖按鈕
	
	private List<String> mAccountlist  =  CommonUtils.getInstance().getSaveAccountList();
	private String account;
	private String pwd;
	private PopupWindowAdapter adapter = null;
	/**
	 * Down time of the last back key event handled, so events sharing one down time run OnBack
	 * only once.
	 */
	private long mDownTime =0l;

	/**
	 * Fragment實例
	 */
	static PTScreeshopFragment newInstance(String account,String pwd) {
		PTScreeshopFragment fragment = new PTScreeshopFragment();
		Bundle bundle = new Bundle();
		bundle.putString("account", account); 
		bundle.putString("pwd", pwd);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When there are no arguments both fields become empty strings; when there are arguments
		// but a key is missing, Bundle.getString gives null.
		account = getArguments() != null ? getArguments().getString("account") : "";
		pwd = getArguments() != null ? getArguments().getString("pwd") : "";
	}
	 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With cancelling turned off both for the dialog and for touches outside it, the dialog
		// closes only through the back button, the screenshot button or onKey.
		setCancelable(false);
    	this.getDialog().setCanceledOnTouchOutside(false);
    	this.getDialog().setOnKeyListener(this);
    	
    	View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_screenshot"), null);
    	
    	mPtBtnRegBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));
    	mPtAccountEdittext = ((EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_screenshot_accountedittext")));
    	mPtPWDEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_screenshot_pwdedittext"));
    	mPtBtnRegAndLogin = (Button) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg"));
    	
    	mPtAccountEdittext.setText(account);
    	mPtPWDEdittext.setText(pwd);
    	// The fields are not focusable, so the user cannot edit them; they only display the values
    	// passed to newInstance.
    	mPtAccountEdittext.setFocusable(false);
    	mPtPWDEdittext.setFocusable(false);
    	
    	//返回按鈕點擊事件
    	mPtBtnRegBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnBack();
			}
		});
    	
    	//截圖按鈕點擊事件
    	mPtBtnRegAndLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doScreenshot();
			}
		});
    	//賬號文本改變監聽，超過20個字符時刪除多餘輸入
    	mPtAccountEdittext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
				temp = sequence;
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = mPtAccountEdittext.getSelectionStart();
				selectionEnd = mPtAccountEdittext.getSelectionEnd();
				// Example: with 21 characters and the cursor at 21, the range from 20 to 21 is
				// deleted; the cursor is restored from the position saved before setText.
				if(temp.length()>20){
					editable.delete(selectionStart-1, selectionEnd);
					int tempSelect = selectionStart;
					mPtAccountEdittext.setText(editable);
					mPtAccountEdittext.setSelection(tempSelect);
				}
			}
		});
    	// The base class's onCreateView is called for its side effects only; this class returns
    	// the view it built itself.
    	super.onCreateView(inflater, container, savedInstanceState);
    	return view;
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back: the first event of a press runs OnBack and returns false. Every other key, and
			// a repeated back event with the same down time, returns true and is consumed.
			if(mDownTime!=event.getDownTime()){
				mDownTime = event.getDownTime();
	        	OnBack();
	        	return false;
			}
		}
		return true;
	}
	/**
	 * 關閉界面，進入綁定郵箱界面或通知登錄成功
	 */
	public void OnBack(){
		dismiss();
		if(DGG_SDK.getInstance().getPTAccountInfo()!=null) {
			// Compares string values; getData(), getIs_alert_email() and getIs_email() must all be
			// non-null here.
			if(DGG_SDK.getInstance().getPTAccountInfo().getData().getIs_alert_email().equals("1") && DGG_SDK.getInstance().getPTAccountInfo().getData().getIs_email().equals("0")) {
				DGG_SDK.showFragment(getActivity(),"bindemail_fragment",new PTBindEmailFragment());
			}else {
				// With no observer, no login notification is sent and loginSuccess is not called.
				if(DGG_SDK.getInstance().mObserver!=null) {
					DGG_SDK.getInstance().mObserver.OnLoginNotify(DGG_SDK.getInstance().getPTAccountInfo());
					DGG_SDK.getInstance().loginSuccess(getActivity(),DGG_SDK.getInstance().getPTAccountInfo());
				}
			}
		}
	}
	/**
	 * 截圖保存賬號密碼後繼續登錄流程
	 */
	private void doScreenshot(){
		// Dismisses the dialog before taking the screenshot, then passes this fragment's view and
		// activity to CommonUtils.screenshot.
		dismiss();
		CommonUtils.screenshot(getView(),getActivity());
		// Continues the login flow with the same branching as OnBack.
		if(DGG_SDK.getInstance().getPTAccountInfo()!=null) {
			if(DGG_SDK.getInstance().getPTAccountInfo().getData().getIs_alert_email().equals("1") && DGG_SDK.getInstance().getPTAccountInfo().getData().getIs_email().equals("0")) {
				DGG_SDK.showFragment(getActivity(),"bindemail_fragment",new PTBindEmailFragment());
			}else {
				if(DGG_SDK.getInstance().mObserver!=null) {
					DGG_SDK.getInstance().mObserver.OnLoginNotify(DGG_SDK.getInstance().getPTAccountInfo());
					DGG_SDK.getInstance().loginSuccess(getActivity(),DGG_SDK.getInstance().getPTAccountInfo());
				}
			}
		}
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
