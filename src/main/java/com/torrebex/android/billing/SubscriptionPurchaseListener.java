/*
 * Finishes a subscription purchase flow started by purchaseSubscription. Failures report
 * purchase_failed and copy response 7 into billing.resultCode. Success reloads the inventory and
 * reports billing.currentSku with its title, price and currency.
 */
package com.torrebex.android.billing;

import com.torrebex.android.managers.PurchaseCallback;
import com.torrebex.android.pear.util.IabHelper;
import com.torrebex.android.pear.util.IabResult;
import com.torrebex.android.pear.util.Inventory;
import com.torrebex.android.pear.util.Purchase;
import com.torrebex.android.pear.util.SkuDetails;
import com.torrebex.android.samsung.R;

class SubscriptionPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
	final PurchaseCallback callback;
	final GooglePlayBilling billing;
	SubscriptionPurchaseListener(GooglePlayBilling billing, PurchaseCallback callback) {
		this.billing = billing;
		this.callback = callback;
	}
	@Override
	public void onPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			if (result.getResponse() == 7) {
				billing.resultCode = 7;
			}
			callback.onError(R.string.purchase_failed, result.getMessage());
		} else {
			billing.billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onInventoryQueried(IabResult result, Inventory inventory) {
					String desc = billing.currentSku;
					// Used when inventory cannot be read or lacks this SKU: description is the SKU
					// itself, price 0, currency "USD".
					double price = 0;
					String currency = "USD";
					if (result.isSuccess() && inventory != null) {
						SkuDetails details = inventory.getSkuDetails(billing.currentSku);
						if (details != null) {
							currency = details.getPriceCurrencyCode();
							// Micros are divided by one million, so "12990000" yields 12.99.
							price = Double.parseDouble(details.getPriceAmountMicros()) / 1000000.0;
							desc = details.getTitle();
						}
					}

					callback.onPurchaseResult(billing.currentSku, result.getMessage(), desc, price, currency);
				}
			});
		}
	}
}
