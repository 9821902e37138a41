/*
 * View model for a data-bound card that shows the account's activity value, or a not-available
 * text when there is no subscription. The value is read from the account profile at construction
 * and again on every account-update or subscription event, after which the bound properties are
 * notified. deactivate detaches the listener from the shared AccountManager.
 */
package com.torrebex.android.ui.insights;

import android.content.Context;
import android.os.Bundle;

import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.viewmodels.BaseViewModel;
import com.torrebex.android.samsung.R;

import java.util.Locale;

public class ActivityCard extends BaseViewModel {

    private Integer activityValue;

    /**
     * Kept in a field so that deactivate can pass the same object to removeListener that the
     * constructor registered for both events.
     */
    private final AccountListener accountListener = new AccountListener() {
        @Override
        public void onEvent(Bundle info) {
            refresh();
        }
    };

    public ActivityCard(Context context) {
        super(context);

        AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);

        AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION);

        refresh();
    }

    public Integer getActivityValue() {
        // Subscription is checked on every read, so the stored value is hidden without a refresh
        // when the subscription lapses.
        if (!isSubscribed()) return 0;
        return activityValue;
    }

    public String getActivityValueText() {
        if (!isSubscribed()) return getContext().getString(R.string.not_available);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ENGLISH, "%d", activityValue);
    }

    public Boolean isSubscribed() {
        return SubscriptionManager.getInstance().isSubscribed();
    }

    /** The card stops following the account when its view goes. */
    @Override
    public void deactivate() {
        super.deactivate();
        AccountManager.getInstance().removeListener(accountListener);
    }

    public void refresh() {

        UserProfile profile = AccountManager.getInstance().getAccount();

        // Stored whatever the subscription state; the getters do the filtering.
        activityValue = profile.getInt("activity_class");

        // notify the bound properties
        notifyPropertyChanged(195);
        notifyPropertyChanged(160);
        notifyPropertyChanged(334);

    }
}
