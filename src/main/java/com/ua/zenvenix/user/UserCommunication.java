package com.ua.zenvenix.user;

import android.os.Parcelable;

/**
 * The data model of a user's communication preferences.
 */
public interface UserCommunication extends Parcelable {
    /**
     * boolean of whether the user is OK receiving System Messages
     *
     * @return Boolean of the user's system message options
     */
    Boolean getSystemMessages();

    /**
     * boolean of whether the user is OK receiving Promotional messages
     *
     * @return boolean of the user's Promotional messages status.
     */
    Boolean getPromotions();

    /**
     * boolean of whether the user is OK receiving the regular newsletter.
     *
     * @return boolean of the user's news status.
     */
    Boolean getNewsletter();

}
