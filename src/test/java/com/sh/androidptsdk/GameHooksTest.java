/*
 * Robolectric tests for the SDK calls a game makes outside the login dialogs: analytics events,
 * the first-launch af_login event, opening the Facebook page and the store review, Facebook image
 * sharing, and the floating ball tied to window attach, detach and destroy. Assertions read the
 * messages logged under the AppsFlyer and FirebaseAnalytics tags, the activities started, the
 * latest dialog, and the window views listed by WindowManagerGlobal. Private fields are reached by
 * reflection where a test must reset or wait on SDK state.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.sh.androidptsdk.common.othersdk.AppsflyerUtils;
import com.sh.androidptsdk.common.othersdk.facebook.FacebookShareCallback;
import com.sh.androidptsdk.common.util.FloatBallUtils;
import com.sh.androidptsdk.utils.DGG_SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GameHooksTest extends SdkTestBase {

    /**
     * Messages logged under one tag, in logging order, so whole event sequences can be compared as
     * lists.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * The ball is taken to be the first ImageView among all window root views; null means none is
     * attached.
     */
    private static View ball() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof ImageView) return v;
        }
        return null;
    }

    /**
     * Adds the account on the server, logs in through the base helper and returns players_id from
     * the latest callback.
     */
    private int logInAs(String name) throws Exception {
        server.addAccount(name, "secret1");
        login(name, "secret1");
        waitFor(() -> !logins.isEmpty());
        return logins.get(logins.size() - 1).getData().getPlayers_id();
    }

    @Test
    public void eventsReachAppsFlyerAndFirebase() throws Exception {
        // The log is cleared first so list positions start at these calls. Each of the four
        // uploadData names maps to its own Firebase event, while AppsFlyer gets the original name
        // with a content parameter; the purchase is checked part by part rather than as a whole
        // line.
        ShadowLog.clear();
        for (String e : new String[]{"af_level_achieved", "af_tutorial_completion", "af_achievement_unlocked", "game_start"}) {
            DGG_SDK.getInstance().uploadData(activity, e);
        }
        DGG_SDK.getInstance().purchase("gem_pack", "SDK42", "4.99");
        assertEquals(List.of("logEvent level_up", "logEvent tutorial_complete", "logEvent unlock_achievement",
                "logEvent game_start"), logged("FirebaseAnalytics"));
        List<String> af = logged("AppsFlyer");
        assertEquals("logEvent af_level_achieved {content=af_level_achieved}", af.get(0));
        assertEquals("logEvent game_start {content=game_start}", af.get(3));
        assertTrue(af.get(4).startsWith("logEvent af_purchase {") && af.get(4).contains("af_orderid=SDK42")
                && af.get(4).contains("af_content_id=gem_pack") && af.get(4).contains("af_revenue=4.99"));

        // a login reports af_login; a first (registering) login also reports the registration
        ShadowLog.clear();
        // A password login logs only af_login; the kakao image registers a new account, which logs
        // af_complete_registration before af_login, and Firebase gets only sign_up for it.
        int id = logInAs("anna");
        DGG_SDK.getInstance().doLoginOut();
        DGG_SDK.getInstance().doLogin();
        click("login_fragment", R.id.pt_login_img_6); // kakao: a new account
        waitFor(() -> logins.size() == 2);
        int kakao = logins.get(1).getData().getPlayers_id();
        assertEquals(List.of("logEvent af_login {playerId=" + id + "}",
                "logEvent af_complete_registration {playerId=" + kakao + "}",
                "logEvent af_login {playerId=" + kakao + "}"), logged("AppsFlyer"));
        assertEquals(List.of("logEvent sign_up playerId=" + kakao), logged("FirebaseAnalytics"));
    }

    @Test
    public void firstLaunchLogsAfLoginOnce() throws Exception {
        // a fresh install in a fresh process
        Field started = AppsflyerUtils.class.getDeclaredField("isinit");
        // Resetting AppsflyerUtils' isinit field and clearing pt_sdk_share_data make the next
        // Initialization act as a first launch; calling it twice must still log af_login only
        // once.
        started.setAccessible(true);
        started.set(AppsflyerUtils.getInstance(), false);
        activity.getSharedPreferences("pt_sdk_share_data", 0).edit().clear().commit();
        ShadowLog.clear();
        DGG_SDK.getInstance().Initialization(activity, "1", "2", 0);
        DGG_SDK.getInstance().Initialization(activity, "1", "2", 0);
        assertEquals(1, logged("AppsFlyer").stream().filter(m -> m.equals("logEvent af_login {content=af_login}")).count());
    }

    @Test
    public void socialOpensPagesAndReportsTheShare() throws Exception {
        // The fan page opens through a facewebmodal intent rather than a plain web address.
        DGG_SDK.getInstance().OpenFbPage(activity);
        assertEquals("fb://facewebmodal/f?href=https://m.facebook.com/sdk.game.fans",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // showComment shows a dialog with the configured title and cancel text; its confirm button
        // closes it once the looper runs and opens the Play Store page for this package.
        DGG_SDK.getInstance().showComment(activity);
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying the game?", ((TextView) review.findViewById(R.id.pt_dialog_title)).getText().toString());
        assertEquals("Not now", ((TextView) review.findViewById(R.id.pt_dialog_cancel)).getText().toString());
        review.findViewById(R.id.pt_dialog_sure).performClick();
        idleFor(10);
        assertFalse(review.isShowing());
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        List<String> results = new ArrayList<>();
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FacebookShareCallback callback = new FacebookShareCallback() {
            public void onSuccess() { results.add("success"); }
            public void onError(String e) { results.add(e); }
            public void onCancel() { results.add("cancel"); }
        };
        // Without the Facebook app, sharing reports an error through onError at once; once the
        // app's package is installed, sharing starts the ShareDialog activity, and a cancelled
        // result fed back through onActivityResult reaches onCancel.
        DGG_SDK.getInstance().facebookshareImg(activity, shot, callback);
        assertEquals(List.of("Not support share dialog："), results); // no Facebook app
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        DGG_SDK.getInstance().facebookshareImg(activity, shot, callback);
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        DGG_SDK.getInstance().onActivityResult(share.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Not support share dialog：", "cancel"), results);

        // without the app, the warning shows only for a comment title
        shadowOf(activity.getPackageManager()).deletePackage("com.facebook.katana");
        // With an empty comment title, or with no comment info at all, the failed share opens no
        // new dialog, so the latest dialog stays the same object.
        Dialog latest = ShadowDialog.getLatestDialog();
        DGG_SDK.getInstance().getDynamicInfo().getCommentInfo().setTitle("");
        DGG_SDK.getInstance().facebookshareImg(activity, shot, callback);
        assertSame(latest, ShadowDialog.getLatestDialog());
        DGG_SDK.getInstance().getDynamicInfo().setCommentInfo(null);
        DGG_SDK.getInstance().facebookshareImg(activity, shot, callback);
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void windowHooksShowHideAndReleaseTheBallAfterALogin() throws Exception {
        // The ball manager is built asynchronously; polling its private field for up to ten
        // seconds makes sure the window calls below act on a built ball.
        Field manager = FloatBallUtils.class.getDeclaredField("mFloatballManager");
        manager.setAccessible(true);
        for (long end = System.currentTimeMillis() + 10000; manager.get(FloatBallUtils.getInstance()) == null; ) {
            assertTrue("ball built", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Attaching before any login shows no ball; after a login the ball is shown, detaching
        // removes it and attaching again brings it back.
        DGG_SDK.getInstance().onAttachedToWindow();
        assertNull(ball());

        logInAs("bob");
        assertNotNull(ball());
        DGG_SDK.getInstance().onDetachedFromWindow();
        idleFor(10);
        assertNull(ball());
        DGG_SDK.getInstance().onAttachedToWindow();
        assertNotNull(ball());
        // after onDestroy the activity's resume no longer brings the ball back
        DGG_SDK.getInstance().onDetachedFromWindow();
        // Detaching first removes the ball, so a null result after pause and resume shows that
        // resume did not add it again once onDestroy had run.
        DGG_SDK.getInstance().onDestroy();
        controller.pause().resume();
        idleFor(10);
        assertNull(ball());
    }
}
