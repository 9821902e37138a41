/*
 * Parses one purchase JSON string at construction. It keeps both the parsed fields and the raw
 * text, which toString prints together with the item type.
 */
package com.torrebex.android.pear.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service reports it (its purchase JSON).
 */
public class Purchase {
    String itemType;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String originalJson;

    /**
     * Only malformed JSON throws. Missing fields take the opt defaults, empty text or 0, so the
     * purchase is still built. Inventory keys it by that sku.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
