/*
 * Abstract binding for the profile view. It stores the title, two sections, eight buttons, an
 * opt-in checkbox, the name, email and phone texts, the avatar and a footer as public fields.
 * Subclasses assign the schedule plan view model through setProfile and bind from the profile
 * field.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.SchedulePlanViewModel;

/**
 * Binding class for profile view
 */
public abstract class ProfileBinding extends ViewDataBinding {

    /**
     * Written by subclass implementations of setProfile. The fields below are the views they bind
     * into.
     */
    protected SchedulePlanViewModel profile;

    /**
     * Title text at the top of the profile view.
     */
    public final TextView titleText;

    /**
     * First section container.
     */
    public final LinearLayout firstSection;

    public final LinearLayout secondSection;

    /**
     * The eight buttons are stored in constructor parameter order, from firstButton to
     * eighthButton.
     */
    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final Button fourthButton;

    public final Button fifthButton;

    public final Button sixthButton;

    public final Button seventhButton;

    public final Button eighthButton;

    /**
     * Opt-in checkbox, whose checked state a subclass can bind.
     */
    public final CheckBox optInCheckBox;

    /**
     * The name, email and phone texts display the user's contact details.
     */
    public final TextView nameText;

    public final TextView emailText;

    public final TextView phoneText;

    /**
     * Avatar image view.
     */
    public final ImageView avatarImage;

    /**
     * Footer text at the bottom of the view.
     */
    public final TextView footerText;

    /**
     * Binding constructor for profile view
     *
     * @param bindingComponent  The DataBindingComponent containing the class binding adapters
     * @param root              The root view of the layout
     * @param localFieldCount   The number of observed local fields
     */
    protected ProfileBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, LinearLayout firstSection, RelativeLayout relativeLayout, LinearLayout secondSection, Button firstButton, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, Button sixthButton, Button seventhButton, Button eighthButton, CheckBox optInCheckBox, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView nameText, LinearLayout linearLayout4, TextView emailText, TextView phoneText, ImageView avatarImage, TextView footerText) {
        // The relativeLayout and linearLayout1 to linearLayout4 arguments are accepted but not
        // stored.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
        this.eighthButton = eighthButton;
        this.optInCheckBox = optInCheckBox;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.avatarImage = avatarImage;
        this.footerText = footerText;
    }

    /**
     * Profile to bind
     */
    public abstract void setProfile(SchedulePlanViewModel profile);
}
