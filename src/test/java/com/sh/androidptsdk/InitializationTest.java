/*
 * Checks where the SDK's login-type list comes from at start-up: the server's answer first, then
 * the copy of that answer cached in shared preferences when the server is gone or fails, then a
 * list built into the SDK once the cache is cleared. Each test starts after SdkTestBase has
 * initialised the SDK and waited for the first answer, and the fallbacks rely on the cache that
 * answer filled.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.Constant;
import com.sh.androidptsdk.utils.DGG_SDK;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;

public class InitializationTest extends SdkTestBase {

    @Test
    public void dynamicInfoComesFromServerAndLoginDialogShows() throws Exception {
        assertEquals(Arrays.asList("tourist", "facebook", "google", "line", "naver", "kakao"),
                DGG_SDK.getInstance().getDynamicInfo().getLointype());
        // The start-up fetch asked the server for the icon exactly once.
        assertEquals(1, server.count("icon"));
        DGG_SDK.getInstance().doLogin();
        assertTrue(shown("login_fragment"));
        assertNotNull(view("login_fragment", R.id.pt_account_edittext));
        assertEquals(View.VISIBLE, view("login_fragment", R.id.pt_login_relaytivelayout_item_1).getVisibility());
    }

    @Test
    public void offlineFallsBackToCachedThenBuiltInInfo() throws Exception {
        // With the server stopped, the next initDynamicInfo cannot connect, so its result can only
        // come from local data.
        server.stop();
        CommonUtils.initDynamicInfo();
        // the copy cached by the first answer
        waitFor(() -> DGG_SDK.getInstance().getDynamicInfo().getLointype().contains("naver"));
        // Clearing the preferences file drops the cached copy, so the second offline fetch must
        // fall back to the built-in list, the only one here containing "apple".
        activity.getSharedPreferences("pt_sdk_share_data", 0).edit().clear().commit();
        CommonUtils.initDynamicInfo();
        waitFor(() -> DGG_SDK.getInstance().getDynamicInfo().getLointype().contains("apple"));
        assertEquals(Arrays.asList("apple", "facebook", "google", "tourist"),
                DGG_SDK.getInstance().getDynamicInfo().getLointype());
    }

    @Test
    public void errorStatusFallsBackToCachedInfo() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        failing.start();
        Constant.setBase_URL("http://127.0.0.1:" + failing.getAddress().getPort());
        // Nulling the info first lets the wait below tell when the failed fetch has set a value
        // again; otherwise the start-up value would satisfy it at once.
        DGG_SDK.getInstance().setDynamicInfo(null);
        CommonUtils.initDynamicInfo();
        waitFor(() -> DGG_SDK.getInstance().getDynamicInfo() != null);
        failing.stop(0);
        // the copy cached by the first answer
        assertTrue(DGG_SDK.getInstance().getDynamicInfo().getLointype().contains("naver"));
    }
}
