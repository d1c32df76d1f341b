/*
 * Base class for the SDK tests. Before each test it clears the SDK's singletons and starts a fresh
 * SdkServer. It then writes the server's domain and the provider keys into the app's manifest
 * metadata, builds an Activity and initialises DGG_SDK on it with itself as the observer. The
 * observer callbacks append to logins and pays and count switches, so tests assert on what the
 * game would have heard. The helpers find dialogs by fragment tag, then type, click and send keys.
 * UI work runs on the main looper, so helpers idle it before reading, and waitFor keeps turning it
 * while the server's HTTP thread answers.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sh.androidptsdk.common.entity.AccountInfo;
import com.sh.androidptsdk.common.entity.PayBackInfo;
import com.sh.androidptsdk.utils.DGGObserver;
import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** A game Activity with the SDK initialised against the stub server, and a recording observer. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements DGGObserver {
    /**
     * A new server is started for each test and stopped in stopServer.
     */
    protected SdkServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /**
     * Holds every login report in arrival order; tests index into it and wait on its size for a
     * new report.
     */
    protected final List<AccountInfo> logins = new ArrayList<>();
    protected final List<PayBackInfo> pays = new ArrayList<>();
    /**
     * Counts OnSwitchAccount calls.
     */
    protected int switches;

    @Before
    public void startGame() throws Exception {
        // Resets each class's static "instance" field to null so the next getInstance builds a new
        // object; otherwise a login or cached info from an earlier test would carry over.
        for (Class<?> c : new Class<?>[]{DGG_SDK.class, com.sh.androidptsdk.utils.CommonUtils.class,
                com.sh.androidptsdk.common.util.FloatBallUtils.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = new SdkServer();
        Bundle meta = new Bundle();
        // start() returns the address that the SDK receives as its "domain".
        meta.putString("domain", server.start());
        meta.putString("FacebookAppID", "1234");
        meta.putString("Google_Web_ClientId", "web-client");
        meta.putString("Line_ChannelID", "line-channel");
        meta.putString("Naver_ClientID", "naver-id");
        meta.putString("Naver_Client_Secret", "naver-secret");
        meta.putString("KAKAO_APP_KEY", "kakao-key");
        meta.putString("AppsFlyerDevKey", "af-key");
        // The SDK reads metaData and signatures from Robolectric's mutable package info, and
        // setting them before the activity is built makes them visible at initialisation.
        android.content.pm.PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.applicationInfo.metaData = meta;
        // an installed app is signed; Facebook login logs the signature's key hash
        app.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b0c")};
        // setup() takes the activity through create, start and resume, so Initialization gets a
        // resumed activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Initialization must return true.
        assertTrue(DGG_SDK.getInstance().Initialization(activity, "1", "2", 0));
        DGG_SDK.getInstance().PTSetObserver(this);
        // The dynamic info arrives asynchronously; waiting here means every test starts with it
        // set, and so with the cached copy the fallback tests rely on.
        waitFor(() -> DGG_SDK.getInstance().getDynamicInfo() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the HTTP thread answers meanwhile). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 10 s deadline: if the condition never holds, the loop idles and sleeps 10 ms roughly a
        // thousand times, then fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs posted UI work, so the condition sees the effects of replies that
            // have already been delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Advances the main looper's clock by the given time and runs delayed tasks that fall due,
     * without waiting in real time.
     */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Fragment fragment(String tag) {
        // Idling first commits pending fragment transactions before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected boolean shown(String tag) {
        Fragment f = fragment(tag);
        // A fragment that was never added, or has been removed, counts as not shown.
        return f != null && f.isAdded();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String tag, int id) {
        Fragment f = fragment(tag);
        // Falls back to the dialog window's decor view when the DialogFragment has no fragment
        // view.
        View root = f.getView() != null ? f.getView() : ((DialogFragment) f).getDialog().getWindow().getDecorView();
        return (T) root.findViewById(id);
    }

    protected void type(String tag, int id, String text) {
        this.<TextView>view(tag, id).setText(text);
    }

    /** A Back key event with this down time sent to a dialog. */
    protected void key(String tag, long downTime, int action) {
        ((DialogFragment) fragment(tag)).getDialog().dispatchKeyEvent(
                new KeyEvent(downTime, downTime, action, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Fills a field to its limit, then types one character and pastes three at its end: it keeps the limit and the cursor. */
    protected void typePastLimit(String tag, int id, int limit) {
        // With limit 50, each insert at position 50 must be dropped: the text stays fifty "a"s and
        // the cursor stays at 50, once for "b" and once for the three-character paste.
        EditText field = view(tag, id);
        field.setText("a".repeat(limit));
        for (String input : new String[]{"b", "cde"}) {
            // Resetting the cursor each round makes both inserts aim at the end of the text.
            field.setSelection(limit);
            field.getText().insert(limit, input);
            assertEquals("a".repeat(limit), field.getText().toString());
            assertEquals(limit, field.getSelectionStart());
        }
    }

    /** A key pressed on a hardware keyboard while a dialog's field has the focus reaches the field. */
    protected void keyboardTypes(String tag, int id) {
        EditText field = view(tag, id);
        field.setText("");
        // Focus decides which view the dialog sends the key to.
        field.requestFocus();
        ((DialogFragment) fragment(tag)).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        // KEYCODE_X typed into the emptied field must give exactly "x".
        assertEquals("x", field.getText().toString());
    }

    protected void click(String tag, int id) {
        view(tag, id).performClick();
        // Idles after the click so any work the handler posted has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void OnLoginNotify(AccountInfo info) {
        // Every report is kept, so tests can count logins as well as read the latest one.
        logins.add(info);
    }

    @Override
    public void OnPayNotify(PayBackInfo info) {
        pays.add(info);
    }

    @Override
    public void OnSwitchAccount() {
        switches++;
    }

    /** doLogin, then the account and password typed into the login dialog and its button clicked. */
    protected void login(String account, String password) {
        DGG_SDK.getInstance().doLogin();
        type("login_fragment", R.id.pt_account_edittext, account);
        type("login_fragment", R.id.pt_pwd_edittext, password);
        click("login_fragment", R.id.pt_login_btn_login);
    }

    /** Types a target (email or account) into a dialog's first field, asks for its code and types the code in. */
    protected void typeCode(String tag, String target) throws InterruptedException {
        type(tag, R.id.pt_phone_edittext, target);
        click(tag, R.id.pt_tx_get_vf_code);
        // A code exists on the server once it has been issued; waiting also for the loading dialog
        // to close keeps the typing below from overlapping the request's UI updates.
        waitFor(() -> server.lastCode(target) != null && !shown("loading_fragment"));
        type(tag, R.id.pt_edittext_vf_code, server.lastCode(target));
    }
}
