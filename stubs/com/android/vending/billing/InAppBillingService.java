/*
 * Stand-in for the Google Play in-app billing service (the Play Store's billing service, version 3;
 * not a Maven artifact). It answers as for a user who has paid for nothing: billing is supported,
 * nothing is owned, no SKU details are known and every purchase request is refused.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private InAppBillingService() {
    }

    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The purchase JSON strings of the owned items of one type; nothing is owned. */
    public static List<String> getPurchases(int apiVersion, String packageName, String type) {
        return new ArrayList<>();
    }

    /** SKU details JSON strings; the stand-in knows no products, so the list is empty. */
    public static List<String> getSkuDetails(int apiVersion, String packageName, String type, List<String> skus) {
        return new ArrayList<>();
    }

    /** Answers a purchase request: billing is unavailable, so nothing is bought. */
    public static int getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }
}
