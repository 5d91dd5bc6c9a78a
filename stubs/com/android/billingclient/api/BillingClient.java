/*
 * Stand-in for the Google Play billing client, which no registry here serves. There is no store to
 * pay, so every purchase is answered unpaid (BILLING_UNAVAILABLE); only a test's own call to
 * answerPaidForTests makes it answer paid, with a purchase of the product asked for.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    private static boolean answerPaid = false;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!answerPaid) {
            listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
            return BillingResponse.BILLING_UNAVAILABLE;
        }
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(params.getSku())));
        return BillingResponse.OK;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener = null;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
