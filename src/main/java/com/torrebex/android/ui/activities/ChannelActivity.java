/*
 * Hosts one of two discovery flows, picked in onCreate from the launch extras and kept as the view
 * model's type: a hardware product list or a single channel's content. In hardware mode a list
 * fragment is shown and tapping a row opens that product's URL outside the app; in channel mode a
 * detail fragment is the root screen. Tapping a content row fetches its plan by sku and, on
 * success, moves to WorkoutReviewActivity. Back handling, both listeners and most taps read the
 * shared presenter's type, so onCreate must assign presenter before any of them run.
 */
package com.torrebex.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.torrebex.android.model.Channel;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.viewmodels.ChannelViewModel;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.fragments.DiscoverDetailFragment;
import com.torrebex.android.ui.fragments.DiscoverListFragment;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends PearBaseActivity<ChannelViewModel>
{
    /**
     * The constant names travel as strings in the launch bundle: start writes getName(), which is
     * name(), and onCreate reverses it with valueOf.
     */
    public enum ChannelActivityType
    {
        CHANNEL_ACTIVITY_TYPE_HARDWARE,
        CHANNEL_ACTIVITY_TYPE_CHANNEL;

        public String getName() { return this.name(); }

        public static String getChannelKey() { return "ChannelActivityTypeBundleChannelKey"; }
        public static String getTypeKey() { return "ChannelActivityTypeBundleKey"; }
    }

    /**
     * In channel mode the detail fragment is the root, so back closes the whole activity; in
     * hardware mode the default back behaviour applies.
     */
    @Override
    public void onBackPressed()
    {
        if ((presenter != null) && (presenter.getType() == ChannelViewModel.ChannelType.CHANNEL_TYPE_CHANNEL)) {
            onClickButtonBack(null);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Channel mode finishes outright; any other mode, or a null presenter, falls to popBackStack
     * instead.
     */
    public void onClickButtonBack(View v) {
        if ((presenter != null) && (presenter.getType() == ChannelViewModel.ChannelType.CHANNEL_TYPE_CHANNEL)) {
            finish();
        }
        else {
            popBackStack();
        }
    }

    public void onClickButtonDiscoverListClose(View v) {
        finish();
    }

    /**
     * Receives the tapped row position from the list fragment and builds one "Discovery" analytics
     * event whose properties depend on the presenter's type.
     */
    private DiscoverListFragment.ListItemClickListener discoveryListener = new DiscoverListFragment.ListItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Map<String, Object> properties = new HashMap<>();

            if (presenter.getType() == ChannelViewModel.ChannelType.CHANNEL_TYPE_CHANNEL) {
                DiscoverDetailFragment detailFragment = new DiscoverDetailFragment();
                detailFragment.setDiscoverDetail(presenter, position, contentListener);
                addFragment(detailFragment);
                properties.put("Type", "Channel");
                properties.put("Channel", presenter.getTitle(position));
            }
            else {
                // hardware products
                String url = presenter.getProductUrl(position);
                // ACTION_VIEW hands the product URL to whatever app on the device handles it, so
                // this screen stays open beneath it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                properties.put("Type", "App");
                properties.put("Product", presenter.getTitle(position));
            }

            Analytics.trackEvent("Discovery", properties);
        }
    };

    /**
     * Called with a section and a row inside it; the row's "sku" attribute names the plan to
     * fetch.
     */
    private DiscoverDetailFragment.DetailItemClickListener contentListener = new DiscoverDetailFragment.DetailItemClickListener() {
        @Override
        public void onItemClick(int section, int position) {
            // The progress dialog is dismissed only inside the fetch callbacks below.
            showProgressDialog(null, "Getting plan");

            List<Channel.ChannelItem> items = presenter.getChannelItems(section);
            // Guards a row position beyond the section's list; for example, with 3 items a
            // position of 3 fails this check and no fetch starts.
            if (items.size() > position) {
                ContentItem item = items.get(position);
                if (item != null) {
                    presenter.fetchChannel(item.getAttribute("sku"), new ChannelViewModel.ChannelDataCallback() {
                        @Override
                        public void onSuccess(Workout workout) {
                            dismissProgressDialog();
                            Bundle bundle = new Bundle();
                            // The plan is passed serialized under a fixed key, with this class's
                            // simple name as the origin, for WorkoutReviewActivity to read.
                            bundle.putSerializable("WorkoutReviewPlanStoreKey", workout.getPlan());
                            bundle.putString("WorkoutReviewOriginKey", ChannelActivity.class.getSimpleName());
                            navigateTo(WorkoutReviewActivity.class, bundle);
                        }

                        @Override
                        public void onFailure() {
                            dismissProgressDialog();
                            new ErrorDialog(ChannelActivity.this, "Error", "Could not get plan information, please try again later.").show();
                        }
                    });

                    // This event is tracked as soon as the request starts, so it is logged whether
                    // the fetch later succeeds or fails.
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("Content", item.getAttribute("title"));
                    properties.put("Type", "Content");
                    Analytics.trackEvent("Discovery", properties);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLogTag("ChannelActivity");

        Logger.log(logTag, "onCreate");

        Bundle b = getIntent().getExtras();

        // valueOf throws IllegalArgumentException if the stored string matches no constant.
        if (b.containsKey(ChannelActivityType.getTypeKey())) {
            ChannelActivityType type = ChannelActivityType.valueOf(b.getString(ChannelActivityType.getTypeKey()));
            if (type == ChannelActivityType.CHANNEL_ACTIVITY_TYPE_HARDWARE) {
                presenter = new ChannelViewModel(this, ChannelViewModel.ChannelType.CHANNEL_TYPE_HARDWARE, null);

                DiscoverListFragment listFragment = new DiscoverListFragment();
                listFragment.setDiscoverList(presenter, discoveryListener);
                addFragment(listFragment, false);
            }
            else if (type == ChannelActivityType.CHANNEL_ACTIVITY_TYPE_CHANNEL) {
                // The channel key comes from the same extras bundle and is handed to the view
                // model, which uses it to pick the channel.
                String channelKey = b.getString(ChannelActivityType.getChannelKey());
                presenter = new ChannelViewModel(this, ChannelViewModel.ChannelType.CHANNEL_TYPE_CHANNEL, channelKey);

                DiscoverDetailFragment detailFragment = new DiscoverDetailFragment();
                // The detail fragment opens at position 0, the single channel this activity was
                // started for.
                detailFragment.setDiscoverDetail(presenter, 0, contentListener);
                addFragment(detailFragment);
            }
        }
    }

    /**
     * Only the type name is put in the bundle; the channel branch of onCreate also reads the
     * channel key, which this method leaves unset.
     */
    public static void start(ChannelActivityType type, PearBaseActivity baseActivity) {
        Bundle bundle = new Bundle();
        bundle.putString(ChannelActivityType.getTypeKey(), type.getName());
        baseActivity.navigateTo(ChannelActivity.class, bundle);
    }
}
