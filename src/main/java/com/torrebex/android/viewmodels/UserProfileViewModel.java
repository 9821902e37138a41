/*
 * Shows the profile of one athlete from the favourite club. The constructor picks that athlete by
 * id, and each bindable getter reads a field from the athlete or from its details content. Getters
 * that go through the details return null when the details or their content are absent. List
 * fields such as credentials and specializations are joined one entry per line.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.torrebex.android.model.Club;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.managers.AppDataManager;

import java.util.List;

public class UserProfileViewModel extends BaseViewModel {

    private Club.Athlete athlete = null;

    public UserProfileViewModel(Context context, String athleteId) {
        super(context);

        List<Club.Athlete> athletes = AppDataManager.getInstance().getFavoriteClub().getAthletes();
        // The loop does not stop at a match, so with duplicate ids the last one wins, and ids
        // compare ignoring case. The getters dereference athlete, so athleteId must match an
        // athlete in the list.
        for (Club.Athlete localAthlete : athletes) {
            String id = localAthlete.getString("id");
            if(id.equalsIgnoreCase(athleteId)){
                athlete = localAthlete;
            }
        }

    }


    @Nullable
    @Bindable
    public String getAvatarUrl() {

        String result = null;
        // Reads the value from the details object itself, whereas most getters read it from
        // details.getContent().
        ContentItem content  = athlete.getDetails();
        if(content != null){
            result = content.getString("avatar_url");
        }

        return result;
    }

    @Nullable
    @Bindable
    public String getCredentialsText()
    {
        String result = null;

        Club.Athlete.AthleteDetails details = athlete.getDetails();
        if(details != null){

            ContentItem content  = details.getContent();
            if(content != null) {

                List<String> credentials = (List<String>)content.getValue("credentials");
                if(credentials != null)
                {
                    // Entries are joined with newlines, so ["A", "B"] gives "A\nB". An empty list
                    // gives "", and a missing list leaves the result null.
                    result = "";
                    for (String item : credentials) {

                        if(result.isEmpty()==false) {
                            result += "\n";
                        }

                        result += item;
                    }
                }
            }
        }

        return result;
    }


    @Nullable
    @Bindable
    public String getEmail()
    {
        String result = null;
        ContentItem content  = athlete.getDetails();
        if(content != null){
            result = content.getString("email");
        }

        return result;
    }


    @Nullable
    @Bindable
    public String getFacebookId()
    {
        String result = null;
        Club.Athlete.AthleteDetails details = athlete.getDetails();
        if(details != null){

            ContentItem content  = details.getContent();
            if(content != null) {

                result = (String)content.getValue("facebook_id");
            }
        }

        return result;
    }


    @Nullable
    @Bindable
    public String getInstagramHandle()
    {
        String result = null;
        Club.Athlete.AthleteDetails details = athlete.getDetails();
        if(details != null){

            ContentItem content  = details.getContent();
            if(content != null) {

                result = (String)content.getValue("instagram_handle");
            }
        }

        return result;
    }


    @Nullable
    @Bindable
    public String getSubtitle()
    {
        String result = null;
        Club.Athlete.AthleteDetails details = athlete.getDetails();
        if(details != null){

            ContentItem content  = details.getContent();
            if(content != null) {

                result = (String)content.getValue("subtitle");
            }
        }

        return result;
    }


    @Bindable
    public String getClubName()
    {
        return athlete.getString("club_name");
    }


    @Bindable
    public String getFullName()
    {
        // First and last name are joined with one space, for example "Ana" and "Ruiz" give "Ana
        // Ruiz".
        return athlete.getString("first_name") + " " + athlete.getString("last_name");
    }

    @Nullable
    @Bindable
    public String getSpecializationsText()
    {
        String result = null;

        Club.Athlete.AthleteDetails details = athlete.getDetails();
        if(details != null){

            ContentItem content  = details.getContent();
            if(content != null) {

                List<String> specializations = (List<String>)content.getValue("specializations");

                if(specializations != null)
                {
                    // Joined the same way as the credentials: one entry per line, "" for an empty
                    // list, and null when the list is missing.
                    result = "";
                    for (String item : specializations) {

                        if(result.isEmpty()==false) {
                            result += "\n";
                        }

                        result += item;
                    }
                }
            }
        }

        return result;
    }

    @Nullable
    @Bindable
    public String getTwitterHandle()
    {

        String result = null;
        Club.Athlete.AthleteDetails details = athlete.getDetails();
        if(details != null){

            ContentItem content  = details.getContent();
            if(content != null) {

                result = (String)content.getValue("twitter_handle");
            }
        }

        return result;
    }


}
