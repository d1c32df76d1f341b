// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;

/** Answers the "me" request at once with the token's user id. */
public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        callback.onCompleted(new JSONObject(Collections.singletonMap("id", token.getUserId())), new GraphResponse());
    }
}
