package com.torrebex.android.managers;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;
import java.util.List;

/**
 * A store that sells skus and subscriptions. purchaseSku and purchaseSubscription return 9 when
 * the purchase flow was started, 7 when the item is already owned and 6 on an error.
 */
public interface BillingHelper {

    interface SubscriptionCallback {
        void onSubscriptionStatus(boolean active, Date expirationDate, SubscriptionManager.SubscriptionPeriod period, Error error);
    }

    interface InventoryCallback {
        void onInventoryLoaded(List<String> ownedSkus, Error error);
    }

    String getSubscriptionCode(SubscriptionManager.SubscriptionPeriod period);

    void setListeners(SubscriptionCallback subscriptionCallback, InventoryCallback inventoryCallback);

    int purchaseSku(Activity activity, String sku, PurchaseCallback callback);

    int purchaseSubscription(Activity activity, SubscriptionManager.SubscriptionPeriod period, PurchaseCallback callback);

    /** Returns the sku bought, or null when the result was not a completed purchase. */
    String handleActivityResult(int requestCode, int resultCode, Intent data);

    String getSubscriptionPrice(SubscriptionManager.SubscriptionPeriod period);

    void queryInAppPrice(String sku, PurchaseCallback callback);

    void onActivityResume(Activity activity);
}
