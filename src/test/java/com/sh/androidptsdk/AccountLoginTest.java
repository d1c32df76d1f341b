/*
 * Robolectric tests that drive account login end to end through DGG_SDK.doLogin against the test
 * server inherited from SdkTestBase. They cover form validation, wrong passwords, the
 * saved-account list, the three-second auto-login with its background and switch-account branches,
 * guest registration through the screenshot dialog, logout, and the fallback to the form on
 * rejection or network loss. Each test seeds accounts on the server, acts on dialogs by fragment
 * tag and view id, and then checks the login callbacks collected in logins, the server's request
 * counts and the saved-account list.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AccountLoginTest extends SdkTestBase {

    /**
     * Fills the account and password fields of the dialog tagged login_fragment and presses its
     * login button; every test here repeats this step.
     */
    private void submit(String account, String password) {
        type("login_fragment", R.id.pt_account_edittext, account);
        type("login_fragment", R.id.pt_pwd_edittext, password);
        click("login_fragment", R.id.pt_login_btn_login);
    }

    @Test
    public void accountLoginThroughTheDialog() throws Exception {
        server.addAccount("alice", "secret1");
        DGG_SDK.getInstance().doLogin();
        assertTrue(shown("login_fragment"));
        typePastLimit("login_fragment", R.id.pt_account_edittext, 100);
        typePastLimit("login_fragment", R.id.pt_pwd_edittext, 100);
        // An empty account and then an empty password each raise their own toast, and
        // server.count("login") is still 0 afterwards, so both checks run in the dialog before any
        // request is sent.
        submit("", "secret1");
        assertEquals(activity.getString(R.string.pt_please_input_account), ShadowToast.getTextOfLatestToast());
        submit("alice", "");
        assertEquals(activity.getString(R.string.pt_please_input_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("login"));
        // A wrong password reaches the server, as the first counted login, and its error text
        // comes back as a toast; no callback fires, the form stays up and no loading dialog is
        // left behind.
        submit("alice", "wrong");
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        assertTrue(shown("login_fragment"));
        assertFalse(shown("loading_fragment"));
        // The right password gives a callback with code 1 and closes the form, and the account is
        // saved; the server has now seen two logins, one wrong and one right.
        submit("alice", "secret1");
        waitFor(() -> !logins.isEmpty());
        assertEquals(1, logins.get(0).getCode());
        assertEquals("alice", logins.get(0).getData().getAccount());
        assertFalse(shown("login_fragment"));
        assertEquals(Arrays.asList("alice"), CommonUtils.getInstance().getSaveAccountList());
        assertEquals(2, server.count("login"));
    }

    @Test
    public void autoLoginAfterThreeSecondsOrSwitchAccount() throws Exception {
        server.addAccount("bob", "pw-bob");
        // The first manual login saves the account, so the next doLogin shows the loading dialog,
        // tips text plus account name, instead of the form.
        DGG_SDK.getInstance().doLogin();
        submit("bob", "pw-bob");
        waitFor(() -> logins.size() == 1);
        long start = System.currentTimeMillis();
        DGG_SDK.getInstance().doLogin();
        assertTrue(shown("loading_fragment"));
        assertEquals(activity.getString(R.string.pt_auto_login_tips) + "bob",
                this.<TextView>view("loading_fragment", R.id.pt_logining_account).getText().toString());
        // The auto-login is expected only after three seconds, timed from the second doLogin call.
        waitFor(() -> logins.size() == 2);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals("bob", logins.get(1).getData().getAccount());
        assertFalse(shown("loading_fragment"));
        // the game goes to the background before the three seconds pass: the auto-login runs on its return
        DGG_SDK.getInstance().doLogin();
        // The activity is stopped for 3.5 seconds, longer than the countdown, and the count is
        // still 2 afterwards, so nothing fired while in the background; resuming it then delivers
        // the third login.
        controller.pause().stop();
        Thread.sleep(3500);
        idleFor(0);
        assertEquals(2, logins.size());
        controller.start().resume();
        waitFor(() -> logins.size() == 3);
        // Switch account during the countdown opens the form with the saved account filled in;
        // after waiting beyond both 3.5 s and a further 0.5 s the server still counts three logins
        // and the form stays, so the pending auto-login was dropped.
        DGG_SDK.getInstance().doLogin();
        click("loading_fragment", R.id.pt_btn_switch_account);
        assertTrue(shown("login_fragment"));
        assertEquals("bob", this.<TextView>view("login_fragment", R.id.pt_account_edittext).getText().toString());
        Thread.sleep(3500);
        idleFor(0);
        Thread.sleep(500);
        idleFor(0);
        assertEquals(3, server.count("login"));
        assertTrue(shown("login_fragment"));
    }

    @Test
    public void guestLoginShowsTheScreenshotDialogThenReports() throws Exception {
        // The first login image starts a guest registration; the screenshot dialog shows the
        // generated account with the password the server stored for it, and no login is reported
        // yet.
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_login_img_1);
        waitFor(() -> shown("screenshot_fragment"));
        String guest = this.<TextView>view("screenshot_fragment", R.id.pt_screenshot_accountedittext).getText().toString();
        assertEquals(server.account(guest).password,
                this.<TextView>view("screenshot_fragment", R.id.pt_screenshot_pwdedittext).getText().toString());
        assertTrue(logins.isEmpty());
        // Confirming shows the save toast, inserts one MediaStore image whose display name starts
        // with ptlogin_, and only then reports the guest login and closes the dialog.
        click("screenshot_fragment", R.id.pt_btn_reg);
        assertEquals(activity.getString(R.string.pt_save_account_info_succ), ShadowToast.getTextOfLatestToast());
        ContentValues image = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(image.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("ptlogin_"));
        assertEquals(1, logins.size());
        assertEquals(guest, logins.get(0).getData().getAccount());
        assertFalse(shown("screenshot_fragment"));
        // A second guest registration after logout is left with the back key instead of the
        // button; it still reports a login flagged as a registration, and the server has seen two
        // register calls.
        DGG_SDK.getInstance().doLoginOut();
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_login_img_1);
        waitFor(() -> shown("screenshot_fragment"));
        // the back key goes back too
        ((DialogFragment) fragment("screenshot_fragment")).getDialog().dispatchKeyEvent(
                new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logins.size());
        assertEquals(1, logins.get(1).getData().getIs_register());
        assertEquals(2, server.count("register"));
    }

    @Test
    public void logoutClearsTheAccountAndShowsTheForm() throws Exception {
        // Logout after a successful login fires the switch-account callback once and clears the
        // account info, so the next doLogin shows the form rather than auto-login, with the last
        // account still in the account field.
        server.addAccount("carol", "pw-carol");
        DGG_SDK.getInstance().doLogin();
        submit("carol", "pw-carol");
        waitFor(() -> logins.size() == 1);
        assertTrue(DGG_SDK.getInstance().isLoginSucc());
        DGG_SDK.getInstance().doLoginOut();
        assertEquals(1, switches);
        assertNull(DGG_SDK.getInstance().getPTAccountInfo());
        DGG_SDK.getInstance().doLogin();
        assertTrue(shown("login_fragment"));
        assertFalse(shown("loading_fragment"));
        assertEquals("carol", this.<TextView>view("login_fragment", R.id.pt_account_edittext).getText().toString());
    }

    @Test
    public void savedAccountsNewestFirstSelectableAndDeletable() throws Exception {
        // Two accounts logged in one after another are saved newest first, and the drop-down
        // button is visible once accounts are saved.
        server.addAccount("dan", "pw-dan");
        server.addAccount("eve", "pw-eve");
        DGG_SDK.getInstance().doLogin();
        submit("dan", "pw-dan");
        waitFor(() -> logins.size() == 1);
        DGG_SDK.getInstance().doLoginOut();
        DGG_SDK.getInstance().doLogin();
        submit("eve", "pw-eve");
        waitFor(() -> logins.size() == 2);
        assertEquals(Arrays.asList("eve", "dan"), CommonUtils.getInstance().getSaveAccountList());
        DGG_SDK.getInstance().doLoginOut();
        DGG_SDK.getInstance().doLogin();
        assertEquals(View.VISIBLE, view("login_fragment", R.id.pt_btn_drop_down).getVisibility());
        click("login_fragment", R.id.pt_btn_drop_down);
        // Rows of the drop-down's list popup act on saved accounts by position: row 1, the older
        // account, fills its stored password, and row 0's delete button asks for confirmation,
        // after which the list and the adapter keep one entry.
        ListView list = shadowOf(activity.getApplication()).getLatestListPopupWindow().getListView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.pt_tx_account).performClick();
        assertEquals("pw-dan", this.<TextView>view("login_fragment", R.id.pt_pwd_edittext).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.pt_btn_del_save_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(Arrays.asList("dan"), CommonUtils.getInstance().getSaveAccountList());
        assertEquals(1, list.getAdapter().getCount());
        // Logging in with what remains in the form succeeds and leaves the saved list unchanged at
        // one account.
        click("login_fragment", R.id.pt_login_btn_login);
        waitFor(() -> logins.size() == 3);
        assertEquals(Arrays.asList("dan"), CommonUtils.getInstance().getSaveAccountList());
    }

    @Test
    public void rejectedAutoLoginAndNetworkErrorsFallBackToTheForm() throws Exception {
        server.addAccount("fay", "pw-fay");
        DGG_SDK.getInstance().doLogin();
        submit("fay", "pw-fay");
        waitFor(() -> logins.size() == 1);
        // Changing the password on the server makes the next auto-login fail: the form returns
        // with the server's error as a toast and no new callback.
        server.account("fay").password = "changed";
        DGG_SDK.getInstance().doLogin();
        waitFor(() -> shown("login_fragment"));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logins.size());
        // With the server stopped, a submit shows the network-error toast, hides the loading
        // dialog and leaves the form up, still with a single callback.
        server.stop();
        submit("fay", "changed");
        waitFor(() -> activity.getString(R.string.pt_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown("loading_fragment"));
        assertTrue(shown("login_fragment"));
        assertEquals(1, logins.size());
    }
}
