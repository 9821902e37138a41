package com.torrebex.android.model;

import java.util.Map;

/**
 * A store plan as a search hit or a home card carries it. A hit holds only the fields the search
 * returns; the full listing comes from GET /plan/{sku}.
 */
public class Workout2 extends StoreProduct {

    public Workout2() {
        super();
    }

    public Workout2(Map<String, Object> map) {
        super(map);
    }

    /** Only some fields: no description or workouts yet. */
    public boolean isPartial() {
        return getBoolean("partial") || !hasKey("workouts");
    }
}
