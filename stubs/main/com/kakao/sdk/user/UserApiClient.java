// Stand-in for the Kakao SDK: only the members this SDK calls; see README.
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Callback-only login: finishes on the main thread with a fresh token issued for the Kakao user
 * signed in on this device (a random id; a test may choose it with {@link #setUser}).
 */
public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String user = UUID.randomUUID().toString();
    private OAuthToken token;

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    /** The Kakao user that logins from now on sign in. */
    public void setUser(String id) {
        user = id;
    }

    /** The user an access token was issued for, as Kakao's user API tells a server; null when unknown. */
    public static String userOf(String accessToken) {
        return USERS.get(accessToken);
    }

    /** True when the KakaoTalk app is installed. */
    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void logout(final Function1<? super Throwable, Unit> callback) {
        final Throwable error = token == null ? new IllegalStateException("not logged in") : null;
        token = null;
        handler.post(() -> callback.invoke(error));
    }

    private void login(final Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        handler.post(() -> {
            if (KakaoSdk.getAppKey() == null) {
                callback.invoke(null, new IllegalStateException("KakaoSdk is not initialized"));
                return;
            }
            token = new OAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
            USERS.put(token.getAccessToken(), user);
            callback.invoke(token, null);
        });
    }
}
