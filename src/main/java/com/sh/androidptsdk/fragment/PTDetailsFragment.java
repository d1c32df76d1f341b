/*
 * Shows an account-details dialog with the current account name and four actions: change password,
 * bind email, contact support and switch account. Account data is read from the DGG_SDK singleton
 * both when the view is built and again on each click, so the checks use the latest login state.
 * The floating ball is hidden on create and shown again only by the back path in OnBack. Every
 * action that leaves this dialog dismisses it first and then opens the next fragment through
 * DGG_SDK.showFragment or logs out.
 */
package com.sh.androidptsdk.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.androidptsdk.common.util.FloatBallUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

public class PTDetailsFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener{
	/**
	 * Argument key under which newInstance stores the caller's fragment tag.
	 */
	private static final String LAST_FRAGMENT_TAG = "lastFragmentTag";

	private ImageButton mPtBtnBack = null;
	private TextView mPtDetailsAccoun = null;
	/**
	 * Starts empty so the account label still renders, with a blank value, when no account info is
	 * available.
	 */
	private String mAccount = "";

	private RelativeLayout mPtModificationPwd;// 密码修改
	private RelativeLayout mPtBindPhone;// 邮箱绑定
	private RelativeLayout mPtContactServices;// 联系客服
	private RelativeLayout mPtSwitchAccount;// 切换账号

	private ImageView mPtHorizontalLogo = null;
	/**
	 * Down time of the last Back event handled. A press sends a down and an up event that share
	 * one getDownTime, so storing it lets onKey act once per press.
	 */
	private long mDownTime = 0;

	public static PTDetailsFragment newInstance(String lastFragmentTag) {
		PTDetailsFragment fragment = new PTDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(LAST_FRAGMENT_TAG, lastFragmentTag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden while this dialog is up; OnBack makes it visible again.
		FloatBallUtils.getInstance().setFloatballVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the dialog's content view is set, which is why it sits here and not
		// after inflation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_details"), null);
		// If initView throws, the view is still returned but the key listener is never set, so the
		// Back key falls back to default dialog handling.
		try {
			initView(view);
			getDialog().setOnKeyListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initView(View view) {
		mPtBtnBack=(ImageButton)view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_back"));
		mPtDetailsAccoun = (TextView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id,
				"pt_tx_details_account"));

		mPtModificationPwd = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id,
				"pt_modification_pwd"));
		mPtBindPhone = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_bind_phone"));
		mPtContactServices = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id,
				"pt_contact_services"));
		mPtSwitchAccount = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id,
				"pt_switch_account"));
		mPtHorizontalLogo = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id,
				"pt_horizontal_logo"));

		// Only a non-null info object with a non-empty account replaces the empty default.
		if (DGG_SDK.getInstance().getPTAccountInfo() != null && !TextUtils.isEmpty(DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount())) {
			mAccount = DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount();
		}
		// Builds the label as HTML: the localized caption and a full-width colon in a darker
		// colour, followed by the account in a lighter grey.
		mPtDetailsAccoun.setText(Html.fromHtml("<font color=\"#3e3a39\">"
				+ getActivity().getResources().getString(
						MResource.getIdByName(getActivity(), MResource.string, "pt_details_account")) + "：" + "</font>"
				+ "<font color=\"#a9adb1\">" + mAccount + "</font>"));

		// 返回按钮
		mPtBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnBack();
			}
		});
		
		//修改密码
		mPtModificationPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only accounts whose login_type is "normal" can change the password; any other
				// type gets a toast and the dialog stays open.
				if(DGG_SDK.getInstance().getPTAccountInfo() != null && DGG_SDK.getInstance().getPTAccountInfo().getData().getLogin_type().equals("normal")){
					dismiss();
					// This dialog's tag is handed to the next fragment's factory.
					DGG_SDK.showFragment(getActivity(), "modification_pwd_fragment",
							PTModificationPwdFragment.newInstance(PTDetailsFragment.this.getTag()));
				}else{
					//第三方登录不能修改密码
					Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_details_modification_pwd_threelogin"), Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		//绑定邮箱
		mPtBindPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(DGG_SDK.getInstance().getPTAccountInfo() != null && DGG_SDK.getInstance().getPTAccountInfo().getData().getLogin_type().equals("normal")){
					// An is_email value of "0" opens the bind-email screen; any other value shows
					// the already-bound toast.
					if(DGG_SDK.getInstance().getPTAccountInfo().getData().getIs_email().equals("0")){
						dismiss();
						DGG_SDK.showFragment(getActivity(), "bindemail_fragment",
								PTBindEmailFragment.newInstance("details_fragment", 1));
					}else{
						//已绑定邮箱
						Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_details_bind_email_already"), Toast.LENGTH_SHORT).show();
					}
				}else{
					//第三方登录不能绑定邮箱
					Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_details_bind_email_threelogin"), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		//联系客服
		mPtContactServices.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Dismissed before showing, so only one SDK dialog is on screen at a time.
				DGG_SDK.showFragment(getActivity(), "contact_services_fragment",
						PTContactServicesFragment.newInstance(PTDetailsFragment.this.getTag()));
			}
		});
		//切换账号
		mPtSwitchAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Dismissing first ensures this dialog is gone before the SDK runs its logout.
				DGG_SDK.getInstance().doLoginOut();
			}
		});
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
	 * 设置键盘事件
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		DGGLogUtils.d("onKey");
        // Example: a press with down time 5000 is handled on its down event and mDownTime becomes
        // 5000; the up event carries 5000 too, so it is skipped and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDownTime != event.getDownTime()) {
            mDownTime = event.getDownTime();
            OnBack();
            return true;
        }
        return false;
    }
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	
	/**
	 * 界面参数保存
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shared by the back button and the Back key; these are the only paths that show the floating
	 * ball again.
	 */
	private void OnBack() {
		dismiss();
		FloatBallUtils.getInstance().setFloatballVisible(true);
	}
}
