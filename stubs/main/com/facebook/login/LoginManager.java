// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.UUID;

/**
 * Login starts {@link #ACTION_LOGIN} for a result; its Intent's extras "user_id" and "token"
 * (made fresh when absent) become the token, an "error" extra fails, no data or a result other
 * than RESULT_OK cancels.
 */
public final class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        // Clears only the current access token, while the Facebook SDK's logOut also clears the
        // current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private static boolean deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (data == null || resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else {
            String token = data.getStringExtra("token");
            String userId = data.getStringExtra("user_id");
            AccessToken accessToken = new AccessToken(token != null ? token : UUID.randomUUID().toString(),
                    userId != null ? userId : String.valueOf(new Random().nextLong() & Long.MAX_VALUE));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
