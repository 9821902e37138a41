/*
 * Shows one workout item passed as a serializable extra. If the item has pages, a two-page pager
 * shows the drop-set fragment first and the detail list second; otherwise the list fragment is
 * placed alone in the master container. Both fragments get the same extras as arguments, so each
 * reads the item itself.
 */
package com.torrebex.android.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.binding.PagerBinding;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.WorkoutDetailFragment;
import com.torrebex.android.ui.fragments.WorkoutDropSetFragment;
import com.torrebex.android.viewmodels.WorkoutDetailItem;

import java.util.ArrayList;

public class WorkoutDetailActivity extends PearBaseActivity<WorkoutDetailItem> {

    /**
     * Both fragments are created in onCreate and shared by the pager adapter and
     * addMasterFragment.
     */
    private WorkoutDetailFragment listFragment;
    private WorkoutDropSetFragment detailFragment;

    public WorkoutDetailActivity() {
        new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_detail);

        listFragment = new WorkoutDetailFragment();
        detailFragment = new WorkoutDropSetFragment();
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The extra under "modelWorkoutItem_key" becomes the presenter, and hasPages() on it
            // picks the layout below.
            presenter = (WorkoutDetailItem) extras.getSerializable("modelWorkoutItem_key");
        }

        listFragment.setArguments(extras);
        detailFragment.setArguments(extras);

        PagerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_workout_detail);

        if (presenter.hasPages()) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(new PagerAdapter(getFragmentManager()));
            viewPager.setClipToPadding(false);
            // A negative margin, side padding and clipToPadding off let the edge of the
            // neighbouring page show beside the current one; the values are in pixels.
            viewPager.setPageMargin(-100);
            viewPager.setPadding(48, 8, 48, 8);
            // With only two pages, a limit of 1 keeps both alive while swiping.
            viewPager.setOffscreenPageLimit(1);
        } else {
            ((FrameLayout) findViewById(R.id.master_list_fragment)).setVisibility(View.VISIBLE);
            addMasterFragment();
        }
    }

    private void addMasterFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // If the container already holds a fragment, for example after the activity is restored,
        // nothing is added, so it is never shown twice.
        if (fragmentManager.findFragmentById(R.id.master_list_fragment) != null) {
            return;
        }
        FragmentTransaction fTransaction =  fragmentManager.beginTransaction();

        fTransaction.add(R.id.master_list_fragment, listFragment);

        fTransaction.commit();
        // Runs the transaction at once, so the fragment is attached before onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Fixed at two pages: index 0 is the drop-set fragment and every other index is the list
     * fragment.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0: return detailFragment;
                default: return listFragment;
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        // The fade animations are set right after finish, so they apply to this exit; the close
        // button does the same.
        overridePendingTransition(R.anim.fade_in_faster, R.anim.fade_out_faster);
    }

    public void onClickButtonClose(View view) {
        finish();
        overridePendingTransition(R.anim.fade_in_faster, R.anim.fade_out_faster);
    }
}
