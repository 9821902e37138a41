/*
 * Abstract binding base for a two-button dialog layout. It exposes both buttons and the label as
 * public fields. A subclass binds the calibration fragment and the results view model that are
 * given through the two abstract setters.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutCalibrationFragment;

public abstract class DialogBinding extends ViewDataBinding {
    public final Button mPrimaryButton;
    public final Button mSecondaryButton;
    public final TextView mLabel;
    /**
     * The fragment is stored under the results name and the view model under the item name,
     * matching setResultsModel and setItemModel.
     */
    protected WorkoutCalibrationFragment mResultsModel;
    protected WorkoutResultsViewModel mItemModel;

    protected DialogBinding(Object bindingComponent, View root, int localFieldCount,
                               Button primaryButton, Button secondaryButton, LinearLayout buttonContainer, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.mPrimaryButton = primaryButton;
        this.mSecondaryButton = secondaryButton;
        this.mLabel = label;
    }

    public abstract void setResultsModel(WorkoutCalibrationFragment resultsModel);
    public abstract void setItemModel(WorkoutResultsViewModel itemModel);
}
