/*
 * Shows a modal loading dialog with a frame animation that closes itself after a fixed delay. In
 * type 1 it shows the account name read from the stored relogin token, a countdown and a
 * switch-account button. When the delay ends it dismisses and starts an auto-login from that same
 * stored token; other types show only the plain animation. A Timer thread schedules the delay and
 * hands it to a Handler, which holds the timeout back while state is saved or the fragment is
 * stopped and replays it in onResume. Dismissal or destruction releases the animation, the timer
 * and the countdown.
 */
package com.sh.androidptsdk.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
import com.sh.androidptsdk.common.util.TimeCount;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MResource;

import java.util.Timer;
import java.util.TimerTask;

public class PTLoadingAnimFragment extends PTBaseDialogFragment implements DialogInterface.OnKeyListener{
    private ImageView mLoadingImageView=null;
    private ImageView mPtLoginLoadingView=null;
    private AnimationDrawable animationDrawable=null;
    /**
     * Cancelled by release on dismiss or destroy, which drops a timeout that has not fired yet.
     */
    private Timer timer=new Timer();
    private TimerTask task;
    private TimeCount time;
    /**
     * Milliseconds from initLoading to the timeout message. Type 1 also passes 4000 to the
     * countdown, but dismissal at 3000 runs release, which cancels that countdown.
     */
    private long delay=3000;
    private Button mPtBtnWwitchAccount=null;
    private TextView mPtLoginLoginingAccount=null;
    private LinearLayout mPtLinLoginLoading=null;
    private LinearLayout mPtLinLoading=null;
    private TextView mPtLoginNumberTextView=null;
    private String accont;
    /**
     * 1 selects the auto-login panel and the auto-login on timeout. Any other value selects the
     * plain loading panel, and 2 also lets the back key dismiss.
     */
    private int mLoadingType=1;
    private String account="";
    /**
     * True from onStart/onResume until onSaveInstanceState/onStop; the handler reads it before
     * dismissing.
     */
    public boolean mStateEnable = true;
    private static boolean isLoginLoading;
    private boolean mIsSwitchAccount=false;
    /**
     * Set when a timeout arrives while mStateEnable is false, so onResume can replay it once.
     */
    private boolean mTimeOutMissed=false;
    private ImageView mPtHorizontalLogo=null;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the fragment, so the message
     * sent from the Timer thread is handled there. The message's what is never checked, so any
     * message sent here counts as a timeout.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Put off until onResume once state is saved or the fragment is stopped, because
            // dismissing then would commit a transaction after onSaveInstanceState.
            if(isStateEnable())
            {
            dismiss();
            DGGLogUtils.d("handler mLoadingType = "+mLoadingType);
            if(mLoadingType==1) {
                DGG_SDK.getInstance().setShouldLoign(true);

                // The params come from the same relogin_token preference that onCreate reads for
                // the displayed name, with "params" instead of "acount_name" as the key.
                CommonUtils.Autologin(getActivity(),CommonUtils.getParams(
                        CommonUtils.AutoAccount("params", (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, "relogin_token", ""))));}}
            else
            {
                mTimeOutMissed=true;
            }
                return false;

        }
    });

    /**
     * Puts type and account into the arguments Bundle so onCreate can read them again after the
     * system recreates the fragment.
     */
    static PTLoadingAnimFragment newInstance(int type,String account){
        PTLoadingAnimFragment f=new PTLoadingAnimFragment();
        Bundle args=new Bundle();
        args.putInt("mLoadingType",type);
        args.putString("account",account);
        f.setArguments(args);
        return f;
    }
    public boolean shouldlogin(){
        return isLoginLoading;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: type 1 and an empty account.
        if(getArguments()!=null){
            mLoadingType=getArguments().getInt("mLoadingType");
            account=getArguments().getString("account");
        }
        DGGLogUtils.d("mLoadingType=="+mLoadingType);
        if(mLoadingType==1){

            // accont, read here, is the name initLoading shows; the account argument is only saved
            // and restored with state.
            accont=CommonUtils.AutoAccount("acount_name",(String) SharedPreferencesUtils.getParam(DGG_SDK.mContext,"relogin_token",""));

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DGGLogUtils.d("tag = " + getTag());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(MResource.getIdByName(getActivity(), MResource.layout, "fragment_pt_loading_anim"), null);
        initView(view);
        initLoading();
        getDialog().setOnKeyListener(this);
        return view;
    }
    /**
     * Both branches cast an image view's background to AnimationDrawable, so those views need an
     * animation-list background or the cast throws ClassCastException. Each call arms one timeout,
     * delay ms from now.
     */
    private void initLoading(){
        if(mLoadingType==1){
            mPtLinLoginLoading.setVisibility(View.VISIBLE);
            mPtLinLoading.setVisibility(View.GONE);
            animationDrawable = (AnimationDrawable) mPtLoginLoadingView.getBackground();
            mPtLoginLoginingAccount.setText(getActivity().getResources().getString(MResource.getIdByName(getActivity(), MResource.string, "pt_auto_login_tips"))+accont);

             time =new TimeCount(getActivity(), 4000, mPtLoginNumberTextView,1);
            time.start();
        }else {
            mPtLinLoginLoading.setVisibility(View.GONE);
            mPtLinLoading.setVisibility(View.VISIBLE);
            animationDrawable = (AnimationDrawable) mLoadingImageView.getBackground();
        }
        animationDrawable.start();
        getDialog().setCanceledOnTouchOutside(false);

        handlerTimeOut();
    }

    private void initView(View view) {
        mLoadingImageView  = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), MResource.id, "pt_loading_animation"));
        mPtLoginLoadingView=(ImageView)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_login_loading_animation"));
        mPtBtnWwitchAccount=(Button)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_btn_switch_account"));
        mPtLoginLoginingAccount=(TextView)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_logining_account"));
        mPtLinLoginLoading=(LinearLayout)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_lin_login_loading"));
        mPtLinLoading=(LinearLayout)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_lin_loading"));
        mPtHorizontalLogo=(ImageView)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_horizontal_logo"));

        mPtLoginNumberTextView=(TextView)view.findViewById(MResource.getIdByName(getActivity(),MResource.id,"pt_login_login_number_text"));
        // Dismissing first runs release through onDismiss, which cancels a pending timeout so the
        // handler's auto-login does not also start. The login fragment is then shown under the
        // "login_fragment" tag.
        mPtBtnWwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                setSwitchAccount(true);
                DGG_SDK.getInstance().setShouldLoign(true);
                DGG_SDK.showFragment(getActivity(),"login_fragment",new PTLoginFragment());
            }
        });

    }



    /**
     * The task runs on the Timer's background thread and only sends a message; dismissal and
     * auto-login happen in the handler.
     */
    private void handlerTimeOut(){

            task = new TimerTask() {
                @Override
                public void run() {
                    Message message=new Message();
                    message.what=1;//消息(一个整型值)
                    handler.sendMessage(message);// 超时后发送一次消息
                }
            };


        timer.schedule(task,delay);// 延迟delay毫秒后执行
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // release runs from both onDismiss and onDestroy; it nulls each field after stopping it,
        // so the second call finds nothing left to stop.
        super.onDismiss(dialog);
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onStart() {
        mStateEnable=true;
        super.onStart();
    }

    @Override
    public void onResume() {
        mStateEnable=true;
        super.onResume();
        // A timeout held back while stopped is replayed here once. mStateEnable is already true
        // again, so the handler dismisses this time.
        if(mTimeOutMissed)
        {
            mTimeOutMissed=false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Saved values override what onCreate read from the arguments; accont is not recomputed.
        if (savedInstanceState != null) {
            this.mLoadingType = savedInstanceState.getInt("mLoadingType");
            this.account = savedInstanceState.getString("account");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 取消页面的状态
        mStateEnable=false;

        // mStateEnable is cleared before super saves state, so a timeout handled after this point
        // is held until onResume instead of dismissing.
        outState.putInt("mLoadingType", mLoadingType);
        outState.putString("account", account);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        //取消页面的状态
        mStateEnable=false;

        super.onStop();
    }

    private void release(){
        if(animationDrawable!=null){
            animationDrawable.stop();
            animationDrawable=null;
        }
        if (timer!=null)
        {
            timer.cancel();
            timer=null;
        }
        if (time!=null)
        {
            time.cancel();
            time=null;
        }

    }


    public boolean isStateEnable() {
        return mStateEnable;
    }

    /**
     * Down time of the last back press handled; the down and up events of one press share this
     * value.
     */
    private long mDownTime = 0;

    public boolean isSwitchAccount() {
        return mIsSwitchAccount;
    }

    public void setSwitchAccount(boolean mIsSwitchAccount) {
        this.mIsSwitchAccount = mIsSwitchAccount;
    }


    /**
     * Returns true, consuming the key, for every key except the first event of each back press.
     * For example, on back down the time is new, so it is recorded, type 2 dismisses and flags a
     * switch, and false is returned. The up event carries the same down time and is consumed.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        boolean isKeyBack = true;
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果事件时间与主动下线的DownTime一样，就什么不做
            if (mDownTime != event.getDownTime()) {
                mDownTime = event.getDownTime();
                if (mLoadingType==2)
                {
                    //关闭加载页面
                    this.dismiss();
                    setSwitchAccount(true);
                }
                isKeyBack = false;
            }
        }

        return isKeyBack;
    }
}
