// Stand-in for the Naver Login SDK: only the members this SDK calls; see README.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callback-only login: authenticate finishes on the main thread with fresh tokens issued for the
 * Naver user signed in on this device (a random id; a test may choose it with {@link #setUser}).
 */
public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String user = UUID.randomUUID().toString();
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
            USERS.put(accessToken, user);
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

    /** The Naver user that logins from now on sign in. */
    public void setUser(String id) {
        user = id;
    }

    /** The user an access token was issued for, as Naver's profile API tells a server; null when unknown. */
    public static String userOf(String accessToken) {
        return USERS.get(accessToken);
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
