// Stand-in for Google Play services sign-in (play-services-auth): only the members this SDK calls; see README.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** The action of the sign-in Intent the game's Activity starts for a result. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Carries the options as extras "server_client_id" and "request_email". */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }

    /** The stand-in keeps no session, so signing out always succeeds. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        return new Task<>(null, null);
    }
}
