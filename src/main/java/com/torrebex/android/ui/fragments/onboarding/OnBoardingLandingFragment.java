/*
 * Shows the onboarding landing screen: a ViewPager whose pages are the layouts listed in the
 * LandingPage enum, with a circle indicator tied to it. The adapter inflates each page on demand
 * and uses the inflated view itself as the page key. This fragment extends BaseFragment directly
 * rather than the sequence class, so onResume fetches the view model through getViewModel to
 * record the landing state.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class OnBoardingLandingFragment extends BaseFragment {
    private class LandingPagerAdapter extends PagerAdapter {
        private Context context;
        public LandingPagerAdapter(Context context) {
            this.context = context;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LandingPage landingPage = LandingPage.values()[position];
            ViewGroup wrapper = (ViewGroup) LayoutInflater.from(context).inflate(landingPage.getLayoutRes(), container, false);
            container.addView(wrapper);
            return wrapper;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return LandingPage.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each constant's position in values() is its page index, and the number of constants is the
     * page count.
     */
    public enum LandingPage {
        LANDING_PAGES_1(R.layout.onboarding_landing_fragment_page_1);

        private int layoutRes;

        LandingPage(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public int getLayoutRes() {
            return layoutRes;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_landing_fragment, container, false);
        ViewPager pager = (ViewPager)view.findViewById(R.id.pager_container);
        PagerAdapter adapter = new LandingPagerAdapter(getActivity());
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.page_indicator);
        indicator.setViewPager(pager);
        // With one page or none, the indicator is hidden; INVISIBLE keeps the space it takes in
        // the layout. With the single constant declared, this branch is taken.
        if (LandingPage.values().length <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        // Unlike the sequence fragments, the state is set after super.onResume.
        super.onResume();
        OnBoardingViewModel viewModel = (OnBoardingViewModel)getViewModel();
        viewModel.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_LANDING);
    }
}
