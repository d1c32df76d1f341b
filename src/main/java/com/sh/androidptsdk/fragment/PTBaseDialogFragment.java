/*
 * Base dialog for the SDK's account screens. It remembers which screen opened it, checks the SDK
 * setup on create, hides the opener when its own view is built and sizes its window by
 * orientation. The opener's tag comes from the lastFragmentTag argument and is kept across state
 * save and restore. getLastFragment turns the tag back into a new fragment so a subclass can
 * navigate back. Resizing runs on resume and on configuration change, except when the mLoadingType
 * argument is 1.
 */
package com.sh.androidptsdk.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

public class PTBaseDialogFragment extends DialogFragment {
    /**
     * Tag of the screen that opened this dialog. It is empty when none was passed, and null if the
     * argument or saved state lacks it.
     */
    private String mLastFragmentTag = "";

    public PTBaseDialogFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DGGLogUtils.d("Orientation" + DGG_SDK.getInstance().getOrientation());
        try {
            if (getArguments() != null) {
                mLastFragmentTag = getArguments().getString("lastFragmentTag");
            }
            // The environment check runs after the tag is read. Any exception in this block is
            // logged and creation continues.
            checkSdkEnv();
        } catch (Exception mE) {
            DGGLogUtils.e("onCreate", mE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLastFragmentTag falls back to main_fragment, so this always hides a screen: the
        // opener if a tag was passed, otherwise main_fragment.
        if (!TextUtils.isEmpty(getLastFragmentTag())) DGG_SDK.hideFragment(getFragmentManager(), getLastFragmentTag());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 检查SDK环境
     */
    private void checkSdkEnv() {
        // If the SDK is not initialized, only a toast is shown and the dialog stays. In the debug
        // environment a notice is shown first. If no observer is set, the dialog shows a toast and
        // dismisses itself.
        if (!DGG_SDK.getInstance().isInitSdk()) {
            Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_not_init_tips"), Toast.LENGTH_SHORT).show();
        } else {
            if (DGG_SDK.getInstance().isDebugEnv()) {
                Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_test_env_tips"), Toast.LENGTH_SHORT).show();
            }
            if (DGG_SDK.getInstance().mObserver == null) {
                Toast.makeText(getActivity(), MResource.getIdByName(getActivity(), MResource.string, "pt_please_set_callback_tips"), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getInt returns 0 when the key is absent, so every dialog is resized unless it was
        // created with mLoadingType 1, which keeps its own size.
        if (getArguments() != null && getArguments().getInt("mLoadingType") == 1) {
        } else {
            changeDialogWH();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        super.onConfigurationChanged(mConfiguration);
        // Resizes after rotation so the width follows the screen width in the new orientation.
        if (getArguments() != null && getArguments().getInt("mLoadingType") == 1) {
        } else {
            changeDialogWH();
        }
    }

    /**
     * Sets the width from the current screen width, 50% in landscape and 80% in portrait, with the
     * height wrapping the content. For example, a 1920 px landscape width gives 960 px. Any other
     * orientation value leaves the size unchanged, and nothing happens before a dialog exists.
     */
    private void changeDialogWH() {
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DGGLogUtils.e("landscape :-2");
                mDialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                DGGLogUtils.e("portrait");
                mDialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A saved tag replaces the argument value read in onCreate. A missing entry makes the tag
        // null, which getLastFragmentTag treats as empty.
        if (savedInstanceState != null) {
            try {
                mLastFragmentTag = savedInstanceState.getString("lastFragmentTag");
            } catch (Exception mE) {
                DGGLogUtils.e("onViewStateRestored", mE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("lastFragmentTag", mLastFragmentTag);
        } catch (Exception mE) {
            DGGLogUtils.e("onSaveInstanceState", mE);
        }
    }

    /**
     * Never empty: an empty or null tag reads as main_fragment.
     */
    public String getLastFragmentTag() {
        return TextUtils.isEmpty(mLastFragmentTag) ? "main_fragment" : mLastFragmentTag;
    }

    public void setLastFragmentTag(String lastFragmentTag) {
        this.mLastFragmentTag = lastFragmentTag;
    }

    /**
     * Compares the raw tag, not getLastFragmentTag, so an empty, null or unknown tag gives
     * PTLoginFragment. Each call returns a new instance.
     */
    public DialogFragment getLastFragment() {
        if (TextUtils.equals(mLastFragmentTag, "main_fragment")) {
            return new PTMainFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "login_fragment")) {
            return new PTLoginFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "reg_fragment")) {
            return new PTRegAndLoginFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "phone_reg_fragment")) {
            return new PTPhoneRegFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "details_fragment")) {
            return new PTDetailsFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "modification_pwd_fragment")) {
            return new PTModificationPwdFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "contact_services_fragment")) {
            return new PTContactServicesFragment();
        } else {
            return new PTLoginFragment();
        }
    }
}
