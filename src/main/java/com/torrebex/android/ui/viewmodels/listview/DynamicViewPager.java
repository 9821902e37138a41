/*
 * Keeps an optional CoachPageIndicator in step with the page the pager shows. Both constructors
 * call init, which registers one page-change listener that forwards each newly selected position
 * to the indicator. setPageIndicator attaches or swaps the indicator and brings it to the current
 * page at once.
 */
package com.torrebex.android.ui.viewmodels.listview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.presentation.viewmodels.indicators.CoachPageIndicator;

/**
 * ViewPager whose pages come and go with the adapter's data; an attached page indicator follows
 * the page that is shown.
 */
public class DynamicViewPager extends ViewPager {

    /**
     * May be null; the page-change listener and setPageIndicator both check before using it.
     */
    private CoachPageIndicator pageIndicator;

    public DynamicViewPager(Context context) {
        super(context);
        init();
    }

    public DynamicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Registered once per instance from either constructor, so the indicator also follows swipes
     * the user makes.
     */
    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageIndicator != null) {
                    pageIndicator.setCurrentPage(position);
                }
            }
        });
    }

    public void setPageIndicator(CoachPageIndicator indicator) {
        pageIndicator = indicator;
        if (pageIndicator != null) {
            // Synced right away, since onPageSelected fires only on later page changes; passing
            // null detaches the indicator.
            pageIndicator.setCurrentPage(getCurrentItem());
        }
    }
}
