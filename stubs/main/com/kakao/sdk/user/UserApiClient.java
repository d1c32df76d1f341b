// Stand-in for the Kakao SDK: only the members this SDK calls; see README.
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Callback-only login: finishes on the main thread with a fresh token. */
public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OAuthToken token;

    public static UserApiClient getInstance() {
        return INSTANCE;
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
            callback.invoke(token, null);
        });
    }
}
