// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
