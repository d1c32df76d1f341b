/*
 * Central singleton through which a game sets up the SDK and then drives login, logout, payment
 * and analytics reporting. Initialization stores the context, game and channel ids and
 * orientation, requests storage permissions, chooses a working directory, configures the image
 * loader and starts the AppsFlyer, Facebook, Firebase, Google, Kakao and Google Pay helpers. Later
 * calls rely on that state, above all the static mContext, which is cast to Activity to show
 * fragments and request permissions. SDK screens are dialog fragments added and removed by tag,
 * and results reach the game through the DGGObserver registered with PTSetObserver. The logged-in
 * account is held in mPTAccountInfo, set through setPTAccountInfo and cleared by doLoginOut.
 */
package com.sh.androidptsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.sh.androidptsdk.BuildConfig;
import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.entity.DynamicInfo;
import com.sh.androidptsdk.common.entity.PayBackInfo;
import com.sh.androidptsdk.common.entity.PayInfo;
import com.sh.androidptsdk.common.entity.RequestPayInfo;
import com.sh.androidptsdk.common.othersdk.AppsflyerUtils;
import com.sh.androidptsdk.common.othersdk.FirebaseReportUtils;
import com.sh.androidptsdk.common.othersdk.Kakao.KaKaoLoginHelper;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookSdk;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookShareCallback;
import com.sh.androidptsdk.common.othersdk.googlepay.GoogleLoginHelper;
import com.sh.androidptsdk.common.othersdk.googlepay.GooglePayHelper;
import com.sh.androidptsdk.common.othersdk.line.LineLoginHelper;
import com.sh.androidptsdk.common.othersdk.naverLogin.NaverLoginHelper;
import com.sh.androidptsdk.common.permissiongen.PermissionGen;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sh.androidptsdk.common.util.FloatBallUtils;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
import com.sh.androidptsdk.fragment.PTLoadingAnimFragment;
import com.sh.androidptsdk.fragment.PTLoginFragment;
import com.sh.androidptsdk.fragment.PTPayWebViewFragment;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.io.File;
import java.util.HashMap;

public class DGG_SDK {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static DGG_SDK instance = null;

    /**
     * The outer null check avoids taking the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DGG_SDK getInstance() {
        if (instance == null) {
            synchronized (DGG_SDK.class) {
                if (instance == null) {
                    instance = new DGG_SDK();
                }
            }
        }
        return instance;

    }

    /**
     * Static and assigned by Initialization, so it is null until then. Most methods cast it to
     * Activity, so it must be the activity passed to Initialization, not an application context.
     */
    public static Context mContext;
    /**
     * Read only by isDebugEnv. The only method that changes it is the private setDebugEnv, so from
     * outside it keeps the release value 2.
     */
    private int ptSdkEnv = 2;//0、1:调试环境,2:正式环境

    private int mOrientation = 0;//0=竖屏,1=横屏
    public DGGObserver mObserver = null;
    private String mGameId = "";//游戏id

    public String getGameId() {
        return mGameId;
    }

    public String getMarket_id() {
        return mMarket_id;
    }

    private String mMarket_id = "";//渠道id

    private String msdk_version_name = "1.0.0.3";

    private int msdk_version_code = 3;

    /**
     * Filled from the assets file agent.txt during Initialization and stays 0 before that.
     */
    private int msub_channel;//子渠道

    private AccountInfo mPTAccountInfo = null;

    /**
     * This default is replaced by getDir's result during Initialization. initImageLoader builds
     * its disk cache below this directory, so the directory must be set before the image loader is
     * configured.
     */
    public String mPthySdcardDir = "/mnt/sdcard/pthy";

    private boolean isInitSdk;//是否初始化

    /**
     * When false, doLogin always shows the manual login screen. doLoginOut sets it to false, so
     * after a logout the user chooses an account again instead of being signed back in.
     */
    private boolean isAutoLogin = true;

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    /**
     * Guards the automatic login so its loading fragment is shown only once. doLogin clears the
     * flag when it starts an automatic login, and loginSuccess sets it back after a successful
     * login.
     */
    private boolean shouldLoign = true;

    public boolean isShouldLoign() {
        return shouldLoign;
    }

    public void setShouldLoign(boolean shouldLoign) {
        this.shouldLoign = shouldLoign;
    }


    /**
     * The context must be an Activity, because requestPermiss and GooglePayHelper cast it. Any
     * exception is caught and logged and the method returns false, but isInitSdk is already true
     * by then and the steps before the failure stay applied. The method returns true only when
     * every step runs without throwing.
     */
    public boolean Initialization(Context context, String game_id, String market_id, int orientation) {//0=竖屏,1=横屏
        try {
            mContext = context;
            DGG_SDK.getInstance().setInitSdk(true);
            // The manifest meta value "domain" replaces the request base URL only when it is
            // present and non-empty. Otherwise Constant keeps its own default.
            if (!TextUtils.isEmpty(CommonUtils.getManifestMeta(context, "domain")))
                Constant.setBase_URL(CommonUtils.getManifestMeta(context, "domain"));
            DGG_SDK.getInstance().mGameId = game_id;
            DGG_SDK.getInstance().mMarket_id = market_id;
            DGG_SDK.getInstance().msub_channel = CommonUtils.ReadAssets(context, "agent.txt");
            getInstance().setOrientation(orientation);

            // 申请权限
            requestPermiss();
            // getDir reads the storage permission as it stands at this call. This must run before
            // initImageLoader, which derives its image cache folder from this directory.
            getInstance().setPthySdcardDir(getDir(context));
            initImageLoader(context);//初始化imageload

            // AppsFlyer tracking and conversion are started only when the manifest supplies a
            // non-empty dev key.
            String AF_DEVKEY = CommonUtils.getManifestMeta(context, "AppsFlyerDevKey");
            DGGLogUtils.d("AF_DEVKEY = " + AF_DEVKEY);
            if (!TextUtils.isEmpty(AF_DEVKEY)) {
                AppsflyerUtils.getInstance().startTracking(context, AF_DEVKEY);
                AppsflyerUtils.getInstance().conversion(context);
            }
            // After AppsFlyer has started: its events are dropped before that.
            CheckFirstEnter(mContext);
            // The Facebook callback manager is created only when a FacebookAppID meta value
            // exists.
            String FacebookAppID = CommonUtils.getManifestMeta(context, "FacebookAppID");
            if (!TextUtils.isEmpty(FacebookAppID)) {
                FacebookSdk.setMcallbackManager(CallbackManager.Factory.create());
            }
            // Kept for registerRePort and uploadData, which call it directly, so those reports
            // depend on Initialization having run.
            firebaseReportUtils = FirebaseReportUtils.getInstance(context.getApplicationContext());
            GoogleLoginHelper.setGoogleServerClientId(CommonUtils.getManifestMeta(context, "Google_Web_ClientId"));
            DGGLogUtils.d("google_client_id = " + CommonUtils.getManifestMeta(context, "Google_Web_ClientId"));
            KaKaoLoginHelper.init((Application) context.getApplicationContext());
            // Kept for doPayVersion, whose order response hands Google Play products to this
            // helper.
            googlePayHelper = new GooglePayHelper((Activity) context);
            CommonUtils.initDynamicInfo();
            DGGLogUtils.d("Initialization Success:");
        } catch (Exception e) {
            DGGLogUtils.e("Initialization failed", e);
            return false;
        }
        return true;
    }


    //************************************************************************************************初始化sdcard目录************************

    public String getDir(Context context) {
        // Builds <base>/.pthy/<package name>. On Android 10 (Q) and later the base is the
        // app-specific external files directory. On older versions it is the shared external
        // storage root when READ_EXTERNAL_STORAGE is already granted, and otherwise the app's
        // external cache directory. For example, package com.example.game on Android 11 gives
        // <external files dir>/.pthy/com.example.game.
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = context.getExternalFilesDir("") + File.separator + ".pthy" + File.separator + context.getPackageName();
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//已经拥有该权限
                path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".pthy" + File.separator + context.getPackageName();
            } else {
                path = context.getExternalCacheDir() + File.separator + ".pthy" + File.separator + context.getPackageName();
            }
        }

        DGGLogUtils.d("file path = " + path);
        return path;
    }

    private void requestPermiss() {
        // Requests read and write access to external storage and the wake lock under request code
        // 3002. The cast requires mContext to be an Activity.
        PermissionGen.with((Activity) mContext).addRequestCode(3002).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK).request();
    }


    //************************************************************************************************初始化imageloader************************
    private void initImageLoader(Context context) {
        // Images are cached on disk in an imgCache folder inside the directory chosen by getDir.
        File cacheDir = new File(getPthySdcardDir() + File.separator + "imgCache");
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext());
        config.threadPoolSize(5);//线程池内加载的数量
        // Two steps below normal priority, so image loading yields to UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // LIFO processing loads the most recently requested images first, such as the ones just
        // scrolled into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.memoryCache(new LruMemoryCache(3 * 1024 * 1024));
        config.memoryCacheSize(5 * 1024 * 1024);
        config.memoryCacheSizePercentage(50);//百分比
        config.diskCache(new UnlimitedDiskCache(cacheDir));
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileCount(350);
        // Cached files are named by the MD5 hash of the image URI, so any URL maps to a
        // fixed-length, filesystem-safe name.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.imageDownloader(new BaseImageDownloader(context.getApplicationContext()));
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        if (BuildConfig.DEBUG) {
            config.writeDebugLogs();
        }
        // Initialize ImageLoader with
        // configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public DisplayImageOptions getImgOptions(String errorId, String defaultId) {
        // errorId names the drawable shown for an empty URI and defaultId the one shown on
        // failure; both are looked up by name through MResource. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888, and IN_SAMPLE_POWER_OF_2 downsamples by factors of 2, 4 and
        // so on to save memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(MResource.getIdByName(mContext, MResource.drawable, errorId)).showImageOnFail(MResource.getIdByName(mContext, MResource.drawable, defaultId)).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    public boolean isDebugEnv() {
        // Environments 0 and 1 count as debug. The default 2 gives false.
        return ptSdkEnv == 0 || ptSdkEnv == 1;
    }

    private void setDebugEnv(int env) {
        ptSdkEnv = env;
        // Also switches DGGLogUtils debug logging to match the new environment.
        DGGLogUtils.setIsDebug(isDebugEnv());
    }

    public boolean isInitSdk() {
        return isInitSdk;
    }

    public void setInitSdk(boolean initSdk) {
        isInitSdk = initSdk;
    }

    public void doLogin() {
        // Shows the manual login fragment when CommonUtils.AutoAccount gives an empty account name
        // for the saved relogin_token, or when auto-login is off. Otherwise it starts an automatic
        // login with the loading fragment, at most once until loginSuccess resets shouldLoign.
        if (TextUtils.isEmpty(CommonUtils.AutoAccount("acount_name", (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, "relogin_token", "")))
                || !getInstance().isAutoLogin()) {
            if (mContext != null) {
                DGG_SDK.showFragment((Activity) mContext, "login_fragment", new PTLoginFragment());
            }
        } else {
            if (isShouldLoign()) {
                DGGLogUtils.d("自动登录");
                getInstance().setShouldLoign(false);
                // Unlike the manual branch, this branch does not check mContext for null before
                // casting it.
                DGG_SDK.showFragment((Activity) mContext, "loading_fragment", new PTLoadingAnimFragment());
            }

        }

    }


    public void PTSetObserver(DGGObserver Observer) {
        // The observer receives OnSwitchAccount and OnPayNotify. It may be null, and every caller
        // in this class checks for that before calling it.
        mObserver = Observer;
    }


    /**
     * Adds the dialog under its tag and pushes the transaction onto the back stack, so Back
     * dismisses it and hideFragment can later find it by the same tag. Exceptions, such as an
     * IllegalStateException when committing after the activity saved its state, are logged and
     * swallowed, so the dialog may simply not appear.
     */
    public static void showFragment(Activity context, String tag, DialogFragment dialogFragment) {
        try {
            if (context != null) {
                FragmentTransaction mFragmentTransaction = context.getFragmentManager()
                        .beginTransaction();
                mFragmentTransaction.add(dialogFragment, tag);
                mFragmentTransaction.addToBackStack(tag);
                mFragmentTransaction.show(dialogFragment).commit();
            } else {
                DGGLogUtils.e("showFragment error, activity == null");
            }
        } catch (Exception e) {
            DGGLogUtils.e("showFragment", e);
        }
    }

    /**
     * Does nothing when no fragment carries the tag, and exceptions are only logged, so calling it
     * for screens that were never opened does no harm.
     */
    public static void hideFragment(FragmentManager fManager, String tag) {
        try {
            Fragment fragment = fManager.findFragmentByTag(tag);
            if (fragment != null) {
                FragmentTransaction localFragmentTransaction = fManager
                        .beginTransaction();
                localFragmentTransaction.remove(fragment);
                localFragmentTransaction.commit();
            }
        } catch (Exception e) {
            DGGLogUtils.d("hideFragment");
        }
    }

    public void closeAllFragment(FragmentManager fManager) {
        // Removes every SDK screen by tag, then sets the float ball's visibility.
        hideFragment(fManager, "loading_fragment");
        hideFragment(fManager, "reg_fragment");
        hideFragment(fManager, "main_fragment");
        hideFragment(fManager, "login_fragment");
        hideFragment(fManager, "phone_reg_fragment");
        hideFragment(fManager, "agree_real_fragment");
        hideFragment(fManager, "bindemail_fragment");
        hideFragment(fManager, "reg_fragment");
        hideFragment(fManager, "screenshot_fragment");
        // The float ball is shown only for a logged-in account whose data has is_open_float equal
        // to "1". isLoginSucc runs first, so the account info is known to be non-null when getData
        // is read.
        if (isLoginSucc() && getInstance().getPTAccountInfo().getData().getIs_open_float().equals("1")) {
            FloatBallUtils.getInstance().setFloatballVisible(true);
        } else {
            FloatBallUtils.getInstance().setFloatballVisible(false);
        }

    }



    public int getSub_Channel() {
        return msub_channel;
    }


    public AccountInfo getPTAccountInfo() {
        return mPTAccountInfo;
    }

    public void setPTAccountInfo(AccountInfo info) {
        mPTAccountInfo = info;
    }

    public void doLoginOut() {
        // Clears the account before notifying the observer, so any isLoginSucc check made inside
        // OnSwitchAccount already returns false. It then signs out of the third-party providers.
        mPTAccountInfo = null;
        DGG_SDK.getInstance().setAutoLogin(false);
        FloatBallUtils.getInstance().setFloatballVisible(false);
        if (DGG_SDK.getInstance().mObserver != null) {
            DGG_SDK.getInstance().mObserver.OnSwitchAccount();
        }
        threeloginout();
    }

    public void threeloginout() {
        // Facebook and Google are always signed out. Naver is signed out only when both its client
        // id and secret are in the manifest, and Kakao only when its app key is present.
        FacebookSdk.logout();
        GoogleLoginHelper.signOut();
        String Naver_ClientID = CommonUtils.getManifestMeta(mContext, "Naver_ClientID");
        String Naver_Client_Secret = CommonUtils.getManifestMeta(mContext, "Naver_Client_Secret");

        if (!TextUtils.isEmpty(Naver_ClientID) && !TextUtils.isEmpty(Naver_Client_Secret))
            NaverLoginHelper.loginout();

        String KAKAO_APP_KEY = CommonUtils.getManifestMeta(mContext, "KAKAO_APP_KEY");

        if (!TextUtils.isEmpty(KAKAO_APP_KEY))
            KaKaoLoginHelper.loginout();

    }

    public boolean isLoginSucc() {
        // Requires an account, response code 1 and a non-empty token. For example, code 1 with an
        // empty token returns false.
        if (getPTAccountInfo() != null
                && getPTAccountInfo().getCode() == 1 && !TextUtils.isEmpty(getPTAccountInfo().getData().getToken())) {
            return true;
        }
        return false;
    }

    public String getPthySdcardDir() {
        return mPthySdcardDir;
    }

    public void setPthySdcardDir(String dir) {
        mPthySdcardDir = dir;
    }

    public void doPayVersion(final RequestPayInfo requestPayInfo) {

        try {
            // The three checks only log and return, so the observer gets no pay callback when one
            // of them fails.
            if (mContext == null) {
                DGGLogUtils.e("mContext = null,请检查！");
                return;
            }
            if (requestPayInfo == null) {
                DGGLogUtils.e("ptRequestPayInfo = null,请检查！");
                return;
            }
            if (DGG_SDK.getInstance().getPTAccountInfo() == null) {
                DGGLogUtils.e("请先登陆,请检查！");
                return;
            }

            // Starts from the map returned by MobileInfoUtil.getPhoneMap and adds the order
            // fields. The map is signed with getAESsign before it is posted.
            HashMap tmpparams = MobileInfoUtil.getPhoneMap();
            tmpparams.put("func", "order");
            tmpparams.put("cp_order_num", requestPayInfo.getOrderId());
            tmpparams.put("account", DGG_SDK.getInstance().getPTAccountInfo().getData().getAccount());
            tmpparams.put("server", requestPayInfo.getServerId());
            tmpparams.put("player_id", DGG_SDK.getInstance().getPTAccountInfo().getData().getPlayers_id());
            tmpparams.put("role_id", requestPayInfo.getRoleId());
            tmpparams.put("role_name", requestPayInfo.getRoleName());
            tmpparams.put("gold", requestPayInfo.getGold());
            tmpparams.put("money", requestPayInfo.getMoney());
            tmpparams.put("product", requestPayInfo.getProduct());
            tmpparams.put("cp_ext", requestPayInfo.getCpExtend());
            tmpparams.put("version", requestPayInfo.getVersion());
            tmpparams.put("product_id", requestPayInfo.getProductId());
            DGGLogUtils.d("getorder   domain=" + Constant.Base_URL + "/single/charge" + "      param=" + tmpparams.toString());
            HttpUtils.httpPostString(CommonUtils.getRequestOrder(), CommonUtils.getAESsign(tmpparams), new HttpUtils.HttpListener() {
                @Override
                protected void onPostGet(HttpResponse httpResponse) {
                    super.onPostGet(httpResponse);
                    PayInfo info = new PayInfo();
                    PayBackInfo ptPayBackInfo = new PayBackInfo();
                    try {
                        if (httpResponse != null) {
                            DGGLogUtils.d("doRegister httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                            // Only status 200 is parsed. Any other status ends with no observer
                            // callback.
                            if (httpResponse.getResponseCode() == 200) {
                                info = CommonUtils.encodePayInfo(httpResponse.getResponseBody());
                                // For a successful order, a payment URL takes priority and opens
                                // the web payment dialog. Otherwise a product id sends the
                                // purchase through Google Play billing, and if both are empty
                                // nothing further happens.
                                if (info.getCode() == 1) {
                                    if (!TextUtils.isEmpty(info.getData().getUrl())) {
                                        DGG_SDK.showFragment((Activity) mContext, "webview_fragment", PTPayWebViewFragment.newInstance(info.getData().getUrl(), requestPayInfo.getProductId(), DGG_SDK.getInstance().getPTAccountInfo().getData().getPlayers_id() + "", requestPayInfo.getMoney() + ""));
                                    } else if (!TextUtils.isEmpty(info.getData().getProduct_id())) {
                                        //google pay
                                        PayInfo finalInfo = info;
                                        // On success the observer gets code 9000 with the product
                                        // id and money from the server's order rather than from
                                        // the request. On error, the helper's code and message are
                                        // passed through unchanged.
                                        googlePayHelper.startGooglePay(info.getData().getOrdernum(), info.getData().getProduct_id(), info.getData().getPlayer_id(), info.getData().getMoney(), requestPayInfo.getGrepType(), new GooglePayHelper.PayListener() {
                                            @Override
                                            public void onSuccess() {
                                                ptPayBackInfo.setCode(9000);
                                                ptPayBackInfo.setProductId(finalInfo.getData().getProduct_id());
                                                ptPayBackInfo.setMoney(finalInfo.getData().getMoney());
                                                if (DGG_SDK.getInstance().mObserver != null) {
                                                    DGG_SDK.getInstance().mObserver.OnPayNotify(ptPayBackInfo);
                                                }
                                            }

                                            @Override
                                            public void onError(int errorCode, String msg) {
                                                ptPayBackInfo.setCode(errorCode);
                                                ptPayBackInfo.setMsg(msg);
                                                if (DGG_SDK.getInstance().mObserver != null) {
                                                    DGG_SDK.getInstance().mObserver.OnPayNotify(ptPayBackInfo);
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    // When the order is refused, the server's message is toasted
                                    // if it has one, and the observer is not notified.
                                    if (!TextUtils.isEmpty(info.getMsg()))
                                        Toast.makeText(mContext, info.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A null response is reported to the observer as code 6002.
                            ptPayBackInfo.setCode(6002);
                            if (DGG_SDK.getInstance().mObserver != null) {
                                DGG_SDK.getInstance().mObserver.OnPayNotify(ptPayBackInfo);
                            }
                        }
                    } catch (Exception e) {
                        DGGLogUtils.e("doPayVersion", e);
                        // Exceptions while parsing or dispatching the response are also reported
                        // as 6002, with the exception message attached.
                        ptPayBackInfo.setCode(6002);
                        ptPayBackInfo.setMsg(e.getMessage());
                        if (DGG_SDK.getInstance().mObserver != null) {
                            DGG_SDK.getInstance().mObserver.OnPayNotify(ptPayBackInfo);
                        }
                    }

                }
            });
        } catch (Exception e) {
            // This catch only covers building and sending the request and does not notify the
            // observer.
            DGGLogUtils.e("doPayVersion", e);
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }


    public int getSdkVersionCode() {
        return msdk_version_code;
    }

    public String getSdkVersionName() {
        return msdk_version_name;
    }

    private FirebaseReportUtils firebaseReportUtils;
    private GooglePayHelper googlePayHelper;

    private DynamicInfo dynamicInfo;

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo info) {
        // Stores the info, then starts float-ball initialization on a new thread so the caller
        // isn't blocked. Every call starts another thread.
        dynamicInfo = info;

        new Thread(new Runnable() {
            @Override
            public void run() {
                FloatBallUtils.getInstance().initFloatBall();/*初始化浮球*/
            }
        }).start();

    }


    public void onAttachedToWindow() {
        // The host activity must forward its window and destroy events through these three methods
        // for the float ball to follow them.
        FloatBallUtils.getInstance().onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FloatBallUtils.getInstance().onDetachedFromWindow();
    }

    public void onDestroy() {
        FloatBallUtils.getInstance().onDestroy();
    }

    public void loginSuccess(Context context, AccountInfo info) {
        // Responses other than code 1 are ignored. Registration is reported only for new accounts
        // (is_register 1) and the login event every time. shouldLoign is then re-enabled so a
        // later doLogin can auto-login again.
        if (info.getCode() != 1) return;

        if (info.getData().getIs_register() == 1) registerRePort(context, info.getData().getPlayers_id() + "");
        loginRePort(context, info.getData().getPlayers_id() + "");
        DGG_SDK.getInstance().setShouldLoign(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its onActivityResult here so the Facebook, Google and
        // Line login flows receive their results.
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void purchase(String contentid, String orderId, String revenue) {
        DGGLogUtils.d("appsflyer      =" + contentid + "   " + orderId);
        // The quantity is fixed at 1 and the currency at USD, and the revenue is passed on as the
        // given string.
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_type", "consume");
        eventValue.put("af_content_id", contentid);
        eventValue.put("af_orderid", orderId);
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_quantity", 1);
        eventValue.put("af_currency", "USD");
        AppsflyerUtils.getInstance().logEvent(mContext, "af_purchase", eventValue);
    }

    public void CheckFirstEnter(Context context) {
        // The preference key "0" works as a first-launch flag, and the default "0" means it was
        // never written. The first call sends one custom af_login event and stores "1", so later
        // launches skip it.
        Object val = SharedPreferencesUtils.getParam(context, "0", "0");
        if (val.equals("0")) {
            DGGLogUtils.d("first enter");
            HashMap eventValue = new HashMap<>();
            eventValue.put("content", "af_login");
            AppsflyerUtils.getInstance().customEvent(context, "af_login", eventValue);
            SharedPreferencesUtils.setParam(context, "0", "1");
        }

    }

    public void registerRePort(Context context, String playerId) {
        // Registration goes to both AppsFlyer and Firebase as sign_up, while loginRePort reports
        // only to AppsFlyer.
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("playerId", playerId);
        AppsflyerUtils.getInstance().logEvent(context, "af_complete_registration", eventValue);
        Bundle params = new Bundle();
        params.putString("playerId", playerId);
        firebaseReportUtils.report("sign_up", params);
    }

    public void loginRePort(Context context, String playerId) {
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("playerId", playerId);
        AppsflyerUtils.getInstance().logEvent(context, "af_login", eventValue);

    }

    public void uploadData(Context context, String evename) {
        // Firebase 使用对应的标准事件名, AppsFlyer 使用原事件名
        String firebaseName = evename.equals("af_achievement_unlocked") ? "unlock_achievement" : evename;
        firebaseName = evename.equals("af_tutorial_completion") ? "tutorial_complete" : firebaseName;
        firebaseName = evename.equals("af_level_achieved") ? "level_up" : firebaseName;
        firebaseReportUtils.report(firebaseName);
        HashMap eventValue = new HashMap<>();
        eventValue.put("content", evename);
        AppsflyerUtils.getInstance().customEvent(context, evename, eventValue);

    }

    public void OpenFbPage(@Nullable Context context) {

        // A null context makes this call, and the two methods below it, do nothing.
        if (context == null) return;
        FacebookSdk.OpenFbPage(context);
    }

    public void showComment(@Nullable Activity context) {
        if (context == null) return;
        GoogleLoginHelper.showGooglePlayDialog(context);
    }

    public void facebookshareImg(@Nullable Activity context, Bitmap bitmap, FacebookShareCallback callback) {
        if (context == null) return;
        FacebookSdk.shareimg(context, bitmap, callback);
    }
}
