/*
 * Parses one store product's JSON description into fields read through getters, keeping the raw
 * string for toString.
 */
package com.torrebex.android.pear.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String json;

    String productId;

    String price;

    String priceAmountMicros;

    String priceCurrencyCode;

    String title;

    public SkuDetails (String itemType, String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        // Throws JSONException only if the string is not a valid JSON object; missing keys yield
        // optString's default instead of failing.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");

        o.optString("type");

        price = o.optString("price");

        // The amount in micros stays a raw string, e.g. 1990000 stands for 1.99 in the currency
        // given by priceCurrencyCode.
        priceAmountMicros = o.optString("price_amount_micros");

        priceCurrencyCode = o.optString("price_currency_code");

        title = o.optString("title");

        o.optString("description");
        o.optString("freeTrialPeriod");

    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
