// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A click logs in through LoginManager from the button's Activity. */
public class LoginButton extends Button {

    private List<String> permissions = Collections.emptyList();
    private Fragment fragment;

    public LoginButton(Context context) {
        super(context);
        setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions));
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
