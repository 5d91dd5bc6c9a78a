/*
 * Stand-in for the Google Play billing purchase request, which no registry here serves: the
 * product to buy.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {

        private String sku = null;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
