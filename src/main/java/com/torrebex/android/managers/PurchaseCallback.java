package com.torrebex.android.managers;

/**
 * Results of a store purchase or price query.
 */
public interface PurchaseCallback {
    /** resId names the error title's message; message is the store's own text. */
    void onError(int resId, String message);

    void onPurchaseResult(String sku, String message, String description, Double price, String currency);

    void onPriceResult(String sku, String price);
}
