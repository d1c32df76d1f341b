/*
 * Shows a dialog that lists the customer-service contacts from DGG_SDK's dynamic info, with one
 * grey text line per entry. The back button and the hardware Back key both dismiss the dialog and
 * reshow the previous fragment through the base class's last-fragment accessors.
 */
package com.sh.androidptsdk.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

import java.util.List;

public class PTContactServicesFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener {

    private    ImageButton mPtBtnBack=null;
    private    LinearLayout mPtCsLinearLayout=null;
    private    ScrollView   mPtCsScrollView=null;
     /**
      * Down time of the last Back press handled, so that each press acts once.
      */
     private long mDownTime = 0;
    /**
     * Stores lastFragmentTag in the arguments; this class never reads it directly.
     */
    public static PTContactServicesFragment newInstance(String lastFragmentTag) {
        PTContactServicesFragment pt = new PTContactServicesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lastFragmentTag", lastFragmentTag);
        pt.setArguments(bundle);
        return pt;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置该dialog不能用是否能取消
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_contact_services"), null);
        initView(view);
        // The key listener is registered after the contact views are built.
        getDialog().setOnKeyListener(this);


        return view;
    }

    private void initView(View view) {

        mPtBtnBack = (ImageButton) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_btn_reg_back"));
        mPtCsLinearLayout = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "cs_lin"));
        mPtCsScrollView=(ScrollView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "cs_ScrollView"));

        // Each entry becomes one TextView appended to cs_lin in list order, and an empty list adds
        // nothing. The +"" makes a null entry show as "null".
        List<String> cs=DGG_SDK.getInstance().getDynamicInfo().getCs();
        DGGLogUtils.d("客服:"+cs);

        if (cs.size()>0){
            for (int i=0;i<cs.size();i++){
                CreatTextview(cs.get(i)+"");
            }
        }


        mPtBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnBack();
            }
        });

    }


    /**
     * Builds a left-aligned, wrap-content, #606060 text line and appends it at the end of the
     * layout, so the lines appear in call order.
     */
    public  void  CreatTextview(String Contacts){

       TextView text=new TextView(getActivity());

        text.setGravity(Gravity.LEFT);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setTextColor(Color.parseColor("#606060"));
        text.setText(Contacts);

        mPtCsLinearLayout.addView(text);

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
        DGGLogUtils.d("onKey");
        // The first event of a Back press, whose down time is new, runs OnBack and returns true.
        // The release shares that down time and returns false, and so does every other key.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dismisses, then shows the fragment returned by getLastFragment under getLastFragmentTag.
     */
    private void  OnBack(){
        dismiss();
        DGG_SDK.showFragment(getActivity(), getLastFragmentTag(), getLastFragment());
    }

}
