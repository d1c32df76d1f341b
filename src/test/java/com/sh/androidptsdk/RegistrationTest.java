/*
 * Exercises the account dialogs reached from the login dialog: registration by email code or as a
 * plain account, a forgotten password reset by code, and the bind-email dialog shown after a login
 * when the server's alert-email flag is "1". Each test drives views by fragment tag through
 * SdkTestBase helpers and waits on the server thread with waitFor. It then checks three things:
 * the reports in the observer's logins list, the records the SdkServer stored, and which fragments
 * are still shown. Refusals made on the client are seen through the latest toast, and those made
 * by the server through its request counts and unchanged records.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The registration dialog, forgot password, and binding an email after login. */
public class RegistrationTest extends SdkTestBase {

    /**
     * Asserts that the switch happened, so that later steps don't fail on a missing fragment.
     */
    private void openRegistration() {
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_tx_account_reg);
        assertTrue(shown("reg_fragment"));
    }

    @Test
    public void emailRegistrationWithCodeLogsIn() throws Exception {
        openRegistration();
        typeCode("reg_fragment", "ann@mail.example");
        type("reg_fragment", R.id.pt_pwd_edittext, "secret1");
        click("reg_fragment", R.id.pt_checkbox_agree_interaction);
        click("reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> logins.size() == 1);
        assertEquals("ann@mail.example", logins.get(0).getData().getAccount());
        // Is_register is 1 when the login comes from a new registration.
        assertEquals(1, logins.get(0).getData().getIs_register());
        assertEquals("ann@mail.example", server.account("ann@mail.example").email);
        // A successful registration closes the dialog.
        assertFalse(shown("reg_fragment"));
    }

    @Test
    public void registrationRulesAndPlainAccountSwitch() throws Exception {
        openRegistration();
        // Checks that hardware keyboard input reaches this dialog's first field before the form is
        // filled in.
        keyboardTypes("reg_fragment", R.id.pt_phone_edittext);
        // a wrong code is refused by the server: no login, the dialog stays
        typeCode("reg_fragment", "bob@mail.example");
        type("reg_fragment", R.id.pt_edittext_vf_code, "x");
        type("reg_fragment", R.id.pt_pwd_edittext, "secret1");
        click("reg_fragment", R.id.pt_checkbox_agree_interaction);
        click("reg_fragment", R.id.pt_btn_reg);
        // Also waiting for the loading dialog to go makes sure the server's refusal has been
        // handled on the main looper before anything is checked.
        waitFor(() -> server.count("register") == 1 && !shown("loading_fragment"));
        assertTrue(logins.isEmpty());
        // "x" is not the code the server issued, so no account is created.
        assertNull(server.account("bob@mail.example"));
        assertTrue(shown("reg_fragment"));

        // switch to plain account registration: no code line, type 1
        click("reg_fragment", R.id.pt_reg_reg);
        assertEquals(View.GONE, view("reg_fragment", R.id.pt_reg_linvfcode).getVisibility());
        type("reg_fragment", R.id.pt_phone_edittext, "bobby");
        // A five-character password is refused on the client with the hint toast, before any
        // request is sent.
        type("reg_fragment", R.id.pt_pwd_edittext, "12345");
        click("reg_fragment", R.id.pt_btn_reg);
        assertEquals(activity.getString(R.string.pt_input_forgetpwd_edit_hint), ShadowToast.getTextOfLatestToast());
        type("reg_fragment", R.id.pt_pwd_edittext, "secret1");
        click("reg_fragment", R.id.pt_checkbox_agree_interaction); // unchecked now
        click("reg_fragment", R.id.pt_btn_reg);
        // The agreement toast shows the checkbox is required; the count below confirms that
        // neither refusal reached the server.
        assertEquals(activity.getString(R.string.pt_user_agreement_notic), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count("register"));
        click("reg_fragment", R.id.pt_checkbox_agree_interaction);
        click("reg_fragment", R.id.pt_btn_reg);
        waitFor(() -> logins.size() == 1);
        assertEquals("bobby", logins.get(0).getData().getAccount());
        // The plain account is stored with the password typed, without a code step.
        assertEquals("secret1", server.account("bobby").password);
    }

    @Test
    public void forgotPasswordByEmailCodeThenLoginWithNewOne() throws Exception {
        // addAccount returns the stored record, so its email can be set directly.
        server.addAccount("carol", "oldpass1").email = "carol@mail.example";
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_tx_forget_pwd);
        assertTrue(shown("forget_fragment"));
        typeCode("forget_fragment", "carol@mail.example");
        type("forget_fragment", R.id.pt_pwd_edittext, "newpass1");
        click("forget_fragment", R.id.pt_btn_reg);
        // A successful reset goes back to the login dialog.
        waitFor(() -> shown("login_fragment"));
        assertEquals("newpass1", server.account("carol").password);
        // the form comes back filled with the account and its new password
        click("login_fragment", R.id.pt_login_btn_login);
        waitFor(() -> logins.size() == 1);
        assertEquals("carol", logins.get(0).getData().getAccount());
    }

    @Test
    public void forgotPasswordErrorsKeepTheDialog() throws Exception {
        server.addAccount("dave", "oldpass1");
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_tx_forget_pwd);
        // The new-password and code fields each keep a 50-character limit.
        typePastLimit("forget_fragment", R.id.pt_pwd_edittext, 50);
        typePastLimit("forget_fragment", R.id.pt_edittext_vf_code, 50);
        keyboardTypes("forget_fragment", R.id.pt_pwd_edittext);
        type("forget_fragment", R.id.pt_phone_edittext, "nobody");
        click("forget_fragment", R.id.pt_tx_get_vf_code);
        // Asking for a code for an unknown account shows the server's error text as a toast.
        waitFor(() -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        typeCode("forget_fragment", "dave");
        type("forget_fragment", R.id.pt_edittext_vf_code, "x");
        type("forget_fragment", R.id.pt_pwd_edittext, "newpass1");
        click("forget_fragment", R.id.pt_btn_reg);
        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the stored password and the dialog as they were.
        assertEquals("oldpass1", server.account("dave").password);
        assertTrue(shown("forget_fragment"));
    }

    @Test
    public void bindEmailAfterLoginByCodeOrClose() throws Exception {
        // With the flag at "1", a login first shows the bind-email dialog and holds back its
        // report until that dialog closes.
        server.setAlertEmail("1");
        server.addAccount("erin", "secret1");
        server.addAccount("finn", "secret2");
        // closing the dialog reports the login as it is
        login("erin", "secret1");
        waitFor(() -> shown("bindemail_fragment"));
        assertTrue(logins.isEmpty());
        click("bindemail_fragment", R.id.pt_btn_reg_close);
        // Closing the dialog releases the held login as a single report.
        assertEquals(1, logins.size());
        assertFalse(shown("bindemail_fragment"));
        // a code and bind reports the login with the email bound
        DGG_SDK.getInstance().doLoginOut();
        login("finn", "secret2");
        waitFor(() -> shown("bindemail_fragment"));
        typePastLimit("bindemail_fragment", R.id.pt_phone_edittext, 50);
        typePastLimit("bindemail_fragment", R.id.pt_edittext_vf_code, 50);
        keyboardTypes("bindemail_fragment", R.id.pt_phone_edittext);
        typeCode("bindemail_fragment", "finn@mail.example");
        click("bindemail_fragment", R.id.pt_btn_reg);
        // The second report is the one for finn, sent after the bind succeeds.
        waitFor(() -> logins.size() == 2);
        assertEquals("finn", logins.get(1).getData().getAccount());
        assertEquals("finn@mail.example", server.account("finn").email);
        assertFalse(shown("bindemail_fragment"));
    }

    @Test
    public void backClosesOnlyTheAgreementPageAndReportsTheBindEmailLogin() throws Exception {
        server.setAlertEmail("1");
        server.addAccount("gina", "secret1");
        openRegistration();
        // The agreement page opens as a webview_fragment above the registration dialog.
        click("reg_fragment", R.id.pt_btn_user_agreement);
        // one press: its down closes the page, its up reaches the dialog underneath
        key("webview_fragment", 1, KeyEvent.ACTION_DOWN);
        // The same down time 1 marks this up event as part of the press whose down closed the
        // page.
        key("reg_fragment", 1, KeyEvent.ACTION_UP);
        assertTrue(shown("reg_fragment"));
        // Back on the bind-email dialog after a login closes it, as its only button does
        click("reg_fragment", R.id.pt_btn_reg_back);
        login("gina", "secret1");
        waitFor(() -> shown("bindemail_fragment"));
        // Down time 2 starts a new press, so it is not taken as the rest of the earlier one.
        key("bindemail_fragment", 2, KeyEvent.ACTION_DOWN);
        assertEquals(1, logins.size());
        // Back closes the bind-email dialog without bringing the login dialog back.
        assertFalse(shown("bindemail_fragment") || shown("login_fragment"));
    }
}
