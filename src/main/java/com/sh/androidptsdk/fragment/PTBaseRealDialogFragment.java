/*
 * Base dialog for the real-name screens. It takes the opener's tag from the lastFragmentTag
 * argument, keeps it across state save and restore, and hides the opener when the view is built.
 * getLastFragment rebuilds the opener for going back. On create it forces the host activity's
 * orientation from the SDK setting before checking the SDK setup. The window is resized by
 * orientation on resume and on configuration change unless the mLoadingType argument is 1.
 */
package com.sh.androidptsdk.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

public class PTBaseRealDialogFragment extends DialogFragment {
    /**
     * Tag of the screen that opened this dialog. It is empty when none was passed, and null if the
     * argument or saved entry is missing.
     */
    private String mLastFragmentTag = "";

    public PTBaseRealDialogFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                mLastFragmentTag = getArguments().getString("lastFragmentTag");
            }
            // An orientation setting of 1 locks the activity to landscape, and any other value
            // locks it to portrait. This runs before checkSdkEnv, so if it throws, the exception
            // is logged and the check is skipped.
            getActivity().setRequestedOrientation(DGG_SDK.getInstance().getOrientation() == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            checkSdkEnv();
        } catch (Exception mE) {
            DGGLogUtils.e("onCreate", mE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLastFragmentTag is never empty, so this hides either the opener or, when no tag was
        // passed, main_fragment.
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
        // An absent mLoadingType reads as 0, so resizing is skipped only for dialogs created with
        // the value 1.
        if (getArguments() != null && getArguments().getInt("mLoadingType") == 1) {
        } else {
            changeDialogWH();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        super.onConfigurationChanged(mConfiguration);
        if (getArguments()!= null && getArguments().getInt("mLoadingType") == 1) {
        } else {
            changeDialogWH();
        }
    }

    /**
     * Landscape takes 40% of the screen width and portrait 80%, with the height wrapping the
     * content. For example, a 1080 px portrait width gives 864 px, and a 1920 px landscape width
     * gives 768 px. Other orientation values and a missing dialog leave the window unchanged.
     */
    private void changeDialogWH() {
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("info", "landscape");
                mDialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("info", "portrait");
                mDialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A saved tag replaces the one read from the arguments. A missing entry sets it to null,
        // which getLastFragmentTag treats as empty.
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

    public String getLastFragmentTag() {
        return TextUtils.isEmpty(mLastFragmentTag) ? "main_fragment" : mLastFragmentTag;
    }

    public void setLastFragmentTag(String lastFragmentTag) {
        this.mLastFragmentTag = lastFragmentTag;
    }

    /**
     * Maps the raw tag to a new fragment. login_fragment and reg_fragment both give
     * PTRegAndLoginFragment, and an empty, null or unknown tag gives PTMainFragment, the same
     * screen getLastFragmentTag falls back to.
     */
    public DialogFragment getLastFragment() {
        DGGLogUtils.d("getLastFragment =" + mLastFragmentTag);
        if (TextUtils.equals(mLastFragmentTag, "main_fragment")) {
            return new PTMainFragment();
        } else if (TextUtils.equals(mLastFragmentTag, "login_fragment")) {
            return new PTRegAndLoginFragment();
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
            return new PTMainFragment();
        }
    }
}
