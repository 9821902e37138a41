/*
 * Adds to WorkoutResultsViewModel a user profile model, a note text and two binding flags for a
 * sharing row. The profile model is activated and deactivated together with this view model.
 * refreshPace returns the profile's display name, computeExpectedDistance returns enabled,
 * loadRoutePoints returns selected, and registerAccountListener returns the profile's marketing
 * opt-in.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import com.torrebex.android.model.RecordedWorkout;

public class ProfileEditViewModel extends WorkoutResultsViewModel {


    private UserProfileModel basicProfile;


    public String noteText = "";

    public Boolean selected = false;
    public Boolean enabled = false;


    public String refreshPace()
    {
        return basicProfile.getDisplayName();
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
        notifyPropertyChanged(186);
    }

    public void setSelected(boolean value)
    {
        this.selected = value;
        notifyPropertyChanged(93);
    }


    public ProfileEditViewModel(Context context, RecordedWorkout workout)
    {
        super(context, workout);

        this.basicProfile = new UserProfileModel(context);


    }

    public String computeTimeDifference() {
        return  noteText;
    }

    public Boolean computeExpectedDistance() {

        return this.enabled;
    }

    public Boolean loadRoutePoints() {
        return this.selected;
    }

    /** The left of the two round choices (selected), read by the sharing row binding. */
    public Boolean getLeftChecked() {
        return loadRoutePoints();
    }

    /**
     * The right choice is the negation of selected, so when selected is true the left is checked
     * and the right is not.
     */
    public Boolean getRightChecked() {
        return !loadRoutePoints();
    }

    public boolean isEnabled() {
        return computeExpectedDistance();
    }

    public boolean registerAccountListener() {
        return this.basicProfile.isMarketingOptIn();
    }

    @Override
    public void activate()
    {
        // The parent is activated before the profile model. deactivate below follows the same
        // order.
        super.activate();

        this.basicProfile.activate();
    }
    @Override
    public void deactivate()
    {
        super.deactivate();

        this.basicProfile.deactivate();
    }
}
