package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A product of the store as GET /plan/{sku} sends it: sku, title, type ("BUNDLE" for a bundle),
 * price, coach_id, included_in_subscription, requires_subscription, image_*_url, items[] (the bundle's
 * products).
 */
public class StoreProduct extends ContentItem {

    public StoreProduct() {
        super();
    }

    public StoreProduct(Map<String, Object> map) {
        super(map);
    }

    public boolean hasItems() {
        return getMapList("items").size() > 0;
    }

    public ArrayList<StoreProduct> getItems() {
        ArrayList<StoreProduct> items = new ArrayList<StoreProduct>();
        for (Map<String, Object> map : getMapList("items")) {
            items.add(new StoreProduct(map));
        }
        return items;
    }

    public boolean isIncludedInSubscription() {
        return getBoolean("included_in_subscription");
    }

    public boolean requiresSubscription() {
        return getBoolean("requires_subscription");
    }

    /** The product's values, to hand to the review screen. */
    public HashMap<String, Object> getPlan() {
        return getData();
    }
}
