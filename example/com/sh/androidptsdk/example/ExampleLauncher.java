/*
 * Drives GameActivity end to end under Robolectric against an SdkServer. The server starts first
 * and its address goes into the application meta-data as "domain"; then the activity is built, the
 * login fragment is polled for, its fields are filled and its button is clicked. The test then
 * waits for the server to count a login request and idles the main looper, so callbacks posted
 * from the request thread run before the server stops.
 */
package com.sh.androidptsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.sh.androidptsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * Starts the stub server, launches GameActivity under Robolectric (the manifest meta "domain"
 * points the SDK at the server), then logs in through the dialog it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        Bundle meta = new Bundle();
        meta.putString("domain", server.start());
        meta.putString("FacebookAppID", "example-app");
        // Meta-data is written into the package info before the activity is built, because setup()
        // runs onCreate, which initialises the SDK at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = meta;
        server.addAccount("player1", "secret1");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Fragment login = waitForFragment(game, "login_fragment");
        System.out.println("Dialog shown: login_fragment (" + login.getClass().getSimpleName() + ")");
        ((TextView) login.getView().findViewById(R.id.pt_account_edittext)).setText("player1");
        ((TextView) login.getView().findViewById(R.id.pt_pwd_edittext)).setText("secret1");
        System.out.println("Logging in as player1");
        login.getView().findViewById(R.id.pt_login_btn_login).performClick();
        // Polls up to 500 times at 10 ms, about five seconds, until the server has seen a login
        // request; the test does not fail if none arrives.
        for (int i = 0; i < 500 && server.count("login") == 0; i++) {
            Thread.sleep(10);
        }
        // The extra pause and then the idle let the HTTP answer that was posted to the main looper
        // be delivered, so OnLoginNotify can print before the server stops.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Each pass idles the main looper so queued fragment transactions commit, and a fragment
     * counts only once its view exists, since the caller reads fields from it; after 500 tries of
     * 10 ms it throws AssertionError.
     */
    private static Fragment waitForFragment(GameActivity game, String tag) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = game.getFragmentManager().findFragmentByTag(tag);
            if (f != null && f.getView() != null) {
                return f;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + tag);
    }
}
