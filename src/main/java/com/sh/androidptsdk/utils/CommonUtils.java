/*
 * Collects the SDK's shared helpers: signing and encrypting request parameters, building endpoint
 * URLs, turning encrypted server replies into AccountInfo, PayInfo and DynamicInfo objects,
 * keeping saved accounts and relogin data in SharedPreferences, saving a view screenshot to the
 * gallery, and running the automatic-login request with its follow-up screens. Outgoing requests
 * go through getAESsign, which sorts the parameters into JSON and encrypts them as a single field.
 * Replies come back through the encode methods, which decrypt the "data" field before reading it.
 * Persistent state is kept in DGG_SDK and SharedPreferences; the singleton instance itself holds
 * only the web-view close flag.
 */
package com.sh.androidptsdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.entity.DynamicInfo;
import com.sh.androidptsdk.common.entity.PayInfo;
import com.sh.androidptsdk.common.util.AppUtils;
import com.sh.androidptsdk.common.util.FileUtils;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.common.util.JSONUtils;
import com.sh.androidptsdk.common.util.SDCardUtils;
import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
import com.sh.androidptsdk.common.util.TimeUtils;
import com.sh.androidptsdk.fragment.PTBindEmailFragment;
import com.sh.androidptsdk.fragment.PTLoginFragment;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * volatile is needed for the double-checked locking in getInstance: it keeps another thread
     * from seeing a non-null reference to an instance that is not fully built yet.
     */
    private static volatile CommonUtils instance;
    /**
     * Instance flag, so only callers that go through getInstance() share it; it starts as false.
     */
    private boolean isCloseWebView = false;

    public static CommonUtils getInstance() {
        // The first check skips the lock once the instance exists. The second check, made inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CommonUtils.class) {
                if (instance == null) {
                    instance = new CommonUtils();
                }
            }
        }
        return instance;
    }


    /**
     * H5加签规则：补充参数后按key排序拼接，计算MD5签名
     */
    public static String getSignature(HashMap<String, Object> params) throws IOException {
        // The caller's map is changed in place: game_id and a tick in whole seconds are added and
        // stay in the map after this call, overwriting any values already under those keys.
        params.put("game_id", DGG_SDK.getInstance().getGameId());
        params.put("tick", String.valueOf(System.currentTimeMillis() / 1000));
        DGGLogUtils.d("params = " + params.toString());
        // The TreeMap orders the entries by natural String key order. For example, {b=2, a=1} plus
        // the added keys joins as "a=1b=2game_id=<id>tick=<seconds>", with no separator between
        // pairs.
        Set<Map.Entry<String, Object>> entrySet = new TreeMap<String, Object>(params).entrySet();
        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet) {
            basestring.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The market id and the game id are then appended with nothing in between, and the whole
        // string is hashed.
        basestring.append(DGG_SDK.getInstance().getMarket_id() + DGG_SDK.getInstance().getGameId());
        DGGLogUtils.d("basestring = " + basestring);
        byte[] mdbytes;
        try {
            MessageDigest groupMd5 = MessageDigest.getInstance("MD5");
            mdbytes = groupMd5.digest(basestring.toString().getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {
            // A missing MD5 provider is rethrown as the IOException this method declares, so
            // callers handle a single exception type.
            throw new IOException(gse);
        }

        StringBuilder hexstring = new StringBuilder();
        for (int i = 0; i < mdbytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255 before the hex conversion. A
            // single-digit result is zero-padded (0x0A becomes "0a"), so the 16 digest bytes
            // always produce 32 hex characters.
            String hex = Integer.toHexString(0xFF & mdbytes[i]);
            if (hex.length() == 1) {
                hexstring.append("0");
            }
            hexstring.append(hex);
        }
        DGGLogUtils.d("sign = " + hexstring.toString());
        return hexstring.toString();

    }

    /**
     * H5登录接口
     */
    public static String getRequestUrl() {
        String url = Constant.Base_URL + "/single/player";
        return url;
    }

    /**
     * H5下单接口
     */
    public static String getRequestOrder() {
        String url = Constant.Base_URL + "/single/charge";
        return url;
    }

    /**
     * google支付回调接口
     */
    public static String getRequestGoogleCallBack() {
        String url = Constant.Base_URL + "/single/callback/google";
        return url;
    }


    public static AccountInfo encodeAccountInfo(String jsonStr) {
        // The code defaults to -1 when the key is absent or unreadable, so a malformed reply never
        // looks like success (1).
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setCode(JSONUtils.getInt(jsonStr, "code", -1));
        accountInfo.setMsg(JSONUtils.getString(jsonStr, "msg", ""));
        AccountInfo.Data userinfo = new AccountInfo.Data();
        String datajson = JSONUtils.getString(jsonStr, "data", "");
        // The "data" field arrives encrypted and is decrypted before its fields are read.
        datajson = AESUtils.Decrypt(datajson);
        // The data object is attached only when the code is 1 and the decrypted text is non-empty.
        // Otherwise the result carries just the code and message.
        if (!TextUtils.isEmpty(datajson) && accountInfo.getCode() == 1) {
            userinfo.setPlayers_id(JSONUtils.getInt(datajson, "player_id", -1));
            userinfo.setAccount(JSONUtils.getString(datajson, "account", ""));
            userinfo.setPassword(JSONUtils.getString(datajson, "password", ""));
            userinfo.setTick(JSONUtils.getInt(datajson, "tick", -1));
            userinfo.setToken(JSONUtils.getString(datajson, "token", ""));
            userinfo.setIsPhone(JSONUtils.getString(datajson, "is_phone", ""));
            userinfo.setIs_verify(JSONUtils.getInt(datajson, "is_verify", 0));
            userinfo.setAge(JSONUtils.getInt(datajson, "age", 0));
            userinfo.setPi(JSONUtils.getString(datajson, "pi", ""));
            userinfo.setIs_email(JSONUtils.getString(datajson, "is_email", ""));
            userinfo.setLogin_type(JSONUtils.getString(datajson, "login_type", ""));
            userinfo.setIs_register(JSONUtils.getInt(datajson, "is_register", 0));
            userinfo.setIs_alert_email(JSONUtils.getString(datajson, "is_alert_email", ""));
            // Unlike the other flags, is_open_float defaults to "1" when absent.
            userinfo.setIs_open_float(JSONUtils.getString(datajson, "is_open_float", "1"));
            accountInfo.setData(userinfo);
        }

        return accountInfo;
    }

    public static PayInfo encodePayInfo(String jsonStr) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCode(JSONUtils.getInt(jsonStr, "code", -1));
        payInfo.setMsg(JSONUtils.getString(jsonStr, "msg", ""));
        PayInfo.Data paydata = new PayInfo.Data();
        String datajson = JSONUtils.getString(jsonStr, "data", "");
        datajson = AESUtils.Decrypt(datajson);

        // Same rule as encodeAccountInfo: order fields are filled only when the code is 1 and the
        // data decrypts to non-empty text.
        if (!TextUtils.isEmpty(datajson) && payInfo.getCode() == 1) {
            paydata.setOrdernum(JSONUtils.getString(datajson, "order_num", ""));
            paydata.setMoney(JSONUtils.getString(datajson, "money", ""));
            paydata.setProduct_id(JSONUtils.getString(datajson, "product_id", ""));
            paydata.setPlayer_id(JSONUtils.getString(datajson, "player_id", ""));
            paydata.setUrl(JSONUtils.getString(datajson, "url", ""));
            payInfo.setData(paydata);
        }

        return payInfo;
    }

    public static DynamicInfo encodeDynamicInfo(String jsonStr) {
        DynamicInfo dynamicInfo = new DynamicInfo();
        // The reply's code is not checked here. Only a non-empty decrypted "data" decides whether
        // any fields are filled.
        String datajson = JSONUtils.getString(jsonStr, "data", "");
        datajson = AESUtils.Decrypt(datajson);
        // An empty decryption returns a DynamicInfo with no fields set, not null.
        if (TextUtils.isEmpty(datajson)) return dynamicInfo;
        DGGLogUtils.d("datajson=    " + datajson);
        dynamicInfo.setBg_logo(JSONUtils.getString(datajson, "bg_logo", ""));
        dynamicInfo.setFloat_hide_logo(JSONUtils.getString(datajson, "float_hide_logo", ""));
        dynamicInfo.setFloat_logo(JSONUtils.getString(datajson, "float_logo", ""));
        dynamicInfo.setIs_change(JSONUtils.getString(datajson, "is_change", ""));
        dynamicInfo.setPhone(JSONUtils.getString(datajson, "phone", ""));
        dynamicInfo.setProtocol(JSONUtils.getString(datajson, "protocol", ""));
        dynamicInfo.setQq(JSONUtils.getString(datajson, "qq", ""));
        dynamicInfo.setQq_group(JSONUtils.getString(datajson, "qq_group", ""));
        dynamicInfo.setSm_logo(JSONUtils.getString(datajson, "sm_logo", ""));
        dynamicInfo.setFb_fans(JSONUtils.getString(datajson, "fb_fans", ""));
        dynamicInfo.setCs(JSONUtils.getarray(datajson, "cs", ""));
        dynamicInfo.setLointype(JSONUtils.getarray(datajson, "login_type", ""));
        // The "extends" object is read as a string and queried again: its fb.jump value becomes
        // the page URL, and the whole object is also handed to getCommentInfo on the next line.
        dynamicInfo.setOpenfbpageurl(JSONUtils.getString(JSONUtils.getString(datajson, "extends", ""), "fb", "jump", ""));
        dynamicInfo.setCommentInfo(JSONUtils.getCommentInfo(JSONUtils.getString(datajson, "extends", "")));
        return dynamicInfo;
    }

    public static void SavaParams(String account, HashMap<String, Object> map) {
        // Auto-login is switched on before the save. It stays on even if building the JSON fails
        // below.
        DGG_SDK.getInstance().setAutoLogin(true);
        JSONObject obj = new JSONObject();
        // The stored record has the form {"acount_name": account, "params": {...}} under the key
        // "relogin_token". The key spelling "acount_name" is what readers of this record have to
        // use.
        JSONObject params = new JSONObject(map);
        try {
            obj.put("acount_name", account);
            obj.put("params", params);
            SharedPreferencesUtils.setParam(DGG_SDK.mContext, "relogin_token", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, Object> getParams(String str) {
        DGGLogUtils.d("getParams==" + str);
        // The result starts from the device info map, and every key in the JSON then overwrites or
        // adds to it as a string value, since getString turns numbers and booleans into text.
        HashMap<String, Object> map = MobileInfoUtil.getPhoneMap();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                map.put(key, jsonObject.getString(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the map is returned as it stands at that point: the device info
            // plus any keys copied before the failure.
            return map;
        }

    }

    public static String AutoAccount(String key, String str) {
        String Auto_account = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
            // Returns "" when the text is not valid JSON or the key is absent, so callers never
            // get null.
            Auto_account = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Auto_account;
    }

    /**
     * @param account  账号
     * @param password 密码
     */
    public static boolean checkAccountInfo(String account, String password, int type) {

        // The account is checked before the password, so only the first missing field is reported
        // with a toast. The type argument does not affect the result.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(DGG_SDK.mContext, MResource.getIdByName(DGG_SDK.mContext, MResource.string, "pt_please_input_account"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(DGG_SDK.mContext, MResource.getIdByName(DGG_SDK.mContext, MResource.string, "pt_please_input_pwd"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * 验证是否是手机号
     */
    public static boolean isPhone(String phone) {
        // Matches exactly 11 digits beginning with 13, 15, 17 or 18. For example, "13812345678"
        // matches, while "14812345678" and the 10-digit "1381234567" do not.
        String regex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";

        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(phone);

        return m.matches();

    }

    public static void screenshot(View view, Context context) {
        // The drawing cache has to be enabled and built before getDrawingCache returns a bitmap.
        // If the view cannot be drawn it returns null and nothing is saved.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            // Android 10 (API 29) and above save through MediaStore, with no file path needed.
            // Older versions write a file directly to external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//高版本通过MediaStore保存
                screenshotH(context, bitmap);
            } else {
                sreenshotL(context, bitmap);
            }
        }
    }

    public static void sreenshotL(Context context, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            if (SDCardUtils.isSDCardEnable()) {
                String path = DGG_SDK.getInstance().getPthySdcardDir() + File.separator + "screenshot" + File.separator + AppUtils.getAppName(context.getApplicationContext()) + File.separator;
                // The ".pthy" segment of the SDK directory is rewritten as "pthy" for the
                // screenshot folder path.
                path = path.replace(".pthy", "pthy");
                FileUtils.makeDirs(path);
                // A millisecond timestamp in the file name keeps repeated screenshots from
                // overwriting one another.
                String pathimage = path + "pthy_" + TimeUtils.getCurrentTimeInLong() + ".png";
                File file = new File(pathimage);
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                Uri uri = Uri.fromFile(file);
                // The media scanner broadcast registers the new file so it shows up in the gallery
                // without a rescan.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                Toast.makeText(DGG_SDK.mContext, MResource.getIdByName(DGG_SDK.mContext, MResource.string, "pt_save_account_info_succ"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, MResource.getIdByName(context, MResource.string, "pt_sdcard_unable"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DGGLogUtils.e("screenshot", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled in every outcome, so it cannot be drawn or reused after this
            // method returns.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static void screenshotH(Context context, Bitmap bitmap) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "ptlogin_" + System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The image goes under Pictures/pthy/screeshoth in shared storage. Together with the
            // name and MIME type, this is all MediaStore needs to create the entry.
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "pthy" + File.separator + "screeshoth");
            // insert can return null. In that case the try block below writes nothing and shows no
            // toast.
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream outputStream = null;
            try {
                if (imageUri != null) {
                    outputStream = contentResolver.openOutputStream(imageUri);
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        //保存失败处理
                        throw new IOException("Failed to compress");
                    } else {
                        contentValues.clear();
                        // Setting IS_PENDING to 0 and clearing DATE_EXPIRES after the write marks
                        // the entry as complete and keeps it from expiring.
                        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                        contentValues.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
                        contentResolver.update(imageUri, contentValues, null, null);
                        Toast.makeText(DGG_SDK.mContext, MResource.getIdByName(DGG_SDK.mContext, MResource.string, "pt_save_account_info_succ"), Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

    }

    /**
     * 获取动态化信息
     *
     * @throws IOException
     */
    public static void initDynamicInfo() throws IOException {
        final HashMap<String, Object> map = MobileInfoUtil.getPhoneMap();
        // func=icon is added to the device info map; the whole map is then encrypted into one
        // token_str field by getAESsign.
        map.put("func", "icon");
        DGGLogUtils.d("initDynamicInfo domain = " + Constant.Base_URL);
        HttpUtils.httpPostString(Constant.Base_URL + "/single/res", getAESsign(map), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                DynamicInfo dynamicInfo = null;
                try {
                    // On HTTP 200 the raw reply body is decoded and also cached as "dynamic_info",
                    // so a later failed request can reuse it.
                    if (null != httpResponse && httpResponse.getResponseCode() == 200) {
                        DGGLogUtils.d("initDynamicInfo httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        // This inner check repeats the outer condition, so it is always true when
                        // reached.
                        if (httpResponse.getResponseCode() == 200) {
                            dynamicInfo = CommonUtils.encodeDynamicInfo(new String(httpResponse.getResponseBody()));
                            SharedPreferencesUtils.setParam(DGG_SDK.mContext, "dynamic_info", new String(httpResponse.getResponseBody()));
                        }
                    } else {
                        DGGLogUtils.d("initDynamicInfo httpResponse.getResponseBody() = 1");
                        // On failure or a null response, the last cached reply is used. If nothing
                        // is cached yet, a built-in default reply is decoded instead.
                        String dynamic_info = (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, "dynamic_info", "");
                        if (TextUtils.isEmpty(dynamic_info)) {
                            DGGLogUtils.d("initDynamicInfo httpResponse.getResponseBody() = 2");
                            dynamicInfo = CommonUtils.encodeDynamicInfo("{\"code\":1,\"msg\":\"success\",\"data\":{\"float_hide_logo\":\"https:\\/\\/sdk-host.example\\/static\\/upload\\/\\/float_hide_logo.png\",\"float_logo\":\"https:\\/\\/sdk-host.example\\/static\\/upload\\/\\/float_logo.png\",\"sm_logo\":\"https:\\/\\/sdk-host.example\\/static\\/upload\\/\\/sm_logo.png\",\"bg_logo\":\"https:\\/\\/sdk-host.example\\/static\\/upload\\/\\/bg_logo.png\",\"phone\":\"\",\"qq\":\"\",\"cs_email\":\"\",\"qq_group\":\"\",\"fb_fans\":\"\",\"cs\":[],\"extends\":{\"comment\":{\"desc\":{\"title\":\"\",\"content\":\"\",\"support\":\"\",\"next\":\"\"}}},\"login_type\":[\"apple\",\"facebook\",\"google\",\"tourist\"],\"protocol\":\"https:\\/\\/sdk-host.example\\/single\\/aggrement?protocol=&language=tw\",\"privacy\":\"https:\\/\\/sdk-host.example\\/single\\/privacy?protocol=&language=tw\",\"jump_cancel\":\"https:\\/\\/sdk-host.example\\/single\\/cancellation?protocol=&language=tw\"}}");
                        } else {
                            DGGLogUtils.d("initDynamicInfo httpResponse.getResponseBody() = 3");
                            dynamicInfo = CommonUtils.encodeDynamicInfo(dynamic_info);
                        }
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("initDynamicInfo", e);
                }
                // Called whichever branch ran. An exception anywhere above leaves dynamicInfo
                // null, and null is what gets stored.
                DGG_SDK.getInstance().setDynamicInfo(dynamicInfo);
            }
        });


    }


    public boolean isCloseWebView() {
        return isCloseWebView;
    }

    public void setCloseWebView(boolean closeWebView) {
        isCloseWebView = closeWebView;
    }

    public void updateAccountToSp(String account, String pwd, boolean isSave) {
        // "pt_account" holds account names joined by '#', with the first entry treated as the last
        // login. Each password is stored under a preference key equal to its account name.
        String accounts = (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, "pt_account", "");
        if (!TextUtils.isEmpty(accounts)) {
            String[] tmps = accounts.split("#");
            List<String> listAccount = Arrays.asList(tmps);
            List<String> list = new ArrayList<String>(listAccount);
            // List.remove(Object) drops only the first occurrence of the account.
            if (list.contains(account)) {
                list.remove(account);
            }

            String sp_accounts = "";
            // With isSave false, the account goes to the front: stored "a#b#c" with account "b"
            // becomes "b#a#c". With isSave true, the account is left out entirely, so the same
            // input becomes "a#c". If "b" was the only entry, that gives "".
            if (!isSave) {
                sp_accounts = account;
            }
            for (String acc : list) {
                if (isSave) {
                    if (TextUtils.isEmpty(sp_accounts)) {
                        sp_accounts = acc;
                    } else {
                        sp_accounts = sp_accounts + "#" + acc;
                    }
                } else {
                    sp_accounts = sp_accounts + "#" + acc;
                }
            }
            SharedPreferencesUtils.setParam(DGG_SDK.mContext, "pt_account", sp_accounts);
        } else {
            // With no stored list, the account alone is saved, whatever the isSave flag.
            SharedPreferencesUtils.setParam(DGG_SDK.mContext, "pt_account", account);
        }
        // The password is written under the account's own key in every case, including when isSave
        // removed the account from the list.
        SharedPreferencesUtils.setParam(DGG_SDK.mContext, account, pwd);

    }

    public AccountInfo getLastLoginAccount() {
        AccountInfo accountInfo = new AccountInfo();
        AccountInfo.Data userInfo = new AccountInfo.Data();
        String accounts = (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, "pt_account", "");
        if (!TextUtils.isEmpty(accounts)) {
            // Takes the first '#'-separated entry, which is the front position updateAccountToSp
            // uses. The password is then looked up under that name.
            accounts = accounts.split("#")[0];
            userInfo.setAccount(accounts);
            String pwd = (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, accounts, "");
            userInfo.setPassword(pwd);
        }
        // Data is always attached; with nothing saved its account and password are left unset.
        accountInfo.setData(userInfo);
        return accountInfo;
    }

    public List<String> getSaveAccountList() {
        List<String> list = new ArrayList<>();
        String accounts = (String) SharedPreferencesUtils.getParam(DGG_SDK.mContext, "pt_account", "");
        if (!TextUtils.isEmpty(accounts)) {
            String[] tmps = accounts.split("#");
            for (String acc : tmps) {
                // Only the first five saved accounts are returned, in stored order.
                if (list.size() >= 5) {
                    break;
                }
                list.add(acc);
            }
        }
        return list;
    }

    public static int ReadAssets(Context context, String filename) {
        int code = 0;
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            // Reads the whole asset into memory in 1024-byte chunks.
            if (is != null) {// 判断是否有数据
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    baos.write(buffer, 0, len);

                }
                is.close();
                baos.close();
                // The content must be an optional sign followed by digits only. Any other
                // character, including a trailing line break, leaves the result at 0.
                if (isInteger(new String(baos.toString()))) {
                    code = Integer.parseInt(new String(baos.toString()));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns 0 for a missing asset, a read error or non-numeric content.
        return code;
    }

    public static boolean isInteger(String input) {
        // Allows one leading '+' or '-' followed by digits: "-42" and "+7" match, "4.2" does not.
        Matcher mer = Pattern.compile("^[-\\+]?[\\d]*$").matcher(input);
        return mer.matches();
    }


    public static String getManifestMeta(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Returns null when the application has no meta-data bundle, when the key is absent,
            // or when the package lookup fails.
            if (applicationInfo.metaData == null) {
                return null;
            }
            Object obj = applicationInfo.metaData.get(key);
            if (obj == null) {
                return null;
            }
            // Numeric and boolean meta-data values come back as their toString text, for example
            // "123" or "true".
            return obj.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void Autologin(final Activity activity, HashMap<String, Object> params) {
        DGGLogUtils.d("Autologin params = " + params.toString());
        // The parameters are sent encrypted as a single token_str field to the login URL.
        HttpUtils.httpPostString(getRequestUrl(), getAESsign(params), new HttpUtils.HttpListener() {
            @Override
            protected void onPostGet(HttpResponse httpResponse) {
                super.onPostGet(httpResponse);
                AccountInfo accountInfo = new AccountInfo();
                try {
                    if (null != httpResponse) {
                        DGGLogUtils.d("doLogin httpResponse.getResponseBody() = " + new String(httpResponse.getResponseBody()));
                        // HTTP 200 decodes the reply, stores it on the SDK and closes all open SDK
                        // fragments. This happens even if the decoded code is not 1, in which case
                        // the login screen is opened further down.
                        if (httpResponse.getResponseCode() == 200) {
                            accountInfo = CommonUtils.encodeAccountInfo(httpResponse.getResponseBody());
                            DGG_SDK.getInstance().setPTAccountInfo(accountInfo);
                            DGG_SDK.getInstance().closeAllFragment(activity.getFragmentManager());
                        } else {
                            // A non-200 status is copied into the code, so it can never equal the
                            // success code 1 and the flow falls through to the login screen.
                            accountInfo.setCode(httpResponse.getResponseCode());
                            accountInfo.setMsg("httpResponse.getResponseCode() != 200");
                        }
                    } else {
                        // Fixed codes mark the two failure cases: 1001 for a null response
                        // (network error) and 1003 for an exception while handling the reply.
                        accountInfo.setCode(1001);
                        accountInfo.setMsg(activity.getResources().getString(MResource.getIdByName(activity, MResource.string, "pt_network_error")));
                    }
                } catch (Exception e) {
                    DGGLogUtils.e("doLogin", e);
                    accountInfo.setCode(1003);
                    accountInfo.setMsg(e.getMessage());
                }
                // The reply message is shown on every path, success or failure.
                Toast.makeText(DGG_SDK.mContext, accountInfo.getMsg(), Toast.LENGTH_SHORT).show();
                if (accountInfo.getCode() == 1) {
                    // The bind-email screen opens only when the server asks for the prompt
                    // (is_alert_email "1") and no email is bound yet (is_email "0"). Otherwise
                    // login completes.
                    if (accountInfo.getData().getIs_alert_email().equals("1") && accountInfo.getData().getIs_email().equals("0")) {
                        PTBindEmailFragment bindEmailFragment = new PTBindEmailFragment();
                        DGG_SDK.showFragment(activity, "bindemail_fragment", bindEmailFragment);
                    } else {
                        // Without a registered observer, neither the notify callback nor
                        // loginSuccess runs.
                        if (null != DGG_SDK.getInstance().mObserver) {
                            DGG_SDK.getInstance().mObserver.OnLoginNotify(accountInfo);
                            DGG_SDK.getInstance().loginSuccess(activity, accountInfo);
                        }
                    }
                } else {
                    //去登录
                    PTLoginFragment fragment = new PTLoginFragment();
                    DGG_SDK.showFragment(activity, "login_fragment", fragment);
                }
            }
        });

    }

    /**
     * synchronized locks on the class object and is held only for this lookup.
     */
    public synchronized static String getAppName(Context ctx) {
        String appName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            // labelRes is 0 when the application label is a literal string rather than a resource.
            // getString then throws, and the catch returns "".
            int labelId = packageInfo.applicationInfo.labelRes;
            appName = ctx.getResources().getString(labelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public void HandeLogin(Activity context, int requestcode, AccountInfo accountInfo) {
        // Only request code 0 is handled. Unlike Autologin, this checks only is_alert_email, not
        // is_email.
        if (requestcode == 0) {
            if (accountInfo.getData().getIs_alert_email().equals("1")) {
                PTBindEmailFragment bindEmailFragment = new PTBindEmailFragment();
                DGG_SDK.showFragment(context, "bindemail_fragment", bindEmailFragment);
            } else {
                loginbacksuccess(context, accountInfo);
            }
        }
    }

    public void loginbacksuccess(Activity context, AccountInfo accountInfo) {
        if (null != DGG_SDK.getInstance().mObserver) {
            DGG_SDK.getInstance().mObserver.OnLoginNotify(accountInfo);
            DGG_SDK.getInstance().loginSuccess(context, accountInfo);
        }
    }

    /**
     * The whole parameter map becomes one encrypted field, so the request body always has exactly
     * one key, token_str.
     */
    public static HashMap<String, Object> getAESsign(HashMap<String, Object> params) {
        HashMap<String, Object> retParams = new HashMap<>();
        retParams.put("token_str", AESUtils.encrypt(getMapToJsonString(params)));
        return retParams;
    }

    public static String getMapToJsonString(HashMap<String, Object> params) {
        String retJsonStirng = "";
        try {
            JSONObject jsSonObjects = new JSONObject();
            //传入的参数进行排序
            Set<Map.Entry<String, Object>> entrySet = new TreeMap<String, Object>(params).entrySet();
            StringBuilder basestring = new StringBuilder();
            for (Map.Entry<String, Object> entry : entrySet) { // 排序后，处理为json
                jsSonObjects.put(entry.getKey(), entry.getValue());
            }
            retJsonStirng = jsSonObjects.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "" if building the JSON fails, and that empty text is what gets encrypted.
        return retJsonStirng;
    }
}
