/*
 * Connects the app's billing interface to Google Play in-app billing through an IabHelper. The
 * constructor starts asynchronous setup. On success, queryPurchases reads the inventory, reports
 * the user's subscription and owned SKUs, sets setupDone, and then calls querySubscriptionDetails
 * to cache subscription prices. Callbacks registered before setupDone are held in fields and
 * answered when the inventory arrives; later ones are answered at once from lastSubscription and
 * ownedSkus. Purchase methods store the normalized SKU in currentSku, which the purchase listeners
 * and handleActivityResult read back. They also pass the username as developer payload so later
 * inventory checks can match it.
 */
package com.torrebex.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.BillingHelper;
import com.torrebex.android.managers.PurchaseCallback;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.managers.SubscriptionManager.SubscriptionPeriod;
import com.torrebex.android.pear.util.IabHelper;
import com.torrebex.android.pear.util.IabResult;
import com.torrebex.android.pear.util.Inventory;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.Purchase;
import com.torrebex.android.pear.util.SkuDetails;
import com.torrebex.android.samsung.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GooglePlayBilling implements BillingHelper {

	/**
	 * Set to null when setup fails or after dispose; queryPurchases, dispose, both purchase
	 * methods and querySubscriptionDetails then return early.
	 */
	IabHelper billingHelper;
	/**
	 * Normalized SKU of the most recent purchase request, read by the purchase listeners and
	 * returned by handleActivityResult.
	 */
	String currentSku;
	/**
	 * Reset to 9 at the start of each purchase; a listener sets it to 7 when the store responds
	 * with 7, and the purchase methods return its value.
	 */
	protected int resultCode;
	private WeakReference<Context> contextRef;
	/**
	 * Becomes true once the first inventory query finishes, whether it succeeded or failed.
	 */
	private boolean setupDone;
	private String yearlyPrice;
	private String monthlyPrice;
	SubscriptionCallback subscriptionCallback;
	InventoryCallback inventoryCallback;
	/**
	 * Copy of the owned SKUs from the last successful inventory query; stays null until one
	 * succeeds.
	 */
	private List<String> ownedSkus;
	/**
	 * Last non-null subscription passed to notifySubscriptionStatus, replayed to callbacks
	 * registered after setup.
	 */
	private Purchase lastSubscription;

	public GooglePlayBilling(final Context context) {
		contextRef = new WeakReference<Context>(context);

		final Intent service = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		service.setPackage("com.android.vending");

		billingHelper = new IabHelper(context, getBase64PublicKey(context));
		billingHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Logger.info("GooglePlayPurchases",
							"In-app Billing setup failed: " + result);
					// Dropping the helper makes later purchase and query calls return early
					// instead of using a failed connection.
					billingHelper = null;
				} else {
					Logger.info("GooglePlayPurchases",
							"In-app Billing is set up OK");
					queryPurchases();
				}
			}
		});
	}
	private void queryPurchases() {
		if (billingHelper == null) {
			return;
		}
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onInventoryQueried(IabResult result,
                    Inventory inventory) {
				Error error = null;
				if (result.isSuccess()) {
					// For each period the purchase under SKU 2 is preferred, with SKU 1 as
					// fallback.
					Purchase sub_monthly = inventory.getPurchase(getSubscriptionSku2(SubscriptionPeriod.Monthly));
					if (sub_monthly == null) {
						sub_monthly = inventory.getPurchase(getSubscriptionSku1(SubscriptionPeriod.Monthly));
					}
					Purchase sub_yearly = inventory.getPurchase(getSubscriptionSku2(SubscriptionPeriod.Yearly));
					if (sub_yearly == null) {
						sub_yearly = inventory.getPurchase(getSubscriptionSku1(SubscriptionPeriod.Yearly));
					}
					String username = AccountManager.getInstance().getUsername();
					// A subscription counts only if its developer payload equals the current
					// username, ignoring case; monthly is checked first, so if both match, the
					// monthly one is reported.
					if (sub_monthly != null && sub_monthly.getDeveloperPayload().equalsIgnoreCase(username)) {
						Logger.debug("GooglePlayPurchases", sub_monthly.toString());
						notifySubscriptionStatus(sub_monthly, subscriptionCallback);
					} else if (sub_yearly != null && sub_yearly.getDeveloperPayload().equalsIgnoreCase(username)) {
						Logger.debug("GooglePlayPurchases", sub_yearly.toString());
						notifySubscriptionStatus(sub_yearly, subscriptionCallback);
					} else {
						// No matching subscription is reported as inactive, monthly, with a null
						// expiry date.
						notifySubscriptionStatus(null, subscriptionCallback);
					}

					// If the inventory returns no list, the previous field value is kept.
					List<String> ownedSkus = inventory.getAllOwnedSkus();
					if (ownedSkus != null) {
						GooglePlayBilling.this.ownedSkus = new ArrayList<>(ownedSkus);
					}
				} else {
					error = new Error(result.getMessage());
				}
				if (inventoryCallback != null) {
					// Here ownedSkus is the field, since the local list is out of scope; on
					// failure it carries the earlier value (null at first) together with the
					// error.
					inventoryCallback.onInventoryLoaded(ownedSkus, error);
				}
				// Set on failure too, so callbacks registered from now on are answered immediately
				// rather than stored.
				setupDone = true;
				querySubscriptionDetails();
			}
		};

		// query for inventory and subscriptions
		billingHelper.queryInventoryAsync(false, mGotInventoryListener);
	}
	/**
	 * Used only as a fallback when matching purchases; new subscriptions are bought under SKU 2.
	 */
	private String getSubscriptionSku1(SubscriptionManager.SubscriptionPeriod frequency) {
		int resId = (frequency == SubscriptionPeriod.Monthly) ?
				R.string.google_iap_monthly_subscription_sku_1 :
				R.string.google_iap_yearly_subscription_sku_1;
		return contextRef.get().getResources().getString(resId);
	}

	public void dispose() {
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	public String getSubscriptionSku2(SubscriptionPeriod frequency) {
		int resId = (frequency == SubscriptionPeriod.Monthly) ?
				R.string.google_iap_monthly_subscription_sku_2 :
				R.string.google_iap_yearly_subscription_sku_2;
		return contextRef.get().getResources().getString(resId);
	}

	@Override
	public String getSubscriptionCode(SubscriptionPeriod frequency) {
		int resId = (frequency == SubscriptionPeriod.Monthly) ?
				R.string.google_subscription_code_1mo_recurring :
				R.string.google_subscription_code_1yr_recurring;
		return contextRef.get().getString(resId);
	}

	/**
	 * Derives active state, period and next renewal date from a purchase and reports them to the
	 * callback; a null purchase yields inactive, monthly and no date.
	 */
	private void notifySubscriptionStatus(Purchase sub, SubscriptionCallback callback) {
		SubscriptionPeriod freq = SubscriptionPeriod.Monthly;
		boolean active = false;
		Date expDate = null;
		if (sub != null) {
			// A null purchase leaves the previously stored one in place.
			lastSubscription = sub;
			// Only a purchase state of 0 counts as active.
			active = sub.getPurchaseState() == 0;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(sub.getPurchaseTime());
			Calendar today = Calendar.getInstance();
			// The purchase is yearly if its SKU matches either yearly SKU ignoring case; anything
			// else is treated as monthly.
			if (sub.getSku().equalsIgnoreCase(getSubscriptionSku2(SubscriptionPeriod.Yearly)) ||
					sub.getSku().equalsIgnoreCase(getSubscriptionSku1(SubscriptionPeriod.Yearly))) {
				freq = SubscriptionPeriod.Yearly;
				// The purchase day is moved into the current year and pushed one year ahead if
				// already past, giving the next anniversary on or after today.
				cal.set(Calendar.YEAR, today.get(Calendar.YEAR));
				if (cal.before(today)) {
					cal.add(Calendar.YEAR, 1);
				}
			} else {
				// Example: bought on day 20 and today is day 5, so the result is day 20 of this
				// month; if bought on day 3, that date is already past and moves to day 3 of next
				// month.
				cal.set(Calendar.YEAR, today.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, today.get(Calendar.MONTH));
				if (cal.before(today)) {
					cal.add(Calendar.MONTH, 1);
				}
			}
			expDate = cal.getTime();
		}
		if (callback != null) {
			callback.onSubscriptionStatus(active, expDate, freq, null);
		}
	}

	private String normalizeSku(String sku) {
		// Lowercases and turns hyphens into underscores, so "Monthly-Sub" becomes "monthly_sub";
		// null stays null.
		return sku != null ? sku.toLowerCase().replace('-', '_') : null;
	}

	// The billing public key is stored split across several string resources.
	private String getBase64PublicKey(Context context) {
		return context.getString(R.string.CONVERSION_LABEL) + context.getString(R.string.PAIRED_BLE_OEM_KEY) +
				context.getString(R.string.FONTS_MAP) + context.getString(R.string.SCHEME_BUNDLE_EXTRA);
	}

	@Override
	public void setListeners(SubscriptionCallback subscriptionCallback, InventoryCallback inventoryCallback) {
		setSubscriptionCallback(subscriptionCallback);
		setInventoryCallback(inventoryCallback);
	}
	/**
	 * After setup the callback is answered once from lastSubscription and is not stored; before
	 * setup it replaces any earlier stored callback.
	 */
	public void setSubscriptionCallback(SubscriptionCallback callback) {
		if (setupDone) {
			notifySubscriptionStatus(lastSubscription, callback);
		} else {
			this.subscriptionCallback = callback;
		}
	}
	/**
	 * Same pattern as the subscription callback: answered at once with ownedSkus after setup,
	 * otherwise stored for queryPurchases.
	 */
	public void setInventoryCallback(InventoryCallback callback) {
		if (setupDone) {
			if (callback != null) {
				callback.onInventoryLoaded(ownedSkus, null);
			}
		} else {
			this.inventoryCallback = callback;
		}
	}
	@Override
	public int purchaseSku(Activity activity, String sku, PurchaseCallback purchaseListener) {
		Logger.verbose("GooglePlayPurchases", "buying " + sku);
		currentSku = normalizeSku(sku);
		resultCode = 9;
		// Returns 6 without launching a flow when there is no SKU or no billing helper.
		if (currentSku == null || billingHelper == null) {
			return 6;
		}
		IabHelper.OnIabPurchaseFinishedListener listener = new SkuPurchaseListener(this, purchaseListener);
		int requestCode = 111;
		String username = AccountManager.getInstance().getUsername();

		// The username becomes the developer payload that queryPurchases later compares.
		billingHelper.launchPurchaseFlow(activity, currentSku, requestCode, listener, username);

		// The flow finishes asynchronously, so this is 9 unless the listener has already set it to
		// 7.
		return resultCode;
	}

	@Override
	public int purchaseSubscription(Activity activity, SubscriptionPeriod frequency, PurchaseCallback purchaseListener) {
		// New subscriptions always use SKU 2.
		currentSku = getSubscriptionSku2(frequency);
		Logger.verbose("GooglePlayPurchases", "buying " + currentSku);
		currentSku = normalizeSku(currentSku);
		resultCode = 9;
		if (currentSku == null || billingHelper == null) {
			return 6;
		}
		IabHelper.OnIabPurchaseFinishedListener listener = new SubscriptionPurchaseListener(this, purchaseListener);
		int requestCode = 111;
		String username = AccountManager.getInstance().getUsername();

		billingHelper.launchSubscriptionPurchaseFlow(activity, currentSku, requestCode, listener, username);

		return resultCode;
	}

	/**
	 * Starts an asynchronous price lookup for both SKU 2 subscriptions and returns 9, or returns 6
	 * without a helper; results fill monthlyPrice and yearlyPrice.
	 */
	public int querySubscriptionDetails() {
		if (billingHelper == null) {
			return 6;
		}
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(getSubscriptionSku2(SubscriptionPeriod.Monthly));
		skus.add(getSubscriptionSku2(SubscriptionPeriod.Yearly));
		IabHelper.QuerySkuDetailsFinishedListener listener = new IabHelper.QuerySkuDetailsFinishedListener() {
			@Override
			public void onSkuDetailsReceived(IabResult result, Map<String, SkuDetails> details) {
				if (result.isSuccess()) {
					SkuDetails monthly = details.get(getSubscriptionSku2(SubscriptionPeriod.Monthly));
					if (monthly != null) {
						monthlyPrice = monthly.getPrice();
					}
					SkuDetails yearly = details.get(getSubscriptionSku2(SubscriptionPeriod.Yearly));
					if (yearly != null) {
						yearlyPrice = yearly.getPrice();
					}
				}
			}
		};
		// "subs" asks for subscription products.
		billingHelper.querySkuDetailsAsync("subs", skus, listener);

		return 9;
	}

	@Override
	public String handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns currentSku only when the result is OK and the helper recognized the request;
		// otherwise null.
		boolean handled = billingHelper.handleActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && handled) {
			return currentSku;
		}
		return null;
	}

	@Override
	public String getSubscriptionPrice(SubscriptionManager.SubscriptionPeriod frequency) {
		// Null until querySubscriptionDetails has received details, and for any other period.
		if (SubscriptionPeriod.Monthly == frequency) {
			return monthlyPrice;
		} else if (SubscriptionPeriod.Yearly == frequency) {
			return yearlyPrice;
		}
		return null;
	}
	@Override
	public void queryInAppPrice(final String sku, final PurchaseCallback callback) {
		if (sku == null) {
			return;
		}
		ArrayList<String> skus = new ArrayList<String>();
		// The lookup uses the normalized SKU, but the callback receives the caller's original sku.
		final String normalized = sku.toLowerCase().replace('-', '_');
		skus.add(normalized);
		IabHelper.QuerySkuDetailsFinishedListener listener = new IabHelper.QuerySkuDetailsFinishedListener() {
			@Override
			public void onSkuDetailsReceived(IabResult result, Map<String, SkuDetails> details) {
				if (result.isSuccess()) {
					SkuDetails skuDetails = details.get(normalized);
					if (skuDetails != null) {
						String price = skuDetails.getPrice();
						// The callback is called only when the query succeeds and returns a price
						// for this SKU.
						if (price != null) {
							callback.onPriceResult(sku, price);
						}
					}
				}
			}
		};
		// "inapp" asks for one-off products.
		billingHelper.querySkuDetailsAsync("inapp", skus, listener);
	}

    @Override
    public void onActivityResume(Activity activity) {

    }

}
