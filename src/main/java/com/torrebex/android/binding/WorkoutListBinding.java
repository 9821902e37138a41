/*
 * Abstract binding base for a list screen with a radio-button filter row, a header and a
 * RecyclerView, bound to a ProductDetailPresenter through setViewModel. The constructor copies the
 * views it needs into public final fields. Fragment code can then attach adapters and listeners to
 * the list, radios and buttons directly.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.viewmodels.ProductDetailPresenter;

public abstract class WorkoutListBinding extends ViewDataBinding {

    public final RadioButton mRadioOne;

    public final RecyclerView mRecyclerView;

    public final RadioButton mRadioTwo;

    public final android.widget.LinearLayout mRadioLayout;

    public final TextView mCaptionText;

    public final RadioButton mRadioThree;

    public final TextView mTitleText;

    public final ImageButton mFilterButton;

    public final ImageView mIcon;

    public final RelativeLayout mHeaderLayout;

    public final ImageButton mMenuButton;

    // variables
    protected ProductDetailPresenter mViewModel;

    /**
     * Argument order follows the layout, not the field declarations. Since many parameters share a
     * type, arguments in the wrong order still compile but bind the wrong view to a field.
     */
    protected WorkoutListBinding(Object bindingComponent, View root, int localFieldCount,
                          RecyclerView recycler, RadioButton radioOne, RadioButton radioTwo, LinearLayout radioLayout,
                          RadioButton radioThree, TextView captionText, ImageButton filterButton, RelativeLayout headerLayout, TextView titleText,
                          ImageView icon, TextView subtitleText, RelativeLayout layoutThree, ImageButton menuButton, LinearLayout layoutFour) {
        // localFieldCount tells ViewDataBinding how many observable objects a subclass may
        // register.
        super(bindingComponent, root, localFieldCount);
        this.mRecyclerView = recycler;
        this.mRadioOne = radioOne;
        this.mRadioTwo = radioTwo;
        this.mRadioLayout = radioLayout;
        this.mRadioThree = radioThree;
        this.mFilterButton = filterButton;
        this.mHeaderLayout = headerLayout;
        this.mTitleText = titleText;
        this.mIcon = icon;
        this.mCaptionText = subtitleText;
        this.mMenuButton = menuButton;
    }

    public abstract void setViewModel(ProductDetailPresenter viewModel);

}
