/*
 * Merges two sources of membership state. One is the server record: fetched by refresh, cached in
 * the record field and kept in a private file. The other is the store's state, which the billing
 * helper's callbacks put into storeCode, storeExpiration and storeOwnedSkus. The getters compare
 * the two expiry dates and report whichever source runs later, so either source can make the
 * membership active. Changes from either source are announced through AccountManager's listeners.
 * onLaunch creates the billing helper before the first refresh, and onLogout clears the cached
 * state and deletes the file.
 */
package com.torrebex.android.managers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torrebex.android.billing.GooglePlayBilling;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user's membership and purchases. The server's record (GET /subscriptions: "data" with
 * product_id / expiry_date / trial entries, "used_free_trial", "entitlements") is kept in
 * subscription/subscription.json; an active store subscription and the skus the store reports as
 * owned are added to it. Listeners of AccountManager hear ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION.
 */
public class SubscriptionManager extends BaseManager<SubscriptionManager> {
    /**
     * Set only by setInstance and cleared by clearInstance; volatile so getInstance on any thread
     * sees the published manager.
     */
    private static volatile SubscriptionManager instance;

    public enum SubscriptionPeriod {
        Monthly, Yearly
    }

    public interface SubscriptionListener {
        void onSubscriptionChanged(boolean isActive, Date expirationDate, String subscriptionCode);
    }

    /**
     * Null means not yet read; getRecord then loads the file. Guarded by this object's monitor.
     */
    private Map<String, Object> record;
    /**
     * storeCode and storeExpiration are set together by the subscription callback, and both are
     * null when the store reports no active subscription.
     */
    private String storeCode;
    private Date storeExpiration;
    /**
     * Holds the skus exactly as the store reports them. hasEntitlement compares a lower-cased,
     * underscore form against them, so only entries in that form can match.
     */
    private final Set<String> storeOwnedSkus = new HashSet<>();
    private BillingHelper billingHelper;

    public SubscriptionManager(Context context) {
        super(context);
    }

    public static SubscriptionManager getInstance() {
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(SubscriptionManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    @Override
    protected void onLaunch() {
        // Created before the first refresh so the store's callbacks can begin reporting.
        getBillingHelper();
        refresh(null);
    }

    @Override
    protected void onLogout() {
        synchronized (this) {
            record = null;
            storeCode = null;
            storeExpiration = null;
            storeOwnedSkus.clear();
        }
        // After the fields are cleared, the next getRecord finds no file and starts from an empty
        // map.
        getRecordFile().delete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed only if a helper was ever created.
        if (billingHelper instanceof GooglePlayBilling) {
            ((GooglePlayBilling) billingHelper).dispose();
        }
    }

    /**
     * The store (Google Play). Created on first use; it reports the store subscription and the
     * owned skus here.
     */
    public synchronized BillingHelper getBillingHelper() {
        // Synchronized, so only one helper and one pair of callbacks are ever set up.
        if (billingHelper == null) {
            billingHelper = new GooglePlayBilling(getContext());
            billingHelper.setListeners(new BillingHelper.SubscriptionCallback() {
                @Override
                public void onSubscriptionStatus(boolean active, Date expirationDate, SubscriptionPeriod period, Error error) {
                    synchronized (SubscriptionManager.this) {
                        // The helper maps the store's period to a code; an inactive report clears
                        // both code and expiry.
                        storeCode = active ? billingHelper.getSubscriptionCode(period) : null;
                        storeExpiration = active ? expirationDate : null;
                    }
                    notifyChanged();
                }
            }, new BillingHelper.InventoryCallback() {
                @Override
                public void onInventoryLoaded(List<String> ownedSkus, Error error) {
                    // A null list keeps the previous set. A non-null list replaces it entirely, so
                    // an empty list clears store ownership.
                    if (ownedSkus != null) {
                        synchronized (SubscriptionManager.this) {
                            storeOwnedSkus.clear();
                            storeOwnedSkus.addAll(ownedSkus);
                        }
                        notifyChanged();
                    }
                }
            });
        }
        return billingHelper;
    }

    private File getRecordFile() {
        return new File(getContext().getDir("subscription", Context.MODE_PRIVATE), "subscription.json");
    }

    private synchronized ContentItem getRecord() {
        // Loaded once. A missing or unreadable file leaves an empty map, which every getter treats
        // as no subscription.
        if (record == null) {
            File file = getRecordFile();
            record = file.exists() ? JsonFileUtils.read(file) : null;
            if (record == null) {
                record = new HashMap<>();
            }
        }
        return new ContentItem(record);
    }

    private void saveRecord(Map<String, Object> map) {
        synchronized (this) {
            // The cache is updated before the file write and the notification, so listeners
            // already read the new record.
            record = map;
        }
        JsonFileUtils.write(getRecordFile(), map);
        notifyChanged();
    }

    private void notifyChanged() {
        AccountManager.getInstance().notifyListeners(AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION);
    }

    private void refresh(final Runnable done) {
        PEARAPIManager.getInstance().fetchSubscriptions(new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The whole response replaces the record, converted from its JSON text to a Map.
                saveRecord(JsonFileUtils.parse(response.toString()));
                if (done != null) done.run();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("SubscriptionManager", "Could not fetch subscriptions");
                // done runs on failure too, so callers always get an answer, based on the old
                // record.
                if (done != null) done.run();
            }
        });
    }

    /** The server's subscription entry that runs longest, or null. */
    private ContentItem getCurrent() {
        ContentItem current = null;
        for (Map<String, Object> entry : getRecord().getMapList("data")) {
            ContentItem item = new ContentItem(entry);
            Date date = item.getDate("expiry_date");
            // Entries without a parseable expiry_date are skipped, and on equal dates the earlier
            // entry is kept. Example: an entry expiring later than another replaces it as current.
            if (date != null && (current == null || date.after(current.getDate("expiry_date")))) {
                current = item;
            }
        }
        return current;
    }

    public synchronized Date getExpirationDate() {
        ContentItem current = getCurrent();
        Date serverDate = current != null ? current.getDate("expiry_date") : null;
        // The store's date wins only when strictly later; on equal dates the server's date is
        // kept.
        if (storeExpiration != null && (serverDate == null || storeExpiration.after(serverDate))) {
            return storeExpiration;
        }
        return serverDate;
    }

    public synchronized String getSubscriptionCode() {
        ContentItem current = getCurrent();
        Date serverDate = current != null ? current.getDate("expiry_date") : null;
        if (storeExpiration != null && (serverDate == null || storeExpiration.after(serverDate))) {
            // The code comes from the same source that getExpirationDate chooses, so the code and
            // the date always describe the same subscription.
            return storeCode;
        }
        return current != null ? current.getString("product_id") : null;
    }

    public boolean isActive() {
        Date expiration = getExpirationDate();
        // Active only while the expiry is strictly after now.
        return expiration != null && expiration.after(new Date());
    }

    public boolean isSubscribed() {
        return isActive();
    }

    public boolean isTrial() {
        ContentItem current = getCurrent();
        String code = getSubscriptionCode();
        // Trial when active and either the server's current entry is flagged trial or the chosen
        // code starts with "trial"; the store's code can decide this when the store's date is
        // later.
        return isActive() && ((current != null && current.getBoolean("trial")) || (code != null && code.startsWith("trial")));
    }

    public boolean hasUsedFreeTrial() {
        if (getRecord().getBoolean("used_free_trial")) {
            return true;
        }
        // Any entry counts, not just the current one, so an expired trial still marks the free
        // trial as used.
        for (Map<String, Object> entry : getRecord().getMapList("data")) {
            ContentItem item = new ContentItem(entry);
            String code = item.getString("product_id");
            if (item.getBoolean("trial") || (code != null && code.startsWith("trial"))) {
                return true;
            }
        }
        return false;
    }

    public boolean isFreeTrialAvailable() {
        return !hasUsedFreeTrial() && !isActive();
    }

    /** Whether the sku is bought (server entitlement, a recorded purchase or a store purchase). */
    public synchronized boolean hasEntitlement(String sku) {
        if (sku == null) return false;
        // Server entitlements and recorded purchases are compared as text, ignoring case. The
        // store set needs an exact match after normalizing. Example: "Plan-One" is looked up as
        // "plan_one".
        for (Object owned : getRecord().getList("entitlements")) {
            if (sku.equalsIgnoreCase(String.valueOf(owned))) return true;
        }
        for (Object owned : getRecord().getList("purchases")) {
            if (sku.equalsIgnoreCase(String.valueOf(owned))) return true;
        }
        return storeOwnedSkus.contains(sku.toLowerCase().replace('-', '_'));
    }

    /**
     * Records a purchase the store confirmed (or reported as already owned).
     */
    public void addPurchase(String sku) {
        HashMap<String, Object> map;
        synchronized (this) {
            // Works on a copy, so the cached map is replaced, not changed in place. The duplicate
            // check uses equals, which is case-sensitive.
            map = new HashMap<>(getRecord().getData());
            ArrayList<Object> purchases = new ArrayList<>(getRecord().getList("purchases"));
            if (!purchases.contains(sku)) {
                purchases.add(sku);
            }
            map.put("purchases", purchases);
        }
        // Called outside the lock; it writes the file and notifies AccountManager's listeners.
        saveRecord(map);
    }

    /**
     * Asks the server to set the account's subscription; the listener gets the state the server
     * then reports.
     */
    public void setSubscription(Date expirationDate, String code, final SubscriptionListener listener) {
        JSONObject account = new JSONObject();
        try {
            JSONObject subscription = new JSONObject();
            subscription.put("product_id", code);
            subscription.put("expiry_date", ContentItem.formatDate(expirationDate));
            account.put("subscription", subscription);
        } catch (JSONException e) {
            Logger.error("SubscriptionManager", "Could not build subscription");
        }
        // Reads the state when it runs, so after a refresh it reports what the server returned.
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSubscriptionChanged(isActive(), getExpirationDate(), getSubscriptionCode());
                }
            }
        };
        PEARAPIManager.getInstance().updateAccount(account, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // refresh runs report on both success and failure, so the listener always hears
                // once.
                refresh(report);
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.error("SubscriptionManager", "Subscription change refused");
                // A refused change reports the current, unchanged state.
                report.run();
            }
        });
    }
}
