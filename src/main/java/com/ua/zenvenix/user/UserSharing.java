package com.ua.zenvenix.user;

import android.os.Parcelable;

/**
 * The data model of a user's sharing preferences.
 */
public interface UserSharing extends Parcelable {

    /**
     * boolean as to whether the user shares their activity with Twitter
     *
     * @return boolean of whether the user shares through Twitter.
     */
    Boolean getTwitter();

    /**
     * boolean as to  whether the user shares their activity with FaceBook
     *
     * @return boolean of whether the user shares through Facebook.
     */
   Boolean getFacebook();
}
