/*
 * Shows the account's race assessment: a swipeable pager with one result fragment per workout, a
 * list of step videos that play when tapped, a QR code overlay and pull-to-refresh. The
 * PlanViewModel holds the plan taken from AccountManager and feeds both the pager and the video
 * list. The first creation, a refresh and closing the QR overlay all call notifySyncComplete. Its
 * callback reloads the plan through showSyncedAssessment, and rebuildFragments then recreates the
 * fragments list that ScorePagerAdapter reads. onDestroy sets that list to null, so later
 * callbacks must check isDestroyed first.
 */
package com.torrebex.android.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.StringConstants;
import com.torrebex.android.binding.PhysmodoResultsBindingBase;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.model.PhysmodoData;
import com.torrebex.android.navigation.MediaPlayerHelper;
import com.torrebex.android.viewmodels.PlanViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.PhysmodoResultFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The physmodo activity displays a user's race physmodo data.
 */
public class PhysmodoActivity extends PearBaseActivity<PlanViewModel> {
    private PhysmodoResultsBindingBase binding;
    private RelativeLayout qrCodeWrapper;
    private RecyclerView videoList;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Shared with ScorePagerAdapter, which serves these instances by position. rebuildFragments
     * replaces the whole list and onDestroy sets it to null.
     */
    private ArrayList<PhysmodoResultFragment> fragments = new ArrayList<PhysmodoResultFragment>();
    private ScorePagerAdapter pagerAdapter;
    private ViewPager scoresPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("PhysmodoActivity");
        Logger.log(logTag, "onCreate");

        presenter = new PlanViewModel(this);
        presenter.setPlan(AccountManager.getInstance().getRace());

        binding = DataBindingUtil.setContentView(this, R.layout.physmodo_activity);
        binding.setPageModel(presenter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh ends only through showSyncedAssessment, which turns the
                    // spinner off after reloading the plan.
                    AccountManager.getInstance().notifySyncComplete(true, new AccountManager.SyncCallback() {
                        @Override
                        public void onComplete(boolean success) {
                            showSyncedAssessment();
                        }
                    });
                }
            });
            swipeRefresh.setColorSchemeResources(R.color.linkFGColor);
        }

        qrCodeWrapper = (RelativeLayout) findViewById(R.id.qr_code_wrapper);

        videoList = (RecyclerView) findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setAdapter(new VideoListAdapter());
        videoList.setFocusable(false);

        pagerAdapter = new ScorePagerAdapter(getFragmentManager());
        scoresPager = (ViewPager) findViewById(R.id.physmodo_scores_pager);
        scoresPager.setAdapter(pagerAdapter);
        scoresPager.requestFocus();


        // A recreated activity requests no sync here; rebuildFragments below still builds the
        // pages from the plan loaded above.
        if (savedInstanceState == null) {
            AccountManager.getInstance().notifySyncComplete(true, new AccountManager.SyncCallback() {
                @Override
                public void onComplete(boolean success) {
                    showSyncedAssessment();
                }
            });
        }

        // Builds the pages straight away from the current plan, so the screen is filled before any
        // sync callback arrives.
        rebuildFragments();

    }

    /**
     * Shows the assessment as the account now holds it and ends a pull-to-refresh.
     */
    private void showSyncedAssessment() {
        // The sync callback can arrive after the activity is destroyed, when fragments is null and
        // rebuildFragments would fail on it.
        if (isDestroyed()) {
            return;
        }
        presenter.setPlan(AccountManager.getInstance().getRace());
        rebuildFragments();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * When the plan has no workouts nothing changes: the old fragments, adapters and indicator
     * stay as they were. Otherwise one new fragment per workout replaces the list. For example,
     * three workouts give pages 0 to 2 and a visible indicator, while one workout hides the
     * indicator with INVISIBLE, which keeps its layout space.
     */
    private synchronized void rebuildFragments() {
        if (presenter.isHasWorkouts()) {
            fragments.clear();
            // add the result fragments if they're needed
            for (int i = 0; i < presenter.getWorkouts().size(); i++) {
                PhysmodoResultFragment newFragment = new PhysmodoResultFragment();
                newFragment.setResult(presenter.getWorkouts().get(i));
                fragments.add(newFragment);
            }
            // Must follow the list rebuild, because the adapter's override also renews item ids so
            // that the new fragments are not matched to cached ones.
            pagerAdapter.notifyDataSetChanged();
            videoList.getAdapter().notifyDataSetChanged();

            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
            indicator.setViewPager(scoresPager);
            if (fragments.size() <= 1) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.clear();
        fragments = null;
    }

    private class ScorePagerAdapter extends FragmentPagerAdapter {

        private int itemIdBase = 0;

        public ScorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // one fragment for every recorded result
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            // A new random base changes every item id, and FragmentPagerAdapter looks up existing
            // fragments by item id, so old instances are not reused. For example, base 500 gives
            // ids 500 and 501; after a rebuild with base -20 the same positions get -20 and -19.
            itemIdBase = new Random().nextInt();
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Within one base the ids differ by position, which is what FragmentPagerAdapter needs
            // to tell pages apart.
            return itemIdBase + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }
    }

    /**
     * Close this screen.
     *
     * @param view - view that triggered this event.
     */
    public void onPressClose(View view) {
        finish();
    }

    /**
     * Close QR code screen.
     *
     * @param view - view that triggered this event.
     */
    public void onPressCloseQRCode(View view) {
        // hide qr code
        qrCodeWrapper.setVisibility(View.GONE);
        // Closing the overlay also asks for a sync and reloads the assessment through
        // showSyncedAssessment.
        AccountManager.getInstance().notifySyncComplete(true, new AccountManager.SyncCallback() {
            @Override
            public void onComplete(boolean success) {
                showSyncedAssessment();
            }
        });
    }

    /**
     * Display a web view for the learn more button.
     *
     * @param view - view that triggered this event.
     */
    public void onPressLearnMore(View view) {
        Bundle args = new Bundle();
        // The info URL and the screen title go into the bundle passed to navigateTo for
        // WebActivity.
        args.putSerializable("WebActivityURLKey", StringConstants.physmodoInfoUrl);
        args.putSerializable("WebActivityTitleKey", getString(R.string.PhysmodoTitle));
        navigateTo(WebActivity.class, args);
    }

    /**
     * Display the QR code image.
     *
     * @param view - view that triggered this event.
     */
    public void onPressShowQRCode(View view) {
        // show qr code
        qrCodeWrapper.setVisibility(View.VISIBLE);
    }

    private class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.physmodo_video_cell, parent, false);
            final RecyclerView recyclerView = (RecyclerView) parent;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAdapterPosition returns -1 when the row is no longer bound to a
                    // position, and the check below filters that out; a step with a null or empty
                    // URL does nothing.
                    final int position = recyclerView.getChildAdapterPosition(v);
                    List<PhysmodoData.PhysmodoGroup.PhysmodoVideo> videos = presenter.getSteps();
                    if (position >= 0 && videos != null && videos.size() > 0) {
                        PhysmodoData.PhysmodoGroup.PhysmodoVideo video = videos.get(position);
                        if (video.getUrl() != null && video.getUrl().length() > 0) {
                            MediaPlayerHelper.playUri(PhysmodoActivity.this, MediaPlayerHelper.MediaType.MEDIA_TYPE_VIDEO, video.getUrl());
                        }
                    }
                }
            });

            return new VideoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // presenter.getSteps() is the same list that getItemCount counts, so the position
            // given here falls within it.
            PhysmodoData.PhysmodoGroup.PhysmodoVideo video = presenter.getSteps().get(position);
            // binding variable id of the step
            holder.getBinding().setVariable(253, video);
            // Applies the new value now instead of on the next frame, so a recycled row never
            // shows the previous step.
            holder.getBinding().executePendingBindings();
        }


        @Override
        public int getItemCount() {
            List<PhysmodoData.PhysmodoGroup.PhysmodoVideo> videos = presenter.getSteps();
            if (videos != null) {
                return videos.size();
            }
            return 0;
        }


        class VideoViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public VideoViewHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }
    }
}
