/*
 * Wraps a Play Billing client for one-time in-app products: it connects to the store, looks up
 * product details, launches a purchase, consumes it and lists purchases still owned. The client is
 * built with this object as its purchase listener, so the outcome of a purchase started by
 * startPay arrives in onPurchasesUpdated and goes to the listener that startPay last stored. Every
 * operation reports through GoogleBillingResultListener, with a billing response code and a debug
 * message on failure. The usual order is startConnect, then getProductDetail or querySkuDetails,
 * then startPay, then consume on each returned purchase, with searchPurchase to find purchases
 * left unconsumed.
 */
package com.sh.androidptsdk.common.othersdk.googlepay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sh.androidptsdk.utils.DGGLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：googlePay管理类
 */

public class GoogleBillingManager implements PurchasesUpdatedListener {
    /**
     * Single client owned by this manager; the constructor creates it and disConnect ends its
     * connection.
     */
    private BillingClient billingClient;
    /**
     * Set true only when a setup callback reports OK, and back to false on a service disconnect;
     * only startConnect reads it, to skip reconnecting, and the query, pay and consume methods
     * call the client without checking it.
     */
    private boolean isGoogleConnected = false;
    private Activity activity;
    /**
     * Listener for the purchase in flight; startPay writes it and onPurchasesUpdated reads it, so
     * starting a new purchase replaces the previous listener, and updates that arrive before any
     * accepted startPay call are only logged.
     */
    private GoogleBillingResultListener<List<Purchase>> payResultListener;

    public GoogleBillingManager(Activity activity) {
        this.activity = activity;
        // Pending purchases are enabled and this object is registered as the purchases-updated
        // listener, which is why onPurchasesUpdated receives the outcome of every billing flow
        // launched on this client.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this).build();
    }

    /**
     * 连接商店
     *
     * @param listener
     */
    public void startConnect(final GoogleBillingResultListener<Boolean> listener) {
        setLog("googlepay connect server");
        // When already connected, the listener is answered at once on the caller's thread without
        // contacting the store.
        if (isGoogleConnected) {
            setLog("已连接");
            if (listener != null) {
                listener.onSuccess(true);
            }
        } else {
            setLog("googlepay connect server  loading");
            // The setup result comes back asynchronously; on a non-OK code the listener gets that
            // code and the debug message, and the flag stays false, so a later startConnect tries
            // again.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        setLog("googlepay connect server  success");
                        isGoogleConnected = true;
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    } else {
                        setLog("googlepay connect server  fiail： " + billingResult.getDebugMessage());
                        if (listener != null) {
                            listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    setLog("googlepay connect server - stop connect ");
                    isGoogleConnected = false;
                }
            });
        }

    }

    /**
     * 查询指定商品的商品详情
     *
     * @param productId 商品id
     * @param listener  返回结果回调
     */
    public void getProductDetail(final String productId, final GoogleBillingResultListener<SkuDetails> listener) {
        setLog("googlepay query productId：" + productId);
        // A null or empty id is rejected with the generic ERROR code before any store request is
        // made.
        if (TextUtils.isEmpty(productId)) {
            setLog("googlepay query fail , productId=null");
            if (listener != null) {
                listener.onError(BillingClient.BillingResponseCode.ERROR, "sku is is empty");
            }
        } else {
            List<String> productIdLists = new ArrayList<>();
            productIdLists.add(productId);
            // The id is wrapped in a one-element list and sent through the bulk query, then the
            // result list is scanned for the first entry whose SKU equals the id; for example, a
            // request for gem_100 that returns gem_500 and gem_100 yields the gem_100 entry.
            querySkuDetails(productIdLists, new GoogleBillingResultListener<List<SkuDetails>>() {
                @Override
                public void onSuccess(List<SkuDetails> data) {
                    SkuDetails skuDetails = null;
                    if (data != null && data.size() > 0) {
                        for (SkuDetails product : data) {
                            setLog("googlepay query success   " + product.getSku() + "  productid=" + productId);
                            if (productId.equals(product.getSku())) {
                                skuDetails = product;
                                setLog("googlepay query success pipei：" + productId);
                                break;
                            }
                        }
                    }
                    // If the store answered OK but no entry matched, including an empty or null
                    // list, the caller gets ERROR with a message naming the id rather than success
                    // with null.
                    if (listener != null) {
                        if (skuDetails != null) {
                            listener.onSuccess(skuDetails);
                        } else {
                            listener.onError(BillingClient.BillingResponseCode.ERROR, "SkuDetail is is empty:" + productId);
                        }
                    }
                }

                // Store-side failures are passed through unchanged, keeping the original response
                // code.
                @Override
                public void onError(int state, String message) {
                    if (listener != null) {
                        listener.onError(state, message);
                    }
                }
            });


        }
    }

    /**
     * 查询商品详情
     *
     * @param productIdLists 商品id集合
     * @param listener       回调
     */
    public void querySkuDetails(final List<String> productIdLists, final GoogleBillingResultListener<List<SkuDetails>> listener) {
        // A null or empty id list fails at once with ERROR, and no request is sent.
        if (productIdLists == null || productIdLists.size() == 0) {
            if (listener != null) {
                listener.onError(BillingClient.BillingResponseCode.ERROR, "sku is is empty");
            }
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Only one-time in-app products are queried; subscription SKUs are not looked up by this
        // call.
        params.setSkusList(productIdLists).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            setLog("查询成功:" + billingResult.getDebugMessage() + "list:" + skuDetailsList.size());
                            // The listener receives the store's list as returned, with no
                            // filtering or reordering; the per-item log loop runs after it.
                            if (listener != null)
                                listener.onSuccess(skuDetailsList);
                            for (SkuDetails skuDetails : skuDetailsList) {
                                setLog("查询成功1:" + skuDetails.getSku());
                            }
                        } else {
                            setLog(billingResult.getResponseCode() + ",查询失败：" + billingResult.getDebugMessage());
                            if (listener != null)
                                listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * 发起支付
     *
     * @param skuDetails               商品详情
     * @param orderId                  订单号
     * @param obfuscatedAccountId      混淆后的账号id
     * @param googleBillingListener 支付结果回调
     */
    public void startPay(SkuDetails skuDetails, String orderId, String obfuscatedAccountId, GoogleBillingResultListener<List<Purchase>> googleBillingListener) {
        setLog("调起谷歌支付：" + orderId);
        // An empty order number fails before the billing flow starts, and the stored purchase
        // listener is left unchanged in that case.
        if (TextUtils.isEmpty(orderId)) {
            if (googleBillingListener != null) {
                googleBillingListener.onError(BillingClient.BillingResponseCode.ERROR, "orderId is empty!");
            }
            setLog("调起失败，订单号为空");
        } else {
            payResultListener = googleBillingListener;
            final BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(obfuscatedAccountId)
                            .setObfuscatedProfileId(orderId)
                            .build();
            // The launch result is not inspected here; the outcome of the flow, success or
            // failure, reaches the caller only through onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, billingFlowParams);

        }

    }


    /**
     * The billing client calls this for every purchase update on this client; an OK code forwards
     * the purchases list to the listener saved by startPay, and any other code, such as a user
     * cancellation, forwards the code and the debug message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        //表示订单支付成功
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            setLog("支付成功");
            if (payResultListener != null)
                payResultListener.onSuccess(purchases);
        } else {
            setLog(billingResult.getResponseCode() + "，支付失败：" + billingResult.getDebugMessage());
            if (payResultListener != null)
                payResultListener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * 消耗操作
     *
     * @param purchase 支付得到的purchase
     */
    public void consume(final Purchase purchase, final GoogleBillingResultListener<Purchase> listener) {
        setLog("消耗商品");
        // A null purchase is reported as ERROR without calling the store.
        if (purchase == null) {
            if (listener != null) {
                listener.onError(BillingClient.BillingResponseCode.ERROR, "purchaseToken is empty!");
            }
        } else {
            DGGLogUtils.d("第三方订单：" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            // Consumption is keyed only by the purchase token; consuming is the step that lets a
            // one-time product be bought again.
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    // On success the listener gets back the same Purchase object that was passed
                    // in, not the token string the callback supplies.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null)
                            listener.onSuccess(purchase);
                        setLog("消耗成功");
                    } else {
                        if (listener != null)
                            listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        setLog("消耗失败：" + billingResult.getDebugMessage());
                    }
                }
            });
        }

    }

    /**
     * 查询是否有缓存订单
     */
    public void searchPurchase(GoogleBillingResultListener<List<Purchase>> listener) {
        // This call is synchronous and reads the client's cached one-time purchases, so the
        // listener is answered before the method returns; purchases listed here may still need
        // consume.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        setLog("查询未消耗商品");
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setLog("查询成功");
            if (listener != null)
                listener.onSuccess(result.getPurchasesList());
        } else {
            setLog(result.getResponseCode() + "，查询失败：" + result.getBillingResult().getDebugMessage());
            if (listener != null)
                listener.onError(result.getResponseCode(), result.getBillingResult().getDebugMessage());
        }
    }


    /**
     * Closes the client's connection to the store.
     */
    public void disConnect() {
        billingClient.endConnection();
    }


    /**
     * Callback shape used by every operation here: onSuccess carries the typed result, and onError
     * carries a billing response code (the generic ERROR code for local checks) and a message.
     */
    public interface GoogleBillingResultListener<T> {
        void onSuccess(T data);

        void onError(int state, String message);
    }


    private void setLog(String content) {
        DGGLogUtils.d(content);
    }
}
