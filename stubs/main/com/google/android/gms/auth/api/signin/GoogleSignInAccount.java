// Stand-in for Google Play services sign-in (play-services-auth): only the members this SDK calls; see README.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The Google account named by the email, or null without one. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
