// Stand-in for Google Play Billing: only the members this SDK calls; see README.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless the result is OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
