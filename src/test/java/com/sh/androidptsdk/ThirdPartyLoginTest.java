/*
 * Covers the third-party login buttons of the login dialog. Facebook, Google and LINE start a
 * screen for result, which the test answers by passing an Intent to DGG_SDK.onActivityResult as a
 * game would; Naver and Kakao log in without starting a screen. Each login is checked and then
 * logged out, so the next tap opens the login dialog again. Buttons take their places in the order
 * of the server's login-type list, so the provider behind a pt_login_img id depends on that list,
 * and a missing metadata key or an unknown type gets no button.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.navercorp.nid.NaverIdLoginSDK;
import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.othersdk.line.LineLoginCallback;
import com.sh.androidptsdk.common.othersdk.line.LineLoginHelper;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyLoginTest extends SdkTestBase {

    /** Taps a button of the login dialog; returns the screen it started, if any. */
    private IntentForResult tap(int button) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ; // earlier screens
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", button);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The game's onActivityResult forwards the screen's answer; returns the login reported. */
    private AccountInfo answer(IntentForResult started, Intent result) throws Exception {
        // Taking the index before the call picks out the new report even though earlier ones stay
        // in the list.
        int n = logins.size();
        DGG_SDK.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        waitFor(() -> logins.size() > n);
        return logins.get(n);
    }

    /** The Naver button, which starts no screen; returns the login reported. */
    private AccountInfo naver() throws Exception {
        int n = logins.size();
        assertNull(tap(R.id.pt_login_img_5));
        waitFor(() -> logins.size() > n);
        return logins.get(n);
    }

    /**
     * A successful provider login reports code 1 with its provider name and closes the dialog;
     * logging out here lets the next tap reopen it.
     */
    private AccountInfo account(String provider, AccountInfo info) {
        assertEquals(1, info.getCode());
        assertEquals(provider, info.getData().getLogin_type());
        assertFalse(shown("login_fragment"));
        DGG_SDK.getInstance().doLoginOut();
        return info;
    }

    @Test
    public void eachProviderLogsInAndLogoutSignsOut() throws Exception {
        // items follow the server's login_type list: tourist, facebook, google, line, naver, kakao
        IntentForResult fb = tap(R.id.pt_login_img_2);
        assertEquals(LoginManager.ACTION_LOGIN, fb.intent.getAction());
        // The same fbUser Intent is reused later, and its user id is what ties the second Facebook
        // login to the first account.
        Intent fbUser = new Intent().putExtra("user_id", "fb-7").putExtra("token", "fb-token");
        AccountInfo first = account("facebook", answer(fb, fbUser));
        // Logging out also cleared the Facebook access token.
        assertNull(AccessToken.getCurrentAccessToken());

        IntentForResult google = tap(R.id.pt_login_img_3);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, google.intent.getAction());
        account("google", answer(google, new Intent().putExtra("id", "g-1")
                .putExtra("id_token", "g-token").putExtra("email", "g1@mail.example")));

        IntentForResult line = tap(R.id.pt_login_img_4);
        assertEquals("line-channel", line.intent.getStringExtra("channel_id"));
        account("line", answer(line, new Intent().putExtra("user_id", "U1").putExtra("token", "l-token")));

        account("naver", naver());
        // Logging out also cleared Naver's access token.
        assertNull(NaverIdLoginSDK.INSTANCE.getAccessToken());

        // Clearing the log leaves only entries from Kakao onward for the check below.
        ShadowLog.clear();
        assertNull(tap(R.id.pt_login_img_6));
        // Kakao reports without a screen, and its login is the fifth of the test.
        waitFor(() -> logins.size() == 5);
        account("kakao", logins.get(4));
        // Idling 10 ms lets the posted logout run so that its log line is written.
        idleFor(10);
        assertTrue(ShadowLog.getLogsForTag("DGG_SDK").stream().anyMatch(l -> l.msg.contains("kakao  logout  success")));

        // signed out of Facebook, the same Facebook user logs in again to the same account
        AccountInfo again = account("facebook", answer(tap(R.id.pt_login_img_2), fbUser));
        assertEquals(first.getData().getPlayers_id(), again.getData().getPlayers_id());
        // Both Facebook logins reached the server's facebook endpoint.
        assertEquals(2, server.count("facebook"));

        // Naver: a player keeps one account, another player gets another; auto-login returns the last
        NaverIdLoginSDK.INSTANCE.setUser("nv-1");
        // setUser chooses the Naver user that the next Naver login returns.
        int nv1 = account("naver", naver()).getData().getPlayers_id();
        assertEquals(nv1, account("naver", naver()).getData().getPlayers_id());
        NaverIdLoginSDK.INSTANCE.setUser("nv-2");
        // nv-2 is not logged out, which leaves a login for doLogin to resume on its own.
        int nv2 = naver().getData().getPlayers_id();
        assertNotEquals(nv1, nv2);
        DGG_SDK.getInstance().doLogin();
        // Ten reports by now: five providers, the second Facebook login, three Naver logins and
        // this automatic one, so index 9 is the automatic login.
        waitFor(() -> logins.size() == 10);
        assertEquals(nv2, logins.get(9).getData().getPlayers_id());
    }

    @Test
    public void lineCancelAndFailureReachTheCallback() {
        List<String> errors = new ArrayList<>();
        LineLoginHelper.lineLogin(activity, new LineLoginCallback() {
            public void onSuccess(String accessToken, String userid) { errors.add("success"); }
            public void onError(String msg) { errors.add(msg); }
        });
        IntentForResult line = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result gives the cancel message; an OK result with an empty Intent carries
        // no token and gives the error text.
        DGG_SDK.getInstance().onActivityResult(line.requestCode, Activity.RESULT_CANCELED, null);
        DGG_SDK.getInstance().onActivityResult(line.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("LINE Login Canceled by user.",
                "LineApiError{message='no token in the login result'}"), errors);
    }

    @Test
    public void buttonsFollowTypesAndKeysAndFailedLoginsKeepTheDialog() throws Exception {
        // The new list is what the server sends on the re-fetch below.
        server.setLoginTypes("apple", "kakao", "line", "google");
        // Removing LINE's key from metadata takes away its button, even though the server still
        // lists it.
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.remove("Line_ChannelID");
        CommonUtils.initDynamicInfo();
        waitFor(() -> DGG_SDK.getInstance().getDynamicInfo().getLointype().contains("apple"));

        // unknown "apple" and key-less LINE get no button: kakao, google
        IntentForResult google = tap(R.id.pt_login_img_2);
        // With apple and LINE dropped, kakao takes item 1 and google item 2, so the third item is
        // hidden.
        assertEquals(View.GONE, view("login_fragment", R.id.pt_login_relaytivelayout_item_3).getVisibility());
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, google.intent.getAction());
        // cancelled sign-in: nothing is sent, the dialog stays
        DGG_SDK.getInstance().onActivityResult(google.requestCode, Activity.RESULT_CANCELED, null);
        idleFor(100);
        // The cancelled sign-in never reached the server's google endpoint.
        assertEquals(0, server.count("google"));
        assertTrue(logins.isEmpty() && shown("login_fragment"));

        // server unreachable: the game hears of the failure, the dialog stays, nothing is saved
        server.stop();
        // Item 1 is kakao here, tapped while the server is unreachable.
        click("login_fragment", R.id.pt_login_img_1);
        waitFor(() -> logins.size() == 1);
        // The failed login is reported with code 1001.
        assertEquals(1001, logins.get(0).getCode());
        assertTrue(shown("login_fragment"));
        // No relogin token was saved, so an automatic login has nothing to resume.
        assertEquals("", activity.getSharedPreferences("pt_sdk_share_data", 0).getString("relogin_token", ""));
    }
}
