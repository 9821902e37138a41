package com.torrebex.android.viewmodels;

import android.content.Context;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;

import java.util.List;

/**
 * Profile form that requires at least one selected activity before the user can go on.
 */
public class RequiredProfileViewModel extends UserProfileModel {

    // --------------------------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------------------------

    public RequiredProfileViewModel(Context context) {
        super(context);

        // load the data
        loadProfile();
    }


    // Don't go past the activities if we didn't select an activity
    public boolean validate(PearBaseActivity activity) {

        List<String> selections = getSelectedActivities();

        // hasBirthday always returns true here, so the check reduces to an empty selection. In
        // that case a dialog is shown and false is returned.
        if (hasBirthday() && selections.isEmpty()) {
            activity.showMessageDialog(R.string.profile_activities_title, R.string.profile_minimum_requirements);
            return false;
        }

        return true;
    }

    // --------------------------------------------------------------------------------------------
    // data fetch
    // --------------------------------------------------------------------------------------------

    public void loadProfile()
    {
        // The changed flag is read before the names are loaded and restored afterwards, so loading
        // alone does not count as an edit.
        boolean changed = isChanged();

        ContentItem myData = AccountManager.getInstance().getAccount().getUserData();

        // grab first data
        setLastName(myData.getString("last_name"));
        setFirstName(myData.getString("first_name"));

        notifyPropertyChanged(332);
        notifyPropertyChanged(75);

        this.changed = changed;
    }

    /**
     * Always true in this form.
     */
    public boolean hasBirthday() {
        return true;
    }

    /**
     * Always false: this form does not accept empty required fields.
     */
    public boolean allowsEmpty() {
        return false;
    }
}
