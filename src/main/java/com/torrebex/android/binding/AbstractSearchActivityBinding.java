/*
 * Exposes 29 views of the workout search layout as public final fields and keeps one bound
 * variable, a list of SearchActivity.WorkoutItem in mItems, filled through the abstract setItems.
 * The constructor hands bindingComponent, root and localFieldCount to ViewDataBinding first. It
 * then copies each view argument into the field of the same name. Nothing here reads the views or
 * the list, so any use of them lies with the subclass and the screen.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the workout search screen (search_workout): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class AbstractSearchActivityBinding extends ViewDataBinding {

    /**
     * Six ImageButtons, eleven Buttons and ten LinearLayouts live in this one binding, so a
     * field's declared type is the only reliable guide to which widget methods apply.
     */
    public final android.widget.ImageButton allPlansButton;
    public final android.widget.ImageButton beginnerButton;
    public final android.widget.ImageButton fivekButton;
    public final android.widget.ImageButton halfMarathonButton;
    public final android.widget.LinearLayout planControls;
    public final android.widget.Button search020;
    public final android.widget.Button search2040;
    public final android.widget.Button search40;
    public final android.widget.Button searchAdvanced;
    public final android.widget.Button searchBeginner;
    public final android.widget.Button searchButton;
    public final android.widget.Button searchIndoor;
    public final android.widget.Button searchIntermediate;
    public final android.widget.EditText searchKeywordField;
    public final android.widget.Button searchOutdoor;
    public final android.widget.Button searchPlans;
    public final android.widget.LinearLayout searchTypeButtonWrapper;
    /**
     * firstButton through sixthButton are LinearLayouts, not Buttons, so code that treats them as
     * Buttons by their names needs a cast that would fail.
     */
    public final android.widget.LinearLayout firstButton;
    public final android.widget.LinearLayout secondButton;
    public final android.widget.LinearLayout thirdButton;
    public final android.widget.LinearLayout fourthButton;
    public final android.widget.LinearLayout fifthButton;
    public final android.widget.LinearLayout sixthButton;
    public final android.widget.Button searchWorkouts;
    public final android.widget.ImageButton tenkButton;
    public final android.widget.LinearLayout titleWrapper;
    public final android.widget.ImageButton weightLossButton;
    public final android.widget.LinearLayout workoutControls;
    public final android.widget.TextView workoutTitle;

    /**
     * Null until setItems runs on the subclass, which is the only declared way to set it; code
     * reading it must allow for the unset case.
     */
    protected java.util.List<com.torrebex.android.ui.activities.SearchActivity.WorkoutItem> mItems;

    /**
     * The argument list is purely positional and has many views of one type. Swapping, for
     * example, search020 and search2040, or any two of the six numbered LinearLayouts, compiles
     * cleanly and binds each field to the other view.
     */
    protected AbstractSearchActivityBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageButton allPlansButton
            , android.widget.ImageButton beginnerButton
            , android.widget.ImageButton fivekButton
            , android.widget.ImageButton halfMarathonButton
            , android.widget.LinearLayout planControls
            , android.widget.Button search020
            , android.widget.Button search2040
            , android.widget.Button search40
            , android.widget.Button searchAdvanced
            , android.widget.Button searchBeginner
            , android.widget.Button searchButton
            , android.widget.Button searchIndoor
            , android.widget.Button searchIntermediate
            , android.widget.EditText searchKeywordField
            , android.widget.Button searchOutdoor
            , android.widget.Button searchPlans
            , android.widget.LinearLayout searchTypeButtonWrapper
            , android.widget.LinearLayout firstButton
            , android.widget.LinearLayout secondButton
            , android.widget.LinearLayout thirdButton
            , android.widget.LinearLayout fourthButton
            , android.widget.LinearLayout fifthButton
            , android.widget.LinearLayout sixthButton
            , android.widget.Button searchWorkouts
            , android.widget.ImageButton tenkButton
            , android.widget.LinearLayout titleWrapper
            , android.widget.ImageButton weightLossButton
            , android.widget.LinearLayout workoutControls
            , android.widget.TextView workoutTitle) {
        super(bindingComponent, root, localFieldCount);
        this.allPlansButton = allPlansButton;
        this.beginnerButton = beginnerButton;
        this.fivekButton = fivekButton;
        this.halfMarathonButton = halfMarathonButton;
        this.planControls = planControls;
        this.search020 = search020;
        this.search2040 = search2040;
        this.search40 = search40;
        this.searchAdvanced = searchAdvanced;
        this.searchBeginner = searchBeginner;
        this.searchButton = searchButton;
        this.searchIndoor = searchIndoor;
        this.searchIntermediate = searchIntermediate;
        this.searchKeywordField = searchKeywordField;
        this.searchOutdoor = searchOutdoor;
        this.searchPlans = searchPlans;
        this.searchTypeButtonWrapper = searchTypeButtonWrapper;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.searchWorkouts = searchWorkouts;
        this.tenkButton = tenkButton;
        this.titleWrapper = titleWrapper;
        this.weightLossButton = weightLossButton;
        this.workoutControls = workoutControls;
        this.workoutTitle = workoutTitle;
    }

    /**
     * The only variable setter this base declares; the items reach the layout only through
     * whatever the subclass does with them.
     */
    public abstract void setItems(java.util.List<com.torrebex.android.ui.activities.SearchActivity.WorkoutItem> value);
}
