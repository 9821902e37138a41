/*
 * Abstract binding base for a profile results layout backed by MyWorkoutsViewModel.ProfileModel.
 * The constructor copies thirteen of the views it receives into public final fields, so screen
 * code can reach buttons, texts, images and the progress bar directly without view lookups. Unlike
 * the other bases in this package, it declares no abstract setter, so the profile model field is
 * left entirely to a subclass.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.MyWorkoutsViewModel;

public abstract class ResultsBinding extends ViewDataBinding {

    public final android.widget.LinearLayout mContainer;

    public final android.widget.ImageButton mCloseButton;

    public final android.widget.Button mFooterButton;

    public final android.widget.TextView mCaptionText;

    public final android.widget.ImageView mThumbnail;

    public final android.widget.TextView mSubtitleText;

    public final android.widget.TextView mTitleText;

    public final android.widget.Button mActionButton;

    public final android.widget.ProgressBar mProgress;

    public final android.widget.ImageView mIcon;

    public final android.widget.Button mSecondaryButton;

    public final android.widget.Button mPrimaryButton;

    public final android.widget.LinearLayout mBottomBar;

    // variables
    protected MyWorkoutsViewModel.ProfileModel mViewModel;

    /**
     * Parameters arrive in layout order, not field order, and each is copied to the field of the
     * same role. Because several parameters share a type, passing arguments in the wrong order
     * compiles and quietly swaps views.
     */
    protected ResultsBinding(Object bindingComponent, View root, int localFieldCount,
                          LinearLayout container,
                          Button priamryButton, Button secondaryButton, ImageView icon, ProgressBar progress,
                          Button actionButton, TextView titleText, TextView subtitleText, RelativeLayout headerLayout,
                          TextView captionText, ImageView thumbnail, Button footerButton, ImageButton closebutton,
                          LinearLayout bottomBar) {

        // localFieldCount is passed up so ViewDataBinding knows how many observable objects a
        // subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.mContainer = container;
        this.mPrimaryButton = priamryButton;
        this.mSecondaryButton = secondaryButton;
        this.mIcon = icon;
        this.mProgress = progress;
        this.mActionButton = actionButton;
        this.mTitleText = titleText;
        this.mSubtitleText = subtitleText;
        this.mCaptionText = captionText;
        this.mThumbnail = thumbnail;
        this.mFooterButton = footerButton;
        this.mCloseButton = closebutton;
        this.mBottomBar = bottomBar;
    }
}
