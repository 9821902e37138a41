/*
 * Abstract binding base for a plan results screen backed by a PlanViewModel. The constructor
 * receives the whole inflated hierarchy. It exposes three linear layouts, an image and a title
 * text as public fields so screen code can reach them without lookups. Storing and binding the
 * model is left to the subclass's setPageModel.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.viewmodels.PlanViewModel;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class PhysmodoResultsBindingBase extends ViewDataBinding {
    public final LinearLayout mLayoutOne;
    public final LinearLayout mLayoutTwo;
    public final ImageView mImage;
    public final LinearLayout mLayoutThree;
    public final TextView mTitleText;
    /**
     * Protected so that a subclass's binding code can read the plan model.
     */
    protected PlanViewModel mViewModel;

    protected PhysmodoResultsBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout layout,
                          CirclePageIndicator indicator, LinearLayout layoutOne, LinearLayout layoutTwo,
                          ImageView image, NestedScrollView scrollView, LinearLayout layoutThree,
                          ViewPager pager, RelativeLayout layoutFour, SwipeRefreshLayout refreshLayout,
                          RelativeLayout layoutFive, RecyclerView recycler, TextView titleText) {
        // Passes localFieldCount up so ViewDataBinding can size its table of observed objects.
        super(bindingComponent, root, localFieldCount);
        this.mLayoutOne = layoutOne;
        this.mLayoutTwo = layoutTwo;
        this.mImage = image;
        this.mLayoutThree = layoutThree;
        this.mTitleText = titleText;
    }

    public abstract void setPageModel(PlanViewModel pageModel);
}
