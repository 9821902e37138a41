/*
 * Drives billing through the static calls of InAppBillingService and wraps every outcome in an
 * IabResult whose message carries getResponseDesc text. startSetup must succeed first, because
 * each purchase and query calls checkSetupDone and throws otherwise. A purchase flow leaves its
 * request code, item type and listener in fields that handleActivityResult later matches and
 * clears. The two async queries build their result on a new thread, then post the listener call
 * through mainHandler unless dispose has run.
 */
package com.torrebex.android.pear.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper around the Google Play in-app billing service (API version 3): set-up, inventory and SKU
 * detail queries, and the purchase flow. Queries run on a worker thread and report on the main
 * thread.
 */
public class IabHelper {
    /**
     * Codes from 0 up come from the billing service. The negative ones are this helper's own, and
     * getResponseDesc has no entry for them, so their messages read like "-1005:Unknown IAB Helper
     * Error".
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Item type strings sent to the service and passed into each Purchase and SkuDetails built
     * from its replies.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int API_VERSION = 3;

    private final Context context;
    private final String signatureBase64;
    /**
     * Bound to the main looper, so listener calls posted from the query threads run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    /**
     * setupDone gates every operation through checkSetupDone. disposed only stops query threads
     * from posting their results. subscriptionsSupported is fixed by startSetup and read by both
     * the subscription purchase path and the inventory query.
     */
    private boolean setupDone = false;
    private boolean disposed = false;
    private boolean subscriptionsSupported = false;

    // Set only while a purchase flow waits for its activity result.
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryQueried(IabResult result, Inventory inventory);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onSkuDetailsReceived(IabResult result, Map<String, SkuDetails> details);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Keeps the application context rather than the one passed in; it is used only for the package
     * name, including on the query threads.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Runs synchronously, so the listener is called before this returns. A failed in-app check
     * reports the service's code and leaves setupDone false, so the call can be repeated. A second
     * call after success throws.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        String packageName = context.getPackageName();
        int response = InAppBillingService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
            }
            return;
        }
        // A failed subscription check does not fail setup. It only makes later subscription
        // purchases report -1009 and makes inventory queries skip subscription purchases.
        subscriptionsSupported = InAppBillingService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
        setupDone = true;
        logDebug("In-app billing set up, subscriptions supported: " + subscriptionsSupported);
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /**
     * Drops the waiting purchase listener, so a later handleActivityResult returns false, and
     * clears setupDone, so further operations throw. Running queries then post nothing, but a
     * callback already posted to the main thread still runs.
     */
    public void dispose() {
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Each failure is reported to the listener at once with a null purchase, and it leaves the
     * fields of any earlier waiting flow untouched.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            // IABHELPER_ERROR_BASE - 9 gives -1009, a code with no named constant.
            IabResult r = new IabResult(IABHELPER_ERROR_BASE - 9, "Subscriptions are not available.");
            if (listener != null) listener.onPurchaseFinished(r, null);
            return;
        }
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        int response = InAppBillingService.getBuyIntent(API_VERSION, act.getPackageName(), sku, itemType, extraData);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logDebug("Unable to buy item, error response: " + getResponseDesc(response));
            IabResult result = new IabResult(response, "Unable to buy item");
            if (listener != null) listener.onPurchaseFinished(result, null);
            return;
        }
        // The service granted a purchase screen: its result comes back through
        // handleActivityResult.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        this.purchasingItemType = itemType;
    }

    /**
     * Returns true when the result belongs to the purchase flow that is waiting.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no flow waiting, returns false so the caller can handle the
        // result itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared before anything else, so each flow reports at most
        // once, even if the setup check below throws.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        checkSetupDone("handleActivityResult");

        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, and success then rests on resultCode and the
        // purchase data.
        int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData"), null);
                return true;
            }
            try {
                // The purchase gets the item type saved when the flow started, not one read from
                // the data.
                Purchase purchase = new Purchase(purchasingItemType, purchaseData);
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Example: RESULT_OK with response code 7 lands here, and the message ends "(response:
            // 7:Item Already Owned)".
            listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, listener);
    }

    /**
     * In-app purchases are read first, and subscriptions only when setup found them supported.
     * With querySkuDetails false, the inventory holds purchases only.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (subscriptionsSupported) {
                        queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    // Details are fetched with the in-app type for every owned SKU; an empty owned
                    // list makes no service call.
                    if (querySkuDetails) {
                        for (SkuDetails d : getSkuDetails(ITEM_TYPE_INAPP, inventory.getAllOwnedSkus()).values()) {
                            inventory.addSkuDetails(d);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure keeps the purchases added before it, and the listener still
                    // gets that partial inventory along with a failing result.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                // Checked once, just before posting, so a dispose after this point does not stop
                // the callback.
                if (!disposed && listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInventoryQueried(finalResult, finalInventory);
                        }
                    });
                }
            }
        }, "IabHelper.queryInventory").start();
    }

    /**
     * Fetches the details of the given skus of one item type; the listener gets them by sku.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skus, final QuerySkuDetailsFinishedListener listener) {
        checkSetupDone("querySkuDetails");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Sku details received.");
                Map<String, SkuDetails> details = new HashMap<>();
                try {
                    // On a parse failure, details stays the empty map made above, so the listener
                    // never gets null.
                    details = getSkuDetails(itemType, skus);
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while querying sku details.");
                }
                final IabResult finalResult = result;
                final Map<String, SkuDetails> finalDetails = details;
                if (!disposed && listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSkuDetailsReceived(finalResult, finalDetails);
                        }
                    });
                }
            }
        }, "IabHelper.querySkuDetails").start();
    }

    private void queryPurchases(Inventory inventory, String itemType) throws JSONException {
        // Each purchase string becomes a Purchase keyed by its productId in the inventory, so a
        // repeated SKU keeps the last one.
        for (String purchaseData : InAppBillingService.getPurchases(API_VERSION, context.getPackageName(), itemType)) {
            inventory.addPurchase(new Purchase(itemType, purchaseData));
        }
    }

    private Map<String, SkuDetails> getSkuDetails(String itemType, List<String> skus) throws JSONException {
        Map<String, SkuDetails> details = new HashMap<>();
        // Null or empty skus return an empty map without calling the service.
        if (skus == null || skus.isEmpty()) {
            return details;
        }
        for (String json : InAppBillingService.getSkuDetails(API_VERSION, context.getPackageName(), itemType, skus)) {
            SkuDetails d = new SkuDetails(itemType, json);
            // Keyed by the product id each reply carries. SKUs the service does not answer for are
            // simply absent from the map.
            details.put(d.getProductId(), d);
        }
        return details;
    }

    /**
     * dispose clears setupDone, so this check also blocks every operation after dispose.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Splitting on '/' makes the index equal the code for 0 to 8. Any other code gives
     * "<code>:Unknown IAB Helper Error". IabResult uses this text in every message.
     */
    static String getResponseDesc(int code) {
        String[] descs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < descs.length) {
            return descs[code];
        }
        return code + ":Unknown IAB Helper Error";
    }

    /**
     * Messages reach Logger.debug under the tag "IabHelper" only after enableDebugLogging(true).
     */
    private void logDebug(String msg) {
        if (debugLog) {
            Logger.debug("IabHelper", msg);
        }
    }
}
