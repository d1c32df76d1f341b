/*
 * Runs one Google Play in-app purchase as a chain of nested callbacks: connect the billing client,
 * fetch the product's SkuDetails, launch the purchase flow with the order and player ids, then
 * consume each returned purchase and post its original JSON to a server. Each step starts only
 * from the previous step's onSuccess, so the first error ends the chain and goes once to the
 * PayListener saved by startGooglePay. searchUnTaken reuses the consume-and-post tail for
 * purchases already on the account. It is called automatically when a purchase fails because the
 * item is already owned. The listener is shared state, and each new startGooglePay call replaces
 * it.
 */
package com.sh.androidptsdk.common.othersdk.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sh.androidptsdk.common.entity.PayInfo;
import com.sh.androidptsdk.common.util.HttpUtils;
import com.sh.androidptsdk.utils.CommonUtils;
import com.sh.androidptsdk.utils.DGGLogUtils;
import com.sh.androidptsdk.utils.DGG_SDK;
import com.sh.androidptsdk.utils.MobileInfoUtil;
import com.sh.androidptsdk.utils.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayHelper {

    /**
     * Kept only so doConsumeServer can refuse to run without an activity; the billing manager gets
     * the same activity at construction.
     */
    private Activity activity;

    /**
     * Set on each startGooglePay call and read by paySuccess and payError; while it is still null
     * those two do nothing, so searchUnTaken runs with no listener involved.
     */
    private PayListener payListener;

    private GoogleBillingManager billingManager;

    public GooglePayHelper(Activity activity) {
        this.activity = activity;
        billingManager = new GoogleBillingManager(activity);
    }

    /**
     * The money value is only forwarded to the DGG_SDK purchase report, together with productId
     * and orderId.
     */
    public void startGooglePay(final String orderId, final String productId, final String playerid, final String money, String extra, PayListener payListener) {
        this.payListener = payListener;
        billingManager.startConnect(new GoogleBillingManager.GoogleBillingResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean1) {

                billingManager.getProductDetail(productId, new GoogleBillingManager.GoogleBillingResultListener<SkuDetails>() {
                    @Override
                    public void onSuccess(final SkuDetails skuDetails) {
                        billingManager.startPay(skuDetails, orderId, playerid, new GoogleBillingManager.GoogleBillingResultListener<List<Purchase>>() {
                            @Override
                            public void onSuccess(List<Purchase> purchases1) {
                                // Success is reported before consumption starts, so the listener
                                // hears success even if the later consume or server post fails.
                                paySuccess();
                                List<SkuDetails> details = new ArrayList<>();
                                details.add(skuDetails);
                                // Each returned purchase is reported and consumed on its own; with
                                // two purchases in the list, the DGG_SDK report is sent twice with
                                // the same productId, orderId and money.
                                for (Purchase purchase : purchases1) {
                                    DGGLogUtils.e("googlepay success appsfly upload  purchase");
                                    DGG_SDK.getInstance().purchase(productId,orderId,money);
                                    takenPurchase(purchase);
                                }
                            }

                            @Override
                            public void onError(int responseCode, String failMsg) {
                                payError(responseCode, failMsg);
                                // Play Billing returns this code when an earlier purchase of the
                                // product was never consumed. The error is still reported first,
                                // then searchUnTaken consumes the leftover so the product can be
                                // bought again.
                                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    searchUnTaken();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int responseCode, String failMsg) {
                        payError(responseCode, failMsg);
                    }
                });
            }

            @Override
            public void onError(int responseCode, String failMsg) {
                payError(responseCode, failMsg);
            }
        });
    }

    /**
     * Finds purchases still on the account and consumes each one through takenPurchase. No
     * PayListener is called here, and errors at any step stop the work silently.
     */
    public void searchUnTaken() {
        billingManager.startConnect(new GoogleBillingManager.GoogleBillingResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {


                billingManager.searchPurchase(new GoogleBillingManager.GoogleBillingResultListener<List<Purchase>>() {
                    @Override
                    public void onSuccess(final List<Purchase> purchases) {
                        // Nothing on the account means nothing to consume.
                        if (purchases == null || purchases.size() == 0) {
                            return;
                        }
                        final ArrayList<String> skus = new ArrayList<>();
                        for (final Purchase purchase : purchases) {
                            // Only the first SKU of each purchase is collected for the lookup.
                            skus.add(purchase.getSkus().get(0));
                        }

                        // Consumption happens only after this lookup succeeds; if the lookup
                        // fails, none of the found purchases are consumed.
                        billingManager.querySkuDetails(skus, new GoogleBillingManager.GoogleBillingResultListener<List<SkuDetails>>() {
                            @Override
                            public void onSuccess(List<SkuDetails> skuDetails) {
                                List<Purchase> checkPurchases = purchases;
                                for (Purchase purchase : checkPurchases) {
                                    takenPurchase(purchase);
                                }
                            }

                            @Override
                            public void onError(int responseCode, String failMsg) {
                            }
                        });

                    }

                    @Override
                    public void onError(int responseCode, String failMsg) {

                    }
                });

            }

            @Override
            public void onError(int responseCode, String failMsg) {

            }
        });
    }


    private List<Purchase> getCheckedPurchases(List<String> purchaseTokens, List<Purchase> purchaseList) {
        List<Purchase> purchases = new ArrayList<>();
        if (purchaseTokens.size() == 0) {
            DGGLogUtils.e("server callback token list size is 0");
            return purchases;
        }
        for (String playerToken : purchaseTokens) {
            for (Purchase purchase : purchaseList) {
                String token = purchase.getPurchaseToken();
                if (playerToken.equals(token)) {
                    purchases.add(purchase);
                }
            }
        }

        return purchases;
    }

    /**
     * Consumes the purchase and, only on success, sends it to the server. A failed consume is only
     * logged, so the purchase stays owned and a later searchUnTaken can find it again.
     */
    private void takenPurchase(Purchase purchase) {
        billingManager.consume(purchase, new GoogleBillingManager.GoogleBillingResultListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase1) {
                DGGLogUtils.d("googlepay consume success: playload=" + purchase1.getDeveloperPayload() +
                        "   orderID=" + purchase1.getOrderId() + "   sku=" + purchase1.getSkus().get(0) +
                        "    tOriginalJson=" + purchase1.getOriginalJson() +
                        "   PurchaseToken=" + purchase1.getPurchaseToken() + "  " + purchase1.getSignature()
                );
                //verify
                doConsumeServer(purchase1);
            }

            @Override
            public void onError(int responseCode, String failMsg) {
                DGGLogUtils.d("googlepay consume fail   code=" + responseCode + "   msg=" + failMsg);
            }
        });

    }

    private void countPaySuccess(Purchase purchase, List<Map<String, String>> purchasefronserver) {
        DGGLogUtils.d("counting...");
        String purchaseToken = purchase.getPurchaseToken();
        for (int i = 0; i < purchasefronserver.size(); i++) {
            if ((purchasefronserver.get(i).get("purchaseToken")).equals(purchaseToken)) {
                String currency = purchasefronserver.get(i).get("currency");
                String type = purchase.getDeveloperPayload();
                String CurrencyAmount = purchasefronserver.get(i).get("amount");

            }

        }

    }

    private void paySuccess() {

        if (payListener != null) {
            payListener.onSuccess();
        }
    }

    /**
     * Every failure path in startGooglePay, at the connect, lookup or pay step, reports through
     * here.
     */
    private void payError(int responseCode, String failMsg) {
        if (payListener != null) {
            payListener.onError(responseCode, failMsg);
        }
    }

    /**
     * onSuccess means the purchase flow returned purchases; it says nothing about consumption or
     * the server call.
     */
    public interface PayListener {

        void onSuccess();

        void onError(int errorCode, String msg);
    }
    /**
     * Posts the device info map from MobileInfoUtil plus the purchase's original_json, AES-signed
     * by CommonUtils, to the Google callback URL. The response body is only logged.
     */
    public void doConsumeServer(Purchase purchase ) {

        try {
            if(activity == null ) {
                DGGLogUtils.e("mContext = null," +
                        "请检查！");
                return;
            }
            HashMap<String, Object> params = MobileInfoUtil.getPhoneMap();
            params.put("original_json", purchase.getOriginalJson());
            DGGLogUtils.d("doConsumeServer params = " + params.toString());
            HttpUtils.httpPostString(CommonUtils.getRequestGoogleCallBack(),
                    CommonUtils.getAESsign(params), new HttpUtils.HttpListener() {
                        @Override
                        protected void onPostGet(HttpResponse httpResponse) {
                            super.onPostGet(httpResponse);
                            PayInfo info = new PayInfo();
                            if(httpResponse!=null){
                                try {
                                    DGGLogUtils.d("doRegister httpResponse.getResponseBody() = "
                                            + new String(httpResponse.getResponseBody()));
                                    int code = httpResponse.getResponseCode();
                                }catch (Exception e){

                                }
                            }

                        }
                    });
        }catch (Exception e){}

    }
}
