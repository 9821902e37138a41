package com.torrebex.android.model;

import java.util.Map;

/**
 * A store plan as a search hit or a home card carries it. A hit holds only the fields the search
 * returns; the full listing comes from GET /plan/{sku}.
 */
public class StorePlan extends StoreProduct {

    public StorePlan() {
        super();
    }

    public StorePlan(Map<String, Object> map) {
        super(map);
    }

    /** Only some fields: no description or workouts yet. */
    public boolean isPartial() {
        return getBoolean("partial") || !hasKey("workouts");
    }
}
