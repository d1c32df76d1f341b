// Stand-in for the Naver Login SDK: only the members this SDK calls; see README.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.util.UUID;

/** Callback-only login: authenticate finishes on the main thread with fresh tokens. */
public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String clientId;
    private boolean developersLog;
    private String accessToken;
    private String refreshToken;

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void showDevelopersLog(boolean show) {
        developersLog = show;
    }

    public void authenticate(Context context, final OAuthLoginCallback callback) {
        handler.post(() -> {
            if (clientId == null) {
                callback.onError(-1, "NaverIdLoginSDK is not initialized");
                return;
            }
            accessToken = UUID.randomUUID().toString();
            refreshToken = UUID.randomUUID().toString();
            log("authenticate done");
            callback.onSuccess();
        });
    }

    public void logout() {
        accessToken = null;
        refreshToken = null;
        log("logout");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    private void log(String message) {
        if (developersLog) {
            Log.d("NaverIdLoginSDK", message);
        }
    }
}
