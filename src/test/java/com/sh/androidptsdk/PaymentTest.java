/*
 * Drives doPayVersion after a password login. An order without a product id goes to the web pay
 * page, and one with a product id goes through BillingClient, which reports a cancelled purchase
 * unless setPaidForTests(true) is on. Each test checks some of the server's recorded orders and
 * Google callbacks, the observer's pays list and the log output. Paid mode is switched off in
 * finally, so a failed wait cannot leave it on for later tests.
 */
package com.sh.androidptsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.sh.androidptsdk.common.entity.RequestPayInfo;
import com.sh.androidptsdk.utils.DGG_SDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PaymentTest extends SdkTestBase {

    /**
     * A fixed order (cp-1, server s1, 4.99): a null productId takes the web page path and a
     * non-null one the billing path.
     */
    private RequestPayInfo order(String productId) {
        RequestPayInfo info = new RequestPayInfo();
        info.setOrderId("cp-1");
        info.setServerId("s1");
        info.setMoney("4.99");
        info.setProductId(productId);
        return info;
    }

    /**
     * Waits until the observer has heard of the login, because the guard test shows a payment
     * before login sends nothing.
     */
    private void login() throws Exception {
        server.addAccount("payer", "secret1");
        login("payer", "secret1");
        waitFor(() -> !logins.isEmpty());
    }

    @Test
    public void webOrderOpensPayPageWithProductPlayerAndMoney() throws Exception {
        login();
        DGG_SDK.getInstance().doPayVersion(order(null));
        waitFor(() -> shown("webview_fragment"));
        JSONObject sent = server.orders().get(0);
        assertEquals("cp-1", sent.getString("cp_order_num"));
        // The web-view fragment's root is a FrameLayout whose first child is the WebView, and
        // Robolectric's shadow records the last URL it loaded.
        WebView web = (WebView) ((FrameLayout) fragment("webview_fragment").getView()).getChildAt(0);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(sent.getString("order_num"), url.getQueryParameter("order_num"));
        assertEquals(server.account("payer").playerId + "", url.getQueryParameter("player_id"));
        assertEquals("4.99", url.getQueryParameter("money"));
        // The web path hands off to the page, so the observer gets no pay notification.
        assertTrue(pays.isEmpty());
    }

    @Test
    public void guardsSendNothingAndUnpaidBillingReportsItsError() throws Exception {
        // Called before any login, so this order must reach neither the server nor the observer.
        DGG_SDK.getInstance().doPayVersion(order("gem_1"));
        login();
        // A null order is refused as well, which leaves the next call as the only one that creates
        // an order.
        DGG_SDK.getInstance().doPayVersion(null);
        DGG_SDK.getInstance().doPayVersion(order("gem_1"));
        waitFor(() -> !pays.isEmpty());
        // Idling the looper 500 ms lets any late or duplicate report arrive before the counts are
        // checked.
        idleFor(500);
        assertEquals(1, server.count("order"));
        assertEquals(1, pays.size());
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, pays.get(0).getCode());
        // A cancelled purchase is never reported to the server's Google callback.
        assertEquals(0, server.count("/single/callback/google"));
    }

    @Test
    public void billingWithoutAnObserverDoesNotCrash() throws Exception {
        login();
        // With no observer there is nowhere to deliver the pay notification; the test checks that
        // the paid flow still reaches the server callback and that a later cancellation is only
        // logged.
        DGG_SDK.getInstance().PTSetObserver(null);
        BillingClient.setPaidForTests(true);
        try {
            DGG_SDK.getInstance().doPayVersion(order("gem_2"));
            waitFor(() -> server.googleCallbacks().size() == 1);
        } finally {
            BillingClient.setPaidForTests(false);
        }
        DGG_SDK.getInstance().doPayVersion(order("gem_1"));
        waitFor(() -> ShadowLog.getLogsForTag("DGG_SDK").stream().anyMatch(l -> l.msg.contains("User canceled")));
    }

    @Test
    public void paidBillingReportsOnceConsumesAndCallsBackServer() throws Exception {
        login();
        BillingClient.setPaidForTests(true);
        try {
            DGG_SDK.getInstance().doPayVersion(order("gem_2"));
            // the SDK calls the server back only once the purchase is consumed
            waitFor(() -> server.googleCallbacks().size() == 1);
        } finally {
            BillingClient.setPaidForTests(false);
        }
        idleFor(500);
        assertEquals(1, pays.size());
        assertEquals(9000, pays.get(0).getCode());
        assertEquals("gem_2", pays.get(0).getProductId());
        assertEquals("4.99", pays.get(0).getMoney());
        String orderNum = server.orders().get(0).getString("order_num");
        JSONObject purchase = new JSONObject(server.googleCallbacks().get(0).getString("original_json"));
        assertEquals("gem_2", purchase.getString("productId"));
        assertEquals(orderNum, purchase.getString("obfuscatedProfileId"));
        // The purchase is also logged to AppsFlyer as af_purchase with the same order number and
        // product.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("logEvent af_purchase")
                && l.msg.contains("af_orderid=" + orderNum) && l.msg.contains("af_content_id=gem_2")));
    }
}
