/*
 * Stand-in for Google Play's in-app billing service (no store can be reached here). It never
 * charges: every purchase is answered unpaid, that is with no Purchase.
 */
package com.android.vending.billing;

import android.app.Activity;

public class InAppBilling {

    public interface OnPurchaseFinishedListener {

        /** Hears the purchase made, or null when the item was not paid for. */
        void onPurchaseFinished(Purchase purchase);
    }

    public void purchase(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(null);
    }
}
