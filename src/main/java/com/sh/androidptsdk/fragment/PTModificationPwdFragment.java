/*
 * Shows a dialog where the user changes their password by typing the old password, the new one and
 * the new one again. Each field has a clear button that appears only while the field has text, and
 * a watcher that trims input past 50 characters. The confirm button is enabled only while all
 * three fields are non-empty. On confirm, the lengths and the match are checked, a loading
 * fragment is shown and a signed "resetPassword" request is posted. When the server returns code
 * 1, the new password is saved under the account name and the previous fragment is shown again.
 * The back button and the back key both dismiss this dialog and show that previous fragment, whose
 * tag and instance come from the base class.
 */
package com.sh.androidptsdk.fragment;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sh.androidptsdk.common.util.FloatBallUtils;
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
 * 修改密碼
 */
public class PTModificationPwdFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener{

	private ImageButton mPtBtnBack;			//返回按鈕
	private EditText mPtOriginalPwdEdittext;	//原密碼輸入框
	private Button mPtBtnAffirmModification;	//確認修改按鈕
	private ImageButton mPtClearOriginalPwdInput;//清除原密碼輸入框按鈕
	private EditText mPtNewPwdEdittext;		//新密碼輸入框
	private ImageButton mPtClearNewPwdInput;	//清除新密碼輸入框按鈕
	private EditText mPtRepetitionNewPwdEdittext;//確認新密碼輸入框
	private ImageButton mPtClearRepetitionNewPwdInput;//清除確認新密碼輸入框按鈕
	private ImageView mPtVerticalImgLogo; //豎版logo
	/**
	 * Down time of the last back key event handled; onKey compares against it so that events
	 * sharing one down time run OnBack only once.
	 */
	private long mDownTime =0;

	/**
	 * Fragment實例
	 */
	public static PTModificationPwdFragment newInstance(String lastFragmentTag) {
		// The caller's tag is kept in the arguments under "lastFragmentTag" so it is restored with
		// the fragment.
		PTModificationPwdFragment fragment = new PTModificationPwdFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lastFragmentTag", lastFragmentTag); 
		fragment.setArguments(bundle);
		return fragment;
	}
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The floating ball is hidden for as long as this dialog is in use.
    	FloatBallUtils.getInstance().setFloatballVisible(false);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// The no-title feature has to be requested before the dialog gets its content, which
    	// happens after onCreateView returns.
    	this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	this.getDialog().setCanceledOnTouchOutside(false);
    	// Layouts and ids are looked up by name through MResource, and the layout is inflated
    	// without a parent.
    	View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_modification_pwd"), null);
    	this.initView(view);
    	// Routes the back key to onKey so it goes to the previous fragment instead of just
    	// cancelling the dialog.
    	this.getDialog().setOnKeyListener(this);
        return view;
    }
    
    /**
     * 初始化組件
     */
    private void initView(View view){
    	mPtBtnBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));
    	mPtOriginalPwdEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_original_pwd_edittext"));
    	mPtBtnAffirmModification = (Button) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_affirm_modification"));
    	mPtClearOriginalPwdInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_original_pwd_input"));
    	mPtNewPwdEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_new_pwd_edittext"));
    	mPtClearNewPwdInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_new_pwd_input"));
    	mPtRepetitionNewPwdEdittext = (EditText) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_repetition_new_pwd_edittext"));
    	mPtClearRepetitionNewPwdInput = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_clear_repetition_new_pwd_input"));
    	mPtVerticalImgLogo = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_vertical_img_logo"));
    	// A failure while loading the logo is only printed, and the image view keeps what the
    	// layout gave it.
    	try {
    		DisplayImageOptions options = DGG_SDK.getInstance().getImgOptions("pt_img_vertical_logo", "pt_img_vertical_logo");
    		ImageLoader.getInstance().displayImage(DGG_SDK.getInstance().getDynamicInfo().getSm_logo(), mPtVerticalImgLogo, options);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	//返回按鈕點擊事件
    	mPtBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnBack();
			}
		});
    	//原密碼輸入清除按鈕
    	mPtClearOriginalPwdInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPtOriginalPwdEdittext.setText("");
			}
		});
    	//新密碼輸入清除按鈕
    	mPtClearNewPwdInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPtNewPwdEdittext.setText("");
			}
		});
    	//確認新密碼輸入清除按鈕
    	mPtClearRepetitionNewPwdInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPtRepetitionNewPwdEdittext.setText("");
			}
		});
    	//原密碼文本改變監聽，超過50個字符時刪除多餘輸入
    	mPtOriginalPwdEdittext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				// Runs on every edit, so the clear button and the confirm button always match the
				// current text.
				changeClearBtnStatus(sequence, mPtClearOriginalPwdInput);
				changeAffirmModStatus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
				temp = sequence;
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = mPtOriginalPwdEdittext.getSelectionStart();
				selectionEnd = mPtOriginalPwdEdittext.getSelectionEnd();
				// Example: typing a 51st character with the cursor at 51 deletes the range from 50
				// to 51, which removes that character and leaves 50.
				if(temp.length()>50){
					editable.delete(selectionStart-1, selectionEnd);
					int tempSelect = mPtOriginalPwdEdittext.getSelectionStart();
					// setText fires this watcher again, but the text now has 50 characters, so
					// nothing more is trimmed; setSelection then puts the cursor back where it
					// was.
					mPtOriginalPwdEdittext.setText(editable);
					mPtOriginalPwdEdittext.setSelection(tempSelect);
				}
			}
		});
    	//新密碼文本改變監聽，超過50個字符時刪除多餘輸入
    	mPtNewPwdEdittext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				changeClearBtnStatus(sequence, mPtClearNewPwdInput);
				changeAffirmModStatus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
				temp = sequence;
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = mPtNewPwdEdittext.getSelectionStart();
				selectionEnd = mPtNewPwdEdittext.getSelectionEnd();
				if(temp.length()>50){
					editable.delete(selectionStart-1, selectionEnd);
					int tempSelect = mPtNewPwdEdittext.getSelectionStart();
					mPtNewPwdEdittext.setText(editable);
					mPtNewPwdEdittext.setSelection(tempSelect);
				}
			}
		});
    	//確認新密碼文本改變監聽，超過50個字符時刪除多餘輸入
    	mPtRepetitionNewPwdEdittext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				changeClearBtnStatus(sequence, mPtClearRepetitionNewPwdInput);
				changeAffirmModStatus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
				temp = sequence;
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = mPtRepetitionNewPwdEdittext.getSelectionStart();
				selectionEnd = mPtRepetitionNewPwdEdittext.getSelectionEnd();
				if(temp.length()>50){
					editable.delete(selectionStart-1, selectionEnd);
					int tempSelect = mPtRepetitionNewPwdEdittext.getSelectionStart();
					mPtRepetitionNewPwdEdittext.setText(editable);
					mPtRepetitionNewPwdEdittext.setSelection(tempSelect);
				}
			}
		});
    	//確認修改按鈕點擊事件
    	mPtBtnAffirmModification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				affirmModification();
			}
		});
    	// Setting empty text fires each watcher, so at start all clear buttons are GONE and the
    	// confirm button is disabled.
    	mPtOriginalPwdEdittext.setText("");
    	mPtNewPwdEdittext.setText("");
    	mPtRepetitionNewPwdEdittext.setText("");
    }
    
    /**
     * 改變確認修改按鈕可點狀態
     */
    public void changeAffirmModStatus(){
    	// Only checks for emptiness; the minimum length and the match are checked later in
    	// affirmModification.
    	if(TextUtils.isEmpty(mPtOriginalPwdEdittext.getText().toString()) ||
    		TextUtils.isEmpty(mPtNewPwdEdittext.getText().toString()) ||
    		TextUtils.isEmpty(mPtRepetitionNewPwdEdittext.getText().toString())){
    		mPtBtnAffirmModification.setEnabled(false);
    	}else{
    		mPtBtnAffirmModification.setEnabled(true);
    	}
    }
    
    /**
     * 根據輸入內容顯示或隱藏對應清除按鈕
     */
    public void changeClearBtnStatus(CharSequence p_CharSequence ,ImageButton p_Img){
    	// The given clear button is VISIBLE for any non-empty text and GONE, taking no space, for
    	// empty text.
    	if(p_CharSequence.length()!=0){
    		p_Img.setVisibility(View.VISIBLE);
    	}else{
    		p_Img.setVisibility(View.GONE);
    	}
    }
    @Override
    public void onResume() {
    	super.onResume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns true for the first event of a press; any later event with the same down time
			// falls through to return false.
			if(mDownTime!=event.getDownTime()){
				mDownTime = event.getDownTime();
	        	OnBack();
	        	return true;
			}
		}
		return false;
	}
	/**
	 * 返回上個界面
	 */
    private void OnBack(){
		// Dismisses first, then shows the fragment recorded by the base class under the stored
		// tag.
		dismiss();
		DGG_SDK.showFragment(getActivity(),getLastFragmentTag(),getLastFragment());
	}
    /**
     * 確認修改
     */
    private void affirmModification(){
    	try {
			// Each of the three fields needs at least 6 characters; together with the 50-character
			// trim, the accepted length is 6 to 50.
			if(mPtOriginalPwdEdittext.getText().toString().length()<6 ||
					mPtNewPwdEdittext.getText().toString().length()<6||
					mPtRepetitionNewPwdEdittext.getText().toString().length()<6){
				Toast.makeText(DGG_SDK.mContext, MResource.getIdByName(DGG_SDK.mContext, MResource.string, "pt_password_length_min"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the new password and its repetition are compared; the old password is not
			// compared with the new one.
			if (!mPtNewPwdEdittext.getText().toString().equals(mPtRepetitionNewPwdEdittext.getText().toString())) {
				Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_modification_pwd_password_inconformity"), Toast.LENGTH_SHORT).show();
				return;
			} 
			
			// The map is final because the callback later reads "account" and "new_password" from
			// it; it starts from the phone info map and adds the request fields.
			final HashMap<String,Object> map = MobileInfoUtil.getPhoneMap();
			map.put("func","resetPassword");
			map.put("account",DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount());
			map.put("old_password", mPtOriginalPwdEdittext.getText().toString());
			map.put("new_password", mPtNewPwdEdittext.getText().toString());
			map.put("re_new_password", mPtRepetitionNewPwdEdittext.getText().toString());
			// Shown under the tag "loading_fragment", which is the same tag the callback uses to
			// hide it.
			PTLoadingAnimFragment loadingAnimFragment = PTLoadingAnimFragment.newInstance(2, "");
			DGG_SDK.showFragment(getActivity(),"loading_fragment",loadingAnimFragment);
			// The map is signed by CommonUtils.getAESsign and posted to
			// CommonUtils.getRequestUrl(); the result arrives in onPostGet.
			HttpUtils.httpPostString(CommonUtils.getRequestUrl(), CommonUtils.getAESsign(map), new HttpUtils.HttpListener() {
				@Override
				protected void onPostGet(HttpResponse httpResponse) {
					super.onPostGet(httpResponse);
					// Holds the toast text: the server "msg" on HTTP 200, a fixed note for other
					// HTTP codes, the network-error string when there is no response, or the
					// exception message.
					String mStrResponseCode = "";
					try {
						if (httpResponse !=null) {
							DGGLogUtils.d("affirmModification httpResponse.getResponseBody() = "+ new String(httpResponse.getResponseBody()));
							if (httpResponse.getResponseCode() == 200) {
								// A missing "code" reads as -1; only code 1 counts as success.
								int result =JSONUtils.getInt(new String(httpResponse.getResponseBody()), "code", -1);
								mStrResponseCode =JSONUtils.getString(new String(httpResponse.getResponseBody()), "msg", "");
								if(result == 1){
									// The new password is stored under the account name as the
									// preference key.
									SharedPreferencesUtils.setParam(DGG_SDK.mContext, (String) map.get("account"), map.get("new_password"));
									OnBack();
								}
							} else {
								mStrResponseCode = "httpResponse.getResponseCode() != 200";
							}
						} else {
							mStrResponseCode = getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_network_error"));
						}
					} catch (Exception e) {
						DGGLogUtils.e("httpPostStringAsync", e);
						mStrResponseCode = e.getMessage();
					}
					// Runs on every path, including success, so the loading fragment is always
					// hidden and the server message is shown after OnBack.
					DGG_SDK.hideFragment(getFragmentManager(),"loading_fragment");
					Toast.makeText(DGG_SDK.mContext, mStrResponseCode, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
