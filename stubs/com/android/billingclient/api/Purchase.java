/*
 * Stand-in for a Google Play billing purchase, which no registry here serves: the product bought.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
