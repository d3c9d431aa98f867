/*
 * Stand-in for Google Play's in-app billing service: a paid purchase of one item.
 */
package com.android.vending.billing;

public class Purchase {

    private final String sku;
    private final String token;
    private final String orderId;

    public Purchase(String sku, String token, String orderId) {
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
    }

    /** The item's name in the store. */
    public String getSku() {
        return sku;
    }

    /** The id of the item bought. */
    public String getToken() {
        return token;
    }

    /** The id of the payment. */
    public String getOrderId() {
        return orderId;
    }
}
