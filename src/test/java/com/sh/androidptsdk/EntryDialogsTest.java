/*
 * Robolectric tests for the dialogs around login: the entry dialog's one-key registration,
 * account, Google and Facebook buttons; phone registration, phone binding and password reset with
 * codes issued by the test server; real-name verification; the agreement page and its back-key
 * handling; and refusals on the login form. Dialogs are shown through DGG_SDK.showFragment under
 * fixed tags, which the helpers use to find views. Each test then checks the login callbacks, the
 * account state stored on the server and which tags are shown.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.sh.androidptsdk.common.util.SharedPreferencesUtils;
import com.sh.androidptsdk.fragment.PTMainFragment;
import com.sh.androidptsdk.fragment.PTPhoneRegFragment;
import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The entry dialog, the phone dialog, real-name verification, the agreement page. */
public class EntryDialogsTest extends SdkTestBase {

    /** Nothing in the SDK shows the entry dialog; a test shows it the way the SDK shows dialogs. */
    private void showMain() {
        DGG_SDK.showFragment(activity, "main_fragment", new PTMainFragment());
        assertTrue(shown("main_fragment"));
    }

    /**
     * Reads a TextView's current text by dialog tag and view id; the waitFor predicates below poll
     * through it.
     */
    private String text(String tag, int id) {
        return this.<TextView>view(tag, id).getText().toString();
    }

    @Test
    public void oneKeyRegistrationThenAccountLogin() throws Exception {
        // One-key registration closes the entry dialog at once and opens reg_fragment, whose
        // account field fills only after the server answers, hence the wait on its text.
        showMain();
        click("main_fragment", R.id.btn_on_one_key_reg);
        assertFalse(shown("main_fragment"));
        waitFor(() -> !text("reg_fragment", R.id.pt_account_edittext).isEmpty());
        String guest = text("reg_fragment", R.id.pt_account_edittext);
        // With the agreement box ticked, registering reports code 1, the generated account and
        // is_register 1, and closes the dialog.
        this.<CheckBox>view("reg_fragment", R.id.pt_checkbox_agree_interaction).setChecked(true);
        click("reg_fragment", R.id.pt_btn_reg_and_login);
        waitFor(() -> logins.size() == 1);
        assertEquals(1, logins.get(0).getCode());
        assertEquals(guest, logins.get(0).getData().getAccount());
        assertEquals(1, logins.get(0).getData().getIs_register());
        assertFalse(shown("reg_fragment"));

        // Account login from the entry dialog is prefilled with the account just registered, so
        // logging in needs no typing and reports is_register 0.
        showMain();
        click("main_fragment", R.id.btn_on_account_login);
        assertEquals(guest, text("login_fragment", R.id.pt_account_edittext));
        click("login_fragment", R.id.pt_btn_reg_and_login);
        waitFor(() -> logins.size() == 2);
        assertEquals(1, logins.get(1).getCode());
        assertEquals(guest, logins.get(1).getData().getAccount());
        assertEquals(0, logins.get(1).getData().getIs_register());
        assertFalse(shown("login_fragment"));
    }

    @Test
    public void googleAndFacebookButtons() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        showMain();
        click("main_fragment", R.id.btn_on_google_login);
        // Google sign-in starts an activity for result with request code 9999; the test feeds a
        // result with id, id_token and email back through DGG_SDK.onActivityResult and expects a
        // google login that closes the entry dialog.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9999, started.requestCode);
        DGG_SDK.getInstance().onActivityResult(9999, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("id_token", "g-token").putExtra("email", "g@example.com"));
        waitFor(() -> logins.size() == 1);
        assertEquals(1, logins.get(0).getCode());
        assertEquals("google", logins.get(0).getData().getLogin_type());
        assertFalse(shown("main_fragment"));

        showMain();
        // Facebook login uses its own request code and a result holding user_id and token, which
        // gives a facebook login and also closes the entry dialog.
        click("main_fragment", R.id.btn_on_facebook_login);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0xface, started.requestCode);
        DGG_SDK.getInstance().onActivityResult(0xface, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", "fb-1").putExtra("token", "fb-token"));
        waitFor(() -> logins.size() == 2);
        assertEquals(1, logins.get(1).getCode());
        assertEquals("facebook", logins.get(1).getData().getLogin_type());
        assertFalse(shown("main_fragment"));
    }

    /** Nothing in the SDK shows the phone dialog for registration or binding; shown as newInstance would. */
    private void showPhone(String last, int type) {
        // lastFragmentTag names the dialog to return to and mOperationType picks the flow; the
        // tests pass 1 for registration from main_fragment and 2 for binding from
        // details_fragment.
        PTPhoneRegFragment f = new PTPhoneRegFragment();
        Bundle args = new Bundle();
        args.putString("lastFragmentTag", last);
        args.putInt("mOperationType", type);
        f.setArguments(args);
        DGG_SDK.showFragment(activity, "phone_reg_fragment", f);
    }

    /** On the phone dialog: the phone, "next", a code sent by the server, the password. */
    private void phoneSteps(String phone, String password) throws Exception {
        // pt_btn_reg is pressed twice in each flow: here after the phone number, and again by the
        // caller once the code and password are typed. The wait needs both a code on the server
        // and no loading dialog, so the code field is filled after the request has finished.
        type("phone_reg_fragment", R.id.pt_phone_edittext, phone);
        this.<CheckBox>view("phone_reg_fragment", R.id.pt_checkbox_agree_interaction).setChecked(true);
        click("phone_reg_fragment", R.id.pt_btn_reg);
        click("phone_reg_fragment", R.id.pt_tx_get_vf_code);
        waitFor(() -> server.lastCode(phone) != null && !shown("loading_fragment"));
        type("phone_reg_fragment", R.id.pt_edittext_vf_code, server.lastCode(phone));
        type("phone_reg_fragment", R.id.pt_pwd_edittext, password);
    }

    @Test
    public void phoneRegistrationThenRealNameVerification() throws Exception {
        // With setNewAccountVerify(0) on the server, a phone registration opens
        // agree_real_fragment instead of reporting a login.
        server.setNewAccountVerify(0);
        showPhone("main_fragment", 1);
        phoneSteps("13800000001", "pw123456");
        click("phone_reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> shown("agree_real_fragment"));
        // the game initialised in portrait (0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The server stores the number on the new account, while the phone dialog is closed and
        // nothing is reported yet.
        assertEquals("13800000001", server.account("13800000001").phone);
        assertTrue(logins.isEmpty());
        assertFalse(shown("phone_reg_fragment"));

        // With only the name filled, OK shows the empty-field toast and sends nothing; with the ID
        // number too, one verify call is made and the login reports is_verify 1.
        type("agree_real_fragment", R.id.pt_edt_name, "Li Lei");
        click("agree_real_fragment", R.id.pt_btn_ok);
        assertEquals("姓名和身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        type("agree_real_fragment", R.id.pt_edt_idcard, "110101199003071234");
        click("agree_real_fragment", R.id.pt_btn_ok);
        waitFor(() -> logins.size() == 1);
        assertEquals(1, server.count("verify"));
        assertEquals(1, logins.get(0).getCode());
        assertEquals(1, logins.get(0).getData().getIs_verify());
        assertEquals("110101199003071234", server.account("13800000001").realId);
        // Every captured log line is checked, so neither the entered name nor the ID number may
        // appear in any log message.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("Li Lei") || line.msg.contains("110101199003071234"));
        }
        assertFalse(shown("agree_real_fragment"));
    }

    /** Entry dialog, account login, the given account and password typed; leaves login_fragment shown. */
    private void accountLogin(String account, String password) {
        showMain();
        click("main_fragment", R.id.btn_on_account_login);
        type("login_fragment", R.id.pt_account_edittext, account);
        type("login_fragment", R.id.pt_pwd_edittext, password);
    }

    @Test
    public void bindPhoneThenResetPasswordByPhone() throws Exception {
        // A logged-in account is needed before a phone can be bound to it.
        server.addAccount("player1", "old-pw");
        accountLogin("player1", "old-pw");
        click("login_fragment", R.id.pt_btn_reg_and_login);
        waitFor(() -> logins.size() == 1);

        // Binding, type 2, sends no password; after the code step it returns to details_fragment
        // and the server records the phone on the account.
        showPhone("details_fragment", 2);
        phoneSteps("13800000002", "");
        click("phone_reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> shown("details_fragment"));
        assertEquals("13800000002", server.account("player1").phone);
        assertFalse(shown("phone_reg_fragment"));

        // Forget password on the login form opens the phone flow; a new password sent with a fresh
        // code replaces the one on the server, and the login form comes back.
        accountLogin("player1", "");
        click("login_fragment", R.id.pt_tx_forget_pwd);
        phoneSteps("13800000002", "new-pw");
        click("phone_reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> "new-pw".equals(server.account("player1").password));
        // saved where the login forms read an account's password
        assertEquals("new-pw", SharedPreferencesUtils.getParam(activity, "13800000002", ""));
        assertTrue(shown("login_fragment"));
        // Logging in with the new password reports code 1, which confirms the reset reached the
        // account used for login.
        type("login_fragment", R.id.pt_account_edittext, "player1");
        type("login_fragment", R.id.pt_pwd_edittext, "new-pw");
        click("login_fragment", R.id.pt_btn_reg_and_login);
        waitFor(() -> logins.size() == 2);
        assertEquals(1, logins.get(1).getCode());
        assertFalse(shown("phone_reg_fragment"));
    }

    /** The agreement page from the registration dialog; back from that dialog returns to the entry dialog. */
    @Test
    public void agreementPageClosesOnBackAndOnlyItCloses() throws Exception {
        showMain();
        click("main_fragment", R.id.btn_on_one_key_reg);
        click("reg_fragment", R.id.pt_btn_user_agreement);
        // The WebView is the first child of the fragment's root FrameLayout, and it loads the
        // server base address followed by /single/agreement.
        WebView page = (WebView) ((ViewGroup) fragment("webview_fragment").getView()).getChildAt(0);
        assertEquals(server.baseUrl() + "/single/agreement", shadowOf(page).getLastLoadedUrl());
        // one press: its down closes the page, its up reaches the dialog underneath
        key("webview_fragment", 1, KeyEvent.ACTION_DOWN);
        assertFalse(shown("webview_fragment"));
        key("reg_fragment", 1, KeyEvent.ACTION_UP);
        assertTrue(shown("reg_fragment"));
        key("reg_fragment", 2, KeyEvent.ACTION_DOWN);
        assertFalse(shown("reg_fragment"));
        assertTrue(shown("main_fragment"));
    }

    @Test
    public void phoneRegistrationRefusedThenOffline() throws Exception {
        showPhone("main_fragment", 1);
        phoneSteps("13800000003", "pw123456");
        // A code altered by an x prefix is refused: the callback has code 0 and the server's
        // message, and the dialog stays for another try.
        type("phone_reg_fragment", R.id.pt_edittext_vf_code, "x" + server.lastCode("13800000003"));
        click("phone_reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> logins.size() == 1);
        assertEquals(0, logins.get(0).getCode());
        assertEquals("wrong verification code", logins.get(0).getMsg());
        assertTrue(shown("phone_reg_fragment"));

        // With the server stopped, the same submit reports code 1001 and the dialog still stays.
        server.stop();
        click("phone_reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> logins.size() == 2);
        assertEquals(1001, logins.get(1).getCode());
        assertTrue(shown("phone_reg_fragment"));
    }

    @Test
    public void entryLoginRefusalsAndRegistrationSwitch() throws Exception {
        server.addAccount("player2", "right-pw");
        // An empty password is refused in the dialog with a toast, before any request.
        accountLogin("player2", "");
        click("login_fragment", R.id.pt_btn_reg_and_login);
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        keyboardTypes("login_fragment", R.id.pt_pwd_edittext);
        type("login_fragment", R.id.pt_pwd_edittext, "wrong-pw");
        // A wrong password counts one server login and comes back through the callback with the
        // server's message, while the form stays open.
        click("login_fragment", R.id.pt_btn_reg_and_login);
        waitFor(() -> logins.size() == 1);
        assertEquals(1, server.count("login"));
        assertEquals("wrong password", logins.get(0).getMsg());
        assertTrue(shown("login_fragment"));

        // "register" on the login dialog: a guest account, the button waits for the agreement box
        click("login_fragment", R.id.pt_tx_account_reg);
        waitFor(() -> text("login_fragment", R.id.pt_account_edittext).startsWith("guest"));
        assertFalse(view("login_fragment", R.id.pt_btn_reg_and_login).isEnabled());
        this.<CheckBox>view("login_fragment", R.id.pt_checkbox_agree_interaction).setChecked(true);
        assertTrue(view("login_fragment", R.id.pt_btn_reg_and_login).isEnabled());
        // Back from registration mode restores the account and password that were typed before it.
        click("login_fragment", R.id.pt_btn_reg_back);
        assertTrue(shown("login_fragment"));
        assertEquals("player2", text("login_fragment", R.id.pt_account_edittext));
        assertEquals("wrong-pw", text("login_fragment", R.id.pt_pwd_edittext));
        // and stays when the game's activity is recreated
        controller.recreate();
        // recreate gives a new activity instance, so the field is refreshed before views are
        // looked up again.
        activity = controller.get();
        assertEquals("player2", text("login_fragment", R.id.pt_account_edittext));
        assertEquals("wrong-pw", text("login_fragment", R.id.pt_pwd_edittext));
    }
}
