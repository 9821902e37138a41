/*
 * View model for a data-bound goal card showing current goal progress and the amount remaining to
 * 100. Each account or subscription event, and the constructor, re-reads progress and whether a
 * goal exists from the account profile, then notifies the bound properties. The text getters show
 * not-available unless the user both is subscribed and has a goal.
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

public class GoalCard extends BaseViewModel {

    private int current;
    private int remaining;
    /**
     * Set from profile.hasGoal(), not from the subscription; isSubscribed() is the subscription
     * check.
     */
    private boolean subscribed;

    private final AccountListener accountListener = new AccountListener() {
        @Override
        public void onEvent(Bundle info) {
            refresh();
        }
    };

    public GoalCard(Context context) {
        super(context);

        AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);

        AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION);

        refresh();
    }

    public Boolean isSubscribed() {
        return SubscriptionManager.getInstance().isSubscribed();
    }

    public Integer getRemaining() {
        // Only the subscription is checked here, but refresh already sets remaining to 0 when
        // there is no goal.
        if (!isSubscribed()) return 0;
        return remaining;
    }

    public String getRemainingText() {
        // Both the live subscription state and the stored goal flag must be true to show a number.
        if (!isSubscribed() || !subscribed) return getContext().getString(R.string.not_available);
        return String.format(Locale.ENGLISH, "%d", remaining);
    }

    public String getCurrentText() {
        if (!isSubscribed() || !subscribed) return getContext().getString(R.string.not_available);
        return String.format(Locale.ENGLISH, "%d", current);
    }

    /** The card stops following the account when its view goes. */
    @Override
    public void deactivate() {
        super.deactivate();
        AccountManager.getInstance().removeListener(accountListener);
    }

    public void refresh() {

        UserProfile profile = AccountManager.getInstance().getAccount();

        // The cast truncates toward zero, so a progress of 42.9 becomes 42.
        int progress = (int)profile.getGoalProgress();
        subscribed = profile.hasGoal();
        current = progress;
        // With progress 42 this gives 58, and with no goal it gives 0; progress above 100 yields a
        // negative value, for example 120 gives -20.
        remaining = subscribed ? (100 - progress) : 0;

        // notify the bound properties
        notifyPropertyChanged(311);
        notifyPropertyChanged(104);
        notifyPropertyChanged(327);
        notifyPropertyChanged(19);
        notifyPropertyChanged(334);

    }
}
