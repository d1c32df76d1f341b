/*
 * Drives the SDK's user centre under Robolectric by logging an account in against the base class's
 * server, waiting for the float ball window, tapping it and then working the centre's rows by
 * fragment tag and view id. The first test follows the password change, email binding, contact
 * lines and account switch, and checks the server's stored account after each step. The second
 * checks the toasts for an already bound email, a short or mismatched new password, a wrong old
 * password and a logout made while the centre is open. ball() is the shared probe, and
 * openUserCentre uses it to confirm that the ball leaves when the centre opens.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user centre opened by a tap on the float ball. */
public class UserCentreTest extends SdkTestBase {

    /** The float ball: an ImageView window of its own; null while it is not shown. */
    private View ball() {
        // Takes the first window root view that is an attached ImageView, so a ball whose window
        // is detached reads as null.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof ImageView && v.isAttachedToWindow()) return v;
        }
        return null;
    }

    private void openUserCentre() throws Exception {
        // The ball can appear only after earlier steps have run, so this waits rather than
        // asserts; after the tap the centre must be up and the ball hidden.
        waitFor(() -> ball() != null);
        ball().performClick();
        assertTrue(shown("details_fragment"));
        assertNull(ball());
    }

    @Test
    public void ballOpensUserCentreWithItsFourActions() throws Exception {
        server.addAccount("gina", "secret1");
        login("gina", "secret1");
        // logins counts completed logins: 1 here, 2 once binding the email ends in a fresh login,
        // and 3 after the switch-account login.
        waitFor(() -> logins.size() == 1);
        openUserCentre();
        assertTrue(this.<TextView>view("details_fragment", R.id.pt_tx_details_account).getText().toString().contains("gina"));

        click("details_fragment", R.id.pt_modification_pwd);
        type("modification_pwd_fragment", R.id.pt_original_pwd_edittext, "secret1");
        type("modification_pwd_fragment", R.id.pt_new_pwd_edittext, "newpass1");
        type("modification_pwd_fragment", R.id.pt_repetition_new_pwd_edittext, "newpass1");
        click("modification_pwd_fragment", R.id.pt_btn_affirm_modification);
        // The form closes back to the centre only after the server replies, hence the wait; the
        // stored password then shows the request carried the new value.
        waitFor(() -> shown("details_fragment") && !shown("modification_pwd_fragment"));
        assertEquals("newpass1", server.account("gina").password);

        click("details_fragment", R.id.pt_bind_phone);
        typeCode("bindemail_fragment", "gina@mail.example");
        click("bindemail_fragment", R.id.pt_btn_reg);
        // The second login shows that binding ends in a new login, which also closes the centre,
        // so it is reopened below once the ball is back.
        waitFor(() -> logins.size() == 2);
        assertEquals("gina@mail.example", server.account("gina").email);

        openUserCentre();
        click("details_fragment", R.id.pt_contact_services);
        LinearLayout cs = view("contact_services_fragment", R.id.cs_lin);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < cs.getChildCount(); i++) lines.add(((TextView) cs.getChildAt(i)).getText().toString());
        // One TextView per contact line inside cs_lin, compared in order.
        assertEquals(Arrays.asList("Email: support@sdk-game.example", "Phone: +1 555 0100"), lines);
        click("contact_services_fragment", R.id.pt_btn_reg_back);

        click("details_fragment", R.id.pt_switch_account);
        // switches counts switch-account callbacks, and the centre closes at once before any login
        // happens.
        assertEquals(1, switches);
        assertFalse(shown("details_fragment"));
        // the login form comes back filled with the account and its new password
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_login_btn_login);
        // A third login confirms that the server accepts the prefilled credentials.
        waitFor(() -> logins.size() == 3);
    }

    @Test
    public void passwordChangeRulesAndBoundEmail() throws Exception {
        // addAccount returns the stored account, so setting its email before login makes the bind
        // row refuse.
        server.addAccount("hank", "secret1").email = "hank@mail.example";
        login("hank", "secret1");
        waitFor(() -> logins.size() == 1);
        openUserCentre();
        click("details_fragment", R.id.pt_bind_phone);
        assertEquals(activity.getString(R.string.pt_details_bind_email_already), ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, and the centre stays open.
        assertTrue(shown("details_fragment"));

        click("details_fragment", R.id.pt_modification_pwd);
        String tag = "modification_pwd_fragment";
        typePastLimit(tag, R.id.pt_original_pwd_edittext, 50);
        typePastLimit(tag, R.id.pt_new_pwd_edittext, 50);
        typePastLimit(tag, R.id.pt_repetition_new_pwd_edittext, 50);
        type(tag, R.id.pt_original_pwd_edittext, "secret1");
        type(tag, R.id.pt_new_pwd_edittext, "short");
        type(tag, R.id.pt_repetition_new_pwd_edittext, "short");
        click(tag, R.id.pt_btn_affirm_modification);
        // Both fields match but "short" fails the length rule, which is met before any match
        // check.
        assertEquals(activity.getString(R.string.pt_password_length_min), ShadowToast.getTextOfLatestToast());
        type(tag, R.id.pt_new_pwd_edittext, "newpass1");
        type(tag, R.id.pt_repetition_new_pwd_edittext, "newpass2");
        click(tag, R.id.pt_btn_affirm_modification);
        // newpass1 passes the length rule, but the repeat differs.
        assertEquals(activity.getString(R.string.pt_modification_pwd_password_inconformity), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the server, so both rules run on the client.
        assertEquals(0, server.count("resetPassword"));
        type(tag, R.id.pt_original_pwd_edittext, "wrongpw1");
        type(tag, R.id.pt_repetition_new_pwd_edittext, "newpass1");
        click(tag, R.id.pt_btn_affirm_modification);
        // Only the old password is wrong now; the server's rejection arrives asynchronously as a
        // toast, the stored password stays secret1 and the form stays open.
        waitFor(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", server.account("hank").password);
        assertTrue(shown(tag));

        // back leaves the centre and shows the ball again
        click(tag, R.id.pt_btn_reg_back);
        // Back from the form returns to the centre, and the centre's own back closes it.
        click("details_fragment", R.id.pt_btn_back);
        assertFalse(shown("details_fragment"));
        waitFor(() -> ball() != null);
        // the game logs the player out while the centre is open: its rows answer without an account
        openUserCentre();
        DGG_SDK.getInstance().doLoginOut();
        click("details_fragment", R.id.pt_modification_pwd);
        // With no account, each row gives its toast instead of opening its fragment.
        assertEquals(activity.getString(R.string.pt_details_modification_pwd_threelogin), ShadowToast.getTextOfLatestToast());
        click("details_fragment", R.id.pt_bind_phone);
        assertEquals(activity.getString(R.string.pt_details_bind_email_threelogin), ShadowToast.getTextOfLatestToast());
        assertTrue(shown("details_fragment"));
    }
}
