// Stand-in for the LINE SDK: only the members this SDK calls; see README.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * The login "screen" is an Intent the caller starts for a result; the result Intent carries the
 * extras "user_id", "display_name" and "token".
 */
public class LineLoginApi {
    private static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        List<String> codes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            codes.add(scope.getCode());
        }
        return new Intent(ACTION_LOGIN)
                .putExtra("channel_id", channelId)
                .putExtra("scope", TextUtils.join(" ", codes));
    }

    /** No data is a cancel; data without a token is an error. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return LineLoginResult.canceled();
        }
        String token = data.getStringExtra("token");
        if (TextUtils.isEmpty(token)) {
            return LineLoginResult.error("no token in the login result");
        }
        return LineLoginResult.success(data.getStringExtra("user_id"), data.getStringExtra("display_name"), token);
    }
}
