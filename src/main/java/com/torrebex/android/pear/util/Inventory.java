/*
 * Collects what an inventory query finds. IabHelper adds purchases and SKU details through the
 * package-private add methods, each keyed by product id, so a repeated id keeps the last one.
 * Lookups of unknown SKUs return null.
 */
package com.torrebex.android.pear.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items the user owns and the SKU details that were fetched with them.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Returns a copy of the keys, so changing the list leaves the inventory as it is; the order is
     * the HashMap's.
     */
    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
