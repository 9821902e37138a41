/*
 * Stand-in for the Google Play in-app billing service (the Play Store's billing service, version 3;
 * not a Maven artifact). It answers as for a user who has paid for nothing: billing is supported,
 * nothing is owned, no SKU details are known and every purchase request is refused. Only a test's
 * own call to recordPurchase (and clear) changes what it answers.
 */
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /** Purchase JSON (as the service reports it) by item type ("inapp" or "subs"), then by sku. */
    private static final Map<String, Map<String, String>> purchases = new LinkedHashMap<>();

    private InAppBillingService() {
    }

    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The purchase JSON strings of the owned items of one type. */
    public static synchronized List<String> getPurchases(int apiVersion, String packageName, String type) {
        Map<String, String> owned = purchases.get(type);
        return owned != null ? new ArrayList<>(owned.values()) : new ArrayList<String>();
    }

    /** SKU details JSON strings; the stand-in knows no products, so the list is empty. */
    public static List<String> getSkuDetails(int apiVersion, String packageName, String type, List<String> skus) {
        return new ArrayList<>();
    }

    /**
     * Answers a purchase request: already owned if a test recorded it, otherwise billing is
     * unavailable, so nothing is bought.
     */
    public static synchronized int getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Map<String, String> owned = purchases.get(type);
        if (owned != null && owned.containsKey(sku)) {
            return BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
        }
        return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /** For tests only: records that the user owns sku of the given type. */
    public static synchronized void recordPurchase(String type, String sku, String developerPayload, long purchaseTime) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "test." + sku);
            o.put("productId", sku);
            o.put("purchaseTime", purchaseTime);
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload);
            o.put("purchaseToken", "test-token-" + sku);
            Map<String, String> owned = purchases.get(type);
            if (owned == null) {
                owned = new LinkedHashMap<>();
                purchases.put(type, owned);
            }
            owned.put(sku, o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clear() {
        purchases.clear();
    }
}
