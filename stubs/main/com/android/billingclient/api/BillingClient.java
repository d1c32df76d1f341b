// Stand-in for Google Play Billing: only the members this SDK calls; see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Connects at once and has a SkuDetails for every asked SKU. Purchase flows end USER_CANCELED
 * unless a test calls {@link #setPaidForTests(boolean)}; paid purchases stay owned (for every
 * client, as on the device) until consumed. Results arrive on the main thread.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean paid;
    /** Paid and not yet consumed; used on the main thread only. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test switch: true makes every later purchase flow end paid. */
    public static void setPaidForTests(boolean isPaid) {
        paid = isPaid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Unlike the real client, which binds to the Play service and may report a failed setup, this
     * one always posts OK and never calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * No products are looked up. Any SKU asked as INAPP gets a SkuDetails holding only its id,
     * while the real library returns just the products Play knows, with their prices and titles.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result = connectionResult();
        final List<SkuDetails> details = new ArrayList<>();
        // Every SKU asked is an in-app product here.
        if (SkuType.INAPP.equals(params.type)) {
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result, details));
    }

    /**
     * No purchase screen appears and the activity is never used. The real library shows Play's
     * purchase UI over that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = connectionResult();
        BillingResult result = launched;
        List<Purchase> purchases = null;
        if (launched.getResponseCode() == BillingResponseCode.OK) {
            if (!paid) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            } else if (findOwned(params.skuDetails.getSku()) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            } else {
                Purchase purchase = newPurchase(params);
                owned.add(purchase);
                purchases = Collections.singletonList(purchase);
            }
        }
        final BillingResult flowResult = result;
        final List<Purchase> flowPurchases = purchases;
        handler.post(() -> listener.onPurchasesUpdated(flowResult, flowPurchases));
        return launched;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        BillingResult result = connectionResult();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            Purchase purchase = null;
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase = p;
                }
            }
            if (purchase == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                owned.remove(purchase);
            }
        }
        final BillingResult finalResult = result;
        handler.post(() -> consumeListener.onConsumeResponse(finalResult, params.purchaseToken));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<>();
        return new Purchase.PurchasesResult(connectionResult(), list);
    }

    private BillingResult connectionResult() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    private Purchase findOwned(String sku) {
        for (Purchase p : owned) {
            if (p.getSkus().contains(sku)) {
                return p;
            }
        }
        return null;
    }

    /** A purchase in the JSON form Play gives: fresh order id and token. */
    private Purchase newPurchase(BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("quantity", 1);
            return new Purchase(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        /** As the real library: refuses to build without pending purchases or a listener. */
        public BillingClient build() {
            if (!pendingPurchases || listener == null) {
                throw new IllegalArgumentException("Pending purchases and a listener are required");
            }
            return new BillingClient(context, listener);
        }
    }
}
