/*
 * Exposes eighteen views of the workout review layout as public final fields and keeps one bound
 * variable, a ProductDetailPresenter in mViewModel, filled through the abstract setViewModel. The
 * constructor passes bindingComponent, root and localFieldCount to ViewDataBinding first. It then
 * copies each view argument into the field of the same name, so the fields cannot be reassigned
 * afterwards.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the workout review screen (workout_review_activity): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ActivityBaseBinding extends ViewDataBinding {

    /**
     * The m prefix is part of the name only: these are public final fields, readable from outside
     * and fixed after construction.
     */
    public final android.widget.LinearLayout mDownloadLayout;
    public final android.widget.LinearLayout mGearLayout;
    public final android.widget.LinearLayout extraBtns;
    /**
     * The only ProgressBar here; the four TextViews and six LinearLayouts are told apart only by
     * name.
     */
    public final android.widget.ProgressBar mDownloadProgress;
    public final android.widget.RelativeLayout titleWrapper;
    public final android.widget.ImageButton transferCancelButton;
    public final android.widget.LinearLayout mWatchLayout;
    public final android.widget.ScrollView workoutDetailsScrollview;
    public final android.widget.LinearLayout workoutReviewBottomBar;
    public final android.widget.TextView mDescriptionText;
    public final android.widget.TextView mShortDescriptionText;
    public final android.widget.LinearLayout workoutReviewDescriptionContainer;
    public final android.widget.TextView mSubtitleText;
    public final android.widget.FrameLayout workoutReviewFragment;
    public final android.widget.RelativeLayout workoutReviewHeader;
    public final android.widget.ImageView mImageView;
    public final android.widget.Button mStartWorkoutButton;
    public final android.widget.TextView mTitleText;

    /**
     * Null until setViewModel runs on the subclass; nothing in this base reads it.
     */
    protected com.torrebex.android.viewmodels.ProductDetailPresenter mViewModel;

    /**
     * Six LinearLayouts, four TextViews and two RelativeLayouts share types in this list.
     * Swapping, say, mTitleText and mSubtitleText compiles, and each field then points at the
     * other's view.
     */
    protected ActivityBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout mDownloadLayout
            , android.widget.LinearLayout mGearLayout
            , android.widget.LinearLayout extraBtns
            , android.widget.ProgressBar mDownloadProgress
            , android.widget.RelativeLayout titleWrapper
            , android.widget.ImageButton transferCancelButton
            , android.widget.LinearLayout mWatchLayout
            , android.widget.ScrollView workoutDetailsScrollview
            , android.widget.LinearLayout workoutReviewBottomBar
            , android.widget.TextView mDescriptionText
            , android.widget.TextView mShortDescriptionText
            , android.widget.LinearLayout workoutReviewDescriptionContainer
            , android.widget.TextView mSubtitleText
            , android.widget.FrameLayout workoutReviewFragment
            , android.widget.RelativeLayout workoutReviewHeader
            , android.widget.ImageView mImageView
            , android.widget.Button mStartWorkoutButton
            , android.widget.TextView mTitleText) {
        super(bindingComponent, root, localFieldCount);
        this.mDownloadLayout = mDownloadLayout;
        this.mGearLayout = mGearLayout;
        this.extraBtns = extraBtns;
        this.mDownloadProgress = mDownloadProgress;
        this.titleWrapper = titleWrapper;
        this.transferCancelButton = transferCancelButton;
        this.mWatchLayout = mWatchLayout;
        this.workoutDetailsScrollview = workoutDetailsScrollview;
        this.workoutReviewBottomBar = workoutReviewBottomBar;
        this.mDescriptionText = mDescriptionText;
        this.mShortDescriptionText = mShortDescriptionText;
        this.workoutReviewDescriptionContainer = workoutReviewDescriptionContainer;
        this.mSubtitleText = mSubtitleText;
        this.workoutReviewFragment = workoutReviewFragment;
        this.workoutReviewHeader = workoutReviewHeader;
        this.mImageView = mImageView;
        this.mStartWorkoutButton = mStartWorkoutButton;
        this.mTitleText = mTitleText;
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.ProductDetailPresenter value);
}
