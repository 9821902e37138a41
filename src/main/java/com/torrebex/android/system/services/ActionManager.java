/*
 * Keeps one process-wide store of launch parameters, filtered through a fixed key whitelist, and
 * decides from it whether a deferred action should run. Callers merge incoming values with
 * updateParams, which also sends a local "action_update_key" broadcast to receivers added through
 * registerReceiver. shouldHandleAction must run before handleAction, because it sets the
 * hasCoachInvite and hasActionParams flags that handleAction reads; setNewInstall supplies the
 * third flag. A handled action's key is removed from the store, so it is not acted on again.
 */
package com.torrebex.android.system.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.system.intents.IntentHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class ActionManager {

    private static ActionManager instance = null;
    /**
     * Live parameter store; hasParam treats a key mapped to null the same as a missing key, while
     * the containsKey checks elsewhere do not.
     */
    private HashMap<String, Object> params;

    /**
     * Computed only by shouldHandleAction and read by handleAction; it is not recomputed when a
     * handled key is removed from the store.
     */
    private boolean hasActionParams;
    private boolean hasCoachInvite;
    private boolean isNewInstall;
    /**
     * Whitelist filled once in getInstance; mergeParams ignores every key not in it.
     */
    private HashSet<String> allowedKeys;

    /**
     * Copies the six action-related keys that hold non-null values; the invite token, "pml" and
     * "fcm_token" are never passed on.
     */
    private Map<String, Object> buildActionMap() {
        Map<String, Object> actionParams = new HashMap<>();

        try {
            if (hasParam("scheduled_id")) {
                actionParams.put("scheduled_id", params.get("scheduled_id"));
            }

            if (hasParam("sku")) {
                actionParams.put("sku", params.get("sku"));
            }

            if (hasParam("channel")) {
                actionParams.put("channel", params.get("channel"));
            }

            if (hasParam("coach_id")) {
                actionParams.put("coach_id", params.get("coach_id"));
            }

            if (hasParam("pear_affiliate")) {
                actionParams.put("pear_affiliate", params.get("pear_affiliate"));
            }
            if (hasParam("pear_promotion")) {
                actionParams.put("pear_promotion", params.get("pear_promotion"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionParams;
    }

    /**
     * Lazily creates the single instance with an empty store and the nine allowed keys;
     * synchronized so two first callers cannot build two instances.
     */
    public static synchronized ActionManager getInstance() {
        if (null == instance) {
            instance = new ActionManager();
            instance.setParams(new HashMap<String, Object>());

            instance.allowedKeys = new HashSet<>();
            instance.allowedKeys.add("trainer_invite_token");
            instance.allowedKeys.add("pear_affiliate");
            instance.allowedKeys.add("pear_promotion");
            instance.allowedKeys.add("sku");
            instance.allowedKeys.add("channel");
            instance.allowedKeys.add("coach_id");
            instance.allowedKeys.add("scheduled_id");
            instance.allowedKeys.add("pml");
            instance.allowedKeys.add("fcm_token");
        }
        return instance;
    }

    public synchronized void mergeParams(Map<String, Object> params) {
        // Example: merging {sku: "a", channel: "b", foo: 1} stores sku and channel and drops foo;
        // a key mapped to null is still copied, because containsKey is used.
        for (String key : allowedKeys) {
            if (params.containsKey(key)) {
                this.params.put(key, params.get(key));
            }
        }

        // A non-null sku wins over channel and removes it, even when channel came from an earlier
        // merge, so the example above ends as {sku: "a"}.
        if (hasParam("sku")) {
            this.params.remove("channel");
        }
    }

    public void unregisterReceiver(AccountListener listener, Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(listener.getReceiver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from JSONObject.put are caught and logged, and the object built up to that point
     * is returned.
     */
    public synchronized JSONObject getAffiliateJson() {
        JSONObject params = new JSONObject();
        try {
            if (this.params.containsKey("pear_affiliate")) {
                params.put("pear_affiliate", this.params.get("pear_affiliate"));
            }
            if (this.params.containsKey("pear_promotion")) {
                params.put("pear_promotion", this.params.get("pear_promotion"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns true for a coach invite on a new install, or when any of sku, channel, coach_id or
     * scheduled_id is non-null. The early return leaves hasActionParams at its previous value,
     * which handleAction does not read in that case.
     */
    public synchronized Boolean shouldHandleAction() {
        hasCoachInvite = false;
        hasCoachInvite = hasParam("trainer_invite_token");
        if (hasCoachInvite) {
            Logger.info("Actions", "has coach invite");
        }

        if (hasCoachInvite && isNewInstall) {
            return true;
        } else {
            // Logged whenever the invite-plus-install case fails, including when there is no
            // invite at all.
            Logger.info("Actions", "no install");
        }

        hasActionParams = hasParam("sku") || hasParam("channel") || hasParam("coach_id") || hasParam("scheduled_id");
        if (hasActionParams) {
            return true;
        }
        return false;
    }

    private boolean hasParam(String param) {
        return (params.get(param) != null);
    }

    public synchronized Map<String, String> getAffiliateParams() {
        Map<String, String> params = new HashMap<>();
        try {
            if (this.params.containsKey("pear_affiliate")) {
                // The String cast throws for a non-string value; the catch then returns whatever
                // was added before it.
                params.put("pear_affiliate", (String) this.params.get("pear_affiliate"));
            }
            if (this.params.containsKey("pear_promotion")) {
                params.put("pear_promotion", (String) this.params.get("pear_promotion"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * mergeParams is synchronized itself; the broadcast carries no extras, so receivers must read
     * the new values back from this class.
     */
    public void updateParams(Map<String, Object> params, Context context) {
        mergeParams(params);
        if (context != null) {
            Intent updateParams = new Intent("action_update_key");
            LocalBroadcastManager.getInstance(context).sendBroadcast(updateParams);
        }
    }

    public void registerReceiver(AccountListener listener, Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_update_key");
            LocalBroadcastManager.getInstance(context).registerReceiver(listener.getReceiver(), intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Relies on the flags from the last shouldHandleAction call; the invite-plus-install case is
     * left untouched here.
     */
    public synchronized void handleAction(Activity context) {
        if (hasCoachInvite && isNewInstall) {
            return;
        }

        if (hasActionParams) {
            Map<String, Object> actionParams = buildActionMap();
            Logger.info("Actions", "handling action with " + actionParams.toString());
            IntentHandler intentHandler = new IntentHandler(context, true);

            String result;
            // Affiliate and promotion keys are stripped only for the install event; the regular
            // path receives them.
            if (isNewInstall) {
                actionParams.remove("pear_affiliate");
                actionParams.remove("pear_promotion");
                result = intentHandler.handleEventAction("newInstall", actionParams);
            } else {
                result = intentHandler.handleAction(actionParams);
            }

            // The handler returns the key of the handled parameter
            if (!TextUtils.isEmpty(result)) {
                // Both steps run only when the handler names a key: isNewInstall is cleared and
                // that key is dropped, so a later shouldHandleAction will not see it. Example:
                // store {sku: "x"}, handler returns "sku", store becomes empty.
                isNewInstall = false;
                params.remove(result);
            }
        }

    }

    /** Set by the install referrer, which comes once, after the app is installed. */
    public synchronized void setNewInstall(boolean newInstall) {
        isNewInstall = newInstall;
    }

    private void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public synchronized void removeParam(String key) {
        if (params.containsKey(key)) {
            params.remove(key);
        }
    }


}
