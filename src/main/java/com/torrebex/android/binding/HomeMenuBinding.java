/*
 * Abstract home-menu binding that receives every mapped view of the layout but stores only the
 * trainer button as a field. Subclasses pass the views in through the constructor and fill in the
 * button's text during their own binding pass.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding class for the home menu
 */
public abstract class HomeMenuBinding extends ViewDataBinding {

    /**
     * The button labelled with the trainer title
     */
    public final Button trainerButton;

    /**
     * Binding constructor for the home menu
     */
    protected HomeMenuBinding(Object bindingComponent, View root, int localFieldCount, TextView calendarDayLabel, Button classScheduleMenuButton, LinearLayout contentFrame, Button findTrainerMenuButton, LinearLayout footerBar, TextView homeMenuMembershipSubtitle, Button partnerMenuButton, FrameLayout samsungHealthConnectPlaceholder, Button shopGearMenuButton, Button trainerButton, ImageView userAvatarImage, TextView userFriendlyName) {
        // The local field count sets how many observable fields this binding may watch.
        super(bindingComponent, root, localFieldCount);
        // The other constructor arguments are not kept, so code can reach only this button through
        // the binding.
        this.trainerButton = trainerButton;
    }
}
