// Stand-in for Google Play Billing: only the members this SDK calls; see README.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
