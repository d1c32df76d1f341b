/*
 * Holds per-instance Facebook state for a host screen: the callback manager, login button, access
 * token, user id, and invite and share URLs. initFBSdk must run first, since it initialises the
 * SDK and creates the CallbackManager that setLoginButton registers against. Login results reach
 * that listener only after the host forwards activity results through onActivityResult or
 * onShareActivityResult. A successful login stores the access token for getFBAccessToken.
 */
package com.sh.androidptsdk.common.othersdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;

public class MGOFacebook {

	/**
	 * Read permissions applied to the login button in setLoginButton.
	 */
	public static final String[] permissionList =
			{"public_profile", "email" };

	private String fbId;
	private LoginButton loginButton;
	private  CallbackManager callbackManager;
	private  Fragment fragment;
	private  Activity activity;
	private  ShareDialog shareDialog;
	private LinearLayout facebookLogin;
	private String accessToken;
	private String loginFrom = "facebook";
	private boolean isHiddenLogin = true;
	public String inviteUrl = "";
	public String shareUrl = "";
	private JSONArray fdListResponse = null;

	public void setActivity(Activity activity) {
	    this.activity = activity;
    }

    public Activity getActivity() {
	    return this.activity;
    }

    public void setFragment(Fragment fragment) {
	    this.fragment = fragment;
    }

    private Fragment getFragment() {
		return  this.fragment;
    }

    private void setLoginButton(LoginButton button) {
	    this.loginButton = button;
    }

    public LoginButton getLoginButton() {
		return this.loginButton;
    }

    public void setFBAccessToken(String token) {
	    this.accessToken = token;
    }

    public String getFBAccessToken() {
        return this.accessToken;
    }

	public void setFBid(String fbId) {
		this.fbId = fbId;
	}

	public String getFBid() {
		return this.fbId;
	}

	public CallbackManager getCallbackManager() {
	    return this.callbackManager;
    }

    public void setHiddenLogin(Boolean bFlags) {
        isHiddenLogin = bFlags;
    }

    public boolean getHiddenLogin(){
        return isHiddenLogin;
    }

	public void setUrl(String invite, String share ) {
	    this.inviteUrl = invite;
	    this.shareUrl = share;
    }

    private String getInviteUrl() { return this.inviteUrl; }

    public String getShareUrl(){ return this.shareUrl; }

    public void setFdListResponse(JSONArray response) {
	    this.fdListResponse = response;
    }

    public JSONArray getFdListResponse() { return this.fdListResponse; }

    public void setLoginButton(LoginButton loginButton, Fragment fm) {
        // Permissions and the fragment must be set before the user taps the button; results go
        // through this.callbackManager, which is null until initFBSdk has run.
        loginButton.setReadPermissions(permissionList);
	    loginButton.setFragment(fm);
	    loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				String accessToken = loginResult.getAccessToken().getToken();
				String userId = loginResult.getAccessToken().getUserId();
				// Only the token is stored; fbId is set separately through setFBid.
				setFBAccessToken(accessToken);
			}

			@Override
			public void onCancel() {
				Log.d("DEBUG_MSG", "onCancel");
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d("DEBUG_MSG", "facebook Exceiption : " + exception.toString());
			}
		});
        setFragment(fm);
        setLoginButton(loginButton);
    }

    public void initFBSdk(Activity activity) {
	    setActivity(activity);
	    com.facebook.FacebookSdk.sdkInitialize(activity);
		com.facebook.FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");

		// Each call creates a new CallbackManager, which replaces the previous one and any
		// registrations made on it.
		this.callbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Exceptions, including the NullPointerException raised when no manager exists yet, are
	    // logged and swallowed.
	    try {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }catch (Exception exception) {
	        Log.d("DEBUG_MSG","On Activity Result : " + exception.toString());
        }
    }

	public boolean onShareActivityResult(int requestCode, int resultCode, Intent data,  Activity activity) {
		// Initialises on demand so that the forwarded result has a callback manager to reach.
		if( !com.facebook.FacebookSdk.isInitialized() ) {
			initFBSdk(activity);
		}

		// These are the request codes the SDK uses for the login, share, app invite and game
		// request flows; results with any other code are left for the caller.
		int[] codes = {
				CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
				CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
				CallbackManagerImpl.RequestCodeOffset.AppInvite.toRequestCode(),
				CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode()};
		boolean valied = false;
		for(int code: codes) {
			if(requestCode == code) {
				valied = true;break;
			}
		}
		if(valied) {
			onActivityResult(requestCode, resultCode, data);
		}
		// Returns true when the result belonged to Facebook and has been forwarded, so the caller
		// knows not to handle it further.
		return valied;
	}

}
