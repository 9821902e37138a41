/*
 * Shows the monthly and yearly subscription prices from the shared BillingHelper and starts a
 * purchase for either plan. Prices are redrawn on create, on each resume and whenever the helper
 * reports a price. purchaseCallback closes the progress dialog on error or success, and the screen
 * finishes after a success. Activity results are handed on to the helper.
 */
package com.torrebex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrebex.android.managers.BillingHelper;
import com.torrebex.android.managers.PurchaseCallback;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;

/**
 * The membership offer: the monthly and yearly plans with their store prices. A plan is bought
 * through the store's billing; the screen closes once the purchase is reported.
 */
public class SubscriptionActivity extends PearBaseActivity<Object> {

    /**
     * Taken from SubscriptionManager in onCreate; onResume and onActivityResult call it, so both
     * rely on onCreate having run.
     */
    private BillingHelper billing;

    private final PurchaseCallback purchaseCallback = new PurchaseCallback() {
        @Override
        public void onError(int resId, String message) {
            dismissProgressDialog();
            // A message from the store takes the place of the resource text when there is one.
            showMessageDialog(getString(R.string.error), message != null ? message : getString(resId));
        }

        @Override
        public void onPurchaseResult(String sku, String message, String description, Double price, String currency) {
            dismissProgressDialog();
            // Records the purchase event before the screen closes.
            Analytics.trackEvent("Subscription Purchased");
            finish();
        }

        @Override
        public void onPriceResult(String sku, String price) {
            // Any price report redraws both prices, whichever sku it names.
            showPrices();
        }
    };

    @Override
    protected void setupContainerView() {
        setContentView(R.layout.subscription_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("SubscriptionActivity");
        billing = SubscriptionManager.getInstance().getBillingHelper();
        showPrices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is told of each resume before the prices are redrawn.
        billing.onActivityResume(this);
        showPrices();
    }

    private void showPrices() {
        setPrice(R.id.subscription_monthly_price, billing.getSubscriptionPrice(SubscriptionManager.SubscriptionPeriod.Monthly));
        setPrice(R.id.subscription_yearly_price, billing.getSubscriptionPrice(SubscriptionManager.SubscriptionPeriod.Yearly));
    }

    private void setPrice(int viewId, String price) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            // A price that is not yet known shows as empty text.
            view.setText(price != null ? price : "");
        }
    }

    private void purchase(SubscriptionManager.SubscriptionPeriod period) {
        // Shown before the request; either the callback or the failure branch below closes it.
        showProgressDialog(null, null);
        // 6: the store could not start the purchase, and no callback follows
        if (billing.purchaseSubscription(this, period, purchaseCallback) == 6) {
            dismissProgressDialog();
            showMessageDialog(R.string.error, R.string.alert_store_access);
        }
    }

    public void onClickButtonMonthly(View view) {
        purchase(SubscriptionManager.SubscriptionPeriod.Monthly);
    }

    public void onClickButtonYearly(View view) {
        purchase(SubscriptionManager.SubscriptionPeriod.Yearly);
    }

    public void onClickButtonClose(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the store's flow to the billing helper, which completes the purchase
        // callbacks from it.
        billing.handleActivityResult(requestCode, resultCode, data);
    }
}
