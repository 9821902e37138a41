/*
 * View model for a data-bound heart-rate card. On construction and on each account or subscription
 * event it reads the current reading from the profile's progress metrics and builds zones from the
 * fitness profile and age. It then picks the current zone and spans zone 0's lower bound to zone
 * 6's upper bound for the progress bar. A pending flag, set from outside and cleared by every
 * refresh, is exposed to the binding. The getters fall back to null, 0 or not-available when there
 * is no subscription or the reading is 0.
 */
package com.torrebex.android.ui.insights;

import android.content.Context;
import android.os.Bundle;

import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.model.ProgressMetrics;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.pear.util.FitnessCalculator;
import com.torrebex.android.viewmodels.BaseViewModel;
import com.torrebex.android.samsung.R;

import java.util.Locale;

public class HeartRateCard extends BaseViewModel {
    private Integer currentValue;
    private FitnessCalculator zones;
    private FitnessCalculator.FitnessResult currentZone;
    private ProgressMetrics metrics;
    /**
     * Cleared by refresh, so a pending state lasts only until the next account update.
     */
    private boolean pending = false;
    /**
     * Lower bound of zone 0 and upper bound of zone 6, captured on refresh as the ends of the
     * progress bar.
     */
    private int zoneLowerBound;
    private int maxHeartRate;

    private final AccountListener accountListener = new AccountListener() {
        @Override
        public void onEvent(Bundle info) {
            refresh();
        }
    };

    public HeartRateCard(Context context) {
        super(context);

        AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);

        AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION);

        refresh();
    }

    public void setPending(boolean val) {
        pending = val;
        notifyPropertyChanged(267);
    }

    public FitnessCalculator getZones(){
        return zones;
    }

    public String getZoneName() {
        if (!isSubscribed()) return null;
        // A rounded reading of 0 counts as no reading.
        if (currentValue == 0) return null;
        return currentZone.getName(getContext());
    }

    public String getValueText() {
        if (currentValue == 0 || !isSubscribed()) return getContext().getString(R.string.not_available);
        return String.format(Locale.ENGLISH, "%d", currentValue);
    }

    public int getProgressPercent() {
        // The span check prevents division by zero when both bounds are equal.
        if (maxHeartRate - zoneLowerBound == 0 || !isSubscribed())
            return 0;

        int current = currentValue - zoneLowerBound;
        int zoneSize = maxHeartRate - zoneLowerBound;
        // With bounds 100 and 200 and a reading of 150, the result is 100 * 50 / 100 = 50; integer
        // division truncates.
        int percent = 100 * current / zoneSize;
        // Readings below the lower bound clamp to 0, for example 90 gives -10 and then 0; readings
        // above the top bound are not capped, so they exceed 100.
        return Math.max(0, percent);
    }

    public Boolean isSubscribed() {
        return SubscriptionManager.getInstance().isSubscribed();
    }

    public Boolean isPending() {
        return pending;
    }

    public ProgressMetrics getMetrics() {
        return metrics;
    }

    /** The card stops following the account when its view goes. */
    @Override
    public void deactivate() {
        super.deactivate();
        AccountManager.getInstance().removeListener(accountListener);
    }

    public void refresh() {

        UserProfile profile = AccountManager.getInstance().getAccount();

        metrics = profile.getProgressMetrics();

        double current = metrics.getDouble("current");
        // Math.round rounds half up, so 72.5 becomes 73.
        currentValue = (int) Math.round(current);

        // Zones are rebuilt on every refresh because age and fitness profile can change with the
        // account.
        zones = new FitnessCalculator(profile.getFitnessProfile(), profile.getInt("age"));

        // The zone is chosen from the unrounded reading, while the text and bar use the rounded
        // one.
        currentZone = zones.zoneFor(current);

        // Zone indices 0 and 6 are read, so the calculator has to provide at least seven zones.
        zoneLowerBound = zones.getZone(0).lowerBound;
        maxHeartRate = zones.getZone(6).upperBound;

        pending = false;

        // notify the bound properties
        notifyPropertyChanged(146);
        notifyPropertyChanged(361);
        notifyPropertyChanged(323);
        notifyPropertyChanged(176);
        notifyPropertyChanged(334);
        notifyPropertyChanged(267);

    }
}
